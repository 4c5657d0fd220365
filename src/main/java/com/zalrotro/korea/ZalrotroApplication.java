package com.zalrotro.korea;

import android.app.Application;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The manifest's Application: publishes its context through AppContextHolder and holds the one
 * text-to-speech engine that SpeechHelper speaks with.
 */
public class ZalrotroApplication extends Application {
    private static ZalrotroApplication instance;
    private TextToSpeech textToSpeech;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.setContext(getApplicationContext());
    }

    public static ZalrotroApplication getInstance() {
        return instance;
    }

    public static TextToSpeech getTextToSpeech() {
        // Null before onCreate, before initTts, and after stopTts, so callers must check.
        return instance == null ? null : instance.textToSpeech;
    }

    /** Makes the engine unless one is already held. */
    public void initTts() {
        if (textToSpeech == null) {
            startTts();
        }
    }

    public void startTts() {
        // Overwrites any held engine without shutting it down; initTts avoids this by calling here
        // only when none is held.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The null check covers stopTts running before the engine finished starting.
                if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                    textToSpeech.setLanguage(Locale.KOREAN);
                }
            }
        });
    }

    public void stopTts() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    /** Frees the speech engine, e.g. before its store page opens. */
    public void releaseResources() {
        stopTts();
    }
}
