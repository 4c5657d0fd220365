/*
 * Drives the start screen through its buttons and checks both what the views show and what
 * Settings stores, so a setting changed on screen is also read back through the preference layer.
 * Network-bound actions are repeated after setNetwork(false, false) to check the offline branch,
 * which shows a message and starts nothing. The rewarded-ad test relies on the ad becoming ready
 * one second after it is asked to load. The permission test calls the result callback directly
 * instead of going through a dialog.
 */
package com.zalrotro.korea.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zalrotro.korea.AppTestBase;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.prefs.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 to 7: the start screen's settings, help, invite, free coins and microphone permission. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest extends AppTestBase {
    @Test
    public void settingsButtonsCycleAndAreSaved() {
        Start_Activity start = launchToStartScreen();
        String[] sound = start.getResources().getStringArray(R.array.sound_type);
        String[] languages = start.getResources().getStringArray(R.array.language_type);
        String[] balloons = start.getResources().getStringArray(R.array.baloon_type);
        // The sound button shows sound[1] while sound is on: one click shows sound[0] and turns
        // sound off, and a second turns it back on.
        assertEquals(sound[1], text(start, R.id.sound_onoff));

        start.findViewById(R.id.sound_onoff).performClick();
        assertEquals(sound[0], text(start, R.id.sound_onoff));
        assertFalse(Settings.isUseSound());
        start.findViewById(R.id.sound_onoff).performClick();
        assertTrue(Settings.isUseSound());

        // The language button cycles: from languages[0] one click gives languages[1], and two more
        // give languages[0] again, so the list wraps after its third value; each choice also
        // writes its own message to comment_msg.
        start.findViewById(R.id.explain_language).performClick();
        assertEquals(languages[1], text(start, R.id.explain_language));
        assertEquals(start.getString(R.string.selecthan), text(start, R.id.comment_msg));
        start.findViewById(R.id.explain_language).performClick();
        start.findViewById(R.id.explain_language).performClick();
        assertEquals(languages[0], text(start, R.id.explain_language));
        assertEquals(start.getString(R.string.selecteng), text(start, R.id.comment_msg));
        // Back on the first language, the stored word level reads 0.
        assertEquals(0, Settings.getWordLevel());

        // One click on the balloon button moves from balloons[0] to balloons[1] and stores 1.
        start.findViewById(R.id.baloon_type).performClick();
        assertEquals(balloons[1], text(start, R.id.baloon_type));
        assertEquals(1, Settings.getRelayBalloon());
    }

    @Test
    public void helpShowsThePictureForTheDeviceLanguageAndMoreNeedsTheNetwork() {
        Start_Activity start = launchToStartScreen(); // the host's locale is en_US
        View help = start.findViewById(R.id.tb_help_layout);
        ImageView picture = start.findViewById(R.id.help_message);
        // The help picture is chosen from the device locale when the screen is built, before the
        // help panel is ever opened.
        assertEquals(R.drawable.menueng, shadowOf(picture.getBackground()).getCreatedFromResId());

        start.findViewById(R.id.g_ib_help_img).performClick();
        assertEquals(View.VISIBLE, help.getVisibility());
        // The panel is hidden with INVISIBLE, so it keeps its place in the layout.
        start.findViewById(R.id.help_cancel_button).performClick();
        assertEquals(View.INVISIBLE, help.getVisibility());

        start.findViewById(R.id.g_ib_help_img).performClick();
        start.findViewById(R.id.help_more_button).performClick();
        assertEquals("https://community.example/help/19", next(start).getDataString());

        // Offline, the more button starts nothing and shows internet_off in the comment line
        // rather than as a toast.
        setNetwork(false, false);
        start.findViewById(R.id.g_ib_help_img).performClick();
        start.findViewById(R.id.help_more_button).performClick();
        assertNull(next(start));
        assertEquals(start.getString(R.string.internet_off), text(start, R.id.comment_msg));
    }

    @Test
    public void inviteSharesTheStoreLinkThroughKakaoTalkOrAChooser() {
        Start_Activity start = launchToStartScreen();
        start.findViewById(R.id.invite_friend).performClick();
        // The screen starts a chooser, and the share intent is read back from the chooser's
        // EXTRA_INTENT extra.
        Intent share = next(start).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // With no messaging package installed, the share intent names no package, so every app
        // that takes ACTION_SEND is offered.
        assertNull(share.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.zalrotro.korea.ai.relay",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Once that messaging package is installed, the same button points the share intent
        // straight at it.
        installPackage("com.kakao.talk");
        start.findViewById(R.id.invite_friend).performClick();
        share = next(start).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.kakao.talk", share.getPackage());

        setNetwork(false, false);
        start.findViewById(R.id.invite_friend).performClick();
        assertNull(next(start));
        // Offline, invite reports network_off as a toast, unlike help, which uses the comment
        // line.
        assertEquals(start.getString(R.string.network_off), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardedAdAddsThirtyCoinsOnceReady() {
        // Coins are set before launch, so the screen shows x10 from the start.
        Settings.setRelayPoint(10);
        Start_Activity start = launchToStartScreen();
        start.findViewById(R.id.tb_freecoin_settings).performClick();
        assertEquals(View.VISIBLE, start.findViewById(R.id.tb_freepoint_layout).getVisibility());
        start.findViewById(R.id.ad_cancel_button).performClick();
        assertEquals(View.GONE, start.findViewById(R.id.tb_freepoint_layout).getVisibility());

        // Before the ad's one-second load delay ends, OK only shows waitad and the coins stay at
        // 10.
        start.findViewById(R.id.ad_ok_button).performClick(); // the ad is still loading
        assertEquals(start.getString(R.string.waitad), ShadowToast.getTextOfLatestToast());
        assertEquals("x10", text(start, R.id.g_ib_coin));

        advance(1000);
        // After the delay the ad is shown and its reward adds 30 coins: 10 + 30 = 40, both on
        // screen and in Settings.
        start.findViewById(R.id.ad_ok_button).performClick();
        assertEquals("x40", text(start, R.id.g_ib_coin));
        assertEquals(40, Settings.getRelayPoint());

        advance(1000);
        start.findViewById(R.id.ad_ok_button).performClick();
        // At 40 coins OK is refused with enoughcoin, and the count does not change.
        assertEquals(start.getString(R.string.enoughcoin), ShadowToast.getTextOfLatestToast());
        assertEquals("x40", text(start, R.id.g_ib_coin));
    }

    @Test
    public void startButtonOpensTheGameAndItsReturnRefreshesTheCoins() {
        Start_Activity start = launchToStartScreen();
        start.findViewById(R.id.tb_start_settings).performClick();
        Intent game = next(start);
        assertEquals(RelayVoice_Activity.class.getName(), game.getComponent().getClassName());
        // The coins are changed behind the screen; even a canceled result from the game makes the
        // screen reread them and show x7.
        Settings.setRelayPoint(7);
        shadowOf(start).receiveResult(game, Activity.RESULT_CANCELED, null);
        assertEquals("x7", text(start, R.id.g_ib_coin));
    }

    @Test
    public void microphonePermissionIsAskedAndARefusalClosesTheScreen() {
        Start_Activity start = launchToStartScreen();
        // Launching the screen asks for RECORD_AUDIO and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(start).getLastRequestedPermission().requestedPermissions);
        // With request code 100, result 0 (PERMISSION_GRANTED) keeps the screen open, while -1
        // (PERMISSION_DENIED) shows permissionmsg and finishes it.
        start.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertEquals(start.getString(R.string.permissionok), ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());
        start.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertEquals(start.getString(R.string.permissionmsg), ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
    }
}
