/*
 * Handles package-added broadcasts. When the added package is the one named in the check, it
 * restarts the app-wide text-to-speech engine, stopping it and then starting it again through the
 * application singleton.
 */
package com.zalrotro.korea.dict;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotro.korea.ZalrotroApplication;

public class TtsInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String addedPackageName = intent.getData().getSchemeSpecificPart();
        assert intent.getAction() != null;
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && addedPackageName.equals("com.google.android.tts")) {
            ZalrotroApplication.getInstance().stopTts();
            ZalrotroApplication.getInstance().startTts();
        }
    }
}
