package com.zalrotro.korea.activity;

import android.view.View;

import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.prefs.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9: spoken commands, the arms panel, and a saved game resumed at the next start. */
@RunWith(RobolectricTestRunner.class)
public class GameCommandsTest extends GameTestBase {
    @Test
    public void commandsAreRecognizedAndChargedInCoins() {
        // Three coins, so each charged command can be counted down to none.
        play(3);
        say("잠깐");
        // 잠깐 costs one coin, 3 to 2, and shows the pause circle.
        assertEquals("x2", text(game, R.id.g_ib_coin));
        assertEquals(View.VISIBLE, game.findViewById(R.id.progcircle_time).getVisibility());
        // 31000 ms runs past the 30 s pause.
        advance(31000);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.progcircle_time).getVisibility());

        say("미션");
        assertEquals(View.VISIBLE, game.findViewById(R.id.arms_layout).getVisibility());
        game.findViewById(R.id.g_mission_cancel).performClick();
        assertEquals(game.getString(R.string.cancelmission), text(game, R.id.comment_msg));
        // Cancelling the mission panel charges nothing.
        assertEquals("x2", text(game, R.id.g_ib_coin));
        advance(4000);

        int rows = rows().size();
        say("패스");
        // 패스 costs the last coin and also a strike, so the second life icon shows.
        assertEquals("x1", text(game, R.id.g_ib_coin));
        assertEquals(R.drawable.n_img_common_life_02, lifeIcon());
        advance(13000);
        assertEquals(rows + 1, rows().size()); // the AI goes on in the player's place

        say("잠깐");
        advance(31000);
        say("미션"); // no coins left
        assertEquals(game.getString(R.string.cannotjoker), text(game, R.id.comment_msg));
        advance(3000);
        say("패스");
        assertEquals(game.getString(R.string.notpass), text(game, R.id.comment_msg));
        advance(3000);

        // The flag is set first, so the assertion shows that 종료 clears it.
        Settings.setListData(true);
        say("종료");
        assertTrue(game.isFinishing());
        assertFalse(Settings.isListData());
    }

    @Test
    public void fourSyllableArmMakesTheAiAnswerWithFourSyllables() {
        play(5);
        say("무기");
        game.findViewById(R.id.g_arm_4).performClick();
        // Choosing the arm costs one coin, 5 to 4.
        assertEquals("x4", text(game, R.id.g_ib_coin));
        assertEquals(View.GONE, game.findViewById(R.id.arms_layout).getVisibility());
        advance(4000);
        say(pick(hint()));
        assertEquals("x4", text(game, R.id.g_ib_coin)); // the arm was paid for when chosen
        advance(30000);
        assertEquals(4, last().length());
    }

    @Test
    public void idiomArmFallsBackWhenNoUnusedIdiomLiesAhead() {
        play(5);
        say("미션");
        game.findViewById(R.id.g_arm_saja).performClick();
        advance(4000);
        say("진이야");
        advance(4000);
        // No idiom starts with 다, so the AI gives up the chain and searches from a random entry,
        // mostly past the end of this dictionary, for an unused idiom.
        say(rows().contains("바다") ? "구두" : "바다");
        advance(11500); // the stage rises; the AI's new chain comes before the player's turn
        assertEquals(View.INVISIBLE, game.findViewById(R.id.g_dic_mike).getVisibility());
        advance(18500);
        assertEquals(3, rows().size());
        assertEquals("1", text(game, R.id.g_tv_keyboard_stage));
    }

    @Test
    public void savedGameResumesWithItsHistoryScoreStageAndStrikes() {
        play(5);
        say(hint() + "뚱땅이"); // a strike
        advance(4000);
        say("진이야");
        advance(4000);
        say("서울"); // a second-list name
        advance(13000);
        List<String> history = rows();
        String score = text(game, R.id.g_tv_keyboard_score);
        String stage = text(game, R.id.g_tv_keyboard_stage);
        say("저장");
        assertTrue(game.isFinishing());
        assertTrue(Settings.isListData());

        // Built without an intent, as a fresh start would be. The saved-game flag makes it restore
        // the list.
        game = Robolectric.buildActivity(RelayVoice_Activity.class).setup().get();
        assertEquals(history, rows());
        assertEquals(score, text(game, R.id.g_tv_keyboard_score));
        assertEquals(stage, text(game, R.id.g_tv_keyboard_stage));
        assertEquals(R.drawable.n_img_common_life_02, lifeIcon());
        // The same 5100 ms wait that play uses before the game listens.
        advance(5100);
        say("진이야");
        advance(4000);
        say("서울");
        // Restored words still count as used.
        assertEquals(game.getString(R.string.relay_toast_duplicate), text(game, R.id.comment_msg));
        advance(4000);
        sayNextWord();
        assertEquals(history.size() + 1, rows().size());
    }

    @Test
    public void anEmptySaveListStartsANewGame() throws Exception {
        Start_Activity start = launchToStartScreen();
        // A failed save leaves the list file empty; the restore gives up instead of reading on.
        File list = new File(start.getFilesDir(), "Zalrotro/korData/savelist.dat");
        assertTrue(list.createNewFile());
        Settings.setListData(true);
        game = startGame(start);
        // Only the AI's opening word is shown.
        advance(5100);
        assertEquals(1, rows().size());
    }
}
