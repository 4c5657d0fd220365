/*
 * Robolectric tests of the launcher screen and the dictionary install it performs. Each test
 * builds Main_Activity, then advances the clock 2500 ms so the delayed install runs; AppTestBase
 * makes background tasks run inline. The tests then check the files under filesDir/Zalrotro, the
 * stored data version and the Start_Activity intent. Older files or a blocked path set up
 * beforehand show how a version change or a failed copy is handled.
 */
package com.zalrotro.korea.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalrotro.korea.AppTestBase;
import com.zalrotro.korea.ZalrotroApplication;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.dict.InstallProgressDialog;
import com.zalrotro.korea.prefs.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the host starts the Application and the launcher; the first run installs the dictionary. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {
    @Test
    public void firstRunCopiesDictionaryThenOpensStartScreen() {
        // The host built the manifest's Application, so AppContextHolder and the preferences refer
        // to it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZalrotroApplication);
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();

        // Lets the 2500 ms launch delay pass, which runs the whole install.
        advance(2500);

        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_zalrotro).getVisibility());
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install instanceof InstallProgressDialog);
        assertEquals(main.getString(R.string.dialog_install_title),
                ((TextView) install.findViewById(R.id.progress_title)).getText().toString());
        File files = new File(main.getFilesDir(), "Zalrotro");
        assertTrue(new File(files, "wordDir/korearelay.dat").length() > 0);
        assertTrue(new File(files, "korData/char.idx").length() > 0);
        // A completed copy records data version 1.
        assertEquals(1, Settings.getDataVersion());
        assertEquals(Start_Activity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void changedBundledVersionReinstallsTheDataKeepingBookmarks() throws Exception {
        // A full first install runs first. Then the bookmark file gets one known byte, the word
        // file is emptied, and the stored version becomes 7, which differs from the 1 that is
        // installed.
        File words = new File(launchToStartScreen().getFilesDir(), "Zalrotro/wordDir");
        Files.write(new File(words, "bookmark.idx").toPath(), new byte[]{3});
        Files.write(new File(words, "korearelay.dat").toPath(), new byte[0]);
        Settings.setDataVersion(7);

        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        advance(2500);

        assertEquals(1, Settings.getDataVersion());
        assertTrue(new File(words, "korearelay.dat").length() > 0);
        // The reinstall refills the word file, resets the version to 1 and leaves the bookmark
        // byte as it was.
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(new File(words, "bookmark.idx").toPath()));
        assertEquals(Start_Activity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void aCutShortOrFailedCopyIsRedoneAtTheNextLaunch() {
        // A first run cut short: the folders are there, version.dat is not, and english.dat can't
        // be written over the folder in its place.
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Zalrotro");
        // A folder named english.dat means that file can't be created, so the copy fails partway.
        File blocked = new File(data, "wordDir/english.dat");
        assertTrue(blocked.mkdirs() && new File(data, "korData").mkdirs());
        Robolectric.buildActivity(Main_Activity.class).setup();
        advance(2500);
        // The failed copy leaves the version at 0, which makes the next launch copy again.
        assertEquals(0, Settings.getDataVersion());

        assertTrue(blocked.delete());
        Robolectric.buildActivity(Main_Activity.class).setup();
        advance(2500);
        assertTrue(blocked.length() > 0);
        assertEquals(1, Settings.getDataVersion());
    }

    @Test
    public void tappingTheLogoSkipsToTheStartScreen() {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // The tap is made without advancing the clock, so the start screen opens before the 2500
        // ms delay.
        main.findViewById(R.id.iv_main_zalrotro).performClick();
        assertEquals(Start_Activity.class.getName(), next(main).getComponent().getClassName());
    }
}
