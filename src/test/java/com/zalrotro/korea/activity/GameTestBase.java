package com.zalrotro.korea.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotro.korea.AppTestBase;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.dict.DictionaryFiles;
import com.zalrotro.korea.prefs.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Reads the game screen as a player sees it. */
public abstract class GameTestBase extends AppTestBase {
    protected RelayVoice_Activity game;

    /** Starts a game from the start button with the given coins and lets the AI open. */
    protected void play(int coins) {
        Start_Activity start = launchToStartScreen();
        Settings.setRelayPoint(coins);
        game = startGame(start);
        // 5100 ms lets the AI give its opening word and the game start listening.
        advance(5100);
    }

    protected String hint() {
        return String.valueOf(((TextView) game.findViewById(R.id.g_voice_text)).getHint());
    }

    protected int lifeIcon() {
        ImageView icon = game.findViewById(R.id.g_iv_keyboard_out_count);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    protected String last() {
        List<String> rows = rows();
        return rows.get(rows.size() - 1);
    }

    /** The words that the history list view shows, oldest first. */
    protected List<String> rows() {
        ListView list = game.findViewById(R.id.g_lv_relay);
        ListAdapter adapter = list.getAdapter();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView ai = row.findViewById(R.id.insertitem0);
            TextView player = row.findViewById(R.id.insertitem1);
            // Each row shows either the AI's word or the player's, whichever view is visible.
            TextView shown = ai.getVisibility() == View.VISIBLE ? ai : player;
            words.add(String.valueOf(shown.getText()).trim());
        }
        return words;
    }

    /** Says an unused word that follows on, asking Jini's help first when none does; returns it. */
    protected String sayNextWord() {
        String word = pick(hint());
        // Null when no unused word starts with the hint.
        if (word == null || endsInEndChar(word)) {
            say("진이야");
            advance(4000);
            // After Jini's help any start is allowed, and the empty prefix matches every entry.
            word = pick("");
        }
        say(word);
        return word;
    }

    protected boolean endsInEndChar(String word) {
        return Arrays.asList(game.getResources().getStringArray(R.array.end_char)).contains(word.substring(word.length() - 1));
    }

    /** An unused main-list word starting with first, one that the AI can answer where there is one. */
    protected String pick(String first) {
        List<String> used = rows();
        String fallback = null;
        for (int i = 1; ; i++) {
            String word = DictionaryFiles.readRelayEntry(i, 1);
            // An empty entry marks the end of the list.
            if (word.isEmpty()) {
                return fallback;
            }
            if (word.startsWith(first) && !used.contains(word)) {
                // A word ending in an end_char syllable is kept only as a fallback, so the AI is
                // left a reply.
                if (!endsInEndChar(word)) {
                    return word;
                }
                fallback = fallback == null ? word : fallback;
            }
        }
    }
}
