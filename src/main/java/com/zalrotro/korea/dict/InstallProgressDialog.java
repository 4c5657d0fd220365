/*
 * Shows a non-cancelable dialog over a translucent theme that dims the screen behind it by half.
 * The window attributes are set before super.onCreate and setContentView. Mode 0 swaps the
 * layout's title and message for the install strings, and other modes keep the layout's own text.
 */
package com.zalrotro.korea.dict;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrotro.korea.ai.relay.R;

public class InstallProgressDialog extends Dialog {
    private int mode;

	public InstallProgressDialog(Context context, int mode) {
		super(context, android.R.style.Theme_Translucent);
        this.mode = mode;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lpWin = new WindowManager.LayoutParams();
		lpWin.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWin.dimAmount = 0.5f;
		this.getWindow().setAttributes(lpWin);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_copy_dialog);
		this.setCancelable(false);
		TextView titleText=findViewById(R.id.progress_title);
		TextView messageText=findViewById(R.id.progress_msg);
        if(mode==0)
        {
            titleText.setText(R.string.dialog_install_title);
            messageText.setText(R.string.dialog_install_msg);
        }

	}


}
