package com.zalrotro.korea.activity;

import android.content.Intent;

import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.dict.DictionaryFiles;
import com.zalrotro.korea.prefs.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: a game played from the start button on the shipped dictionary. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends GameTestBase {
    @Test
    public void playsAGameFromTheStartButton() throws IOException {
        // A low table, so this game's score goes in first, ahead of A--40.
        Settings.setTotalScore("A--40--B--30--C--20--D--10--E--5");
        // 30 coins; 진이야 later costs one, leaving x29.
        play(30);
        assertEquals(1, rows().size());
        assertEquals(R.drawable.n_img_common_life_01, lifeIcon());

        String word = pick(hint());
        // The mission number is the shown mission's place in mission_type.
        int mission = Arrays.asList(game.getResources().getStringArray(R.array.mission_type))
                .indexOf(text(game, R.id.g_tv_keyboard_mission));
        say(word);
        assertEquals(2, rows().size());
        assertEquals(word, rows().get(1));
        String next = hint();
        advance(5000);
        // Mission 0 asks for five syllables or more, 6 and 7 for three and four, the others for
        // the word's mission kind; a hit scores 50 (one combo), a miss 5, and the length adds 5 a
        // syllable from three up, else 5.
        int length = word.length();
        // For example, a four-syllable word under mission 7 is a hit and scores 50 + 20 = 70. A
        // two-syllable miss scores 5 + 5 = 10.
        boolean hit = mission == 0 ? length >= 5 : mission > 5 ? length + 3 == mission : missionKind(word) == mission;
        assertEquals((hit ? 50 : 5) + (length < 3 ? 5 : 5 * length), Integer.parseInt(text(game, R.id.g_tv_keyboard_score)));
        advance(8000); // the AI answers, or gives up and opens a new chain a stage up
        assertEquals(3, rows().size());
        String answer = rows().get(2);
        boolean gaveUp = !"0".equals(text(game, R.id.g_tv_keyboard_stage));
        // The AI may answer from the hint or from the word's own last syllable, unless it gave up.
        assertTrue(answer, gaveUp || answer.startsWith(next) || answer.startsWith(word.substring(length - 1)));

        // A first syllable whose initial consonant differs from the hint's (a shared one is read as the hint).
        String wrongStart = (hint().charAt(0) - 0xAC00) / 588 == 9 ? "바다" : "사과";
        say(wrongStart);
        assertEquals(game.getString(R.string.not_found), text(game, R.id.comment_msg));
        assertEquals(3, rows().size());
        assertEquals(R.drawable.n_img_common_life_01, lifeIcon());
        advance(4000);

        say(hint() + "뚱땅이"); // not in the dictionary: a strike
        assertEquals(R.drawable.n_img_common_life_02, lifeIcon());
        assertEquals(3, rows().size());
        advance(4000);

        // Jini's help lets "노력" start anywhere; the AI answers 력 through the initial-sound rule.
        say("진이야");
        advance(4000);
        String effort = rows().contains("노력") ? "능력" : "노력";
        say(effort);
        assertEquals(effort, last());
        assertEquals("x29", text(game, R.id.g_ib_coin));
        advance(13000);
        // The AI's word begins with 역, the initial-sound reading of 력.
        assertTrue(last(), last().startsWith("역"));

        // A used word, then a second-list name and a third-list spelling.
        say("진이야");
        advance(4000);
        say(rows().get(0));
        assertEquals(game.getString(R.string.relay_toast_duplicate), text(game, R.id.comment_msg));
        advance(4000);
        say("서울");
        assertEquals("서울", last());
        advance(13000);
        say("진이야");
        advance(4000);
        boolean cat = !rows().contains("고양이");
        // The player says the third-list spelling, and the history shows its main-list form.
        say(cat ? "고냥이" : "호랭이");
        assertEquals(cat ? "고양이" : "호랑이", last());
        advance(12000);

        // A minute's silence is a strike, and a third strike ends the game in the ranking screen.
        advance(60000);
        assertEquals(R.drawable.n_img_common_life_03, lifeIcon());
        say(hint() + "뚱땅이");
        Intent ranking = next(game);
        assertEquals(Ranking_Activity.class.getName(), ranking.getComponent().getClassName());
        String score = ranking.getStringExtra("extras_game_myscore");
        // The new entry, "Stage n--score", goes first and pushes A--40 down.
        assertTrue(Settings.getTotalScore().startsWith("Stage " + text(game, R.id.g_tv_keyboard_stage) + "--" + score + "--A--40"));
    }

    @Test
    public void stageRisesAfterTenOfThePlayersWords() {
        play(30);

        int inARow = 0;
        for (int turn = 0; turn < 40; turn++) {
            String stage = text(game, R.id.g_tv_keyboard_stage);
            String word = sayNextWord();
            inARow++;
            if (!stage.equals(text(game, R.id.g_tv_keyboard_stage))) {
                // The stage must rise exactly on the tenth of the player's words in a row.
                assertEquals(word, 10, inARow);
                assertEquals(game.getString(R.string.gradeup), text(game, R.id.comment_msg));
                return;
            }
            advance(12000);
            if (!stage.equals(text(game, R.id.g_tv_keyboard_stage))) {
                inARow = 0; // the AI gave up: the count starts again
                advance(5000);
            }
        }
        throw new AssertionError("no stage rise in 40 turns");
    }

    private int missionKind(String word) throws IOException {
        int entry = 1;
        // Entries count from 1, and word must be a main-list entry.
        while (!DictionaryFiles.readRelayEntry(entry, 1).equals(word)) {
            entry++;
        }
        try (RandomAccessFile kinds = new RandomAccessFile(new File(game.getFilesDir(), "Zalrotro/korData/missiontype.idx"), "r")) {
            // missiontype.idx holds one ASCII digit per entry, with entry 1 at byte 0.
            kinds.seek(entry - 1);
            return kinds.read() - '0';
        }
    }
}
