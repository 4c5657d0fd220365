/*
 * Reads fixed-width records from data files under the app's files directory and turns them into
 * strings or ints for dictionary lookups and a word-relay game. Single-record readers open a file,
 * seek to a 1-based offset computed as ref × width − width, read one record and close it. Text is
 * decoded as KSC5601, except three word files that are UTF-8. The search methods call
 * readRelayEntry for every comparison, while the list and index loaders read a whole file once.
 * Each file reader catches and logs its exceptions instead of throwing, and the class also holds a
 * rank-table builder, an update-interval check and a connectivity check.
 */
package com.zalrotro.korea.dict;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalrotro.korea.AppContextHolder;
import com.zalrotro.korea.prefs.Settings;

import java.io.RandomAccessFile;

/**
 * Everything here is static and no file stays open between calls, so methods can be called in any
 * order once the data files exist.
 */
public class DictionaryFiles {
    /**
     * Binary search over the 30-byte records of the first relay file, numbered from 1. The records
     * between begin and end must be sorted ascending by String.compareTo. Returns the matching
     * record number, or -2 when no probe matched.
     */
    public static int binarySearchRelayFirst(String searchWord, int begin, int end) {
        int mid;
        mid = (begin + end) / 2;
        int i = searchWord.compareTo(DictionaryFiles.readRelayEntry(mid, 1));


        while (true) {
            if (i == 0) {
                break;
            }

            if (i < 0) {
                // Bounds move to mid rather than mid ± 1, so the loop cannot end by the bounds
                // crossing; it relies on the midpoint check below.
                end = mid;
            } else {
                begin = mid;
            }


            mid = (begin + end) / 2;
            i = searchWord.compareTo(DictionaryFiles.readRelayEntry(mid, 1));

            // Stops once the midpoint can no longer move, e.g. begin 4 and end 5 give mid 4 ==
            // begin. The comparison just made against that entry still decides the result.
            if (mid == begin) {
                break;
            }
        }

        if (i == 0) {
            return mid;

        } else {
            return -2;
        }

    }

    /**
     * Reads the 2-byte KSC5601 record numbered wordRef (1-based) from the first-character file, so
     * wordRef 5 seeks to byte 8.
     */
    public static String readFirstChar(int wordRef) {
        String filePath = AppContextHolder.getContext().getFilesDir().getPath();
        String ret = "";
        byte[] _buf = new byte[2];
        byte[] buf = new byte[2];

        RandomAccessFile fp = null;
        try {
            fp = new RandomAccessFile(filePath + "/Zalrotro/korData/first.dat", "r");

            fp.seek(wordRef * 2 - 2);
            fp.read(_buf, 0, 2);
            try {
                fp.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // On any I/O error a fresh buffer replaces the one the read may have partly filled,
            // and that fresh buffer is what gets decoded.
            _buf = buf;
            e.printStackTrace();
        }

        ret = DictionaryFiles.decodeKsc(_buf, 0, 1);
        try {
            ret = ret.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Reads record wordRef (1-based) from the word file chosen by mode, and each mode fixes its
     * record width. For example, mode 1 uses 100-byte records, so wordRef 3 starts at byte 200.
     * Modes 0, 2 and 5 hold UTF-8 text and the others KSC5601. References above 95000 return an
     * empty string without opening any file.
     */
    public static String readWord(int wordRef, int mode) {
        String ret = "";
        String filePath = AppContextHolder.getContext().getFilesDir().getPath();
        int len = 0;
        byte[] _buf = null;

        // Parallel arrays: the symbol at index i of special is replaced by the entry at the same
        // index of engSpecial in mode 1, or of hangulSpecial in mode 3. For example, '^' becomes
        // 'a' or '구'. All three must keep the same length and order.
        String[] special = {"^", "_","#","$", "&", "{", "}","@"};
        String[] hangulSpecial={"구","다","가","지","기","이","자","사"};
        String[] engSpecial={"a","e","u","o","i","y","l","s"};

        byte[] buf = null;
        try {

            if (wordRef > 95000) return "";

            switch (mode) {
                case 0:
                    filePath = filePath + "/Zalrotro/wordDir/china.dat";
                    len = 50;
                    break;
                case 1:
                    filePath = filePath + "/Zalrotro/wordDir/english.dat";
                    len = 100;
                    break;
                case 2:
                    filePath = filePath + "/Zalrotro/wordDir/hanjaword.dat";
                    len = 50;
                    break;
                case 3:
                    filePath = filePath + "/Zalrotro/wordDir/explain.dat";
                    len = 150;
                    break;
                case 4:
                    filePath = filePath + "/Zalrotro/wordDir/englishname.dat";
                    len = 80;
                    break;
                case 5:
                    filePath = filePath + "/Zalrotro/wordDir/hanjaname.dat";
                    len = 50;
                    break;
                case 6:
                    filePath = filePath + "/Zalrotro/wordDir/explainextra.dat";
                    len = 150;
                    break;

            }
            // A mode outside 0–6 leaves len at 0, so both buffers are empty and the decode below
            // returns an empty string.
            _buf=new byte[len];
            buf=new byte[len];
            RandomAccessFile fp = new RandomAccessFile(filePath, "r");
            // Offsets are 1-based: wordRef 1 reads from byte 0 and wordRef 2 from byte len.
            fp.seek(wordRef * len - len);
            fp.read(_buf, 0, len);
            try {
                fp.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            _buf=buf;
            e.printStackTrace();
        }

        if(mode==2||mode==0||mode==5){
            // With end set to len − 1 the whole record is decoded, and trim removes trailing
            // spaces and NUL bytes.
            ret=DictionaryFiles.decodeUtf8(_buf, 0, len-1).trim();
            int strlen=ret.length();
            String sTmp;
            String chnFirst= strlen!=0 ? ret.substring(0,1) : "";

            // Only modes 0 and 2 are rearranged, by length. 'AB' becomes 'BA' and 'ABC' becomes
            // 'CBA'. Four or more, e.g. 'ABCD', become 'CABD': the second-to-last character, then
            // everything before it, then the last. A single character is left unchanged.
            if(strlen!=0&&mode!=5){
                if(strlen==1){
                    sTmp="";
                }
                else if(strlen==2){
                    sTmp=ret.substring(1,2);
                    ret=sTmp+chnFirst;
                }
                else if(strlen==3){
                    sTmp= ret.substring(strlen-1,strlen);
                    String sTmp2=ret.substring(1,strlen-1);
                    ret=sTmp+sTmp2+chnFirst;
                }
                else {
                    sTmp=ret.substring(strlen-1,strlen);
                    String sTmp2=ret.substring(strlen-2,strlen-1);
                    String sTmp3=ret.substring(0,strlen-2);
                    ret=sTmp2+sTmp3+sTmp;
                }
            }
        }
        else{
            ret=DictionaryFiles.decodeKsc(_buf, 0, len-1);

            // Only modes 1 and 3 map the symbol characters back to letters or syllables, so modes
            // 4 and 6 are returned exactly as decoded.
            if(mode==1)
                for(int i=0;i<special.length;i++)
                    ret=ret.replace(special[i],engSpecial[i]);
            else if(mode==3){
                for(int i=0;i<special.length;i++)
                    ret=ret.replace(special[i],hangulSpecial[i]);
            }

        }

        try {
            ret = ret.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return ret;
    }

    /**
     * Decodes bytes start..end inclusive as KSC5601 and trims the result; (b, 0, 1) decodes two
     * bytes. Any exception, such as an index past the array or a negative size, returns an empty
     * string.
     */
    public static String decodeKsc(byte[] b, int start, int end) {
        try {
            byte[] char_buf = null;
            char_buf = new byte[end - start + 1];
            for (int i = start; i <= end; i++) {
                char_buf[i - start] = b[i];
            }
            return new String(char_buf, "KSC5601").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Loads every 2-byte KSC5601 entry of the character list file into an array, in file order. If
     * the file cannot be opened, len stays 0 and an empty array comes back. An error partway
     * through leaves the later slots null.
     */
    public static String[] loadCharList() {
        String filePath = AppContextHolder.getContext().getFilesDir().getPath() + "/Zalrotro/korData/char.dat";
        RandomAccessFile fp;
        String[] cArray = null;
        int len = 0;
        byte[] b = new byte[2];
        try {
            fp = new RandomAccessFile(filePath, "r");
            // (length + 1) / 2 rounds an odd byte count up, so a 7-byte file gives 4 entries.
            len = (int) (fp.length() + 1) / 2;
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        cArray = new String[len];
        try {
            fp = new RandomAccessFile(filePath, "r");
            for (int i = 0; i < len; i++) {

                fp.seek(i * 2);
                fp.read(b, 0, 2);
                cArray[i] = DictionaryFiles.decodeKsc(b, 0, 1).trim();
            }
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cArray;
    }

    /**
     * Chooses which word files fill a two-slot display pair for a search hit. Slot 0 holds the
     * main text and slot 1 an optional second line, and both start empty. Mode 3 shows the search
     * word itself, and a mode not listed returns two empty strings.
     */
    public static String[] buildDisplayPair(int searchRef, int mode, String searchWord) {
        String[] sArray = {"", ""};
        switch (mode) {
            case 0:
                sArray[0] = DictionaryFiles.readWord(searchRef, 1);
                break;
            case 1:
                sArray[0] = DictionaryFiles.readWord(searchRef, 2);
                break;
            case 2:
                sArray[0] = DictionaryFiles.readWord(searchRef, 3);
                break;
            case 3:
                sArray[0] = searchWord;
                break;
            case 4:
                sArray[0] = DictionaryFiles.readWord(searchRef, 3);
                sArray[1] = DictionaryFiles.readWord(searchRef, 1);
                break;
            case 5:
                sArray[0] = DictionaryFiles.readWord(searchRef, 3);
                sArray[1] = DictionaryFiles.readWord(searchRef, 0);
                break;
            case 6:
                sArray[0] = DictionaryFiles.readWord(searchRef, 1);
                sArray[1] = DictionaryFiles.readWord(searchRef, 3);
                // The second line is dropped when it has exactly as many characters as the search
                // word; this compares lengths, not text.
                if (sArray[1].length() - searchWord.length() == 0) sArray[1] = "";
                break;
            case 7:
                sArray[0] = DictionaryFiles.readWord(searchRef, 0);
                sArray[1] = DictionaryFiles.readWord(searchRef, 3);
                if (sArray[1].length() - searchWord.length() == 0) sArray[1] = "";
                break;
            case 8:
                sArray[0] = DictionaryFiles.readWord(searchRef, 2);
                sArray[1] = DictionaryFiles.readWord(searchRef, 3);
                if (sArray[1].length() - searchWord.length() == 0) sArray[1] = "";
                break;
            case 9:
                sArray[0] = DictionaryFiles.readWord(searchRef, 0);
                sArray[1] = DictionaryFiles.readWord(searchRef, 1);

                break;
            case 10:
                sArray[0] = DictionaryFiles.readWord(searchRef, 7);
                sArray[1] = DictionaryFiles.readWord(searchRef, 3);
                if (sArray[1].length() - searchWord.length() == 0) sArray[1] = "";
                break;
        }
        return sArray;
	}


    /**
     * Builds a five-row [name, score] table from a '--'-separated list of alternating names and
     * scores in descending order. It then inserts (stage, score) at its rank and pushes the last
     * row out. A list shorter than 15 characters is replaced by the built-in default.
     */
    public static String[][] buildRankTable(String ranks, String stage, int score) {
        int len = 0;
        String[] rArray = null;


        if (ranks.length() < 15) {
            ranks = "Stage10--1500--Stage8--1100--Stage5--900--Stage3--700--Stage2--500";
        }

        // Split yields name, score, name, score and so on, and only the first five pairs are used.
        rArray = ranks.split("--");
        String[][] sMat = new String[5][2];
        int[] iArray = new int[5];

        try {
            len = 0;
            for (int i = 0; i < rArray.length; i += 2) {
                sMat[len][0] = rArray[i];
                sMat[len][1] = rArray[i + 1];
                iArray[len] = Integer.valueOf(rArray[i + 1]);
                len++;
                if (len > 4) break;
            }
        } catch (Exception e) {
            // A non-numeric score, or a name with no score after it, ends up here. Setting score
            // to 0 makes it no greater than any non-negative entry, so pos reaches 5 below and
            // nothing is inserted.
            e.printStackTrace();
            score = 0;
        }


        // pos counts entries at or above the new score and becomes its insertion index. With the
        // default list and score 1000, only 1500 and 1100 qualify, so pos = 2. Rows 2–3 move to
        // 3–4, the 500 row is lost, and row 2 becomes (stage, 1000). Ties rank below the existing
        // entry.
        int pos = 0;
        for (int i = 0; i < 5; i++) {
            if (score <= iArray[i]) pos++;
        }

        if (pos < 5) {
            // The shift runs bottom-up so each row is copied before it is overwritten.
            for (int i = 4; i > pos; i--) {
                sMat[i][0] = sMat[i - 1][0];
                sMat[i][1] = sMat[i - 1][1];
            }
            sMat[pos][0] = stage;
            sMat[pos][1] = String.valueOf(score);
        }

        return sMat;
    }

    /**
     * Compares searchWord with records of the first relay file one at a time, starting at begin.
     * Returns the matching record number, or 0 once begin passes end. The second-file version
     * returns -2 instead, so callers must test for the matching value.
     */
    public static int linearSearchRelayFirst(String searchWord, int begin, int end) {
        int i = searchWord.compareTo(DictionaryFiles.readRelayEntry(begin, 1));

        while (true) {
            if (i == 0) break;
            if (begin > end) break;
            begin++;
            i = searchWord.compareTo(DictionaryFiles.readRelayEntry(begin, 1));
        }
        if (begin > end)
            return 0;
        else
            return begin;
    }

    /**
     * Reads one 30-byte KSC5601 record (1-based) from the relay file picked by type. Types 1, 2
     * and 3 each select their own file, and any other value selects a fourth. Each search probe
     * goes through here, so each probe is a separate open, seek and read.
     */
    public static String readRelayEntry(int wordRef, int type) {
        String filePath = AppContextHolder.getContext().getFilesDir().getPath();
        String ret = "";
        byte[] _buf = new byte[30];
        byte[] buf = new byte[30];

        RandomAccessFile fp = null;
        try {
            switch (type) {
                case 1:
                    fp = new RandomAccessFile(filePath + "/Zalrotro/wordDir/korearelay.dat", "r");
                    break;
                case 2:
                    fp = new RandomAccessFile(filePath + "/Zalrotro/wordDir/korearelay2.dat", "r");
                    break;
                case 3:
                    fp = new RandomAccessFile(filePath + "/Zalrotro/wordDir/korearelay3.dat", "r");
                    break;
                default:
                    fp = new RandomAccessFile(filePath + "/Zalrotro/wordDir/koreanrelay33.dat", "r");
                    break;
            }
            // Record 1 starts at byte 0 and record 2 at byte 30.
            fp.seek(wordRef * 30 - 30);
            fp.read(_buf, 0, 30);
            try {
                fp.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            _buf = buf;
            e.printStackTrace();
        }

        ret = DictionaryFiles.decodeKsc(_buf, 0, 29);
        try {
            ret = ret.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Copies bytes start..end inclusive and decodes them as UTF-8, trimmed. Any exception,
     * including a range past the array, gives an empty string.
     */
    private static String decodeUtf8(byte[] byteStr, int start, int end) {
        try {
            byte[] char_buf = null;
            char_buf = new byte[end - start + 1];
            System.arraycopy(byteStr, start, char_buf, 0, (end + 1 - start) >= 0 ? (end + 1 - start) : 0);
            return new String(char_buf, "UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Loads the 7-byte records of an index file as ints: a mode below 1 uses the total index, and
     * any other mode the character index. Each record is decoded as text, trimmed and parsed as a
     * decimal int, so a 70-byte file gives 10 entries.
     */
    public static int[] loadCharIndex(int mode) {
        String filePath = AppContextHolder.getContext().getFilesDir().getPath();
        RandomAccessFile fp;
        int[] nArray = null;
        int len = 0;
        byte[] b = new byte[7];

        try {
            if (mode < 1)
                fp = new RandomAccessFile(filePath + "/Zalrotro/korData/total0.idx", "r");
            else
                fp = new RandomAccessFile(filePath + "/Zalrotro/korData/char.idx", "r");
            len = (int) fp.length() / 7;
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        nArray = new int[len];
        try {
            if (mode < 1)
                fp = new RandomAccessFile(filePath + "/Zalrotro/korData/total0.idx", "r");
            else
                fp = new RandomAccessFile(filePath + "/Zalrotro/korData/char.idx", "r");
            len = (int) fp.length() / 7;
            for (int i = 0; i < len; i++) {
                fp.seek(i * 7);
                fp.read(b, 0, 7);
                // A record that does not parse throws out of the loop, which leaves this and every
                // later slot at 0.
                nArray[i] = Integer.valueOf(DictionaryFiles.decodeKsc(b, 0, 6).trim());

            }
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nArray;
    }

    /**
     * Reads the second character list file in the same way as loadCharList.
     */
    public static String[] loadChar2List() {
        String filePath = AppContextHolder.getContext().getFilesDir().getPath() + "/Zalrotro/korData/char2.dat";
        RandomAccessFile fp;
        String[] cArray = null;
        int len = 0;
        byte[] b = new byte[2];
        try {
            fp = new RandomAccessFile(filePath, "r");
            len = (int) (fp.length() + 1) / 2;
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        cArray = new String[len];
        try {
            fp = new RandomAccessFile(filePath, "r");
            for (int i = 0; i < len; i++) {

                fp.seek(i * 2);
                fp.read(b, 0, 2);
                cArray[i] = DictionaryFiles.decodeKsc(b, 0, 1).trim();
            }
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cArray;
    }

    /**
     * Reads the 7-byte decimal record numbered pos (1-based) and parses it, so pos 2 reads bytes
     * 7–13. Mode 0 selects the use index; any other mode selects the word address file. Any
     * failure, including a record that is not a number, returns 0.
     */
    public static int readWordAddress(int pos, int mode) {
        String filePath = AppContextHolder.getContext().getFilesDir().getPath();
        int ret = 0;
        byte[] _buf = new byte[7];

        RandomAccessFile fp = null;
        try {
            if (mode == 0)
                fp = new RandomAccessFile(filePath + "/Zalrotro/wordDir/useidx.idx", "r");
            else
                fp = new RandomAccessFile(filePath + "/Zalrotro/wordDir/wordaddress.dat", "r");

            fp.seek(pos * 7 - 7);
            fp.read(_buf, 0, 7);
            fp.close();
            ret = Integer.valueOf(DictionaryFiles.decodeKsc(_buf, 0, 6).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Same search as binarySearchRelayFirst, run over the third relay file; returns the matching
     * record number or -2.
     */
    public static int binarySearchRelayThird(String searchWord, int begin, int end) {
        int mid;
        mid = (begin + end) / 2;
        int i = searchWord.compareTo(DictionaryFiles.readRelayEntry(mid, 3));


        while (true) {
            if (i == 0) {
                break;
            }

            if (i < 0) {
                end = mid;
            } else {
                begin = mid;
            }


            mid = (begin + end) / 2;
            i = searchWord.compareTo(DictionaryFiles.readRelayEntry(mid, 3));

            if (mid == begin) {
                break;
            }
        }

        if (i == 0) {
            return mid;

        } else {
            return -2;
        }

    }

    /**
     * Type 0 stores the current time in seconds as the last update and returns false. Any other
     * type reports whether more than 24 whole hours have passed since that stored time.
     */
    public static boolean isUpdateDue(int type) {
        boolean ret = false;

        if (type == 0) {
            Settings.setVersionUpdateDate(System.currentTimeMillis() / 1000);
        } else {
            try {
                long updatedate = Settings.getVersionUpdateDate();
                // Integer division drops partial hours: 89,999 s counts as 24 hours and returns
                // false, while 90,000 s counts as 25 and returns true.
                long diffHour = (System.currentTimeMillis() / 1000 - updatedate) / 3600;

                if (diffHour > 24) ret = true;


            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        return ret;
    }

    /**
     * Reads the third character list file in the same way as loadCharList.
     */
    public static String[] loadChar3List() {
        String filePath = AppContextHolder.getContext().getFilesDir().getPath() + "/Zalrotro/korData/char3.dat";
        RandomAccessFile fp;
        String[] cArray = null;
        int len = 0;
        byte[] b = new byte[2];
        try {
            fp = new RandomAccessFile(filePath, "r");
            len = (int) (fp.length() + 1) / 2;
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        cArray = new String[len];
        try {
            fp = new RandomAccessFile(filePath, "r");
            for (int i = 0; i < len; i++) {

                fp.seek(i * 2);
                fp.read(b, 0, 2);
                cArray[i] = DictionaryFiles.decodeKsc(b, 0, 1).trim();
            }
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cArray;
    }

    /**
     * Same search as binarySearchRelayFirst, run over the second relay file.
     */
    public static int binarySearchRelaySecond(String searchWord, int begin, int end) {
        int mid;
        mid = (begin + end) / 2;
        int i = searchWord.compareTo(DictionaryFiles.readRelayEntry(mid, 2));


        while (true) {
            if (i == 0) {
                break;
            }

            if (i < 0) {
                end = mid;
            } else {
                begin = mid;
            }


            mid = (begin + end) / 2;
            i = searchWord.compareTo(DictionaryFiles.readRelayEntry(mid, 2));

            if (mid == begin) {
                break;
            }
        }

        if (i == 0) {
            return mid;

        } else {
            return -2;
        }

    }

    /**
     * Parses the third character index, made of 7-byte decimal records, into an int array in file
     * order. A record that fails to parse stops the loop and leaves the remaining slots at 0.
     */
    public static int[] loadChar3Index() {
        String filePath = AppContextHolder.getContext().getFilesDir().getPath() + "/Zalrotro/korData/char3.idx";
        RandomAccessFile fp;
        int[] nArray = null;
        int len = 0;
        byte[] b = new byte[7];
        try {
            fp = new RandomAccessFile(filePath, "r");
            len = (int) fp.length() / 7;
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        nArray = new int[len];
        try {
            fp = new RandomAccessFile(filePath, "r");
            len = (int) fp.length() / 7;
            for (int i = 0; i < len; i++) {
                fp.seek(i * 7);
                fp.read(b, 0, 7);
                nArray[i] = Integer.valueOf(DictionaryFiles.decodeKsc(b, 0, 6).trim());

            }
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nArray;
    }

    /**
     * Scans the second relay file from begin and returns the matching record number, or -2 once
     * begin passes end.
     */
    public static int linearSearchRelaySecond(String searchWord, int begin, int end) {
        int i = searchWord.compareTo(DictionaryFiles.readRelayEntry(begin, 2));

        while (true) {
            if (i == 0) break;
            if (begin > end) break;
            begin++;
            i = searchWord.compareTo(DictionaryFiles.readRelayEntry(begin, 2));
        }
        if (begin > end)
            return -2;
        else
            return begin;
    }

    /**
     * Parses the second character index with the same 7-byte reader as loadChar3Index.
     */
    public static int[] loadChar2Index() {
        String filePath = AppContextHolder.getContext().getFilesDir().getPath() + "/Zalrotro/korData/char2.idx";
        RandomAccessFile fp;
        int[] nArray = null;
        int len = 0;
        byte[] b = new byte[7];
        try {
            fp = new RandomAccessFile(filePath, "r");
            len = (int) fp.length() / 7;
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        nArray = new int[len];
        try {
            fp = new RandomAccessFile(filePath, "r");
            len = (int) fp.length() / 7;
            for (int i = 0; i < len; i++) {
                fp.seek(i * 7);
                fp.read(b, 0, 7);
                nArray[i] = Integer.valueOf(DictionaryFiles.decodeKsc(b, 0, 6).trim());

            }
            fp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nArray;
    }

    /**
     * Checks Wi-Fi first and then mobile data, and a network that is still connecting counts as
     * available.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // test for wi-fi connectivity
            NetworkInfo.State wifiState = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)
                return true;

            // test for mobile network connectivity
            NetworkInfo.State mobileState = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)
                return true;
        } catch (NullPointerException e) {
            // getNetworkInfo returns null for a network type the device lacks, and the resulting
            // NullPointerException is reported as no connection. A connected Wi-Fi network returns
            // true before the mobile lookup runs.
            return false;
        }
        return false;
    }
}
