package com.zalrotro.korea.dict;

import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;

import com.zalrotro.korea.ZalrotroApplication;
import com.zalrotro.korea.AppContextHolder;

import java.util.Locale;

/**
 * Static wrappers around the TextToSpeech engine held by ZalrotroApplication; every method does
 * nothing when that engine is null.
 */
public class SpeechHelper {

    /**
     * Stops any running TTS and releases the engine.
     */
    public static void shutdownSpeech() {
        // After shutdown the same engine object is still returned here, so later speak calls reach
        // a released engine.
        TextToSpeech tts = ZalrotroApplication.getTextToSpeech();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    /**
     * Speaks a word in the language given by langPosition.
     *
     * @param word The word to be spoken.
     * @param speed The speed at which the word will be spoken.
     * @param langPosition The language to be used: 1 Korean, 2 Chinese, 3 Japanese, otherwise US English.
     */
    public static void speak(String word, float speed, int langPosition) {
        TextToSpeech tts = ZalrotroApplication.getTextToSpeech();

        Locale loc;
        switch (langPosition) {
            case 3:
                // Commas are swapped only after the null check, so a null engine returns before
                // the word is touched.
                if (tts != null) {
                    // Japanese text is read with periods in place of commas
                    word = word.replaceAll(",", ".");
                    loc = Locale.JAPANESE;
                } else {
                    return;
                }
                break;
            case 2:
                loc = Locale.CHINA;
                if (tts == null) {
                    return;
                }
                break;
            case 1:
                loc = Locale.KOREAN;
                if (tts == null) {
                    return;
                }
                break;
            default:
                loc = Locale.US;
                if (tts == null) {
                    return;
                }
        }
        // The setLanguage result is not checked, so an unsupported locale still speaks with
        // whatever voice the engine keeps.
        tts.setLanguage(loc);

        tts.setSpeechRate(speed);
        // QUEUE_FLUSH drops anything still queued or speaking, so a new word cuts off the previous
        // one.
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Stops any running TTS.
     */
    public static void stopSpeech() {
        TextToSpeech tts = ZalrotroApplication.getTextToSpeech();

        if (tts != null)
            tts.stop();
    }

    /**
     * Checks if the Google TTS service is installed.
     *
     * @return True if Google TTS service is installed.
     */
    public static boolean isGoogleTtsInstalled() {
        try {
            // Only the package lookup matters; metadata is fetched but unused, and a missing
            // package throws NameNotFoundException.
            AppContextHolder.getContext().getPackageManager().getPackageInfo("com.google.android.tts",
                    PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
