/*
 * Shows the end-of-game ranking as a dimmed overlay. It displays a title chosen from the launching
 * intent's result extra, the player's score, the top three name and score pairs parsed from
 * Settings.getTotalScore, and an ad banner. Its buttons and Back all finish the screen with a
 * result code: RESULT_OK for restart and RESULT_CANCELED otherwise. A rate button appears until
 * the player has used it once.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.prefs.Settings;

import java.util.ArrayList;

public class Ranking_Activity extends Activity {
    ListView wordList;
    RankingAdapter adapter;
	ArrayList<RankingEntry> entries;
	
	private AdView adView;
    private Button meritButton;

    
    /**
     * Holds one row of the list: rank is an index into rankIcons, and name and score are shown as
     * text.
     */
    private class RankingEntry {
        private int rank;
        private String name;
        private String score;

        private RankingEntry(int r, String n, String s) {
            this.rank = r;
            this.name = n;
            this.score = s;
        }

        private int getRank() {
            return this.rank;
        }

        private String getName() {
            return this.name;
        }

        private String getScore() {
            return this.score;

        }
    }

    /**
     * Adapter over the same list object that setupList creates, so entries added to that list
     * later are what getCount and getView see. Rows are inflated from layoutRes, and a convertView
     * is reused when the list offers one.
     */
    private class RankingAdapter extends ArrayAdapter {
        private LayoutInflater inflater;
        private ArrayList<RankingEntry> items;
        private int layoutRes;
        private Context context;

        private RankingAdapter(Context c, int layout, ArrayList<RankingEntry> items) {
            super(c, layout, items);
            this.context = c;
            this.layoutRes = layout;
            this.items = items;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * RankingEntry does not override equals, so this matches by reference and returns -1 for
         * an entry not in the list.
         */
        public int positionOf(RankingEntry entry) {
            return this.items.lastIndexOf(entry);
        }

        public RankingEntry getEntry(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return getEntry(i);
        }

        @Override
        public int getPosition(Object item) {
            return positionOf((RankingEntry) item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = this.inflater.inflate(this.layoutRes, null);
            }
            RankingEntry entry = getEntry(position);
            if (entry != null) {
                ImageView icon = view.findViewById(R.id.comimage);
                TextView name = view.findViewById(R.id.name_item);
                TextView score = view.findViewById(R.id.score_item);
                // rank indexes rankIcons, which has five icons, so ranks must stay within 0 to 4;
                // loadEntries only produces 0 to 2.
                icon.setBackgroundResource(rankIcons[entry.getRank()]);
                name.setText(entry.getName());
                score.setText(entry.getScore());
            }
            return view;
        }
    }
    
    private int[] rankIcons = new int[] {
    		R.drawable.img_popup_rank_icn01, R.drawable.img_popup_rank_icn02,
    		R.drawable.img_popup_rank_icn03, R.drawable.img_popup_rank_icn04, R.drawable.img_popup_rank_icn05};

    /**
     * Splits the stored score string on "--" into alternating name and score fields and takes the
     * first three pairs, ranked 0, 1 and 2. With the default string this yields Stage10/1500,
     * Stage8/1100 and Stage5/900. The string must hold at least six fields, or the indexing runs
     * past the end of the array and throws.
     */
    private void loadEntries() {
        String[] str = Settings.getTotalScore().split("--");
        int rank = 0;
        for (int i = 0; i < 6; i += 2) {
            this.entries.add(new RankingEntry(rank, str[i], str[i + 1]));
            rank += 1;
        }
        // The rate button shows until the player has rated; its own click sets 1 and hides it.
        if (Settings.getCheckRate() != 1)
            meritButton.setVisibility(View.VISIBLE);
    }

    /**
     * Requires the launching intent to carry extras, since getExtras() is dereferenced directly. A
     * missing result extra reads as 0, which gives the "You Win !" title; any non-zero result uses
     * the myranking string.
     */
    private void bindViews() {
    	
        String myScore = getIntent().getExtras().getString("extras_game_myscore");
        int gameResult = getIntent().getExtras().getInt("extras_game_result");
        String scoreTitle = "You Win !";
        if (gameResult != 0 ) {
            scoreTitle = getString(R.string.myranking)   ;
		}

        ((TextView) findViewById(R.id.tv_score_title)).setText(scoreTitle);
        ((TextView) findViewById(R.id.tv_game_score)).setText(myScore);

        // Kept in a field because loadEntries and the click listener change its visibility.
        meritButton = findViewById(R.id.merit);
        Button finishButton = findViewById(R.id.ib_finish);
        Button restartButton = findViewById(R.id.ib_restart);
        meritButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        restartButton.setOnClickListener(clickListener);
    }


    /**
     * Restart and exit fall through to the shared finish with the slide transition; the rate
     * button returns early and finishes without that transition.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_restart:  //restart
                    // The caller tells restart from exit by the result code.
                    Ranking_Activity.this.setResult(RESULT_OK);
                    break;
                case R.id.ib_finish:  //exit
                	Ranking_Activity.this.setResult(RESULT_CANCELED);
                    break;
                case R.id.merit:
                    // Hiding the button and setCheckRate(1) happen only when the store intent
                    // starts without throwing; the screen closes as canceled either way.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        Ranking_Activity.this.meritButton.setVisibility(View.INVISIBLE);
                        Settings.setCheckRate(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Ranking_Activity.this.setResult(RESULT_CANCELED);
                    Ranking_Activity.this.finish();
                    return;
                default:
                    return;
            }
            finish();
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
        }
    };

    /**
     * Drops any earlier list, adapter and entry list before building fresh ones; on the first call
     * all three are null and only the building part runs.
     */
    private void setupList() {
        if (wordList != null) {
            wordList.clearChoices();
            wordList = null;
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (entries != null) {
            entries.clear();
            entries = null;
        }
        wordList = findViewById(R.id.lv_word);
        entries = new ArrayList<RankingEntry>();
        adapter = new RankingAdapter(getApplicationContext(), R.layout.ranking_list, entries);
        wordList.setAdapter(adapter);
    }

    /**
     * Requests an ad limited to the PG content rating through AdMob network extras.
     */
    private void setupAds() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "PG");
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        this.adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
			public void d() {
            }

            @Override
            public void b() {
            }

            @Override
            public void a() {
            }

            @Override
            public void c() {
                super.c();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A network failure is reported; other failure codes are silently ignored.
                switch (errorCode) {
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					Toast.makeText(Ranking_Activity.this
							.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
					break;
				default:
				}
            }
        });
    }

    /**
     * Back ends the screen the same way as the exit button: RESULT_CANCELED, here with an empty
     * Intent, and the same slide transition.
     */
    @Override
	public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No title bar and a dimmed background make this screen a dimmed overlay; both must be
        // set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpBackground = new WindowManager.LayoutParams();
        lpBackground.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpBackground.dimAmount = 0.5f;
        getWindow().setAttributes(lpBackground);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking_activity);
        // Sets the slide transition for this screen's entry.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
        // bindViews runs before loadEntries, which needs meritButton, and setupList also runs
        // before it, since loadEntries adds to entries.
        bindViews();
        adView = findViewById(R.id.adView);
        setupAds();
        setupList();
        loadEntries();
    }

    @Override
	protected void onDestroy() {
        if (this.adView != null) {
            this.adView.b();
        }
        System.gc();
        super.onDestroy();
    }

    @Override
	protected void onPause() {
        if (this.adView != null) {
            this.adView.b();
        }
        super.onPause();
    }

    @Override
	protected void onResume() {
		if (this.adView != null) {
			this.adView.a();
		}
		super.onResume();
	}
}
