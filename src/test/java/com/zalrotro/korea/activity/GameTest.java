package com.zalrotro.korea.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotro.korea.AppTestBase;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.dict.DictionaryFiles;
import com.zalrotro.korea.prefs.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: a game played from the start button on the shipped dictionary. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppTestBase {
    private RelayVoice_Activity game;

    @Test
    public void playsAGameFromTheStartButton() {
        Start_Activity start = launchToStartScreen();
        Settings.setRelayPoint(30);
        Settings.setTotalScore("A--40--B--30--C--20--D--10--E--5");
        game = startGame(start);

        advance(5100); // the AI opens
        assertEquals(1, rows().size());
        assertEquals(R.drawable.n_img_common_life_01, lifeIcon());

        String word = pick(hint());
        say(word);
        assertEquals(2, rows().size());
        assertEquals(word, rows().get(1));
        String next = hint();
        advance(5000);
        assertTrue(Integer.parseInt(text(game, R.id.g_tv_keyboard_score)) > 0);
        advance(7000); // the AI answers
        assertEquals(3, rows().size());
        assertTrue(rows().get(2).startsWith(next));

        String wrongStart = hint().equals("사") ? "바다" : "사과";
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
        say("노력");
        assertEquals("노력", last());
        assertEquals("x29", text(game, R.id.g_ib_coin));
        advance(12000);
        assertTrue(last(), last().startsWith("역"));

        // A used word, then a second-list name and a third-list spelling.
        say("진이야");
        advance(4000);
        say(rows().get(0));
        assertEquals(game.getString(R.string.relay_toast_duplicate), text(game, R.id.comment_msg));
        advance(4000);
        say("서울");
        assertEquals("서울", last());
        advance(12000);
        say("진이야");
        advance(4000);
        say("고냥이");
        assertEquals("고양이", last());
        advance(12000);

        // A minute's silence is a strike, and a third strike ends the game in the ranking screen.
        advance(60000);
        assertEquals(R.drawable.n_img_common_life_03, lifeIcon());
        say(hint() + "뚱땅이");
        Intent ranking = next(game);
        assertEquals(Ranking_Activity.class.getName(), ranking.getComponent().getClassName());
        String score = ranking.getStringExtra("extras_game_myscore");
        assertTrue(Settings.getTotalScore().startsWith("Stage " + text(game, R.id.g_tv_keyboard_stage) + "--" + score + "--A--40"));
    }

    @Test
    public void stageRisesAfterTenOfThePlayersWords() {
        Start_Activity start = launchToStartScreen();
        Settings.setRelayPoint(30);
        game = startGame(start);
        advance(5100);

        int inARow = 0;
        for (int turn = 0; turn < 40; turn++) {
            String stage = text(game, R.id.g_tv_keyboard_stage);
            String word = pick(hint());
            if (word == null || endsInEndChar(word)) {
                say("진이야");
                advance(4000);
                word = pick("");
            }
            say(word);
            inARow++;
            if (!stage.equals(text(game, R.id.g_tv_keyboard_stage))) {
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

    private String hint() {
        return String.valueOf(((TextView) game.findViewById(R.id.g_voice_text)).getHint());
    }

    private int lifeIcon() {
        ImageView icon = game.findViewById(R.id.g_iv_keyboard_out_count);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private String last() {
        List<String> rows = rows();
        return rows.get(rows.size() - 1);
    }

    /** The words in the history list, oldest first. */
    private List<String> rows() {
        ListView list = game.findViewById(R.id.g_lv_relay);
        ListAdapter adapter = list.getAdapter();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView ai = row.findViewById(R.id.insertitem0);
            TextView player = row.findViewById(R.id.insertitem1);
            TextView shown = ai.getVisibility() == View.VISIBLE ? ai : player;
            words.add(String.valueOf(shown.getText()).trim());
        }
        return words;
    }

    private boolean endsInEndChar(String word) {
        return Arrays.asList(game.getResources().getStringArray(R.array.end_char)).contains(word.substring(word.length() - 1));
    }

    /** An unused main-list word starting with first, one that the AI can answer where there is one. */
    private String pick(String first) {
        List<String> used = rows();
        String fallback = null;
        for (int i = 1; ; i++) {
            String word = DictionaryFiles.readRelayEntry(i, 1);
            if (word.isEmpty()) {
                return fallback;
            }
            if (word.startsWith(first) && !used.contains(word)) {
                if (!endsInEndChar(word)) {
                    return word;
                }
                fallback = fallback == null ? word : fallback;
            }
        }
    }
}
