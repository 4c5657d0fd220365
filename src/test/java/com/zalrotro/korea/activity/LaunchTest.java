package com.zalrotro.korea.activity;

import android.content.Intent;
import android.view.View;

import com.zalrotro.korea.AppTestBase;
import com.zalrotro.korea.ZalrotroApplication;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.prefs.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the host starts the Application and the launcher; the first run installs the dictionary. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {
    @Test
    public void firstRunCopiesDictionaryThenOpensStartScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZalrotroApplication);
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();

        advance(2500);

        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_zalrotro).getVisibility());
        File files = new File(main.getFilesDir(), "Zalrotro");
        assertTrue(new File(files, "wordDir/korearelay.dat").length() > 0);
        assertTrue(new File(files, "korData/char.idx").length() > 0);
        assertEquals(1, Settings.getDataVersion());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
