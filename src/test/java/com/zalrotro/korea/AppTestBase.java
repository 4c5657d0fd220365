package com.zalrotro.korea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.zalrotro.korea.activity.Main_Activity;
import com.zalrotro.korea.activity.RelayVoice_Activity;
import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.prefs.PrefsStore;
import com.zalrotro.korea.prefs.Settings;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host set-up shared by the tests. PrefsStore and Settings bind the preferences of the first
 * test's Application in static fields, which Robolectric keeps between tests, so each test rebinds
 * them to its own Application.
 */
public abstract class AppTestBase {
    @Before
    public void setUpHost() throws Exception {
        // PrefsStore's constructor is not public, so reflection builds a fresh store for this
        // test's Application.
        Constructor<PrefsStore> constructor = PrefsStore.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        PrefsStore store = constructor.newInstance();
        setStatic(PrefsStore.class, "instance", store);
        // Settings keeps its own reference to the store, so both fields must get the same new
        // instance.
        setStatic(Settings.class, "store", store);
        // Background tasks run at once; the host's media player knows every sound.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each sound is given 200 ms of length and no preparing delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper's clock forward, firing what falls due. */
    protected static void advance(long millis) {
        // Runs, in time order, every main-looper task that falls due within millis. Later tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches the app as the host does and lets it install its dictionary; returns the start screen. */
    protected static Start_Activity launchToStartScreen() {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // 2500 ms lets the launcher install the dictionary and ask for the start screen.
        advance(2500);
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class, next(main)).setup().get();
        shadowOf(start).clearNextStartedActivities(); // the speech-engine prompt and the permission request
        return start;
    }

    /** Taps the start button and opens the game it starts. */
    protected static RelayVoice_Activity startGame(Start_Activity start) {
        start.findViewById(R.id.tb_start_settings).performClick();
        // The click only records the intent. Robolectric starts nothing by itself, so the game is
        // built from that intent.
        return Robolectric.buildActivity(RelayVoice_Activity.class, next(start)).setup().get();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Hands the recognizer's results to the game, as the speech recognizer does. */
    protected static void say(String... phrases) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        // Results go only to the most recently created recognizer.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    /** Installs a package on the host device, e.g. the speech engine or KakaoTalk. */
    protected static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Sets whether Wi-Fi and mobile data are connected. */
    protected static void setNetwork(boolean wifi, boolean mobile) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(wifi, ConnectivityManager.TYPE_WIFI));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(mobile, ConnectivityManager.TYPE_MOBILE));
    }

    private static NetworkInfo network(boolean connected, int type) {
        // Subtype 0, always available; connected matches the state.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
    }

    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
