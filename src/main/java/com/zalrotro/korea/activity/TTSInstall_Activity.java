/*
 * Shows an untitled screen over a half-dimmed background that offers to install a text-to-speech
 * engine. OK releases application resources and opens that engine's store page in a new task;
 * Cancel just closes.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;

import com.zalrotro.korea.ZalrotroApplication;
import com.zalrotro.korea.ai.relay.R;

public class TTSInstall_Activity extends Activity
	{
	    @Override
	    protected void onCreate(Bundle savedInstanceState) 
	    {
	        
	        // The window feature and attributes are set before super.onCreate and setContentView,
	        // because window features must be requested before content is added.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);

	        LayoutParams layoutParams = new LayoutParams();
	        layoutParams.flags    = LayoutParams.FLAG_DIM_BEHIND;
	        layoutParams.dimAmount= 0.5f;
	        getWindow().setAttributes( layoutParams );

	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.ttsinstall_activity);
	        
 	        ImageButton cancelButton = findViewById(R.id.ib_cancel);
	        ImageButton okButton = findViewById(R.id.ib_ok);
	        okButton.setOnClickListener
	        	(new OnClickListener(){
	        		public void onClick(View v)
	        		{
	        			// If no app can open the store link, the exception is only printed, and
	        			// finish() still closes the screen.
	        			ZalrotroApplication.getInstance().releaseResources();
	        			Intent intent = new Intent();
	        			intent.setAction( Intent.ACTION_VIEW );
	        			intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
	        	                intent.setData(Uri.parse("market://details?id=com.google.android.tts"));
	        			try {
	        				startActivity(intent);
	        			} catch (Exception e) {
	        				e.printStackTrace();
	        			}
	        			finish();
	        		}
	        	});
	        cancelButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();					
				}});
	    }

}
