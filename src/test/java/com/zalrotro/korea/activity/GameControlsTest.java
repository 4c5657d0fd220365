/*
 * Robolectric tests of the game screen's controls and of the ranking screen. GameTestBase.play
 * starts a game, say hands phrases to the latest speech recognizer, and advance runs the main
 * looper's clock. Each step is followed by an assertion on views, Settings or started intents. The
 * ranking test turns the game's ranking intent into Ranking_Activity instances, then feeds their
 * result codes back into the same game with receiveResult.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotro.korea.ZalrotroApplication;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.prefs.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: the game screen's controls and the ranking screen. */
@RunWith(RobolectricTestRunner.class)
public class GameControlsTest extends GameTestBase {
    @Test
    public void controlsToggleSoundListenHintSpeakTheGlossAndLeave() {
        // Installs the speech-engine package before the game starts, because the last check reads
        // what the application's text-to-speech engine spoke.
        installPackage("com.google.android.tts");
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the host creates, so the test can see which ones were
        // released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        play(5);
        say(hint() + "뚱땅이"); // a strike, with its sound
        advance(4000);
        // Every player except the newest, the strike's own sound, must have reached END, meaning
        // it was released rather than left open.
        for (MediaPlayer player : players.subList(0, players.size() - 1)) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }

        game.findViewById(R.id.g_dic_sound).performClick();
        assertFalse(Settings.isUseSound());
        // The toggle both clears the sound setting and swaps the button's background to the off
        // drawable.
        assertEquals(R.drawable.n_sound_off, shadowOf(game.findViewById(R.id.g_dic_sound).getBackground()).getCreatedFromResId());

        say("잠깐");
        // After "잠깐" the countdown circle shows; tapping the microphone starts listening at once,
        // which hides the circle.
        game.findViewById(R.id.g_dic_mike).performClick(); // listens now instead of in 30 s
        assertEquals(View.INVISIBLE, game.findViewById(R.id.progcircle_time).getVisibility());

        game.findViewById(R.id.g_ib_coin_img).performClick();
        assertEquals(game.getString(R.string.usevoice), text(game, R.id.comment_msg));

        ListView history = game.findViewById(R.id.g_lv_relay);
        // Builds row 0 through the adapter, so its gloss text can be compared with what was spoken
        // after the click.
        View row = history.getAdapter().getView(0, null, history);
        history.performItemClick(row, 0, 0);
        String gloss = String.valueOf(((TextView) row.findViewById(R.id.sol0)).getText());
        assertEquals(gloss, shadowOf(ZalrotroApplication.getTextToSpeech()).getLastSpokenText());

        // The flag is set first so the back key's clearing of it can be observed.
        Settings.setListData(true);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(Settings.isListData());
        assertTrue(game.isFinishing());
    }

    @Test
    public void leavingTheGameReleasesTheRecognizer() {
        Start_Activity start = launchToStartScreen();
        start.findViewById(R.id.tb_start_settings).performClick();
        Intent intent = next(start);
        ActivityController<RelayVoice_Activity> early = Robolectric.buildActivity(RelayVoice_Activity.class, intent).setup();
        advance(1000);
        // The activity is destroyed at 1000 ms. The following 5000 ms pass the 5100 ms point where
        // play() would expect listening, yet no recognizer may be made.
        early.pause().stop().destroy(); // left before listening starts
        advance(5000);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        // Reuses the same start intent; this time the clock reaches 5100 ms, so a recognizer
        // exists and must be destroyed along with the screen.
        ActivityController<RelayVoice_Activity> later = Robolectric.buildActivity(RelayVoice_Activity.class, intent).setup();
        advance(5100);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        later.pause().stop().destroy();
        assertTrue(shadowOf(recognizer).isDestroyed());
    }

    @Test
    public void rankingShowsTheTopThreeAndItsButtonsAnswerTheGame() {
        // Five stored entries as alternating name and score, separated by "--"; the ranking screen
        // must show only three.
        Settings.setTotalScore("Stage 4--300--Stage 2--120--Stage 1--40--Stage 1--10--Stage 0--0");
        play(5);
        say("진이야"); // Jini's help lets the next word start anywhere
        advance(4000);
        // A word nothing can follow, so the AI gives up and the stage goes from 0 to 1 within the
        // 13 s.
        say(rows().contains("토끼") ? "하늘" : "토끼"); // nothing starts with its last syllable
        advance(13000);
        assertEquals("1", text(game, R.id.g_tv_keyboard_stage)); // the AI gave up a stage up
        say(hint() + "뚱땅이");
        advance(4000);
        say(hint() + "뚱땅이");
        advance(4000);
        say(hint() + "뚱땅이");
        // The third strike ends the game; the intent it starts is the ranking screen's, reused
        // below for each Ranking_Activity.
        Intent result = next(game);
        Ranking_Activity ranking = Robolectric.buildActivity(Ranking_Activity.class, result).setup().get();
        assertEquals(result.getStringExtra("extras_game_myscore"), text(ranking, R.id.tv_game_score));
        assertEquals(ranking.getString(R.string.myranking), text(ranking, R.id.tv_score_title));
        ListView top = ranking.findViewById(R.id.lv_word);
        assertEquals(3, top.getAdapter().getCount());
        View third = top.getAdapter().getView(2, null, top);
        assertEquals(R.drawable.img_popup_rank_icn03, shadowOf(third.findViewById(R.id.comimage).getBackground()).getCreatedFromResId());

        assertEquals(View.VISIBLE, ranking.findViewById(R.id.merit).getVisibility());
        ranking.findViewById(R.id.merit).performClick();
        assertEquals("market://details?id=com.zalrotro.korea.ai.relay", next(ranking).getDataString());
        // The rate button opens the store page and records the rating, so a fresh ranking screen
        // hides the button.
        assertEquals(1, Settings.getCheckRate());
        Ranking_Activity rated = Robolectric.buildActivity(Ranking_Activity.class, result).setup().get();
        assertEquals(View.INVISIBLE, rated.findViewById(R.id.merit).getVisibility());

        rated.findViewById(R.id.ib_restart).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rated).getResultCode());
        // RESULT_OK from restart makes the game start over: one AI row, stage 0 and the restart
        // message.
        shadowOf(game).receiveResult(result, Activity.RESULT_OK, null);
        assertEquals(1, rows().size()); // a new game opens with the AI's word
        assertEquals("0", text(game, R.id.g_tv_keyboard_stage));
        assertEquals(game.getString(R.string.restartcomment), text(game, R.id.comment_msg));

        Ranking_Activity finished = Robolectric.buildActivity(Ranking_Activity.class, result).setup().get();
        finished.findViewById(R.id.ib_finish).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(finished).getResultCode());
        // RESULT_CANCELED from finish makes the game screen close.
        shadowOf(game).receiveResult(result, Activity.RESULT_CANCELED, null);
        assertTrue(game.isFinishing());
    }
}
