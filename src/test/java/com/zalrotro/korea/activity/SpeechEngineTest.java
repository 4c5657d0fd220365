/*
 * Checks the text-to-speech path from launch to reinstall. With no engine package, the launch
 * screen starts the start screen and then the install prompt, whose buttons either open the
 * engine's store page or just close. With the engine installed, the application's shared engine
 * speaks the help text. A package-added broadcast for that engine makes the application build a
 * new engine and shut down the old one.
 */
package com.zalrotro.korea.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import com.zalrotro.korea.AppTestBase;
import com.zalrotro.korea.ZalrotroApplication;
import com.zalrotro.korea.ai.relay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the speech engine prompt, the engine when present, and the receiver for its install. */
@RunWith(RobolectricTestRunner.class)
public class SpeechEngineTest extends AppTestBase {
    @Test
    public void missingEngineOpensThePromptWhoseOkOpensTheEngineStorePage() {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // Moving the clock 2.5 seconds lets Main_Activity start its next screens; the start screen
        // comes first and the prompt second, so the order of the two next calls matters.
        advance(2500);
        assertEquals(Start_Activity.class.getName(), next(main).getComponent().getClassName());
        Intent prompt = next(main);
        assertEquals(TTSInstall_Activity.class.getName(), prompt.getComponent().getClassName());

        // Each prompt instance is built from the same intent, so each button is tried on a fresh
        // activity that has not yet finished.
        TTSInstall_Activity install = Robolectric.buildActivity(TTSInstall_Activity.class, prompt).setup().get();
        install.findViewById(R.id.ib_ok).performClick();
        Intent store = next(install);
        assertEquals(Uri.parse("market://details?id=com.google.android.tts"), store.getData());
        assertTrue(install.isFinishing());

        TTSInstall_Activity again = Robolectric.buildActivity(TTSInstall_Activity.class, prompt).setup().get();
        again.findViewById(R.id.ib_cancel).performClick();
        assertTrue(again.isFinishing());
        // Cancel starts nothing, so there is no further started intent to read.
        assertNull(next(again));

        // With activity checking on, starting an intent that nothing resolves throws, as on a
        // device with no store app; OK must still close the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app
        TTSInstall_Activity noStore = Robolectric.buildActivity(TTSInstall_Activity.class, prompt).setup().get();
        noStore.findViewById(R.id.ib_ok).performClick();
        assertTrue(noStore.isFinishing());
    }

    @Test
    public void presentEngineSpeaksAndIsRestartedWhenReinstalled() {
        installPackage("com.google.android.tts");
        Start_Activity start = launchToStartScreen();
        // The application holds one engine that every screen uses; keeping this reference lets the
        // test tell it apart from the one built after the reinstall.
        TextToSpeech engine = ZalrotroApplication.getTextToSpeech();
        assertNotNull(engine);
        start.findViewById(R.id.g_ib_help_img).performClick();
        assertEquals(start.getString(R.string.helpmessage), shadowOf(engine).getLastSpokenText());

        // Robolectric registers the manifest's receivers by action alone and drops their data
        // filter, so a broadcast carrying a package can't pass sendBroadcast's matching: the run
        // hands it to the receivers registered for that action, as the system would.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.google.android.tts"));
        // Every receiver registered for the package-added action gets the broadcast directly, in
        // place of sendBroadcast.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added)) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), added);
        }
        // The application now holds a different engine, and the one it replaced has been shut
        // down.
        assertNotNull(ZalrotroApplication.getTextToSpeech());
        assertNotSame(engine, ZalrotroApplication.getTextToSpeech());
        assertTrue(shadowOf(engine).isShutdown());
    }
}
