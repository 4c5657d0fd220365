/*
 * Runs the start menu of a voice game. It loads saved options from Settings into indexes and
 * button labels, sends every tap through one shared click listener, and writes each changed option
 * straight back to Settings. The listener shows or hides the settings, free-point and help panels,
 * opens the voice screen for a result and starts the invite share flow. A rewarded video ad is
 * created and loaded in onCreate and gets lifecycle calls from onResume, onPause and onDestroy;
 * each reward adds 30 coins. onCreate also asks for microphone permission and closes the screen if
 * it is refused.
 */
package com.zalrotro.korea.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zalrotro.korea.AppContextHolder;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.dict.DictionaryFiles;
import com.zalrotro.korea.dict.SpeechHelper;
import com.zalrotro.korea.prefs.Settings;

public class Start_Activity extends Activity
{
	private ImageView startSettingsView;
	/**
	 * Cached copy of the stored relay points, shown in coinText as "x" plus the number. It is
	 * re-read from Settings in initViews and after the voice screen returns, and changed here only
	 * by a reward.
	 */
	private int coinCount = 0;
	private Button soundButton;
	private Button languageButton;
	private Button balloonButton;
	/**
	 * Index into languageNames, saved through Settings.setWordLevel and cycled modulo the array
	 * length.
	 */
	private int languageIndex;
	private int balloonIndex;
	private boolean soundOn = false;

	/**
	 * These arrays are replaced by resource arrays in initViews, so these sizes matter only before
	 * that. soundNames[0] is the label used when sound is off and soundNames[1] when it is on.
	 */
	private String[] languageNames = new String[3];
	private String[] balloonNames = new String[3];
	private String[] soundNames = new String[2]; 

	private LinearLayout settingLayout;
	private LinearLayout freePointLayout;
	private LinearLayout helpLayout;
	private TextView coinText;
	private TextView commentMsg;

	private RewardedVideoAd rewardAd ;
	/**
	 * Read from Settings.getDeviceLanguage. It picks the menu picture and is passed to every speak
	 * call.
	 */
	private int languageType;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
         setTheme(R.style.Theme_MainA);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		
		// initViews must run first: commentMsg is only found there, and the ad listener set up
		// next writes to coinText.
		initViews();
		setupRewardAd() ;
		commentMsg.setText( getString(R.string.intromsg) );
		final Animation animation = AnimationUtils.loadAnimation( AppContextHolder.getContext(), R.anim.point_ani );
		commentMsg.startAnimation(animation);
		
		requestAudioPermission();
	}
    
	private void inviteFriend()
    {
    	// The prompt is spoken before the network check, so it still plays when offline, where a
    	// toast is shown and the method returns.
    	boolean networkOn = DictionaryFiles.isNetworkAvailable() ;
    	
    	if( soundOn )
    		SpeechHelper.speak(getResources().getString(R.string.selectinvite), 1.0f, languageType );
    	
    	if( !networkOn ) {
			final String message = getResources().getString(R.string.network_off); 
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();			
    		return;
    	}
    	
    	boolean kakaoInstalled = false;
    	try {
    		// getPackageInfo throws NameNotFoundException when the package is absent, so
    		// kakaoInstalled only becomes true if this call returns.
    		getPackageManager().getPackageInfo("com.kakao.talk", PackageManager.GET_ACTIVITIES);
    		kakaoInstalled = true;
    	} catch( PackageManager.NameNotFoundException e ) { }
    	
        try {
        	Intent intent;
        	
        	if(kakaoInstalled) 
        	{			
				// 카카오톡 설치된 경우 카카오톡으로 공유
				String inviteMessage = getResources().getString(R.string.invite_msg);
                // Both branches send the same plain-text intent, with the message as subject and a
                // store link built from this app's package name as text, wrapped in a chooser.
                String googleStoreURL = "https://play.google.com/store/apps/details?id=" + getPackageName();
                     
                intent = new Intent(Intent.ACTION_SEND);
                // Pinning the package limits the share to that app. The other branch leaves the
                // target open and adds the default category.
                intent.setPackage("com.kakao.talk");
                intent.putExtra(Intent.EXTRA_SUBJECT, inviteMessage);
                intent.putExtra(Intent.EXTRA_TEXT, googleStoreURL);
                intent.setType("text/plain");
                intent = Intent.createChooser(intent, "Invite");
			}
        	else 
        	{			
				// 카카오톡 설치되지 않은 경우 일반 공유 화면 호출
				String inviteMessage = getResources().getString(R.string.invite_msg);
                String googleStoreURL = "https://play.google.com/store/apps/details?id=" + getPackageName();
                     
                intent = new Intent(Intent.ACTION_SEND);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(Intent.EXTRA_SUBJECT, inviteMessage);
                intent.putExtra(Intent.EXTRA_TEXT, googleStoreURL);
                intent.setType("text/plain");
                intent = Intent.createChooser(intent, "Invite");
			}
			startActivity(intent);
		        		                   
        } catch( Exception e ) {
			// Any exception from building or starting the share, for example when no activity can
			// handle it, ends in a retry toast instead of a crash.
			final String message = getResources().getString(R.string.retry_msg); 
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();			
    	}	              
    }
    
    /**
     * Indexes 0 to 2 match languageIndex and replace the on-screen comment. Indexes 3 and 4 are
     * the sound labels and are only spoken. Speech happens only when soundOn is true, so switching
     * sound off (index 3) is silent, while switching it on (index 4) speaks soundNames[1]. Any
     * other index leaves msg empty.
     */
    private void updateComment( int index )
    {
    	String msg = "";
    	switch (index) 
    	{
			case 0:
				msg = getString( R.string.selecteng );
				commentMsg.setText( msg );
				break;
			case 1:
				msg = getString( R.string.selecthan );
				commentMsg.setText( msg );
				break;
			case 2:
				msg = getString( R.string.selectchina );
				commentMsg.setText( msg );
				break;
			case 3:
				msg = soundNames[0];
				break;
			case 4:
				msg = soundNames[1];
				break;
		}
    	if( soundOn )
			SpeechHelper.speak(msg, 1.0f, languageType);
    }
    
    private void initViews()
    {
    	languageType = Settings.getDeviceLanguage(); 
    	
    	int pictureDrawable ;    	
    	// Device language types 1, 2 and 3 each select their own menu picture. Any other value
    	// falls back to the default picture.
    	switch( languageType ) {
    		case 1:
    			pictureDrawable = R.drawable.menu ;
    			break ;
    			
    		case 2:
    			pictureDrawable = R.drawable.menuchn ;
    			break ;
    			
    		case 3:
    			pictureDrawable = R.drawable.menujpn ;
    			break ;
    			
    		default:
    			pictureDrawable = R.drawable.menueng ;
    			break ;
    	};
    	ImageView helpMessageView = findViewById( R.id.help_message ) ;
		helpMessageView.setBackgroundResource(pictureDrawable);

    	helpLayout = findViewById( R.id.tb_help_layout );
    	freePointLayout = findViewById( R.id.tb_freepoint_layout );
    	settingLayout = findViewById( R.id.setting_layout );
    	
    	soundOn = Settings.isUseSound();
    	// The saved indexes are used directly as array positions below, so they must be smaller
    	// than the resource array lengths.
    	languageIndex = Settings.getWordLevel();
    	balloonIndex = Settings.getRelayBalloon();
    	
    	languageNames = getResources().getStringArray( R.array.language_type );
    	balloonNames = getResources().getStringArray( R.array.baloon_type  );
    	soundNames = getResources().getStringArray( R.array.sound_type );

    	ImageView helpImage = findViewById( R.id.g_ib_help_img );
    	helpImage.setOnClickListener(clickListener);
    	
    	Button cancelHelpButton = findViewById( R.id.help_cancel_button );
    	Button moreHelpButton = findViewById( R.id.help_more_button );
    	cancelHelpButton.setOnClickListener(clickListener);
    	moreHelpButton.setOnClickListener(clickListener);
    	
    	Button cancelRewardAdButton = findViewById( R.id.ad_cancel_button );
    	Button gotoRewardAdButton = findViewById( R.id.ad_ok_button );
    	cancelRewardAdButton.setOnClickListener(clickListener);
    	gotoRewardAdButton.setOnClickListener(clickListener);
		 
		Button inviteButton = findViewById( R.id.invite_friend );
		inviteButton.setOnClickListener(clickListener);
		
		soundButton = findViewById( R.id.sound_onoff );
		languageButton = findViewById( R.id.explain_language );
		if( soundOn )
			soundButton.setText( soundNames[1] );
		else
			soundButton.setText( soundNames[0] );
    	
		balloonButton = findViewById( R.id.baloon_type);
		balloonButton.setText( balloonNames[balloonIndex] );
		languageButton.setText( languageNames[languageIndex]);
    	
		soundButton.setOnClickListener(clickListener);
		balloonButton.setOnClickListener(clickListener);
		languageButton.setOnClickListener(clickListener);
    	
    	settingLayout = findViewById( R.id.setting_layout );
    	
    	coinCount = Settings.getRelayPoint();
    	
    	startSettingsView = findViewById( R.id.tb_start_settings );
    	// When list data is stored, the start button shows its save-style picture.
    	// onActivityResult switches it back to the plain picture once isListData is false.
    	if( Settings.isListData() )
    		startSettingsView.setBackgroundResource(R.drawable.btn_start_save); 
    	else
    		startSettingsView.setBackgroundResource(R.drawable.btn_start); 

    	ImageView gameSettingsView = findViewById( R.id.tb_game_settings );
    	ImageView freeCoinSettingsView = findViewById( R.id.tb_freecoin_settings );
    	coinText = findViewById( R.id.g_ib_coin ); 
		// For example, 45 stored points display as "x45".
		String text = "x" + String.valueOf(coinCount);
		coinText.setText(text) ;
		
		commentMsg = findViewById( R.id.comment_msg );
    	
    	gameSettingsView.setOnClickListener(clickListener);
    	startSettingsView.setOnClickListener(clickListener);
    	freeCoinSettingsView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() 
    {    	
		@Override
		public void onClick(View v) 
		{
			// Every view in this screen uses this one listener, so each case is chosen by view id.
			switch (v.getId()) 
			{
				case R.id.help_cancel_button:
					helpLayout.setVisibility(View.INVISIBLE);
					commentMsg.setVisibility(View.VISIBLE);
					SpeechHelper.stopSpeech();
					break;
				case R.id.help_more_button:
					SpeechHelper.stopSpeech();
					helpLayout.setVisibility(View.INVISIBLE);
					commentMsg.setVisibility(View.VISIBLE);
					// The help panel is already hidden at this point. When offline, the message is
					// shown in the comment text, spoken if sound is on, and the method returns
					// without opening the page.
					boolean bNetwork = DictionaryFiles.isNetworkAvailable() ;
					
					final String message = getResources().getString(R.string.internet_off); 
					if (!bNetwork) 
					{
						if( soundOn )
							SpeechHelper.speak(message, 1.0f, languageType);
						commentMsg.setText(message);
						return ;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/help/19"));
					startActivity(intent);
					break;
				case R.id.sound_onoff:
					// The flag is flipped before updateComment runs, so the spoken label follows
					// the new state. Both branches then persist it.
					if( soundOn )
					{
						soundOn = false;
						soundButton.setText( soundNames[0] );
						updateComment(3);
					}
					else
					{
						soundOn = true;
						soundButton.setText( soundNames[1] );
						updateComment(4);
					}
					Settings.setUseSound(soundOn);
					break;
				case R.id.explain_language:
					// With three names, the index steps 0 → 1 → 2 → 0. Each step is saved and
					// announced through updateComment.
					languageIndex = ( languageIndex + 1 ) % languageNames.length; 
					languageButton.setText( languageNames[languageIndex]);
					Settings.setWordLevel(languageIndex);
					updateComment( languageIndex );
					break;
				case R.id.baloon_type:
					// Cycles the same way as the language button, but nothing is spoken.
					balloonIndex = ( balloonIndex + 1 ) % balloonNames.length; 
					balloonButton.setText( balloonNames[balloonIndex]);
					Settings.setRelayBalloon(balloonIndex);
					
					break;
	            case R.id.tb_game_settings:
	                settingLayout.setVisibility(View.VISIBLE);
	                // falls through: also hides the free point layout
	            case R.id.ad_cancel_button:
                    freePointLayout.setVisibility(View.GONE);

	            	break;
	            case R.id.ad_ok_button:
                    // The panel is hidden before showRewardAd, which may show a toast instead of
                    // an ad.
                    freePointLayout.setVisibility(View.GONE);
					showRewardAd();
	                break;
	            case R.id.tb_freecoin_settings:
	                // The settings and free-point panels are never left visible together by these
	                // cases.
	                settingLayout.setVisibility(View.GONE);
                    freePointLayout.setVisibility(View.VISIBLE);
	                break;
	            case R.id.invite_friend:
	            	inviteFriend();
	            	break;
	            case R.id.tb_start_settings:
	                settingLayout.setVisibility(View.GONE);
                    freePointLayout.setVisibility(View.GONE);
	                openVoiceActivity();
	                break;
				case R.id.g_ib_help_img:
					// Help hides the settings panel and comment with INVISIBLE, so they keep their
					// layout space, but removes the free-point panel with GONE.
					settingLayout.setVisibility(View.INVISIBLE);
					commentMsg.setVisibility(View.INVISIBLE);
					freePointLayout.setVisibility(View.GONE);
					helpLayout.setVisibility(View.VISIBLE);
					if( soundOn )
						SpeechHelper.speak(getString(R.string.helpmessage), 1.0f, languageType);
					break;
			}
		}
	};    

    private void openVoiceActivity()
    {
        Intent i = new Intent(this, RelayVoice_Activity.class);
        // Request code 1111 is the one onActivityResult checks to refresh coins and the start
        // button.
        startActivityForResult(i,1111);
        overridePendingTransition(R.anim.translate_left,R.anim.normal_activity);        
    }

  @TargetApi(Build.VERSION_CODES.M)
  private void requestAudioPermission() {
    // The runtime check only runs on API 23 and later. Both branches send the same request with
    // code 100, which onRequestPermissionsResult matches, and no rationale is shown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
          != PackageManager.PERMISSION_GRANTED) {
        String requiredPermission = Manifest.permission.RECORD_AUDIO;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, requiredPermission)) {
          ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
              100);
        } else
        {
          ActivityCompat.requestPermissions(this, new String[]{requiredPermission}, 100);
        }
      }
    }
  }

@Override
  public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults)
  {
	  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	  // Only request 100 is handled. An empty grantResults array, as when the request is
	  // interrupted, counts as a refusal.
	  if (requestCode == 100)
	  {
		  // Refusing the microphone closes this screen, because the game needs voice input.
		  if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) 
	      {
			  Toast.makeText(getApplicationContext(), getString(R.string.permissionok), Toast.LENGTH_SHORT).show();	
		  } 
		  else 
		  {
			  Toast.makeText(getApplicationContext(), getString(R.string.permissionmsg), Toast.LENGTH_LONG).show();	
			  finish();
		  }
	  }
  }
  private void setupRewardAd()
  {
	  // Takes the rewarded video ad object for this activity, attaches the listener, and loads the
	  // first ad at the end of this method.
	  rewardAd = MobileAds.getRewardedVideoAdInstance(this);
	  rewardAd.setRewardedVideoAdListener( new RewardedVideoAdListener() 
	  {
		@Override
		public void a()
		{}
		// Reward적립 처리
		@Override
		public void onRewarded(RewardItem reward)
		{
			// For example, 12 coins become 42. The label shows "x42" and the value is saved, so a
			// later Settings.getRelayPoint returns it.
			coinCount += 30 ;
			String text = "x" + String.valueOf(coinCount);
			coinText.setText(text) ;	
			Settings.setRelayPoint( coinCount );
		}
		@Override
		public void c()
		{}
		@Override
		public void f()
		{
			Toast.makeText(getApplicationContext(), getString(R.string.getcoin), Toast.LENGTH_SHORT).show();	
		}
		// Ad Left Application처리
		@Override
		public void e()
		{
			 Toast.makeText( getApplicationContext(), "VideoAdLeftApplication", Toast.LENGTH_SHORT ).show();
		}
		@Override
		public void d()
		{
			// When the listener's d() callback runs, a new ad is requested right away.
			loadRewardAd();		
		}

		// Ad Load Error 발생처리
		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode )
		{
			// Only the network error code shows a toast. Every other failure code is ignored.
			switch(errorCode) 
			{
	        	case AdRequest.ERROR_CODE_NETWORK_ERROR:
	        		Toast.makeText( getApplicationContext(), "Network Error", Toast.LENGTH_SHORT ).show();
	        		break ;
			}
		}
		@Override
		public void b()
		{
		}		    
	  }) ;
	  loadRewardAd() ;
  }
  
  private void loadRewardAd()
  {
	  // Uses the ad unit id from string resources and a default request.
	  rewardAd.loadAd(getString(R.string.admob_reward_id),new AdRequest.Builder().build() ) ;
  }
    
  private void showRewardAd()
  {
	  try {
		// Above 30 coins no ad is offered: 31 shows the enough-coin toast, while 30 continues.
		// Otherwise rewardAd.a() decides between calling rewardAd.b() and starting a new load with
		// a wait message. Exceptions are swallowed.
		if( coinCount > 30 )
			Toast.makeText( getApplicationContext(),getString(R.string.enoughcoin),Toast.LENGTH_SHORT).show() ;
		else if( rewardAd.a() ) 
			rewardAd.b() ;
		else {
			loadRewardAd() ;
			Toast.makeText( getApplicationContext(),getString(R.string.waitad),Toast.LENGTH_SHORT).show() ;
		}
	 }
	 catch( Exception e )
	 {
	 }
  }
  
  @Override
  protected void onResume()
  { 
	  // onResume, onPause and onDestroy each pass this activity to the ad object when it exists,
	  // before calling the superclass.
	  if( rewardAd != null ) 
		  rewardAd.b(this) ;
	  super.onResume() ;
  }
  
  @Override
  public void onPause()
  {
	  if( rewardAd != null )
		  rewardAd.a(this) ;
	  super.onPause() ;
  }
   
  @Override
  protected void onDestroy()
  {
	  if( rewardAd != null )
		  rewardAd.c(this) ;
	  // Shuts down the speech engine used through SpeechHelper when this screen is destroyed.
	  SpeechHelper.shutdownSpeech() ;
	  super.onDestroy() ;
  }
  
  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data )
  {
      super.onActivityResult(requestCode, resultCode, data);

    switch( requestCode ) {
    case 1111 :
       // Re-reads the stored points so the label matches Settings after the voice screen returns.
       coinCount = Settings.getRelayPoint();
   	   String text = "x" + String.valueOf(coinCount);
	   coinText.setText(text) ;    	          
   	   if( Settings.isListData() ) 
        {
	        // With list data stored, the screen closes when a 2000 ms countdown finishes. Its 900
	        // ms ticks do nothing.
	        new CountDownTimer(2000, 900) {
	    	    
	    	     public void onTick(long millisUntilFinished) {
	    	     }
	    	     public void onFinish()
	    	     {
	    	    	 Start_Activity.this.finish();
	    	     }
	    	  }.start();
        } else {
    		startSettingsView.setBackgroundResource(R.drawable.btn_start); 
        } 
        break ;
    }
  }
  @Override
  public void onBackPressed()
  {    	              
	  // Stops speech before closing. finish() runs before the superclass back handling.
	  SpeechHelper.shutdownSpeech() ;
	  finish() ; 
      super.onBackPressed();
  }
  

}
