/*
 * Checks the dictionary readers against the data the first launch installs, so no test builds its
 * own fixture. The before-step counts the main entries by reading from entry 1 until a read comes
 * back empty, and the tests use count + 1 as the end bound of the full main list. The main-list
 * test walks every first-syllable range and checks that both searches find each entry. The other
 * tests look up known words in the main, second and third lists and check the rank table builder
 * on its own.
 */
package com.zalrotro.korea.dict;

import com.zalrotro.korea.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The readers and searches the game rests on, over the shipped dictionary as the app installs it. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryFilesTest extends AppTestBase {
    /**
     * Number of main entries; entries are numbered from 1, so valid numbers run from 1 to count.
     */
    private int count;

    @Before
    public void install() {
        launchToStartScreen();
        while (!DictionaryFiles.readRelayEntry(count + 1, 1).isEmpty()) {
            count++;
        }
    }

    @Test
    public void everyMainEntryIsFoundInItsFirstSyllableRange() {
        String[] keys = DictionaryFiles.loadCharList();
        int[] starts = DictionaryFiles.loadCharIndex(1);
        // The index has one more start than there are keys, and its last start is count + 1, so
        // range k runs from starts[k] up to but not including starts[k + 1], and together the
        // ranges cover every entry. With 3 keys and starts 1, 40, 90, 120, the last range ends at
        // entry 119, which is count.
        assertEquals(keys.length + 1, starts.length);
        assertEquals(count + 1, starts[keys.length]);
        for (int k = 0; k < keys.length; k++) {
            for (int entry = starts[k]; entry < starts[k + 1]; entry++) {
                String word = DictionaryFiles.readRelayEntry(entry, 1);
                // Passing word as the message shows which entry failed.
                assertEquals(word, keys[k], DictionaryFiles.readFirstChar(entry));
                // The linear search gets the range's start and one past the next range's start,
                // the bound this test passes to every linear search; the binary search gets the
                // whole list.
                assertEquals(word, entry, DictionaryFiles.linearSearchRelayFirst(word, starts[k], starts[k + 1] + 1));
                assertEquals(word, entry, DictionaryFiles.binarySearchRelayFirst(word, 1, count + 1));
            }
        }
        // A miss reads 0 from the linear search but -2 from the binary search, so each result must
        // be checked against its own value.
        assertEquals(0, DictionaryFiles.linearSearchRelayFirst("가나다", starts[0], starts[1] + 1));
        assertEquals(-2, DictionaryFiles.binarySearchRelayFirst("가나다", 1, count + 1));
    }

    @Test
    public void glossesReadBackInReadingOrder() {
        int school = DictionaryFiles.binarySearchRelayFirst("학교", 1, count + 1);
        // Column 6 gives the English and the Korean gloss as a pair, in that order.
        assertArrayEquals(new String[]{"school", "공부하는 곳"}, DictionaryFiles.buildDisplayPair(school, 6, "학교"));
        assertEquals("學校", DictionaryFiles.readWord(school, 2));
        assertEquals("学校", DictionaryFiles.readWord(school, 0));
        assertEquals("飛行機", DictionaryFiles.readWord(DictionaryFiles.binarySearchRelayFirst("비행기", 1, count + 1), 2));
        assertEquals("一石二鳥", DictionaryFiles.readWord(DictionaryFiles.binarySearchRelayFirst("일석이조", 1, count + 1), 2));
        // Column 7 is empty for this entry, and readWord returns the empty string rather than
        // null.
        assertEquals("", DictionaryFiles.readWord(school, 7));
    }

    @Test
    public void secondAndThirdListsResolve() {
        String[] keys2 = DictionaryFiles.loadChar2List();
        int[] starts2 = DictionaryFiles.loadChar2Index();
        int k = java.util.Arrays.asList(keys2).indexOf("부");
        // Second-list searches stay inside the range of the word's first syllable in keys2.
        int busan = DictionaryFiles.linearSearchRelaySecond("부산", starts2[k], starts2[k + 1] + 1);
        // A second-list entry holds the number of a main entry, whose columns 4 and 5 are then
        // read.
        int address = DictionaryFiles.readWordAddress(busan, 1);
        assertEquals("Busan", DictionaryFiles.readWord(address, 4));
        assertEquals("釜山", DictionaryFiles.readWord(address, 5));
        assertEquals(-2, DictionaryFiles.linearSearchRelaySecond("부엌", starts2[k], starts2[k + 1] + 1));

        String[] keys3 = DictionaryFiles.loadChar3List();
        int[] starts3 = DictionaryFiles.loadChar3Index();
        int h = java.util.Arrays.asList(keys3).indexOf("호");
        // The third list maps a variant spelling to an entry whose column 4 holds the standard
        // spelling.
        int spelling = DictionaryFiles.binarySearchRelayThird("호랭이", starts3[h], starts3[h + 1] + 1);
        assertEquals("호랑이", DictionaryFiles.readRelayEntry(spelling, 4));
        assertEquals(-2, DictionaryFiles.binarySearchRelayThird("호빵", starts3[h], starts3[h + 1] + 1));
    }

    @Test
    public void rankTablePlacesTheNewScoreAfterEqualOnesAndDropsTheLast() {
        // The score string alternates name and score, joined by --. The new 40 ties with B and
        // goes after it, C and D move down one place, and E drops off the five rows.
        String[][] table = DictionaryFiles.buildRankTable("A--50--B--40--C--30--D--20--E--10", "Stage 3", 40);
        assertArrayEquals(new String[]{"A", "B", "Stage 3", "C", "D"},
                new String[]{table[0][0], table[1][0], table[2][0], table[3][0], table[4][0]});
        assertEquals("40", table[2][1]);
        // A score of 5 is below every row, so the table is unchanged and E stays last.
        assertEquals("E", DictionaryFiles.buildRankTable("A--50--B--40--C--30--D--20--E--10", "Stage 1", 5)[4][0]);
        // An empty score string gives a built-in table, into which a score of 1000 still lands in
        // row 2, after Stage8 in row 1.
        String[][] fallback = DictionaryFiles.buildRankTable("", "Stage 9", 1000);
        assertEquals("Stage8", fallback[1][0]);
        assertEquals("Stage 9", fallback[2][0]);
    }
}
