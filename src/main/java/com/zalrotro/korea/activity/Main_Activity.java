/*
 * Runs the launch screen. It drops the logo in with an animation, checks the stored data version
 * against the bundled assets and against a fetched version, and then does one of three things:
 * copies the bundled word, data and sound files into internal storage, shows an update prompt, or
 * moves on to Start_Activity. The animation drives the flow. Its start reads the local version and
 * begins the version fetch, and its end may open the text-to-speech installer before calling
 * prepareData. prepareData either runs AssetCopyTask, whose completion opens Start_Activity, or
 * calls checkUpdate, which compares localVersion with latestVersion.
 */
package com.zalrotro.korea.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.zalrotro.korea.AppContextHolder;
import com.zalrotro.korea.ZalrotroApplication;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.dict.DictionaryFiles;
import com.zalrotro.korea.dict.HttpFetchTask;
import com.zalrotro.korea.dict.InstallProgressDialog;
import com.zalrotro.korea.dict.SpeechHelper;
import com.zalrotro.korea.prefs.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Main_Activity extends Activity {
    private ImageButton cancelButton;
    private InstallProgressDialog dialog;
    protected Context appContext;
    private LinearLayout contentLayout;
    private ImageButton okButton;
    /**
     * Filled from Build.VERSION.SDK_INT by initViews; it stays 0 until then.
     */
    private int sdkVersion = 0;
	/**
	 * Data version from Settings, read when the logo animation starts; it is not re-read after an
	 * asset copy.
	 */
	private int localVersion = 0;
    /**
     * Set by versionCallback, or by fetchVersion when no update is due; 0 means no usable fetched
     * version, which makes checkUpdate skip the prompt.
     */
    private int latestVersion = 0;
    /**
     * Set by initViews only on API 15 and up; below that it stays false, and startTtsInstall
     * returns at once anyway.
     */
    private boolean ttsInstalled = false;
    private ImageView zalrotroLogo;
    /**
     * Logo backgrounds; onCreate uses only the first entry.
     */
    private int[] logoImages = new int[] { R.drawable.img_zalrotro_logo_spring, R.drawable.img_zalrotro_logo_summer, R.drawable.img_zalrotro_logo_fall, R.drawable.img_zalrotro_logo_winter };

    /**
     * Shows the progress dialog, copies the bundled assets off the UI thread through copyAssets,
     * then closes the dialog and opens Start_Activity. The dialog must already exist from
     * initViews, because onPreExecute calls show on it without a null check.
     */
    @SuppressLint("StaticFieldLeak")
    public class AssetCopyTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            Main_Activity.this.copyAssets();
            return null;
        }

        protected void onPostExecute(Integer result) {
            if (dialog != null) {
                dialog.cancel();
            }
            // Opens Start_Activity even when a copy failed; the stored version then stays
            // unchanged, so the next launch copies again.
            openStartActivity();
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }
    }


    /**
     * Looks up the views, probes for the Google text-to-speech engine and creates the progress
     * dialog. It must run after setContentView and before playLogoAnimation, whose callbacks and
     * the copy task use these fields.
     */
    private void initViews() {
        sdkVersion = Build.VERSION.SDK_INT;
        contentLayout = findViewById(R.id.ll_content);
        cancelButton = findViewById(R.id.ib_cancel);
        TextView textExplain = findViewById(R.id.is_explain);
        okButton = findViewById(R.id.ib_ok);
        textExplain.setText(getString(R.string.newversion));
        
        appContext = AppContextHolder.getContext();
        // sdkVersion > 14 means API 15 or later, the same bound startTtsInstall checks; the engine
        // is initialized here only when it is present.
        if (sdkVersion > 14) {
	        if (SpeechHelper.isGoogleTtsInstalled()) {
	            ttsInstalled = true;
	            ZalrotroApplication.getInstance().initTts();
	        } else {
	        	ttsInstalled = false;
	        }	
        }
        
        zalrotroLogo = findViewById(R.id.iv_main_zalrotro);
        dialog = new InstallProgressDialog(this, 0);
    }

    
    /**
     * Shows the update prompt when the fetched version is newer, e.g. local 3 against latest 5;
     * otherwise it moves straight on. If the fetch has not set latestVersion by now, it is still
     * 0, so a non-negative local version skips the prompt.
     */
    private void checkUpdate() {
        if (localVersion < latestVersion) {
        	// The prompt's buttons, wired in onCreate, either open the store page or go on to
        	// Start_Activity.
        	contentLayout.setVisibility(View.VISIBLE);
        } else {
        	openStartActivity();
        }
    }
	

    /**
     * Opens the text-to-speech installation screen (API 15 and up).
     */
    private void startTtsInstall() {
        if (sdkVersion < 15) {
        	return;
        }
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getContext(), TTSInstall_Activity.class);
        startActivity(intent);

    }
    

    /**
     * Slides the logo down from two of its own heights above its place over 2333 ms with an
     * overshoot, and setFillAfter keeps it at the end position. The version fetch is started at
     * the animation's start, so it runs while the logo moves and before prepareData can reach
     * checkUpdate.
     */
    private void playLogoAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(2333L);
        animation.setInterpolator(this, android.R.anim.overshoot_interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
            public void onAnimationStart(Animation animation) {
                localVersion = Settings.getDataVersion();
                fetchVersion();
                zalrotroLogo.setVisibility(View.VISIBLE);
            }

            @Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
            public void onAnimationEnd(Animation animation) {
            	// startTtsInstall does not wait for the installer, so prepareData runs right after
            	// it.
            	if (!ttsInstalled) {
            		startTtsInstall();
            	}
            	prepareData();
			}
		});
        zalrotroLogo.startAnimation(animation);
    }

    /**
     * Records a device language code from the default locale, then decides between copying the
     * bundled assets and checking for an update. A missing wordDir is treated as a first run: the
     * three directories are created and a full copy starts.
     */
    private void prepareData() {
        String filesPath = AppContextHolder.getContext().getFilesDir().getPath();
        String wordPath = filesPath + "/Zalrotro/wordDir";
        String dataPath = filesPath + "/Zalrotro/korData";
        String soundPath = filesPath + "/Zalrotro/sound";
        File wordFile = new File(wordPath);
        File dataFile = new File(dataPath);
        File soundFile = new File(soundPath);
        int deviceLang = 0;
        // Matches substrings of the locale's string form in the order KR, US, CN, JP; e.g. ko_KR
        // gives 1, ja_JP gives 3, and an unmatched de_DE falls back to 0.
        if (Locale.getDefault().toString().contains("KR")) {
	    	deviceLang = 1;
	    } else if (Locale.getDefault().toString().contains("US")) {
	    	deviceLang = 0;
	    } else if (Locale.getDefault().toString().contains("CN")) {
	    	deviceLang = 2;
	    } else if (Locale.getDefault().toString().contains("JP")) {
	    	deviceLang = 3;
	    } else {
	    	deviceLang = 0;
	    }
        Settings.setDeviceLanguage(deviceLang);
        
        
        if (!wordFile.exists()) {
            // mkdirs also creates the parent Zalrotro directory, which copyAssets needs for
            // writing version.dat.
            wordFile.mkdirs();
            dataFile.mkdirs();
            soundFile.mkdirs();
            // Returns at once, because the task's completion opens Start_Activity; checkUpdate is
            // not reached on this path.
            new AssetCopyTask().execute(0);
            return;
        } else {
        	// -1 while the copied version.dat is missing, e.g. after a first run cut short.
        	int version = -1;
            File versionFile = new File(filesPath + "/Zalrotro/version.dat");
            if (versionFile.exists()) {
                try {
                    InputStream inputStream = AppContextHolder.getContext().getAssets().open("Zalrotro/version.dat");
                    // The number is read from the bundled asset in one read call, into a buffer
                    // sized from the copied file's length; trim drops surrounding whitespace
                    // before parsing.
                    byte[] buffer = new byte[(int) versionFile.length()];
                    inputStream.read(buffer);
                    version = Integer.parseInt(new String(buffer).trim());
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        	// A mismatch between the bundled version number and the stored one triggers a recopy;
        	// a missing copy or a read failure leaves version at -1.
        	if (version != Settings.getDataVersion()) {
	            // E.g. a bundled 8 against a stored 7 recopies; a missing copy gives -1, which
	            // never equals a stored version such as the default 0, so it recopies too.
	            new AssetCopyTask().execute(0);
	        } else {
	        	checkUpdate();
	        }
        }
    }
    
    /**
     * Runs on the AsyncTask worker thread; each IOException aborts only its own directory's copy
     * loop, and the later ones still run. The data version is stored only when every copy worked.
     */
    private void copyAssets() {
        String filesPath = AppContextHolder.getContext().getFilesDir().getPath();
        String wordPath = filesPath + "/Zalrotro/wordDir";
        String dataPath = filesPath + "/Zalrotro/korData";
        String soundPath = filesPath + "/Zalrotro/sound";
        // Cleared by any failing section. An unrecorded copy leaves the stored version behind the
        // bundled one, so prepareData copies again on the next launch.
        boolean copied = true;
        int newVersion = 0;
        try {
        	DictionaryFiles.isUpdateDue(0);
        	
        	String [] fileNames = AppContextHolder.getContext().getAssets().list("Zalrotro/wordDir");
            assert fileNames != null;

            for (String fileName : fileNames) {
            	// bookmark.idx is copied only while the stored data version is still 0. On later
            	// recopies the existing bookmark.idx in wordDir is not overwritten, while every
            	// other file is.
            	if(Settings.getDataVersion() == 0 || !fileName.equals("bookmark.idx")) //this is only for initial start.
	            {
	                InputStream in = AppContextHolder.getContext().getAssets().open("Zalrotro/wordDir/" + fileName);
	                OutputStream out = new FileOutputStream(wordPath + "/" + fileName);
	                byte[] buffer = new byte[1024];
	                // Copies in 1024-byte chunks and writes only count bytes, so the last short
	                // chunk adds no padding; read returns -1 at the end of the asset.
	                while (true) {
	                    int count = in.read(buffer);
	                    if (count == -1) {
	                        break;
	                    }
	                    out.write(buffer, 0, count);
	                }
	                in.close();
	                out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }

        try {
            InputStream in = AppContextHolder.getContext().getAssets().open("Zalrotro/version.dat");
            OutputStream out = new FileOutputStream(filesPath + "/Zalrotro/version.dat");
            byte[] buffer = new byte[1024];
            while (true) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count);
            }
            // Parses what the last read left in the buffer. For a version file under 1024 bytes,
            // that is the whole file followed by zero bytes, and trim strips those since they are
            // below the space character; e.g. "12\n" plus zeros parses as 12.
            newVersion = Integer.parseInt(new String(buffer).trim());
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }
        
        try {
        	String [] fileNames = AppContextHolder.getContext().getAssets().list("Zalrotro/korData");
            assert fileNames != null;

            for (String fileName : fileNames) {
                // Each file keeps its asset name under korData, and a file of that name already
                // there is overwritten.
                InputStream in = AppContextHolder.getContext().getAssets().open("Zalrotro/korData/" + fileName);
                OutputStream out = new FileOutputStream(dataPath + "/" + fileName);
                byte[] buffer = new byte[1024];
                while (true) {
                    int count = in.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    out.write(buffer, 0, count);
                }
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }
        
        try {
        	String [] fileNames = AppContextHolder.getContext().getAssets().list("Zalrotro/sound");
            assert fileNames != null;

            for (String fileName : fileNames) {
                InputStream in = AppContextHolder.getContext().getAssets().open("Zalrotro/sound/" + fileName);
                OutputStream out = new FileOutputStream(soundPath+ "/" + fileName);
                byte[] buffer = new byte[1024];
                while (true) {
                    int count = in.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    out.write(buffer, 0, count);
                }
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }
        if (copied) Settings.setDataVersion(newVersion);

    }
    
    
    
    /**
     * Launches Start_Activity and finishes this screen, so it is not left on the back stack.
     * Called from the copy task, checkUpdate, the logo tap and the cancel button.
     */
    private void openStartActivity() {
       startActivityForResult(new Intent(this, Start_Activity.class), 1024);
       finish();
    }
    
    /**
     * Does nothing without a network, which leaves latestVersion unchanged. When
     * DictionaryFiles.isUpdateDue(1) is false it sets latestVersion to 0, so no prompt follows;
     * otherwise an HttpFetchTask delivers the body to versionCallback.
     */
    private void fetchVersion(){
        if (!DictionaryFiles.isNetworkAvailable()) {
            return;
        }
        if (DictionaryFiles.isUpdateDue(1)) {
	        try {
	        	new HttpFetchTask(versionCallback).execute(new String[] { "http://updates.example/adData/version.airelay.txt" });
	        } catch (Exception e) {
	            e.printStackTrace();
	        	}
        } else {
        	latestVersion = 0;
        }
    }

    /**
     * Takes the characters at indices 7 to 9 of the body as the version; e.g. a body with "105"
     * there gives 105. A null body, a body shorter than 10 characters, or non-digits at those
     * indices all set latestVersion to 0.
     */
    HttpFetchTask.ResultListener versionCallback = new HttpFetchTask.ResultListener() {
        @Override
        public void onResult(String body) {
            try {
                if (body != null) {
                	String versionText = body.substring(7,10);
                	latestVersion = Integer.parseInt(versionText) ;
                } else {
                	latestVersion = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                latestVersion = 0;
            }
        }
    };

    /**
     * setTheme comes before super.onCreate so the theme applies to the window being created.
     * initViews must run before the listeners and playLogoAnimation, which use the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setTheme(R.style.Theme_MainA);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        
        MobileAds.initialize(this, getResources().getString(R.string.admob_reward_id));
        
        MobileAds.initialize(this, getString(R.string.banner_ad));
        
        initViews();
        zalrotroLogo.setBackgroundResource(logoImages[0]);
        this.playLogoAnimation();
        // Tapping the logo opens Start_Activity at once, without waiting for the animation.
        zalrotroLogo.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	openStartActivity();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	openStartActivity();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	try {
            		// Opens this app's store page through the market scheme. If that fails, the
            		// exception is caught and the screen still closes.
            		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	finish();
            }
        });
    }


    @Override
	protected void onDestroy() {
		super.onDestroy();
        // Dismisses a progress dialog that is still showing, so its window does not outlive the
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
 
}
