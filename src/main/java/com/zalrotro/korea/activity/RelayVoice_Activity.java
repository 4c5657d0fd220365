package com.zalrotro.korea.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrotro.korea.AppContextHolder;
import com.zalrotro.korea.CategoryNames;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.dict.DictionaryFiles;
import com.zalrotro.korea.dict.SpeechHelper;
import com.zalrotro.korea.dict.ViewCleaner;
import com.zalrotro.korea.prefs.Settings;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Random;

/**
 * The whole game lives in instance fields that the recognizer listener, the handler and many
 * CountDownTimer callbacks read and change. Those callbacks call back into the methods below, so
 * changing what one field means affects most of the class.
 */
public class RelayVoice_Activity extends Activity {

    /**
     * Highest stage limit. endGame raises stageLimit to this value, and startGraceTimer gives up
     * offering the computer a word once stageLimit has reached it.
     */
    private static int maxGrade = 31;

    // 한글 초성 자모
    private static final char[] INITIAL_CONSONANTS = {'\u3131', '\u3132', '\u3134', '\u3137', '\u3138', '\u3139',
            '\u3141', '\u3142', '\u3143', '\u3145', '\u3146', '\u3147', '\u3148', '\u3149', '\u314a', '\u314b',
            '\u314c', '\u314d', '\u314e'};

    /**
     * Score shown while a tally animation runs. prepareScoreTimer starts it from totalScore and
     * each tick adds one; animateScoreTally keeps counting up from whatever value it already
     * holds.
     */
    private int tickScore;

    /**
     * Points added to totalScore when the running tally finishes. prepareScoreTimer also reads it
     * to choose the tick speed and whether to show the dancing dog and the circle.
     */
    private int pendingScore;
    /**
     * setDifficulty chooses its difficulty row from cycleIndex % 3. loadPrefs sets this to 1,
     * which selects the normal row.
     */
    private int cycleIndex;

    /**
     * retryTimer listens again after a failed or rejected try, and turnTimer limits the user's
     * turn. cycleTimer and graceTimer pace the computer's turn, and waitTimer delays listening
     * after commands. scoreTimer animates the user's points and startTimer opens the game.
     * onDestroy cancels each one that is set.
     */
    private CountDownTimer retryTimer;
    private CountDownTimer shortTimer;
    private CountDownTimer scoreTimer;
    private CountDownTimer graceTimer;
    private CountDownTimer waitTimer;
    private CountDownTimer cycleTimer;
    private CountDownTimer turnTimer;
    private CountDownTimer startTimer;
    /**
     * Found in loadPrefs. It is shown during 30-second waits and during tallies worth more than 10
     * points.
     */
    private ProgressBar countdownCircle;
    AnimationDrawable dogAnim;

    private Animation slideAnim;

    private MediaPlayer player;
    private ImageView micIcon;

    private Intent recognizeIntent;
    private FrameLayout armsLayout;

    private ProgressBar robotProgress;
    private ProgressBar dogProgress;

    private ImageButton soundButton;
    private TextView scoreText;
    private TextView missionText;
    private TextView stageText;
    private TextView coinText;
    private TextView commentText;
    private TextView countdownText;

    private ImageView outCountIcon;
    private ImageView danceDog;
    private ListView historyList;

    /**
     * wordAdapter and entries share one list object. setupList replaces both together so that they
     * stay linked.
     */
    private WordAdapter wordAdapter;
    private ArrayList<Entry> entries;
    private Context appContext;
    private TextView voiceText;
    private TextView cycleHitText;
    AnimationDrawable robotAnim;
    private String missionName;
    private SpeechRecognizer recognizer;

    AnimationDrawable danceAnim;

    /**
     * gloss is the bracketed note shown with a word, and commentary is its explanation text. Both
     * are written into the entry and the save row and then cleared for the next word.
     */
    private String gloss = " ";
    private String commentary = " ";

    /**
     * currentWord is the word being recorded and lastChar is its final syllable. altLastChar is
     * mapSound's substitute for it, or empty. lastDisplayChar is the character the next word must
     * start with (the substitute when there is one), and hintChar is that same character shown as
     * the input hint.
     */
    private String currentWord = " ";
    private String lastChar = "";
    private String altLastChar = "";
    private String lastDisplayChar = "";
    private String hintChar = "";

    /**
     * Raised by fetchGloss, and by the tail-word path in processWord, before each history row is
     * written. updateSaveRow writes row turnCount-1, and Entry.index stores the value.
     */
    private int turnCount = 0;
    /**
     * Dictionary line of the word the computer picked most recently. It keeps the start value 3
     * until a word is drawn.
     */
    private int wordIndex = 3;
    /**
     * Stage cap. findAutoWord stops the game once stage reaches it, advanceTurn and tryNextStage
     * never raise stage past it, and endGame sets it to maxGrade.
     */
    private int stageLimit = 11;

    /**
     * Indexed by strikes. Entries 0 to 2 show the lives left, and entry 3 shows the out state once
     * strikes exceed 2.
     */
    private int[] lifeIcons = {
            R.drawable.n_img_common_life_01,
            R.drawable.n_img_common_life_02,
            R.drawable.n_img_common_life_03,
            R.drawable.n_img_common_life_04
    };

    /**
     * Range tables keyed by the first one, two or three characters. rangeKeyX[i] is a key and
     * rangeStartX[i] the line where its words begin, so a lookup reads the span from
     * rangeStartX[i] to rangeStartX[i+1]+1. loadPrefs replaces these placeholders with the loaded
     * arrays.
     */
    private int[] rangeStartA = new int[2000];
    private String[] rangeKeyA = new String[2000];
    private int[] rangeStartB = new int[2000];
    private String[] rangeKeyB = new String[2000];
    private int[] rangeStartC = new int[1000];
    private String[] rangeKeyC = new String[1000];

    /**
     * Placeholders that initViews replaces with resource arrays. missionTypes is indexed by
     * missionKind and missionComments by comboCount.
     */
    private String[] missionTypes = new String[8];
    private String[] missionComments = new String[7];

    /**
     * Current mission code, drawn by pickMission. 0 means no mission, and calcBonus then rewards
     * words of five or more characters instead.
     */
    private int missionKind = 0;
    private int prevMissionKind = 0;
    /**
     * Dictionary line numbers used for random picks. randomWordIndex and pickComputerWord draw
     * slots from 1 to length-3.
     */
    private int[] wordIds = new int[1000];

    /**
     * Dictionary line stored in the next history entry and save row. Tail words accepted through
     * the second-character table store 0.
     */
    private int lastWordIndex = 0;
    private int totalScore = 0;
    /**
     * Current stage. advanceTurn, tryNextStage and the give-up path in startTurn raise it; it is
     * shown in stageText and feeds setDifficulty.
     */
    private int stage = 0;
    /**
     * Highest grade step for the computer's search. findAutoWord tries grade limits 2 through
     * hintDepth+1, so a depth of 9 reaches the grade byte 'W', which readGradeWord reads as 10.
     */
    private int hintDepth = 1;
    /**
     * Counted user words in a row. advanceTurn raises the stage when it reaches 10, and
     * tryNextStage needs at least 1 to advance.
     */
    private int streak = 0;
    /**
     * Minimum word length (2 or 3) used for the computer's previous search. findAutoWord redraws
     * once when the new draw matches it.
     */
    private int lastPick = 0;
    /**
     * Failures in this game. Wrong words, time-outs and passes add to it, and going past 2 ends
     * the game.
     */
    private int strikes = 0;
    /**
     * Set from the word-level setting: 0 gives 6, 1 gives 8, 2 gives 7, and other values keep 0.
     * It selects the gloss format in processWord and the speech rate in speak, and it is passed to
     * buildDisplayPair.
     */
    private int difficulty = 0;
    /**
     * While phase is 0, startsWithAllowedChar copies the first character of each word it checks
     * into lastChar.
     */
    private int phase = 0;
    private int startStage = 0;
    /**
     * Flipped for each word drawn from the dictionary and in advanceTurn. advanceTurn counts a
     * streak step only when this is 1 before its own flip.
     */
    private int turnParity = 0;
    /**
     * Turn number of the tapped row (list position + 1), compared with Entry.index in getView. -1
     * means no row is highlighted.
     */
    private int selectedRow = -1;
    /**
     * Seconds shown on the countdown during a 30-second wait. Only startWaitTimer(30000) resets it
     * to 30.
     */
    private int countdownSeconds = 30;
    /**
     * One flag byte per dictionary line: 0x08 marks a used word and any other value a free one. It
     * is saved to and loaded from savewordtag.idx.
     */
    private byte[] saveBuffer = new byte[95001];

    /**
     * Row layout choice from settings, read by rowLayoutId.
     */
    private int layoutStyle = 1;
    /**
     * Count of distinct words the user has entered, stored through Settings.setRelayMode whenever
     * bumpBookmark sees a first use.
     */
    private int bookmark = 0;
    private boolean soundOn = false;
    /**
     * Set when the computer can go no further. The next startTurn then ends the game instead of
     * starting a turn.
     */
    private boolean stopped = false;
    /**
     * Help cards, stored through Settings.setRelayPoint after each change. loadPrefs raises the
     * count to at least 1.
     */
    private int jokerCount = 0;
    /**
     * One flag per word-length bucket for the cycle bonus. The bucket is the word length minus 2,
     * clamped to 0 through 13.
     */
    private int[] cycleFlags = new int[15];
    /**
     * Mission hits in a row, from 0 to 5. It multiplies the mission bonus and selects the combo
     * comment.
     */
    private int comboCount = 0;
    /**
     * Digits of the word lengths in the current cycle, shown in cycleHitText.
     */
    private String cycleLog = "";
    private boolean cycleBonus = false;
    /**
     * When true, updateLifeIcon plays the enlarge animation once and then clears it.
     */
    private boolean animateStage = false;
    /**
     * Stops pickMission from drawing again until processWord clears it for the next word.
     */
    private boolean missionPicked = false;
    /**
     * Set by startGraceTimer when the computer already found its word before the grace timer
     * started, so the timer does not search again.
     */
    private boolean autoTyped = false;
    /**
     * Category text for the last accepted word, set by loadWordType and by the dictionary address
     * lookup in processWord.
     */
    private String categoryName = "0";
    private String categoryLabel = "0";
    private String categoryDetail = "0";
    /**
     * Dictionary ids of words accepted through the second-character table. flagOp case 6
     * increments savedCount first, so stored ids start at slot 1.
     */
    private int[] savedIds = new int[1000];
    private int savedCount = 0;

    // 두음법칙 적용 전 글자
    private String[] fromSounds = {"\ub140", "\ub141", "\ub144", "\ub150", "\ub155", "\ub1e8", "\ub274", "\ub77c",
            "\ub77d", "\ub780", "\ub784", "\ub78c", "\ub78d", "\ub791", "\ub798", "\ub7ad", "\ub7b5", "\ub7c9",
            "\ub824", "\ub825", "\ub828", "\ub82c", "\ub834", "\ub835", "\ub839", "\ub840", "\ub85c", "\ub85d",
            "\ub860", "\ub871", "\ub8b0", "\ub8cc", "\ub8e1", "\ub8e8", "\ub958", "\ub959", "\ub95c", "\ub960",
            "\ub96d", "\ub975", "\ub984", "\ub989", "\ub9ac", "\ub9b0", "\ub9bc", "\ub9bd", "L"};

    // 두음법칙 적용 후 글자
    private String[] toSounds = {"\uc5ec", "\uc5ed", "\uc5f0", "\uc5fc", "\uc601", "\uc694", "\uc720", "\ub098",
            "\ub099", "\ub09c", "\ub0a0", "\ub0a8", "\ub0a9", "\ub0ad", "\ub0b4", "\ub0c9", "\uc57d", "\uc591",
            "\uc5ec", "\uc5ed", "\uc5f0", "\uc5f4", "\uc5fc", "\uc5fd", "\uc601", "\uc608", "\ub178", "\ub179",
            "\ub17c", "\ub18d", "\ub1cc", "\uc694", "\uc6a9", "\ub204", "\uc720", "\uc721", "\uc724", "\uc728",
            "\uc735", "\ub291", "\ub2a0", "\ub2a5", "\uc774", "\uc778", "\uc784", "\uc785", "L"};

    /**
     * The phrase chosen for processing in handleResults. checkRecognized also stores the first
     * rejected phrase here.
     */
    private String recognizedText = "";
    /**
     * Syllables that no word can follow, loaded by initViews. isNotEndChar checks lastChar against
     * them.
     */
    private String[] endChars = new String[60];
    /**
     * Candidate phrases from one recognition. handleResults keeps at most four, and the filters in
     * normalizeDigits pack the survivors at the front.
     */
    private String[] recognizedPhrases = new String[10];
    private String[] commandList = new String[6];
    private int phraseCount = 0;
    /**
     * Base pause in milliseconds. retryTimer runs for waitMillis + 1000, which is 3000 ms.
     */
    private int waitMillis = 2000;

    /**
     * Number of phrases addRecognized has accepted for the current result.
     */
    private int validCount = 0;
    /**
     * Mission arm the user chose: 0 none, 1 three-character words, 2 four-character words, 3
     * mission-type-4 words. pickComputerWord and matchesArmLength apply it to the computer.
     */
    private int armType = 0;
    /**
     * While true, checkWord and checkRecognized skip the first-character rule. processWord clears
     * it when the next word is accepted.
     */
    private boolean jokerActive = false;
    private boolean armsOpen = false;
    /**
     * Set when a help, joker or arm choice is waiting to be settled. processWord charges and
     * clears it on the next accepted word.
     */
    private boolean pendingArm = false;
    private String[] endCommands = new String[6];
    private String[] callCommands = new String[2];

    private String[] saveCommands = {"저장하기", "저장해", "저장해라"};

    /**
     * Tracks the microphone state from the recognizer callbacks through micHandler. Several paths
     * skip starting retryTimer while it is true.
     */
    private boolean micOn = false;
    /**
     * Set by processWord and cleared only when the word is not found. handleResults uses it to
     * know whether to try the next lookup.
     */
    private boolean busy = false;
    /**
     * When true, waitTimer's onFinish does not restart listening.
     */
    private boolean listenPaused = false;

    /**
     * Result of the last addRecognized call: 0 means too short, 1 accepted, 2 rejected.
     * normalizeDigits sets commandType to -2 when it is 2.
     */
    private int lastValidity = 0;

    /**
     * Command found by classifyVoice. -2 and -1 mark rejected or empty candidates, 0 means plain
     * words, and 1 to 8 are voice commands.
     */
    private int commandType = 0;

    /**
     * Read from Settings.getDeviceLanguage and passed as the third argument of SpeechHelper.speak.
     */
    private int voiceSpeed = 0;

    private boolean firstRound = true;
    /**
     * Automatic relistens after a timeout or no match. startTurn(true) resets it, and
     * onRecognizerError allows two.
     */
    private int retryCount = 0;
    private int progressTicks = 0;
    /**
     * progressTicks fills the computer's bar and turnTicks the user's bar. Both are reset at each
     * turn start.
     */
    private int turnTicks = 0;

    /**
     * Seven columns by row. Row turnCount-1 mirrors each history entry, and the two rows after the
     * last entry hold the game state when saving.
     */
    private String[][] savedTable = new String[7][1100];

    /**
     * Set when restoring throws. startTimer then starts a fresh game instead of resuming.
     */
    private boolean restoreFailed = false;

    /**
     * Message codes for micHandler, sent from the recognizer listener.
     */
    private final int msgReady = 0;
    private final int msgEndOfSpeech = 1;
    private final int msgMicOff = 2;

    /**한글 음절의 초성을 반환합니다.*/
    private static char getInitialConsonant(char hangul) {
        // Uses the Unicode layout of precomposed Hangul syllables, which start at code point 44032
        // and give each initial consonant a block of 588 syllables (21 vowels times 28 finals).
        // For example, 44032 maps to index 0 and 44620 to index 1. A character outside that block
        // gives an index out of range and throws, which fixFirstChar catches.
        int index = (hangul - 44032) / 588;
        return INITIAL_CONSONANTS[index];
    }

    /**현재 글자로 시작하는 단어를 무작위로 찾습니다.*/
    private int pickWord(String s, int gradeLimit, int minLen) {
        // Searches the first-character range of s, starting at a random position and stepping
        // forward in a circle. It accepts the first word that is unused, within gradeLimit, starts
        // with s, has at least minLen characters and suits the arm. On success it marks the word
        // used, flips turnParity, and sets wordIndex, gloss and, through fetchGloss, commentary
        // and turnCount. It returns 1 on success and 0 otherwise.
        Random rand = new Random();
        int[] range = findRange(s);
        int rangeStart = range[0];
        // For example, a range of 100 to 120 gives 20 tries that start somewhere in 100 to 119. An
        // unknown key gives {0, 0}, which the next check treats as empty.
        int rangeEnd = range[1];
        int rangeSize = rangeEnd - rangeStart;
        //범위가 없음
        if (rangeSize < 1) {
            return 0;
        }
        //범위중 랜덤하게 선택
        int currentRandom;
        // nextInt fails only for a bound below 1, which the check above already rules out; the
        // fallback starts at the beginning of the range.
        try {
            currentRandom = rand.nextInt(rangeSize) + rangeStart;
        } catch (Exception e) {
            e.printStackTrace();
            currentRandom = rangeStart;
        }
        int currTry = 0;
        boolean available;
        // At most rangeSize tries, so each candidate is visited about once even when none fits.
        while (currTry < rangeSize) {
            available = flagOp(0, currentRandom) == 1;
            String tmpStr1 = readGradeWord(currentRandom, gradeLimit);
            // readGradeWord returns an empty string when the word's grade is above gradeLimit.
            if (available && tmpStr1.length() > 0) available = true;
            else available = false;

            // findRange ends one past the start of the next key, so the last positions can hold a
            // word with a different first character; the comparison below drops those.
            String tmpStr = DictionaryFiles.readFirstChar(currentRandom);

            //앞글자 불일치
            if (!tmpStr.equals(s)) {
                available = false;
            }
            //길이 확인
            if (available) {
                // minLen is 2 or 3, as chosen by findAutoWord.
                currentWord = DictionaryFiles.readRelayEntry(currentRandom, 1);
                if (currentWord.length() < minLen) available = false;
            }
            if (available) {
                currentWord = DictionaryFiles.readRelayEntry(currentRandom, 1);
                // With no arm chosen, any length fits. The arms ask for exactly 3 or 4 characters,
                // or mission type 4.
                if (matchesArmLength(currentRandom, currentWord)) {
                    flagOp(1, currentRandom);
                    turnParity = (turnParity + 1) % 2;
                    wordIndex = currentRandom;
                    // fetchGloss also sets commentary and raises turnCount, which findAutoWord
                    // relies on before writing the save row.
                    gloss = fetchGloss(currentRandom);
                    return 1;
                }
            }
            // The index wraps back to rangeStart only after it has passed rangeEnd, so rangeEnd
            // itself is tried. For example, starting at 118 visits 118, 119, 120, 100 and so on.
            currTry++;
            currentRandom++;
            //다시 처음으로 순환
            if (currentRandom > rangeEnd) {
                currentRandom = rangeStart;
            }
        }
        //적합한 단어를 찾지 못함
        return 0;
    }

    /**
     * 0 hides and stops the dancing dog. Any other value shows it and starts its frame animation.
     */
    private void setDancing(int opt) {
        if (opt == 0) {
            danceDog.setVisibility(View.INVISIBLE);
            if (danceAnim != null) danceAnim.stop();
        }
        else {
            danceDog.setVisibility(View.VISIBLE);
            if (danceAnim != null) danceAnim.start();
        }
    }

    /**단어 분류 파일을 읽어 분류 이름과 설명을 설정합니다.*/
    private void loadWordType(int targetLine, int mode) {
        // Reads the category byte of a dictionary line from wordtype.dat when mode is 1, or from
        // koreantype.dat otherwise, and sets categoryName, categoryLabel and categoryDetail. N, S
        // and M map to types 10, 11 and 12 and digits are parsed. Any failure, such as a missing
        // file or an unparsable byte, gives type 0 and the default "in classification" texts.
        String strCurrPath = AppContextHolder.getContext().getFilesDir().getPath();
        String strTypeFile;
        if (mode == 1) strTypeFile = strCurrPath + "/Zalrotro/korData/wordtype.dat";
        else strTypeFile = strCurrPath + "/Zalrotro/korData/koreantype.dat";
        RandomAccessFile tmpRaf;
        int selType;
        byte[] tmpB = new byte[1];
        try {
            tmpRaf = new RandomAccessFile(strTypeFile, "r");
            // One byte per line, with lines numbered from 1, so line n sits at offset n-1.
            tmpRaf.seek(targetLine - 1);
            tmpRaf.read(tmpB, 0, 1);
            String tmpS = new String(tmpB, "KSC5601");
            String trimmed = tmpS.trim();
            if (trimmed.equals("N")) selType = 10;
            else if (trimmed.equals("S")) selType = 11;
            else if (trimmed.equals("M")) selType = 12;
            else selType = Integer.valueOf(tmpS);
            tmpRaf.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            selType = 0;
        }
        String categoryDetailNew;
        switch (selType) {
            case 1:
                categoryName = "표준어";
                categoryLabel = CategoryNames.table.names[0] + " Word";
                categoryDetailNew = CategoryNames.table.details[0];
                break;
            case 2:
                categoryName = "순우리말";
                categoryLabel = CategoryNames.table.names[0] + " Word";
                categoryDetailNew = CategoryNames.table.details[0];
                break;
            case 3:
                categoryName = "표준 외래어";
                categoryLabel = CategoryNames.table.names[1] + " Word";
                categoryDetailNew = CategoryNames.table.details[1];
                break;
            case 4:
                categoryName = "지명";
                categoryLabel = CategoryNames.table.names[2] + " Name";
                categoryDetailNew = CategoryNames.table.details[2];
                break;
            case 5:
                categoryName = "표준어로 등록되지 않은 일상사용단어";
                categoryLabel = CategoryNames.table.names[3] + " Word";
                categoryDetailNew = CategoryNames.table.details[3];
                break;
            case 6:
                // With mode 1, type 6 returns before anything is assigned, so all three category
                // fields keep the values left by the previous word.
                if (mode == 1) return;
                categoryName = "명사가 아닌 단어";
                categoryLabel = CategoryNames.table.names[4] + " Word";
                categoryDetailNew = CategoryNames.table.details[4];
                break;
            case 8:
                categoryName = "고어나 은어";
                categoryLabel = CategoryNames.table.names[8] + " Word";
                categoryDetailNew = CategoryNames.table.details[8];
                break;
            case 9:
                categoryName = "사투리";
                categoryLabel = CategoryNames.table.names[6] + " Word";
                categoryDetailNew = CategoryNames.table.details[6];
                break;
            case 10:
                categoryName = "북한어";
                categoryLabel = CategoryNames.table.names[7] + " Word";
                categoryDetailNew = CategoryNames.table.details[7];
                break;
            case 11:
                categoryName = "도시철도역 이름";
                categoryLabel = CategoryNames.table.names[5] + " Word";
                categoryDetailNew = CategoryNames.table.details[5];
                break;
            case 12:
                categoryName = "인명";
                categoryLabel = CategoryNames.table.names[9] + " Word";
                categoryDetailNew = CategoryNames.table.details[9];
                break;
            default:
                categoryName = "분류중인 단어";
                categoryLabel = "Extra Word";
                categoryDetailNew = "";
                break;
        }
        categoryDetail = categoryDetailNew;
    }

    /**단어 처리 결과를 처리합니다.*/
    private void showResult(int opt, String str1) {
        // Reports a failed word. opt 1 is a duplicate, 2 a wrong word, 3 a first-character
        // mismatch and 4 a word that cannot be continued. Each case plays its sound and shows its
        // text, then restarts listening through retryTimer. It returns early while the mic is on,
        // and for opt 2 and 4 once strikes has reached 2, when handleWordEnd is about to end the
        // game.
        String msg;
        switch (opt) {
            //중복단어
            case 1:
                playSound(2);
                msg = getString(R.string.relay_toast_duplicate);
                commentText.setText(msg);
                showMessage(0, 0);
                if (micOn) return;
                break;
            //틀린 단어
            case 2:
                playSound(3);
                // A blank phrase gets only the sound, with no message and no relisten.
                if (("".equals(str1.trim()))) return;
                if (strikes < 2) {
                    msg = getString(R.string.relay_toast_wrong);
                    commentText.setText(msg);
                    // Cancelling first makes the later start run the full 3-second delay, even if
                    // a retry was already counting.
                    if (retryTimer != null) retryTimer.cancel();
                    if (micOn) return;
                    assert retryTimer != null;
                }
                else return;
                break;
            //첫 글자 불일치
            case 3:
                playSound(4);
                showMessage(1, 0);
                if (micOn) return;
                break;
            //끝말 틀림
            case 4:
                playSound(3);
                if (strikes < 2) showMessage(3, 0);
                else return;
                if (micOn) return;
                break;
            default:
                return;
        }
        // Reached only through a break. The retry waits waitMillis + 1000 ms and then listens
        // again.
        retryTimer.start();
    }

    /**음성 인식 결과를 처리합니다.*/
    private void handleResults(Intent _resultIntent) {
        // Clears the slots that the four kept results can fill, so stale phrases from the last
        // recognition cannot be read.
        for (int i = 0; i < 5; i++) recognizedPhrases[i] = "";
        try {
            ArrayList<String> queryResult = _resultIntent.getStringArrayListExtra(SpeechRecognizer.RESULTS_RECOGNITION);
            String[] queryStr = new String[queryResult.size()];
            queryResult.toArray(queryStr);
            phraseCount = queryResult.size();
            for (int i = 0; i < phraseCount; i++) {
                recognizedPhrases[i] = queryStr[i].trim();
                // Keeps at most four results. For example, six results copy indices 0 to 3 and set
                // phraseCount to 4, while two results keep phraseCount at 2.
                if (i > 2) {
                    phraseCount = 4;
                    break;
                }
            }
            // Sets commandType and leaves only the usable candidates at the front of
            // recognizedPhrases.
            normalizeDigits();
            switch (commandType) {
                // No candidate was usable. The user sees the wrong-word text and listening
                // restarts after waitMillis + 1000 ms.
                case -1:
                    if (micOn) retryTimer.cancel();
                    showMessage(2, 0);
                    startWaitTimer(waitMillis);
                    return;

                //종료
                case 1:
                    // Ending by voice clears the saved-list flag, so the next launch starts fresh
                    // instead of restoring.
                    Settings.setListData(false);
                    showMessage(14, 0);

                    finish();
                    break;

                case 2:
                    // Opening the arm panel needs at least one card, but nothing is charged here;
                    // armClickListener charges for the arm that is picked.
                    if (jokerCount < 1) {	//진이카드가 없는경우
                        String strTmp = getString(R.string.cannotjoker);
                        commentText.setText(strTmp);
                        startWaitTimer(2000);
                        return;
                    }
                    armsOpen = true;
                    armsLayout.setVisibility(View.VISIBLE);
                    micIcon.setVisibility(View.INVISIBLE);
                    soundButton.setVisibility(View.INVISIBLE);
                    showMessage(16, 0);
                    if (micOn) retryTimer.cancel();
                    return;

                //잠시 대기
                case 4:
                    // Waiting costs one card. It shows the 30-second countdown, and
                    // startWaitTimer(30000) listens again when it ends.
                    if (jokerCount < 1) {
                        String strTmp = getString(R.string.notpass);
                        commentText.setText(strTmp);
                        startWaitTimer(2000);
                        return;
                    }
                    listenPaused = false;
                    jokerCount--;
                    Settings.setRelayPoint(jokerCount);
                    String jiniCountStr = "x" + String.valueOf(jokerCount);
                    coinText.setText(jiniCountStr);

                    if (micOn) retryTimer.cancel();
                    voiceText.setText(lastDisplayChar);
                    showMessage(11, 0);
                    startWaitTimer(30000);

                    return;

                //패스
                case 6:
                    // A pass costs one card and one strike. With two strikes already used, the
                    // pass ends the game. After a pass the computer takes its turn.
                    if (jokerCount < 1) {	//진이카드가 없는경우
                        String strTmp = getString(R.string.notpass);
                        commentText.setText(strTmp);
                        voiceText.setText(lastDisplayChar);
                        startWaitTimer(2000);
                        return;
                    } else {
                        if (strikes < 2) {
                            strikes++;
                            jokerCount--;
                            Settings.setRelayPoint(jokerCount);
                            String jiniCount = "x" + String.valueOf(jokerCount);
                            coinText.setText(jiniCount);
                        } else {
                            endGame();
                            return;
                        }
                    }

                    showMessage(17, 0);
                    updateLifeIcon();
                    startTurn(false);
                    return;

                //진이 도움
                case 7:
                    // Help sets jokerActive, so the next word may start with any character, and
                    // pendingArm, so processWord charges the card once that word is accepted.
                    if (jokerCount > 0) {
                        showMessage(24, 0);
                        if (soundOn) SpeechHelper.speak(getString(R.string.jienihelp), 1.0F, voiceSpeed);
                        pendingArm = true;
                        jokerActive = true;
                    } else {	//진이카드가 없는경우
                        if (soundOn) SpeechHelper.speak(getString(R.string.notjieni), 1.0F, voiceSpeed);
                        commentText.setText(getString(R.string.notjieni));
                        voiceText.setText(lastDisplayChar);
                    }

                    startWaitTimer(3000);
                    return;

                //게임 저장
                case 8:
                    // Saves the game and closes the screen; the break falls through to the exit
                    // transition below.
                    saveOrRestoreState(0);
                    showMessage(6, 0);
                    finish();
                    break;

                // Covers -2, 0 and any command without a case here, treating the phrases as words.
                default:
                {
                    boolean findCharFlag;
                    // Tries each candidate in turn until checkWord finds it or reports it as a
                    // tail word (-2). If every candidate is missing or mismatched, the first
                    // phrase is used. checkWord already shows the mismatch message itself.
                    for (int i = 0; i < phraseCount; i++) {
                        recognizedText = recognizedPhrases[i];
                        int[] tmpResult = checkWord(recognizedPhrases[i]);
                        if (tmpResult[0] == 0 || tmpResult[0] == -3) {
                            findCharFlag = true;
                        } else {
                            findCharFlag = false;
                        }
                        if (findCharFlag) {
                            recognizedText = recognizedPhrases[0];
                            continue;
                        } else break;
                    }

                    // processWord leaves busy set after accepting, rejecting or mismatching a
                    // word, and clears it only when the word was not found.
                    processWord(recognizedText);

                    if (busy) return;

                    // If the word is not found, the third-character table is tried and the
                    // spelling from its entry is processed instead.
                    int codeIndex = lookupWordCode(recognizedText);
                    if (codeIndex >= 0) {
                        recognizedText = DictionaryFiles.readRelayEntry(codeIndex, 4);
                        processWord(recognizedText);
                        if (busy) return;
                    }
                    // Nothing matched, so this counts as a failed word and a strike.
                    handleWordEnd(recognizedText);
                    return;
                }
            }

            // Reached only by the end and save commands, which break out of the switch after
            // finish.
            overridePendingTransition(R.anim.normal_activity, R.anim.disappear);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**진행 상황에 맞는 멘트를 재생합니다.*/
    private void showComment(String _msg, int opt) {
        // opt 0 only plays the grade-up sound. opt 1 speaks msg, or the cycle-and-mission line
        // when a cycle bonus was just earned. opt 4 shows and speaks the seventh mission comment.
        String msg = _msg;

        switch (opt) {
            case 0:
                playSound(5);
                return;
            case 1:
                if (cycleBonus) {
                    msg = getString(R.string.cycleandmission);
                    showMessage(15, 0);
                    commentText.setText(msg);
                }
                if (soundOn) SpeechHelper.speak(msg, 1.0F, voiceSpeed);
                break;
            case 4:
                msg = missionComments[6];
                commentText.setText(msg);
                if (soundOn) SpeechHelper.speak(msg, 1.0F, voiceSpeed);
                break;
            default:
                break;
        }
    }

    /**사용자 턴(true) 또는 AI 턴(false)을 시작합니다.*/
    private void startTurn(final boolean status) {
        // A stop or a strikes count above 2 ends the game here instead of starting a turn.
        if (stopped || (strikes > 2)) { endGame(); return; }
        // Both progress bars restart from empty at each turn.
        turnTicks = 0;
        progressTicks = 0;
        dogProgress.setProgress(turnTicks);
        robotProgress.setProgress(progressTicks);
        voiceText.setText("");
        voiceText.setHint(hintChar);
        try {
            // User turn: resets the automatic retries, restarts the 60-second limit, switches the
            // animations and starts listening.
            if (status) {	//음성인식
                retryCount = 0;
                if (turnTimer != null) {
                    turnTimer.cancel();
                    turnTimer.start();
                }
                if (robotAnim != null) robotAnim.stop();
                if (dogAnim != null) dogAnim.start();
                phraseCount = 0;
                micIcon.setVisibility(View.VISIBLE);
                recognizer.startListening(recognizeIntent);
            } else {	//AI턴
                // Computer turn. If lastChar can be continued, cycleTimer runs the progress bar
                // and starts the grace timer. Otherwise the computer gives up, which raises the
                // stage, draws a mission, resets combo and streak, and after 9.9 s calls
                // animateScoreTally to open a new chain.
                micIcon.setVisibility(View.INVISIBLE);
                if (robotAnim != null) robotAnim.start();
                if (dogAnim != null) dogAnim.stop();
                if (turnTimer != null) turnTimer.cancel();
                if (isNotEndChar()) { 		//이어갈 수 있는 글자면
                    cycleTimer.start();
                } else {  //이어갈 수 없는 글자
                    // Recomputes hintDepth for the raised stage before the computer's next search.
                    setDifficulty(1);
                    if (soundOn) SpeechHelper.speak(getString(R.string.nonknow), 1.0F, 1);
                    stage++;
                    stageText.setText(String.valueOf(stage));
                    String msg = getString(R.string.nonknow);
                    showComment(msg, 0);
                    showMessage(5, 0);
                    pickMission();

                    comboCount = 0;
                    streak = 0;

                    // 9.9 s at 900 ms per tick gives about 11 steps on the computer's bar before
                    // the tally starts.
                    new CountDownTimer(9900, 900) {
                        public void onTick(long millisUntilFinished) {
                            progressTicks++;
                            robotProgress.setProgress(progressTicks);
                        }
                        public void onFinish() {
                            animateScoreTally();
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**현재 끝 글자가 이을 수 없는 글자 목록에 없는지 확인합니다.*/
    private boolean isNotEndChar() {
        // Returns false when lastChar is in endChars, meaning no word can follow it. An empty list
        // or no match returns true.
        boolean result = true;
        for (int i = 0; i < endChars.length; i++) {
            if (lastChar.equals(endChars[i])) {
                // Pushes the index past the end to leave the loop after the first match.
                i = endChars.length + 1;
                result = false;
            }
        }
        return result;
    }

    /**첫 글자로 단어를 찾을 범위를 구합니다.*/
    private int[] findRange(String word) {
        // Finds word among the first-character keys and returns {start, next start + 1}. If no key
        // matches, or the lookup throws (for example when the matching key is the last one), it
        // returns {0, 0}, which callers treat as an empty range.
        int[] result = {0, 0};
        try {
            for (int i = 0; i < rangeKeyA.length; i++) {
                if (word.compareTo(rangeKeyA[i]) == 0) {
                    result[0] = rangeStartA[i];
                    result[1] = rangeStartA[i + 1] + 1;
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**사용 플래그 확인(0), 사용처리(1), 모든 플래그 0으로 설정(2), 저장된 단어 번호 확인(5), 저장된 단어 번호 추가(6)*/
    private byte flagOp(int opNum, int pageNum) {
        // Manages the used-word flags. Op 0 returns 0 for a used line and 1 for a free one, op 1
        // marks a line used, and op 2 clears the flags. Op 5 returns 0 when the id is already in
        // savedIds and 1 otherwise, and op 6 appends an id. Negative lines are clamped to 0, and
        // an index past the arrays throws and is caught, returning 0, which op 0 callers read as
        // "used".
        if (pageNum < 0) pageNum = 0;
        try {
            switch (opNum) {
                case 0: //사용한 단어이면 0 아니면 1
                    // 0x08 is the only used mark; any other byte, including data loaded from the
                    // file, counts as free.
                    return (saveBuffer[pageNum] == 0x08) ? (byte) 0 : (byte) 1;
                case 1: //사용처리
                    saveBuffer[pageNum] = 0x08;
                    return (byte) 1;
                case 2: //모든 플래그 0초기화
                    // Clears the first 95000 flags, as done before a new game.
                    for (int i = 0; i < 95000; i++) {
                        saveBuffer[i] = (byte) 0;
                    }
                    return (byte) 1;
                case 5: //이미 쓰인 번호면 0 아니면 1
                    // Searches slots 0 through savedCount, which includes slot 0 even though
                    // appends start at slot 1.
                    for (int i = 0; i < savedCount + 1; i++) {
                        if (savedIds[i] == pageNum) {
                            return (byte) 0;
                        }
                    }
                    return (byte) 1;
                case 6: //쓰인 번호에 추가
                    // Increments first, so the first appended id goes into slot 1.
                    savedCount++;
                    savedIds[savedCount] = pageNum;
                    return (byte) 1;
                default:
                    return (byte) 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (byte) 0;
    }

    /**미션을 달성하면 50점, 아니면 5점을 줍니다.*/
    private int calcBonus(int currentPageNum, String str) {
        // Gives 50 when the word meets the mission and 5 otherwise. Mission 0 needs five or more
        // characters (length + 3 >= 8). Missions 6, 7 and 8 need length + 3 to equal the code, so
        // 3, 4 and 5 characters respectively. Other missions need the word's mission-type byte to
        // equal the code. For example, mission 7 with a 4-character word gives 50, and with a
        // 3-character word gives 5.
        int kind = missionKind;
        boolean missed;
        if (kind != 0) {
            int value = kind > 5 ? str.length() + 3 : readMissionType(currentPageNum);
            missed = value != kind;
        } else {	//미션이 없으면
            missed = str.length() + 3 < 8;
        }
        return missed ? 5 : 50;
    }

    /**AI가 단어를 찾을 난이도 깊이를 정합니다.*/
    private void setDifficulty(int i) {
        // Sets hintDepth, the computer's search depth. Row 0 is hard, row 1 normal and the rest
        // easy. A type-3 arm forces the easy row, so the depth is 9. An argument of 0 sets the
        // start value, and any other value derives the depth from the stage.
        int opt = cycleIndex % 3;
        if (armType == 3) opt = 3;
        switch (opt) {
            case 0: //어렵게
                if (i == 0) {
                    hintDepth = 3;
                }
                else {
                    // Hard: the depth follows the stage, capped at 8. For example, stage 4 gives 5
                    // and stage 9 gives 8.
                    hintDepth = stage + 1;
                    if (hintDepth > 8) {
                        hintDepth = 8;
                    }
                }
                break;
            case 1: //보통
                if (i == 0) {
                    hintDepth = 5;
                }
                else {
                    // Normal: the stage is added to the current depth, so the depth climbs faster.
                    // For example, a depth of 5 at stage 2 becomes 7, and at stage 3 it becomes
                    // 10, which is capped to 8.
                    hintDepth = stage + hintDepth;
                    if (hintDepth > 8) {
                        hintDepth = 8;
                    }
                }
                break;
            default: //쉽게
                hintDepth = 9;
                break;
        }
    }

    /**두 글자로 단어를 찾을 범위를 구합니다.*/
    private int[] findRangeB(String word) {
        // Same search as findRange, over the second key table. It returns {0, 0} when nothing
        // matches or a lookup throws.
        int[] result = {0, 0};
        try {
            for (int i = 0; i < rangeKeyB.length; i++) {
                if (word.compareTo(rangeKeyB[i]) == 0) {
                    result[0] = rangeStartB[i];
                    result[1] = rangeStartB[i + 1] + 1;
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**일정시간 후 끝말잇기를 이어갑니다.*/
    private void startGraceTimer() {
        // Finds the computer's word straight away. If there is none, it tries to raise the stage;
        // if that fails and stageLimit has reached maxGrade, it only shows the last-pass message
        // and no timer starts. Otherwise, after 2 s the grace timer hands the turn to the user. If
        // no word was found yet, it searches once more, then either ends the game through stopped
        // or opens a new chain.
        autoTyped = false;
        if (!findAutoWord()) {
            boolean naviFlag = tryNextStage();
            if (!naviFlag) {
                if (stageLimit >= maxGrade) {
                    showMessage(10, 0);
                    return;
                }
            }
        } else {
            autoTyped = true; //자동입력
        }
        graceTimer = new CountDownTimer(2000, 500) {
            public void onTick(long millisUntilFinished) {	}
            public void onFinish() {
                // A command hint is shown every 31 turns. For example, turn 31 shows
                // commandList[0] and turn 62 shows commandList[1]; indices past the end show
                // nothing.
                if (turnCount % 31 == 0) {
                    showMessage(13, turnCount / 31 - 1);
                }
                if (!autoTyped) {
                    boolean findFlag = findAutoWord();
                    if (!findFlag) {
                        boolean naviFlag = tryNextStage();
                        if (!naviFlag) {
                            // With no word and no stage to gain, stopped makes the startTurn(true)
                            // below call endGame.
                            stopped = true;
                        } else {
                            // computerTurn starts the user's turn once the new chain is open.
                            animateScoreTally();
                            return;
                        }
                    }
                }
                startTurn(true);
            }
        }.start();
    }

    /**지정된 시간 후 음성 인식을 다시 시작합니다.*/
    private void startWaitTimer(int timeout) {
        // A 30-second wait shows the countdown circle and text and resets the seconds. Other waits
        // run 1000 ms longer than asked, so startWaitTimer(3000) listens again after 4 s.
        if (timeout == 30000) {
            countdownSeconds = 30;
            countdownCircle.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);
        }
        else {
            timeout = timeout + 1000;
        }
        waitTimer = new CountDownTimer(timeout, 1000) {
            public void onTick(long millisUntilFinished) {
                countdownText.setText(String.valueOf(countdownSeconds));
                // Counts down the shown seconds; the display is visible only for 30-second waits.
                countdownSeconds--;
            }

            public void onFinish() {
                countdownCircle.setVisibility(View.INVISIBLE);
                countdownText.setVisibility(View.INVISIBLE);
                // Each call replaces waitTimer with a new timer. A mic tap cancels the current one
                // and listens at once.
                if (!listenPaused) {
                    recognizer.startListening(recognizeIntent);
                }
            }
        }.start();
    }

    /**세 글자로 단어를 찾을 범위를 구합니다.*/
    private int[] findRangeC(String word) {
        // Same search as findRange, over the third key table.
        int[] result = {0, 0};
        try {
            for (int i = 0; i < rangeKeyC.length; i++) {
                if (word.compareTo(rangeKeyC[i]) == 0) {
                    result[0] = rangeStartC[i];
                    result[1] = rangeStartC[i + 1] + 1;
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**단어 미션 type 읽기*/
    private int readMissionType(int n) {
        // Reads the one-byte mission type of a dictionary line from missiontype.idx, at offset
        // n-1. A failure or a non-digit byte returns 0, which matches no mission.
        int type;
        String strCurrPath = AppContextHolder.getContext().getFilesDir().getPath();
        String strGradeFile = strCurrPath + "/Zalrotro/korData/missiontype.idx";
        RandomAccessFile tmpRaf;

        byte[] tmpB = new byte[1];
        try {
            tmpRaf = new RandomAccessFile(strGradeFile, "r");
            tmpRaf.seek(n - 1);
            tmpRaf.read(tmpB, 0, 1);
            String tmpS = new String(tmpB, "KSC5601");
            type = Integer.valueOf(tmpS);
            tmpRaf.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            type = 0;
        }
        return type;
    }

    /**글자수 순환 보너스를 계산합니다.*/
    private int applyCycleBonus(int result, String str) {
        // Adds the length-cycle bonus to result. Word lengths fill buckets from 2 characters
        // upward. Repeating a bucket restarts the cycle with only that length. Once lengths 2, 3
        // and 4 have all appeared, each further unbroken length raises the base, and (base - 2) *
        // 300 is added. For example, lengths 5, 6, 2, 3 and then 4 reach base 5 on the last word
        // and add 900.
        cycleBonus = false;

        // Bucket 0 is a 2-character word; words of 15 characters or more share bucket 13.
        int length = str.length() - 2;
        int base;
        if (length < 0) length = 0;
        if (length > 13) length = 13;

        // A repeated length starts a new cycle with only this length, and no bonus is given.
        if (cycleFlags[length] == 1) { //새로운 순환을 만듬
            for (int i = 0; i < 15; i++) cycleFlags[i] = 0;
            cycleFlags[length] = 1;
            cycleLog = String.valueOf(length + 2);
            base = 0;
        } else {//현재순환 카운트 증가
            cycleFlags[length] = 1;
            cycleLog += String.valueOf(length + 2);
            base = 0;
            // Checks for an unbroken run of buckets from 0 upward: 2-4 characters gives base 3,
            // and each extra length up to 8 characters adds 1, up to base 7.
            if (cycleFlags[0]*cycleFlags[1]*cycleFlags[2] == 1) {
                base = 3;
                if (cycleFlags[0]*cycleFlags[1]*cycleFlags[2]*cycleFlags[3] == 1) {
                    base = 4;
                    if (cycleFlags[0]*cycleFlags[1]*cycleFlags[2]*cycleFlags[3]*cycleFlags[4] == 1) {
                        base = 5;
                        if (cycleFlags[0]*cycleFlags[1]*cycleFlags[2]*cycleFlags[3]*cycleFlags[4]*cycleFlags[5] == 1) {
                            base = 6;
                            if (cycleFlags[0]*cycleFlags[1]*cycleFlags[2]*cycleFlags[3]*cycleFlags[4]*cycleFlags[5]*cycleFlags[6] == 1) {
                                base = 7;
                            }
                        }
                    }
                }
            }
            if (base > 2) { //사이클발생
                cycleBonus = true;
                result += (base - 2) * 300;
                // After a bonus, buckets 0 to 9 are cleared and the cycle starts over.
                for (int i = 0; i < 10; i++) cycleFlags[i] = 0;	//초기화
                cycleLog = "";
            }
        }
        cycleHitText.setText(cycleLog);
        // While a combo is running, the combo comment is shown. A full cycle up to 8 characters
        // uses the special last comment.
        if (comboCount > 0) {
            if (base == 7) showComment(missionComments[comboCount], 4);
            else showComment(missionComments[comboCount], 1);
        }
        return result;
    }

    /**메시지를 화면에 보여주고 읽어줍니다.*/
    private void showMessage(int messageId, int n) {
        // Maps a message id to its string; ids without a case leave the text empty. Id 13 takes
        // commandList[n], with an upper bound check. The text is shown and spoken only while
        // strikes is below 2, so no messages appear on the last life.
        String comment = "";
        switch (messageId) {
            case 0:
                comment = getString(R.string.relay_toast_duplicate);
                break;
            case 1:
                comment = getString(R.string.not_found);
                break;
            case 2:
                comment = getString(R.string.relay_toast_wrong);
                break;
            case 3:
                comment = getString(R.string.relay_toast_no);
                break;
            case 4:
                comment = getString(R.string.gradeup);
                break;
            case 5:
                comment = getString(R.string.nonknow);
                break;
            case 6:
                comment = getString(R.string.saveendgame);
                break;
            case 8:
                comment = getString(R.string.computermission);
                break;
            case 10:
                comment = getString(R.string.passlast);
                break;
            case 11:
                comment = String.valueOf(30) + getString(R.string.waittime);
                break;
            case 13:
                if (n > commandList.length - 1) {
                    comment = "";
                    break;
                }
                comment = commandList[n];
                break;
            case 14:
                comment = getString(R.string.endgame);
                break;
            case 15:
                comment = getString(R.string.lastcontinue);
                break;
            case 16:
                comment = getString(R.string.choicemission);
                break;
            case 17:
                comment = getString(R.string.gamepass);
                break;
            case 18:
                comment = getString(R.string.mikeon);
                break;
            case 19:
                comment = getString(R.string.usejoker);
                break;
            case 20:
                comment = getString(R.string.usethree);
                break;
            case 21:
                comment = getString(R.string.usefour);
                break;
            case 22:
                comment = getString(R.string.usesaja);
                break;
            case 23:
                comment = getString(R.string.cancelmission);
                break;
            case 24:
                comment = getString(R.string.jienihelp);
                break;
            default:
                break;
        }
        if (strikes < 2) {
            if (soundOn) SpeechHelper.speak(comment, 1.0F, voiceSpeed);
            commentText.setText(comment);
        }
    }

    /**두 글자 범위에서 단어 번호를 찾습니다.*/
    private int lookupWordId(String word) {
        // Looks up word in the second-character table. The search character is lastChar, or
        // altLastChar when the word starts with the substitute. Spans under 50 lines are searched
        // linearly and larger ones by binary search. It returns -2 when the word starts with
        // neither character; checkWord treats any result of 0 or more as a tail word.
        String strSearch = lastChar;
        int intPage;
        String firstChar = word.substring(0, 1);
        if (!lastChar.equals(firstChar)) {
            strSearch = altLastChar;
        }
        if (startsWithAllowedChar(word)) {
            int[] range = findRangeB(strSearch);
            int lower = range[0];
            int upper = range[1];
            if (upper - lower < 50) {
                intPage = DictionaryFiles.linearSearchRelaySecond(word, lower, upper);
            } else {
                intPage = DictionaryFiles.binarySearchRelaySecond(word, lower, upper);
            }
        } else {
            intPage = -2;
        }
        return intPage;
    }

    /**턴을 넘기고 연속 성공이 10번이면 단계를 올립니다.*/
    private void advanceTurn() {
        // A streak step counts only when turnParity is 1. Every 10 counted steps raise the stage
        // by one, up to stageLimit, reset the combo and draw a new mission.
        if (turnParity == 1) {
            streak++;
            // For example, a streak of 10 at stage 3 with a limit of 11 raises the stage to 4. At
            // stage 11 the streak keeps growing without a raise.
            boolean flag = streak >= 10 && stage < stageLimit;
            if (flag) {
                streak = 0;
                stage++;
                comboCount = 0;
                stageText.setText(String.valueOf(stage));
                pickMission();
                showComment(getString(R.string.gradeup), 0);
                showMessage(4, 0);
            }
        }
        turnParity = (turnParity + 1) % 2;
        updateLifeIcon();
    }

    /**단어 난이도가 요청한 등급 이하이면 단어의 첫 글자를, 아니면 빈 문자열을 돌려줍니다.*/
    private String readGradeWord(int targetLine, int gradeValue) {
        // Reads the grade byte of a line from grade.dat; 'W' counts as grade 10 and digits are
        // parsed. When the grade is at or below gradeValue it returns the word's first character,
        // and otherwise an empty string. For example, with gradeValue 3 a byte '2' passes and a
        // byte '5' does not.
        String strSelWord = "";
        String strCurrPath = AppContextHolder.getContext().getFilesDir().getPath();
        String strGradeFile = strCurrPath + "/Zalrotro/korData/grade.dat";
        RandomAccessFile tmpRaf;
        int intGrade;
        byte[] tmpB = new byte[1];
        try {
            tmpRaf = new RandomAccessFile(strGradeFile, "r");
            tmpRaf.seek(targetLine - 1);
            tmpRaf.read(tmpB, 0, 1);
            String tmpS = new String(tmpB, "KSC5601");
            if (tmpS.trim().equals("W")) intGrade = 10;
            else {
                intGrade = Integer.valueOf(tmpS);
            }
            tmpRaf.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            // A read failure counts as grade 0, which passes any limit findAutoWord uses.
            intGrade = 0;
        }
        if (intGrade <= gradeValue) {
            strSelWord = DictionaryFiles.readFirstChar(targetLine);
        }
        return strSelWord;
    }

    /**콤보를 반영한 단어 점수를 계산합니다.*/
    private int computeScore(int targetPage, String str2) {
        // Scores the word with calcBonus, then applies the combo and the cycle bonus. For example,
        // the third mission hit in a row gives 50 * 3 = 150, and 450 if it also completes a 2-4
        // character cycle.
        int score = calcBonus(targetPage, str2);
        if (score > 5) {
            // The combo is capped at 5, so a mission hit is worth at most 250 before the cycle
            // bonus.
            comboCount++;
            if (comboCount > 5) {
                comboCount = 5;
            }
            score = score * comboCount;
        } else {
            // A missed mission breaks the combo and scores the flat 5.
            comboCount = 0;	//콤보깨짐
        }
        return applyCycleBonus(score, str2);
    }

    /**컴퓨터 턴에 무기 조건에 맞는 단어를 선택합니다.*/
    private void pickComputerWord() {
        // Picks the computer's word under the chosen arm. Arms 1 and 2 walk wordIds from a random
        // slot, skipping used words, until a word of 3 or 4 characters turns up. Arm 3 walks
        // dictionary lines upward from a random start until it finds a free 4-character word of
        // mission type 4. When the tries run out, a random free word is used instead, and the
        // chosen line is marked used.
        Random rand = new Random();
        int currentRandom = rand.nextInt(2000) + 10;
        int currTry;
        // Upper bound on tries. It matches the slot range that randomWordIndex draws from.
        int rangeSize = (wordIds.length - 3);

        wordIndex = currentRandom;
        switch (armType) {
            case 1: //3글자 단어
            {
                int slot = rand.nextInt(rangeSize) + 1;
                wordIndex = wordIds[slot];
                currentWord = DictionaryFiles.readRelayEntry(wordIndex, 1);
                int wordLength = currentWord.length();
                currTry = 0;
                // Steps one slot at a time while the current word has the wrong length. Slot 0 is
                // skipped when the index wraps around.
                for (; wordLength != 3 && currTry < rangeSize; wordLength = currentWord.length()) {
                    slot = (slot + 1) % wordIds.length;
                    currTry++;
                    if (slot == 0) {
                        slot = 1;
                    }
                    wordIndex = wordIds[slot];
                    //사용하지 않은 단어가 나올 때까지 건너뜀
                    while (flagOp(0, wordIndex) == 0 && currTry < rangeSize) {
                        slot = (slot + 1) % wordIds.length;
                        currTry++;
                        if (slot == 0) {
                            slot = 1;
                        }
                        wordIndex = wordIds[slot];
                    }
                    currentWord = DictionaryFiles.readRelayEntry(wordIndex, 1);
                }
                break;
            }
            case 2: //4글자 단어
            {
                int slot = rand.nextInt(rangeSize) + 1;
                wordIndex = wordIds[slot];
                currentWord = DictionaryFiles.readRelayEntry(wordIndex, 1);
                int wordLength = currentWord.length();
                currTry = 0;
                for (; wordLength != 4 && currTry < rangeSize; wordLength = currentWord.length()) {
                    slot = (slot + 1) % wordIds.length;
                    currTry++;
                    if (slot == 0) {
                        slot = 1;
                    }
                    wordIndex = wordIds[slot];
                    while (flagOp(0, wordIndex) == 0 && currTry < rangeSize) {
                        slot = (slot + 1) % wordIds.length;
                        currTry++;
                        if (slot == 0) slot = 1;
                        wordIndex = wordIds[slot];
                    }
                    currentWord = DictionaryFiles.readRelayEntry(wordIndex, 1);
                }
                break;
            }
            case 3: //사자성어
                // Arm 3 starts its count 2000 below zero, so its walk can take up to rangeSize +
                // 2000 steps before falling back.
                currTry = -2000;
                while (flagOp(0, wordIndex) == 0 && currTry < rangeSize) {
                    currTry++;
                    wordIndex++;
                }
                currentWord = DictionaryFiles.readRelayEntry(wordIndex, 1);
                //미션 type이 4인 4글자 단어를 찾음
                while (readMissionType(wordIndex) != 4 && currTry < rangeSize) {
                    // Moves to the next free line and reads it, repeating until the word has 4
                    // characters. The outer loop then checks its mission type.
                    do {
                        do {
                            currTry++;
                            wordIndex++;
                        } while (flagOp(0, wordIndex) == 0 && currTry < rangeSize);
                        currentWord = DictionaryFiles.readRelayEntry(wordIndex, 1);
                    } while (currentWord.length() != 4 && currTry < rangeSize);
                }
                break;
            default:
                currTry = 0;
                break;
        }
        // The tries ran out without a fit, so a random free word is used and turnParity is flipped
        // as in computerTurn.
        if (currTry >= rangeSize) {
            wordIndex = randomWordIndex();
            currentWord = DictionaryFiles.readRelayEntry(wordIndex, 1);
            flagOp(1, wordIndex);
            turnParity = (turnParity + 1) % 2;
        }
        // Marks the final choice used, whichever branch chose it.
        flagOp(1, wordIndex); //사용처리
    }

    /**단어 사용 횟수를 기록합니다.*/
    private void bumpBookmark(int pageNum) {
        // Counts uses per word in bookmark.idx, one byte at offset pageNum. The counter is capped
        // so the stored value stays at 101 or below. A byte below 1 is a first use, which raises
        // bookmark and stores it through Settings.setRelayMode. For example, byte 0 becomes 1 and
        // bookmark grows; byte 120 is cut to 100 and stored as 101.
        String strCurrPath = AppContextHolder.getContext().getFilesDir().getPath();
        String bookmarkPath = strCurrPath + "/Zalrotro/wordDir/bookmark.idx";
        RandomAccessFile tmpRaf;
        byte[] tmpB = new byte[1];
        if (pageNum < 1) pageNum = 1;
        try {
            // The rw mode creates the file when it is missing. Reading past its end leaves the
            // byte at 0, which counts as a first use.
            tmpRaf = new RandomAccessFile(bookmarkPath, "rw");
            tmpRaf.seek(pageNum);
            tmpRaf.read(tmpB, 0, 1);
            if (tmpB[0] > 100) tmpB[0] = 100;
            if (tmpB[0] < 1) {
                bookmark++;
                Settings.setRelayMode(bookmark);
            }
            tmpRaf.seek(pageNum);
            tmpRaf.write((tmpB[0] + 1));
            tmpRaf.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**사용자가 말한 단어를 확인하고 점수와 이력을 처리합니다.*/
    private void processWord(String _word) {
        // Handles one spoken word. It closes the arm panel, looks the word up with checkWord, and
        // then rejects it, reports it as a duplicate, or accepts it. An accepted word gets its
        // score timer, a history entry and a save row, settles any pending card, and hands the
        // turn to the computer. busy stays set on every path except not found.
        int length = _word.length();
        busy = true;

        if (armsOpen) {
            armsOpen = false;
            armsLayout.setVisibility(View.INVISIBLE);
            micIcon.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.VISIBLE);
        }
        selectedRow = -1;
        // Cleared so that a stage raised by this word can draw a new mission.
        missionPicked = false;
        // Spaces are dropped before the lookup, so a phrase split into several parts can still
        // match a dictionary word.
        String word = _word.replaceAll(" ", "").trim();
        int[] states = checkWord(word);
        voiceText.setText(word);

        // Clearing busy lets handleResults try the third-character table and then count a strike.
        if (states[0] == 0) {	//찾지 못함
            busy = false;
            return;
        }

        switch (states[0]) {
            // checkWord has already played the mismatch sound and shown its message. Here the game
            // either ends, or listening restarts unless the mic is on.
            case -3:	//첫 글자 불일치
                showMessage(1, 0);
                if (strikes > 2) {
                    outCountIcon.setImageResource(lifeIcons[3]);
                    endGame();
                } else if (!micOn) {
                    retryTimer.start();
                }
                return;
            case -2:	//꼬리물기
                // Tail word found through the second-character table. flagOp op 5 rejects an id
                // already in savedIds, and op 6 records the new one.
                if (flagOp(5, states[2]) == 1) {
                    loadWordType(states[2], 2);
                    currentWord = word;
                    lastChar = lastCharOf(currentWord);
                    flagOp(6, states[2]);

                    int flagtemp = missionKind;
                    // Missions other than 0, 6 and 7 give tail words a flat 5 plus any cycle
                    // bonus, plus 5. For example, mission 4 and a 3-character word with no cycle
                    // give 10. The other missions go through the combo scoring.
                    boolean scoremode = flagtemp != 0 && flagtemp != 6 && flagtemp != 7;

                    if (scoremode) {
                        pendingScore = applyCycleBonus(5, currentWord) + 5;
                    } else {
                        pendingScore = computeScore(states[0], currentWord);
                    }
                    // prepareScoreTimer builds a new timer each time, so it has to run before
                    // start.
                    prepareScoreTimer();
                    scoreTimer.start();
                    // This path does not call fetchGloss, so the turn is counted here before the
                    // save row is written.
                    turnCount++;

                    // Takes the explanation and labels from the dictionary entry when it has an
                    // address, and otherwise uses the category name alone.
                    int addr = DictionaryFiles.readWordAddress(states[2], 1);
                    if (addr > 0) {
                        commentary = DictionaryFiles.readWord(addr, 6);
                        categoryLabel = DictionaryFiles.readWord(addr, 4);
                        categoryDetail = DictionaryFiles.readWord(addr, 5);
                    } else commentary = categoryName;
                    // difficulty 0 or 6 shows the category label, 1, 7, 8 or 9 the category
                    // detail, 2 to 5 the category name with the word, and anything else the word
                    // alone.
                    switch (difficulty) {
                        case 0:
                        case 6:
                            gloss = "(" + categoryLabel + ")";
                            break;
                        case 1:
                        case 7:
                        case 8:
                        case 9:
                            gloss = "(" + categoryDetail + ")";
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            gloss = "(" + categoryName + currentWord + ")";
                            break;
                        default:
                            gloss = "(" + currentWord + ")";
                            break;
                    }
                    lastWordIndex = 0;
                    commentText.setText(commentary);

                    // The save row is written before the fields below are cleared, so savedTable
                    // row turnCount-1 matches the entry added next.
                    updateSaveRow(1);
                    entries.add(new Entry(1, turnCount, "  " + currentWord + "  ", " " + gloss + " ", commentary, true, lastWordIndex));
                    advanceTurn();
                    commentary = "";
                    currentWord = "";
                    gloss = "";
                    turnTicks = 0;
                    dogProgress.setProgress(turnTicks);
                    // A help card or joker chosen earlier is paid for once the next word is
                    // accepted; the mission arms were paid for when chosen.
                    if (pendingArm) {
                        // The help or joker card is charged on the first word accepted after
                        // choosing it, and the choice is then closed.
                        pendingArm = false;
                        if (jokerActive) jokerCount--;
                        jokerActive = false;
                        Settings.setRelayPoint(jokerCount);
                        String jiniCountStr = "x" + String.valueOf(jokerCount);
                        coinText.setText(jiniCountStr);

                        // setDifficulty with the type-3 arm sets hintDepth to 9 before the
                        // computer searches.
                        if (armType == 3) {
                            setDifficulty(3);
                            wordAdapter.notifyDataSetChanged();
                            startTurn(false);
                            return;
                        }
                    }
                    wordAdapter.notifyDataSetChanged();
                    startTurn(false);
                    return;
                } else {
                    showResult(1, "");
                    return;
                }

            default:
                // Dictionary line found through the first-character table. It is accepted only if
                // it has not been used in this game.
                if (flagOp(0, states[0]) == 1) {	//사용처리 되어있지 않은 단어
                    // The word's category is loaded from wordtype.dat.
                    loadWordType(states[0], 1);
                    currentWord = word;
                    lastChar = lastCharOf(currentWord);
                    // Marking the word used here stops it from being accepted again or chosen by
                    // the computer.
                    flagOp(1, states[0]);
                    int score = computeScore(states[0], currentWord);
                    // Adds 5 points per character on top of the mission score, with words under 3
                    // characters getting a flat 5. length is taken from the raw phrase before
                    // spaces are removed. For example, a 4-character word gives 50 + 20 = 70 on a
                    // first mission hit and 5 + 20 = 25 on a miss.
                    if (length < 3) {
                        pendingScore = score + 5;
                    } else {	//3글자 이상은 1글자당 5점
                        pendingScore = score + length * 5;
                    }
                    prepareScoreTimer();
                    scoreTimer.start();
                    // fetchGloss raises turnCount and sets commentary. It must come after
                    // lastCharOf, which clears commentary, and before updateSaveRow.
                    gloss = fetchGloss(states[0]);
                    bumpBookmark(states[0]);
                    lastWordIndex = states[0];

                    commentText.setText(commentary);
                    updateSaveRow(1);
                    entries.add(new Entry(1, turnCount, "  " + currentWord + "  ", " " + gloss + " ", commentary, true, lastWordIndex));
                    advanceTurn();
                    turnTicks = 0;
                    dogProgress.setProgress(turnTicks);
                    currentWord = "";
                    gloss = "";
                    commentary = "";
                    if (pendingArm) {
                        pendingArm = false;
                        if (jokerActive) jokerCount--;
                        jokerActive = false;
                        Settings.setRelayPoint(jokerCount);
                        String jiniCountStr = "x" + String.valueOf(jokerCount);
                        coinText.setText(jiniCountStr);
                        if (armType == 3) {
                            setDifficulty(3);
                            wordAdapter.notifyDataSetChanged();
                            startTurn(false);
                            return;
                        }
                    }
                    wordAdapter.notifyDataSetChanged();
                    startTurn(false);

                    return;
                } else {	//사용되었던 단어의 경우
                    // A word already used in this game counts as a duplicate. There is no strike,
                    // and listening restarts.
                    showResult(1, "");
                    return;
                }
        }
    }

    /**단어의 설명을 가져옵니다.*/
    private String fetchGloss(int targetPage) {
        // Returns the gloss text built for the line at the current difficulty. As side effects it
        // sets commentary and raises turnCount, which the next updateSaveRow and history entry
        // use.
        String[] result = DictionaryFiles.buildDisplayPair(targetPage,
                difficulty, currentWord);
        commentary = result[1];
        turnCount++;
        return result[0];
    }

    /**연속 성공이 있으면 단계를 올립니다. 최종 단계에 도달하면 false를 돌려줍니다.*/
    private boolean tryNextStage() {
        // Raises the stage only when at least one streak step has been counted and the limit has
        // not been reached. For example, streak 0 returns true without changing anything, and
        // streak 3 at stage 11 with limit 11 returns false.
        if (streak >= 1 && stage < stageLimit) {
            stage = stage + 1;
            stageText.setText(String.valueOf(stage));
            setDifficulty(1);
            showComment(getString(R.string.nonknow), 0);
            showMessage(5, 0);
            pickMission();

            comboCount = 0;
            streak = 0;
            return true;
        } else {
            return streak < 1 || stage < stageLimit;
        }
    }

    /**단어가 무기 조건에 맞지 않으면 false*/
    private boolean matchesArmLength(int intPage, String str) {
        // Returns true when the word suits the current arm. Only arm 3 reads a file, for the
        // mission type of intPage.
        int length = str.length();
        switch (armType) {
            case 1: //3글자 단어
                return length == 3;
            case 2: //4글자 단어
                return length == 4;
            case 3: //사자성어
                return readMissionType(intPage) == 4;
            default:
                return true;
        }
    }

    /**점수가 올라가는 애니메이션 타이머를 준비합니다.*/
    private void prepareScoreTimer() {
        // Builds scoreTimer to count the display up by one per tick until pendingScore is added.
        // Scores above 5 tick every 20 ms with the dancing dog, and smaller ones every 200 ms. The
        // whole run is limited to 5 s.
        playSound(6);
        int delay;

        if (pendingScore > 5) {
            delay = 20;
            setDancing(1);
        }
        else {
            delay = 200;
        }
        if (pendingScore > 10) {
            countdownCircle.setVisibility(View.VISIBLE);
        }

        tickScore = totalScore;
        // For example, 70 points gives 71 * 20 = 1420 ms at 20 ms per tick. 450 points gives 9020
        // ms, which is over 5000, so the tick shrinks to 20 * 5000 / 9020 = 11 ms and the run
        // lasts 5 s.
        int total = (pendingScore + 1) * delay;
        int duration = 5000;
        if (total > 5000) {
            delay = (delay * 5000) / total;
        } else {
            duration = total;
        }

        scoreTimer = new CountDownTimer(duration, delay) {
            public void onTick(long millisUntilFinished) {
                tickScore++;
                scoreText.setText(String.valueOf(tickScore).trim());
            }

            // The final total is set exactly, however many ticks actually ran.
            public void onFinish() {
                totalScore = totalScore + pendingScore;
                scoreText.setText(String.valueOf(totalScore).trim());
                countdownCircle.setVisibility(View.GONE);

                // The mission banner slides again when the streak was just reset.
                if (streak == 0) {
                    missionText.startAnimation(slideAnim);
                }
            }
        };
    }

    /**새 미션을 무작위로 정합니다.*/
    private void pickMission() {
        // Draws a mission code from this table, using indices 0 to 7. Code 4 appears twice, so it
        // comes up about twice as often.
        int[] result = {0, 4, 2, 1, 4, 5, 6, 7, 8};
        Random tmpRm = new Random();
        int kind = 2;
        try {
            kind = tmpRm.nextInt(8);
            // Redraws until the code differs from the current mission. The draw happens even when
            // missionPicked then makes the method return unchanged.
            while (missionKind == result[kind]) {
                kind = tmpRm.nextInt(8);    //현재 미션이랑 겹치면 다시 뽑기
            }
        } catch (Exception e) {
        }
        if (missionPicked) return;
        missionKind = result[kind];
        // If the code equals the previous mission, the next table entry is used instead.
        if (prevMissionKind == missionKind) missionKind = result[(kind + 1) % 8];
        missionName = missionTypes[missionKind];
        missionText.setText(missionName);
        missionText.startAnimation(slideAnim);
        missionPicked = true;
        prevMissionKind = missionKind;
    }

    /**마지막 글자와 두음법칙 대체 글자를 설정합니다.*/
    private String lastCharOf(String wordtemp) {
        // Sets lastChar to the word's final character and altLastChar to its mapSound substitute.
        // lastDisplayChar and hintChar become the substitute when there is one, and otherwise
        // lastChar. It also clears commentary, so callers read commentary before calling it or set
        // it afterwards.
        int len = wordtemp.trim().length();
        try {
            lastChar = wordtemp.substring(len - 1, len);
            altLastChar = mapSound(lastChar);
            String mappedChar;
            if (altLastChar.trim().length() > 0) {
                lastDisplayChar = altLastChar;
                mappedChar = altLastChar;
            } else {
                lastDisplayChar = lastChar;
                mappedChar = lastChar;
            }
            hintChar = mappedChar;
        } catch (Exception e) {
            lastChar = wordtemp.substring(len - 1, len);
            lastDisplayChar = lastChar;
            e.printStackTrace();
        }
        commentary = "";

        return lastChar;
    }

    /**SpeechRecognizer 오류 제어*/
    private void onRecognizerError(int error) {
        // Any error turns the mic icon off. A timeout or no match restarts listening up to twice
        // per turn; after that the user is asked to press the mic. Other errors leave listening
        // stopped.
        micOn = false;
        micIcon.setImageResource(R.drawable.mike_off);
        switch (error) {
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
            case SpeechRecognizer.ERROR_NO_MATCH:
                String pushMikeComment;
                try {
                    if (retryCount < 2) {
                        retryCount++;
                        retryTimer.start();
                        return;
                    }
                    if (soundOn) SpeechHelper.speak(getString(R.string.pushmike), 1.2f, voiceSpeed);
                    pushMikeComment = getString(R.string.pushmike);
                    commentText.setText(pushMikeComment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**컴퓨터가 50점을 얻고 새 단어로 이어갑니다.*/
    private void animateScoreTally() {
        // Gives the computer 50 points when the chain breaks. The display counts up in 30 ms steps
        // for 1.5 s, then computerTurn opens a new chain and starts the user's turn.
        pendingScore = 50;
        new CountDownTimer(1500, 30) {
            public void onTick(long millisUntilFinished) {
                countdownCircle.setVisibility(View.VISIBLE);
                tickScore++;
                scoreText.setText(String.valueOf(tickScore).trim());
            }
            public void onFinish() {
                totalScore = totalScore + pendingScore;
                scoreText.setText(String.valueOf(totalScore).trim());
                computerTurn();
                countdownCircle.setVisibility(View.GONE);
            }
        }.start();
    }

    /**단어 사용 플래그를 읽거나(0) 저장합니다(1).*/
    private void saveOrLoadBuffer(int i) {
        // Loads or saves all the used-word flags at once from savewordtag.idx. The rw mode creates
        // a missing file, and a short file leaves the rest of the buffer unchanged.
        String strCurrPath = AppContextHolder.getContext().getFilesDir().getPath();
        String saveFlagPath = strCurrPath + "/Zalrotro/wordDir/savewordtag.idx";
        RandomAccessFile tmpRaf;
        try {
            tmpRaf = new RandomAccessFile(saveFlagPath, "rw");
            switch (i) {
                case 0:
                    tmpRaf.seek(0);
                    tmpRaf.read(saveBuffer, 0, 95001);
                    break;
                case 1:
                    tmpRaf.seek(0);
                    tmpRaf.write(saveBuffer);
                    break;
                default:
                    break;
            }
            tmpRaf.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**단어의 시작이 이어갈 글자와 일치하는지 확인합니다.*/
    private boolean startsWithAllowedChar(String str) {
        // While phase is 0, it first copies the word's first character into lastChar, so the check
        // passes and lastChar is overwritten. checkWord, lookupWordId and lookupWordCode therefore
        // choose their search character before calling it.
        if (phase == 0) lastChar = str.substring(0, 1);
        if (lastChar.equals(str.substring(0, 1)) || altLastChar.equals(str.substring(0, 1))) {
            return true;
        }
        return false;
    }

    /**화면 구성요소를 초기화합니다.*/
    private void initViews() {
        // Loads the command, end-character and mission arrays and binds the views and click
        // listeners. It must run before loadPrefs, which writes into coinText.
        commandList = getResources().getStringArray(R.array.commend_list);
        endCommands = getResources().getStringArray(R.array.end_command);
        endChars = getResources().getStringArray(R.array.end_char);
        missionTypes = getResources().getStringArray(R.array.mission_type);
        callCommands = getResources().getStringArray(R.array.missioncall_command);
        missionComments = getResources().getStringArray(R.array.missioncomment_kor);
        scoreText = findViewById(R.id.g_tv_keyboard_score);
        scoreText.setText("0");
        micIcon = findViewById(R.id.g_dic_mike);
        micIcon.setImageResource(R.drawable.mike_off);
        micIcon.setVisibility(View.INVISIBLE);
        micIcon.setOnClickListener(mainClickListener);
        soundButton = findViewById(R.id.g_dic_sound);
        soundButton.setVisibility(View.INVISIBLE);
        soundButton.setOnClickListener(mainClickListener);
        soundOn = Settings.isUseSound();
        if (soundOn) soundButton.setBackgroundResource(R.drawable.n_sound_on);
        else soundButton.setBackgroundResource(R.drawable.n_sound_off);
        missionText = findViewById(R.id.g_tv_keyboard_mission);
        outCountIcon = findViewById(R.id.g_iv_keyboard_out_count);
        historyList = findViewById(R.id.g_lv_relay);
        stageText = findViewById(R.id.g_tv_keyboard_stage);
        stageText.setText("0");
        ImageView coinImage = findViewById(R.id.g_ib_coin_img);
        coinImage.setOnClickListener(mainClickListener);
        coinText = findViewById(R.id.g_ib_coin);
        voiceText = findViewById(R.id.g_voice_text);
        commentText = findViewById(R.id.comment_msg);
        armsLayout = findViewById(R.id.arms_layout);
        ImageButton cancelButton = findViewById(R.id.g_mission_cancel);

        ImageButton arm3Button = findViewById(R.id.g_arm_3);
        ImageButton arm4Button = findViewById(R.id.g_arm_4);
        ImageButton sajaButton = findViewById(R.id.g_arm_saja);
        ImageButton jokerButton = findViewById(R.id.g_arm_joker);
        arm3Button.setOnClickListener(armClickListener);
        arm4Button.setOnClickListener(armClickListener);
        sajaButton.setOnClickListener(armClickListener);
        jokerButton.setOnClickListener(armClickListener);
        cancelButton.setOnClickListener(armClickListener);

        ImageView dogImage = findViewById(R.id.dog_img);
        dogImage.setOnClickListener(mainClickListener);
        ImageView robotImage = findViewById(R.id.robot_img);
        // These local animations shadow the fields of the same names. The fields are set below
        // through this.
        Animation robotAnim = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.translate_left_slow);
        Animation dogAnim = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.translate_right_slow);
        robotImage.startAnimation(robotAnim);
        dogImage.startAnimation(dogAnim);
        // The backgrounds are cast to AnimationDrawable, so the layouts have to give these images
        // frame-animation backgrounds.
        this.dogAnim = (AnimationDrawable) dogImage.getBackground();
        this.robotAnim = (AnimationDrawable) robotImage.getBackground();

        danceDog = findViewById(R.id.dance_dog);
        danceDog.setBackgroundResource(R.drawable.dancingdog_anim);
        danceAnim = (AnimationDrawable) danceDog.getBackground();
        cycleHitText = findViewById(R.id.cyclehit_point);

        for (int i = 0; i < 15; i++) cycleFlags[i] = 0;
    }

    /**저장된 단어 번호 목록을 읽거나(0) 저장합니다(1).*/
    private void saveOrLoadAddrs(int value) {
        // Loads or saves savedIds in savedwordaddr.idx as fixed 7-byte records for slots 0 through
        // savedCount. For example, id 123 is written as "123" padded with spaces to 7 bytes, and
        // read back from the first 6 bytes, trimmed. Loading opens the file read-only, so a
        // missing file throws and is caught.
        byte[] buffer = new byte[7];
        String strCurrPath = AppContextHolder.getContext().getFilesDir().getPath();
        String saveFlagPath = strCurrPath + "/Zalrotro/korData/savedwordaddr.idx";
        try {
            RandomAccessFile tmpRaf = new RandomAccessFile(saveFlagPath, value == 1 ? "rw" : "r");
            switch (value) {
                case 0:
                    for (int i = 0; i < savedCount + 1; i++) {
                        tmpRaf.seek(i * 7);
                        tmpRaf.read(buffer, 0, 7);
                        String tmpS = DictionaryFiles.decodeKsc(buffer, 0, 6).trim();
                        savedIds[i] = Integer.parseInt(tmpS);
                    }
                    break;
                case 1:
                    for (int i = 0; i < savedCount + 1; i++) {
                        tmpRaf.seek(i * 7);
                        tmpRaf.write(String.format("%-7d", savedIds[i]).getBytes());
                    }
                    break;
                default:
                    break;
            }
            tmpRaf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**TTS로 읽어줍니다.*/
    private void speak(String str) {
        // The word level that sets difficulty 6 speaks at 0.9 rate in mode 0, and all other levels
        // at 1.0 in mode 2. Failures are ignored.
        try {
            float rate;
            int mode;
            if (difficulty == 6) {
                rate = 0.9f;
                mode = 0;
            } else {
                rate = 1.0f;
                mode = 2;
            }
            SpeechHelper.speak(str, rate, mode);
        } catch (Exception e) { }
    }

    /**세 글자 범위에서 단어 번호를 찾습니다.*/
    private int lookupWordCode(String word) {
        // Third-character counterpart of lookupWordId; it always uses binary search. It returns -2
        // when the word starts with neither allowed character.
        String str;
        int intPage;
        str = lastChar;
        String firstChar = word.substring(0, 1);
        if (!lastChar.equals(firstChar)) {
            str = altLastChar;
        }
        if (startsWithAllowedChar(word)) {
            int[] range = findRangeC(str);
            intPage = DictionaryFiles.binarySearchRelayThird(word, range[0], range[1]);
        } else {
            intPage = -2;
        }
        return intPage;
    }

    /**설정값과 사전 색인을 불러옵니다.*/
    private void loadPrefs() {
        // A player with no cards left starts with one, which is also stored.
        jokerCount = Settings.getRelayPoint();
        if (jokerCount < 1) {
            jokerCount = 1;
            Settings.setRelayPoint(jokerCount);
        }
        String coinPointStr = "x" + String.valueOf(jokerCount);
        coinText.setText(coinPointStr);

        layoutStyle = Settings.getRelayBalloon();
        voiceSpeed = Settings.getDeviceLanguage();
        bookmark = Settings.getRelayMode();
        // Maps the word level to the difficulty codes used for glosses and speech.
        switch (Settings.getWordLevel()) {	//난이도
            case 0:
                difficulty = 6;
                break;
            case 1:
                difficulty = 8;
                break;
            case 2:
                difficulty = 7;
                break;
            default:
                break;
        }

        // Loads the random-pick ids and the three range tables. Every word search depends on
        // these, so no turn may start before this point.
        this.wordIds = DictionaryFiles.loadCharIndex(0);
        this.rangeStartA = DictionaryFiles.loadCharIndex(11);
        this.rangeKeyA = DictionaryFiles.loadCharList();
        this.rangeStartB = DictionaryFiles.loadChar2Index();
        this.rangeKeyB = DictionaryFiles.loadChar2List();
        this.rangeStartC = DictionaryFiles.loadChar3Index();
        this.rangeKeyC = DictionaryFiles.loadChar3List();

        // cycleIndex 1 selects the normal row, so setDifficulty(0) sets hintDepth to 5.
        cycleIndex = 1;
        setDifficulty(0);

        startStage = 0;
        stage = startStage;

        // The countdown views are found here, not in initViews, and start hidden.
        countdownCircle = findViewById(R.id.progcircle);
        countdownCircle.setVisibility(View.INVISIBLE);
        countdownText = findViewById(R.id.progcircle_time);
        countdownText.setVisibility(View.INVISIBLE);
        updateLifeIcon();
    }

    /**끝말잇기 게임 상태를 저장하거나(0) 불러옵니다(그 외).*/
    private void saveOrRestoreState(int opt) {
        // Option 0 saves the game. With a history of N rows, row N holds stage, score, savedCount,
        // startStage and armType, and row N+1 holds streak, combo, mission name, strikes,
        // difficulty, stageLimit and missionKind. For example, 5 entries use rows 5 and 6. An
        // empty list saves nothing. Any other option restores the game, and any exception sets
        // restoreFailed.
        int listCount;
        try {
            switch (opt) {
                case 0:
                    listCount = historyList.getCount();
                    if (listCount >= 1) {
                        Settings.setListData(true);

                        savedTable[0][listCount] = String.valueOf(stage);
                        savedTable[1][listCount] = String.valueOf(totalScore);
                        savedTable[2][listCount] = String.valueOf(savedCount);
                        savedTable[3][listCount] = String.valueOf(startStage);
                        savedTable[4][listCount] = String.valueOf(armType);
                        savedTable[5][listCount] = String.valueOf(stage);
                        savedTable[0][listCount + 1] = String.valueOf(streak);
                        savedTable[1][listCount + 1] = String.valueOf(comboCount);
                        savedTable[2][listCount + 1] = String.valueOf(missionName);
                        savedTable[3][listCount + 1] = String.valueOf(strikes);
                        savedTable[4][listCount + 1] = String.valueOf(difficulty);
                        savedTable[5][listCount + 1] = String.valueOf(stageLimit);
                        savedTable[6][listCount + 1] = String.valueOf(missionKind);
                        // Writes the list file, then the used flags, then the saved tail-word ids.
                        saveOrLoadList(0);
                        saveOrLoadBuffer(1);
                        saveOrLoadAddrs(1);
                    }
                    break;
                default:
                    // Order on restore: used flags, the list file, then the saved ids once savedCount
                    // is read. The list load rebuilds entries and savedTable, and the state rows read
                    // below override what it set.
                    saveOrLoadBuffer(0);
                    // saveOrLoadList replays each row through lastCharOf, so the last character is
                    // back before the computer might continue below.
                    saveOrLoadList(1);
                    listCount = historyList.getCount();
                    stage = Integer.parseInt(savedTable[5][listCount]);
                    stageText.setText(String.valueOf(stage));
                    totalScore = Integer.parseInt(savedTable[1][listCount]);
                    scoreText.setText(String.valueOf(totalScore).trim());
                    // savedCount must be read before saveOrLoadAddrs(0), which reads that many
                    // records.
                    savedCount = Integer.parseInt(savedTable[2][listCount]);
                    saveOrLoadAddrs(0);
                    startStage = Integer.parseInt(savedTable[3][listCount]);
                    armType = Integer.parseInt(savedTable[4][listCount]);
                    streak = Integer.parseInt(savedTable[0][listCount + 1]);
                    comboCount = Integer.parseInt(savedTable[1][listCount + 1]);
                    missionName = savedTable[2][listCount + 1];
                    missionText.setText(missionName);
                    missionKind = Integer.parseInt(savedTable[6][listCount + 1]);
                    difficulty = Integer.parseInt(savedTable[4][listCount + 1]);
                    stageLimit = Integer.parseInt(savedTable[5][listCount + 1]);
                    strikes = Integer.parseInt(savedTable[3][listCount + 1]);
                    updateLifeIcon();
                    //AI 차례에서 저장된 경우 AI가 이어감
                    if (listCount % 2 == 0) {
                        // An even row count means the computer answers next, as the existing note
                        // says. For example, the computer's opening word and the user's reply make
                        // 2 rows.
                        lastDisplayChar = lastChar;
                        currentWord = "";
                        gloss = "";
                        commentary = "";
                        if (findAutoWord()) {
                            voiceText.setHint(hintChar);
                        } else {
                            boolean flag = tryNextStage();
                            if (!flag) {
                                stopped = true;
                            } else {
                                animateScoreTally();
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // restoreFailed makes startTimer clear the flags and start a fresh game.
            restoreFailed = true;
            e.printStackTrace();
        }
    }

    /**게임 리스트를 저장하거나(0) 불러옵니다(1).*/
    private void saveOrLoadList(int opt) {
        // Writes or reads savelist.dat. Rows are joined with "@" and fields with "#", seven fields
        // each: kind, turn, word, gloss, commentary, stage and dictionary line. The two state rows
        // follow the history rows. Loading rebuilds the list, refills savedTable for every row,
        // and adds an entry for each history row.
        String path = AppContextHolder.getContext().getFilesDir().getPath();
        path = path + "/Zalrotro/korData/savelist.dat";
        this.wordAdapter.notifyDataSetChanged();
        String listData;
        switch (opt) {
            case 0: // 저장
                try {
                    FileOutputStream fos = new FileOutputStream(path);

                    StringBuilder sb = new StringBuilder();

                    // An empty history writes an empty file.
                    int count = historyList.getCount();
                    if (historyList.getCount() != 0) {
                        for (int i = 0; i < count; i++) {
                            StringBuilder tempData = new StringBuilder(savedTable[0][i]);
                            for (int w = 1; w < 7; w++) {
                                tempData.append("#");
                                tempData.append(savedTable[w][i]);
                            }
                            if (i == 0) {
                                sb = new StringBuilder(tempData.toString());
                            } else {
                                sb.append("@");
                                sb.append(tempData);
                            }
                        }
                        // Adds the two state rows after the history.
                        for (int i = count; i < count + 2; i++) {
                            StringBuilder tempData = new StringBuilder(savedTable[0][i]);
                            for (int w = 1; w < 7; w++) {
                                tempData.append("#");
                                tempData.append(savedTable[w][i]);
                            }
                            sb.append("@");
                            sb.append(tempData);
                        }
                    }

                    fos.write(sb.toString().getBytes());
                    fos.close();
                } catch (IOException e) {
                    e.getMessage();
                    // A failed write clears the saved flag, so the next launch does not try to
                    // restore a broken file.
                    Settings.setListData(false);
                    return;
                }
                return;
            case 1: // 불러오기
                // Rebuilds the list and adapter before adding entries, so restored rows go into
                // the new list.
                setupList();
                try {
                    FileInputStream fis = new FileInputStream(path);
                    // Reads the whole file at the size available() reports.
                    byte[] data = new byte[fis.available()];
                    while (fis.read(data) > 0) {
                    }
                    listData = new String(data);
                    fis.close();
                    String[] dataEntries = listData.split("@", 0);
                    // The last two parts are the state rows; every part before them becomes a
                    // history entry.
                    int listCount = dataEntries.length - 2;
                    for (int i = 0; i < listCount + 2; i++) {
                        String[] dataFields = dataEntries[i].split("#", 0);

                        for (int k = 0; k < 7; k++) savedTable[k][i] = dataFields[k];
                        if (i < listCount) {
                            int kind = Integer.parseInt(dataFields[0]);
                            turnCount = Integer.parseInt(dataFields[1]);
                            lastWordIndex = Integer.parseInt(dataFields[6]);
                            stage = Integer.parseInt(dataFields[5]);
                            Entry newEntry = new Entry(kind,
                                    turnCount, dataFields[2], dataFields[3],
                                    dataFields[4], true, lastWordIndex);
                            entries.add(newEntry);
                            // Replays each restored word so lastChar, lastDisplayChar and hintChar
                            // end at the last saved word.
                            lastChar = lastCharOf(dataFields[2].trim());
                        }
                    }
                    wordAdapter.notifyDataSetChanged();
                    historyList.setSelection(historyList.getCount() - 1);
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.list_anim_conrol);
                    historyList.setLayoutAnimation(controller);
                    voiceText.setHint(hintChar);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }
    }

    /**사전에 없는 단어를 말한 경우 실패 횟수를 늘립니다.*/
    private void handleWordEnd(String word) {
        // Handles a phrase that no table contains. If its final character is a known
        // first-character key, it counts as a wrong word (2); otherwise no word can follow it (4).
        // Then one strike is added, and the third strike ends the game. An empty phrase throws on
        // substring, is caught, and is reported as case 4.
        int found = 0;
        int length = word.length();
        busy = false;

        try {
            String strCurrentChar = word.substring(length - 1, length);
            for (int i = 0; i < rangeKeyA.length; i++) {
                if (strCurrentChar.compareTo(rangeKeyA[i]) == 0) {
                    found = 1;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (found != 0) {
            showResult(2, word);
        } else {
            showResult(4, word);
        }

        strikes++;
        if (strikes > 2) {
            outCountIcon.setImageResource(lifeIcons[3]);
            endGame();
            return;
        }
        updateLifeIcon();
    }

    /**사용하지 않은 단어 번호를 무작위로 고릅니다.*/
    private int randomWordIndex() {
        // Draws random slots 1 to length-3 of wordIds until it finds a line not marked used, and
        // returns that line. If anything throws, it falls back to a slot from 1 to 100 without
        // checking the flag.
        Random rand = new Random();
        int currentRandom;
        try {
            currentRandom = rand.nextInt((wordIds.length - 3)) + 1;
            int wt = flagOp(0, wordIds[currentRandom]);
            while (wt < 1) {
                currentRandom = rand.nextInt((wordIds.length - 3)) + 1;
                wt = flagOp(0, wordIds[currentRandom]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentRandom = rand.nextInt(100) + 1;
        }
        return wordIds[currentRandom];
    }

    /**현재 턴의 이력을 저장용 표에 기록합니다.*/
    private void updateSaveRow(int intPage) {
        // Writes the row at turnCount-1, so callers raise turnCount first. intPage is the side: 0
        // for the computer and 1 for the user, matching Entry.kind, which loading reads from field
        // 0.
        if (turnCount > 0) {
            savedTable[0][turnCount - 1] = String.valueOf(intPage);
            savedTable[1][turnCount - 1] = String.valueOf(turnCount);
            savedTable[2][turnCount - 1] = "  " + currentWord + "  ";
            savedTable[3][turnCount - 1] = " " + gloss + " ";
            savedTable[4][turnCount - 1] = commentary;
            savedTable[5][turnCount - 1] = String.valueOf(stage);
            savedTable[6][turnCount - 1] = String.valueOf(lastWordIndex);
        }
    }

    /**인식된 문장 중 이어갈 글자로 시작하는 것만 모읍니다.*/
    private void addRecognized(String phrase) {
        // Phrases under 2 characters are skipped. Accepted phrases are packed into the front of
        // recognizedPhrases. validCount never passes the index being read, so only slots already
        // read are overwritten.
        if (phrase == null) phrase = "";
        if (phrase.length() < 2) {
            lastValidity = 0;
            return;
        }
        int validity = checkRecognized(phrase);
        if (validity > 0) {
            recognizedPhrases[validCount] = phrase;
            validCount++;
            lastValidity = 1;
        } else {
            lastValidity = 2;
        }
    }

    /**문장이 이어갈 글자로 시작하면 1, 아니면 0*/
    private int checkRecognized(String phrase) {
        // Returns 1 when the phrase has at least 2 characters and starts with lastDisplayChar, or
        // when jokerActive allows any start. Otherwise it returns 0.
        boolean valid = true;
        int result = 0;
        if (phrase == null) phrase = "";
        if (phrase.length() < 2) {
            return result;
        }

        if (!jokerActive && !lastDisplayChar.equals(phrase.substring(0, 1))) {
            valid = false;
            // Keeps the first rejected phrase as recognizedText while none has been accepted, so
            // the display can show what was heard.
            if (validCount == 0) recognizedText = phrase;
        }

        if (valid) result = 1;
        return result;
    }

    /**AI가 이어갈 단어를 찾아 입력합니다.*/
    private boolean findAutoWord() {
        // Finds and records the computer's reply to lastDisplayChar. The minimum length is 2 or 3,
        // redrawn once when it matches the previous pick. The grade limit rises from 2 to
        // hintDepth+1, so easier words are tried first. It then retries with length 2, and with
        // the raw lastChar when a substitute was used. It returns false without changes when
        // nothing fits, or when the stage limit is reached, which also sets stopped.
        boolean found = false;
        int depth;
        Random tmpRm = new Random();
        int procMode;
        try {
            procMode = tmpRm.nextInt(2) + 2;
        } catch (Exception e) {
            e.printStackTrace();
            procMode = 2;
        }
        if (stage >= stageLimit) {
            stopped = true;
            return false;
        }
        try {
            if (lastPick == procMode) {
                procMode = tmpRm.nextInt(2) + 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            procMode = 2;
        }
        lastPick = procMode;
        depth = 1;
        // For example, a hintDepth of 5 tries grade limits 2, 3, 4, 5 and 6.
        while (!found && depth <= hintDepth) {
            depth++;
            if (pickWord(lastDisplayChar, depth, procMode) == 1) {
                found = true;
            }
        }

        if (!found) {
            depth = 1;
            while (!found && (depth <= hintDepth) && procMode == 3) {
                depth++;
                if (pickWord(lastDisplayChar, depth, 2) == 1) {
                    found = true;
                }
            }
            // When a substitute was shown, the original final syllable is also accepted as the
            // start of the computer's word.
            if (!found && !lastChar.equals(lastDisplayChar)) {
                depth = 1;
                while (!found && depth <= hintDepth) {
                    depth++;
                    if (pickWord(lastChar, depth, 2) == 1) {
                        found = true;
                    }
                }
            }
        }
        if (!found) {
            return false;
        }
        try {
            // pickWord has already set currentWord, gloss, commentary and turnCount; the row is
            // written before lastCharOf clears commentary.
            lastWordIndex = wordIndex;
            SpeechHelper.speak(currentWord, 1.0f, 1);
            commentText.setText(commentary);

            updateSaveRow(0);
            entries.add(new Entry(0, turnCount, "  " + currentWord + "  ", " " + gloss + " ", commentary, false, lastWordIndex));
            lastChar = lastCharOf(currentWord);
            if (!entries.isEmpty()) {
                historyList.setSelection(entries.size());
            }
            wordAdapter.notifyDataSetChanged();
            voiceText.setText(lastDisplayChar);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**첫 글자의 초성이 같으면 이어갈 글자로 바꿉니다.*/
    private String fixFirstChar(String str) {
        // If the recognizer heard a first syllable with the same initial consonant as hintChar but
        // a different syllable, that syllable is replaced with hintChar. This lets a near miss
        // pass the first-character check. An empty hint or a non-Hangul character throws, is
        // caught, and leaves the phrase unchanged.
        try {
            char hintFirst = hintChar.charAt(0);
            char wordFirst = str.charAt(0);
            String aliasStart = String.valueOf(getInitialConsonant(hintFirst));
            String wordStart = String.valueOf(getInitialConsonant(wordFirst));
            if (wordStart.equals(aliasStart)) {
                if (!hintChar.equals(str.substring(0, 1))) {
                    str = hintChar + str.substring(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**설정에서 선호하는 리스트 행 레이아웃을 가져옵니다.*/
    private int rowLayoutId() {
        // Style 1 uses row type 2, style 2 uses type 3, and any other value uses type 1.
        int rowLayoutId;
        switch (layoutStyle) {
            case 1:
                rowLayoutId = R.layout.relay_row_type_2;
                break;
            case 2:
                rowLayoutId = R.layout.relay_row_type_3;
                break;
            default:
                rowLayoutId = R.layout.relay_row_type_1;
                break;
        }
        return rowLayoutId;
    }

    /**AI가 새 단어를 골라 이어가고 사용자에게 턴을 넘깁니다.*/
    private void computerTurn() {
        // Opens a new chain after the computer gave up or the stage rose. It uses a random free
        // word with no arm, or an arm-constrained word from pickComputerWord, then records it,
        // resets the streak and starts the user's turn. A word of one character or less is not
        // recorded, but the turn still passes.
        comboCount = 0;
        if (armType < 1) {
            wordIndex = randomWordIndex();
            currentWord = DictionaryFiles.readRelayEntry(wordIndex, 1);
            flagOp(1, wordIndex);
            turnParity = (turnParity + 1) % 2;
        } else {
            pickComputerWord();
        }

        try {
            if (currentWord.length() > 1) {
                gloss = fetchGloss(wordIndex);
                lastWordIndex = wordIndex;
                commentText.setText(commentary);
                updateSaveRow(0);
                entries.add(new Entry(0, turnCount, "  " + currentWord + "  ", " " + gloss + " ", commentary, true, lastWordIndex));
                lastChar = lastCharOf(currentWord);
                wordAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        streak = 0;
        startTurn(true);
    }

    /**두음법칙에 따라 대치할 글자를 돌려줍니다. 없으면 빈 문자열*/
    private String mapSound(String str) {
        // Looks up str in fromSounds and returns the entry at the same index of toSounds, or an
        // empty string.
        for (int i = 0; i < 46; i++) {
            if (str.equals(fromSounds[i])) {
                return toSounds[i];
            }
        }
        return "";
    }

    /**효과음을 재생합니다.*/
    private void playSound(int resID) {
        int raw;

        // With sound off, nothing plays. A clip that is still playing is not interrupted, so a new
        // sound during it is dropped.
        if (!soundOn) return;

        switch (resID) {
            case 1:
                raw = R.raw.ding;
                break;
            case 2:
                raw = R.raw.usedword;
                break;
            case 3:
                raw = R.raw.incorrect;
                break;
            case 4:
                raw = R.raw.firstwrong;
                break;
            case 5:
                raw = R.raw.gradeup;
                break;
            case 6:
                raw = R.raw.spain;
                break;
            case 7:
                raw = R.raw.endgame;
                break;
            default: //무음
                raw = R.raw.nosound;
        }
        try {
            // The old player is released and a new one is created for each clip.
            if (!player.isPlaying()) {
                player.release();
                player = MediaPlayer.create(this, raw);
                player.setLooping(false);
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**리스트 영역 생성*/
    private void setupList() {
        // Drops the old list, adapter and entries and binds a fresh adapter to the same list view.
        // Later code must use the new entries object, which the adapter shares.
        if (historyList != null) {
            historyList.clearChoices();
            historyList = null;
        }
        if (wordAdapter != null) {
            wordAdapter.clear();
            wordAdapter = null;
        }
        if (entries != null) {
            entries.clear();
            entries = null;
        }
        // The item listener is bound again, since the adapter is new.
        historyList = findViewById(R.id.g_lv_relay);
        entries = new ArrayList<Entry>();
        wordAdapter = new WordAdapter(this.getApplicationContext(), rowLayoutId(), entries);

        historyList.setAdapter(wordAdapter);

        historyList.setOnItemClickListener(itemClickListener);
    }

    /**인식된 문장의 공백과 숫자를 정리하고 명령 또는 단어 후보로 분류합니다.*/
    private void normalizeDigits() {
        // Cleans the candidates. It removes spaces, turns each ASCII digit into its Korean
        // reading, and drops a phrase equal to the one before it. classifyVoice then checks for a
        // command. For words it adjusts first syllables unless jokerActive, keeps only phrases
        // starting with the right character, and shows up to three of them in brackets.
        boolean numberFlag;
        int count = 0;
        try {
            for (int i = 0; i < this.phraseCount; i++) {
                numberFlag = false;
                recognizedPhrases[i] = this.recognizedPhrases[i].replaceAll(" ", "");
                recognizedPhrases[i] = this.recognizedPhrases[i].replaceAll("0", "영");
                recognizedPhrases[i] = this.recognizedPhrases[i].replaceAll("1", "일");
                recognizedPhrases[i] = this.recognizedPhrases[i].replaceAll("2", "이");
                recognizedPhrases[i] = this.recognizedPhrases[i].replaceAll("3", "삼");
                recognizedPhrases[i] = this.recognizedPhrases[i].replaceAll("4", "사");
                recognizedPhrases[i] = this.recognizedPhrases[i].replaceAll("5", "오");
                recognizedPhrases[i] = this.recognizedPhrases[i].replaceAll("6", "육");
                recognizedPhrases[i] = this.recognizedPhrases[i].replaceAll("7", "칠");
                recognizedPhrases[i] = this.recognizedPhrases[i].replaceAll("8", "팔");
                recognizedPhrases[i] = this.recognizedPhrases[i].replaceAll("9", "구");
                // For example, "A B", "A B", "C" become "AB", "AB", "C", and then "AB", "C" with a
                // count of 2.
                if (i > 0) {
                    numberFlag = recognizedPhrases[i].equals(recognizedPhrases[i - 1]);
                }
                if (!numberFlag) {
                    this.recognizedPhrases[count] = this.recognizedPhrases[i];	//중복 제거
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        classifyVoice();	//인식된 문장을 종류별로 구분
        // A command shows the raw first phrase and skips the word filtering.
        if (this.commandType > 0) {
            voiceText.setText(this.recognizedPhrases[0]);
        } else {
            if (jokerActive) {
                this.phraseCount = count;
            } else {
                for (int i = 0; i < count; i++) {
                    this.recognizedPhrases[i] = fixFirstChar(this.recognizedPhrases[i]);
                }
                this.phraseCount = count;
            }
            this.validCount = 0;
            for (int i = 0; i < phraseCount; i++) {
                addRecognized(this.recognizedPhrases[i]);
            }

            this.phraseCount = this.validCount;

            recognizedText = this.recognizedPhrases[0];
            StringBuilder builder = new StringBuilder();
            // At most three phrases go on.
            if (phraseCount > 2) this.phraseCount = 3;
            for (int i = 0; i < this.phraseCount; i++) {
                builder.append("[");
                builder.append(this.recognizedPhrases[i]);
                builder.append("]");
            }
            // No phrase survived, so commandType -1 makes handleResults show the wrong-word
            // message and listen again.
            if (phraseCount < 1) {
                builder = new StringBuilder(recognizedText);
                this.commandType = -1;
            }
            // A rejected last phrase gives -2, which handleResults treats as plain words.
            if ((lastValidity == 2)) this.commandType = -2;
            voiceText.setText(builder.toString());
        }
    }

    /**음성인식 시작*/
    private void startRecognizer() {
        // Sets Korean as the language and creates the recognizer bound to this activity and the
        // listener below. recognizeIntent must exist first, so startTimer creates it just before
        // calling this.
        recognizeIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        recognizeIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
        recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        recognizer.setRecognitionListener(recognizerListener);
        recognizer.startListening(recognizeIntent);
    }

    /**인식된 첫 문장이 음성 명령인지 분류합니다.*/
    private void classifyVoice() {
        // Checks only the first phrase, after spaces and digits have been rewritten. The tests run
        // in order: the help name (7), save words (8), end commands (1), mission call (2),
        // saveCommands (3), then contains-tests for wait (4), help (5) and pass (6). The help and
        // save matches blank phrase 0. Each loop returns as soon as it matches, so valueflag never
        // carries over into the next list.
        commandType = 0; // 명령 아님
        boolean valueflag = false;
        if (recognizedPhrases[0].equals(getString(R.string.jinivoice))
                || recognizedPhrases[0].equals(getString(R.string.jinivoice1))
                || recognizedPhrases[0].equals(getString(R.string.jinivoice2))) {
            commandType = 7;  //진이
            recognizedPhrases[0] = " ";
            return;
        }
        // save1 matches when it appears anywhere in the phrase; save2 and save3 need an exact
        // match.
        if (recognizedPhrases[0].contains(getString(R.string.save1))
                || recognizedPhrases[0].equals(getString(R.string.save2))
                || recognizedPhrases[0].equals(getString(R.string.save3))
                ) {
            commandType = 8;  //저장
            recognizedPhrases[0] = " ";
            return;
        }

        for (int i = 0; i < endCommands.length; i++) if (valueflag || recognizedPhrases[0].equals(endCommands[i])) valueflag = true;
        if (valueflag) {
            commandType = 1; //게임 종료
            return;
        }
        for (int i = 0; i < callCommands.length; i++) if (valueflag || recognizedPhrases[0].equals(callCommands[i])) valueflag = true;
        if (valueflag) {
            commandType = 2; //미션 선택
            return;
        }

        for (int i = 0; i < saveCommands.length; i++) if (valueflag || recognizedPhrases[0].equals(saveCommands[i])) valueflag = true;
        if (valueflag) {
            commandType = 3;
            return;
        }

        if (recognizedPhrases[0].contains(getString(R.string.waitvoice))) {
            commandType = 4;
        } else if (recognizedPhrases[0].contains(getString(R.string.helpvoice))) {
            commandType = 5;
        } else if (recognizedPhrases[0].contains(getString(R.string.passvoice))) {
            commandType = 6;
        }
    }

    /**게임 종료 처리*/
    private void endGame() {
        // Ends the game. It clears the saved flag, stops sounds, timers and the recognizer, merges
        // the score into the stored ranking, and opens the ranking screen with request code 5. The
        // score is kept first, because the fields are reset for a possible restart.
        int currTotalScore = totalScore;
        String currentStage = "Stage " + String.valueOf(stage);
        StringBuilder rankText = new StringBuilder();

        Settings.setListData(false);

        voiceText.setText("");
        try {
            if (player != null) player.stop();
            if (retryTimer != null) retryTimer.cancel();
            if (turnTimer != null) turnTimer.cancel();
            if (graceTimer != null) graceTimer.cancel();
            if (recognizer != null) {
                recognizer.stopListening();
                recognizer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Raising the limit to maxGrade and clearing strikes leaves the fields ready for the
        // restart in onActivityResult.
        stageLimit = maxGrade;
        strikes = 0;

        // The ranking table has five rows of two fields. They are joined with "--" into one string
        // of ten fields before being stored.
        String[][] rankTable = DictionaryFiles.buildRankTable(
                Settings.getTotalScore(), currentStage, currTotalScore);
        for (int i = 0; i < 4; i++) {
            rankText.append(rankTable[i][0]);
            rankText.append("--");
            rankText.append(rankTable[i][1]);
            rankText.append("--");
        }
        rankText.append(rankTable[4][0]).append("--").append(rankTable[4][1]);

        stopped = false;
        Settings.setTotalScore(rankText.toString());
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getContext(), Ranking_Activity.class);
        intent.putExtra("extras_game_myscore", String.valueOf(totalScore));
        intent.putExtra("extras_game_result", 2);
        startActivityForResult(intent, 5);
    }

    /**실패 횟수 이미지 업데이트*/
    private void updateLifeIcon() {
        if (strikes > 2) {
            outCountIcon.setImageResource(lifeIcons[3]);
            return;
        }
        outCountIcon.setImageResource(lifeIcons[strikes]); //0,1,2
        if (animateStage) {
            Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.size_large_ani);
            outCountIcon.startAnimation(anim);
        }
        animateStage = false;
    }

    /**단어를 사전에서 찾습니다. 결과[0]: 단어 번호, -2 꼬리물기 단어, -3 첫 글자 불일치, 0 없음*/
    private int[] checkWord(String str) {
        int[] states = {0, 0, 0};
        boolean found = true;

        String firstChar = str.substring(0, 1);
        String searchChar = lastChar;
        if (jokerActive) {
            lastChar = firstChar;
            searchChar = firstChar;
        }
        if (!lastChar.equals(firstChar)) {
            if (!altLastChar.equals(firstChar)) {
                showResult(3, str);
                updateLifeIcon();
                states[0] = -3;
                return states;
            }
            searchChar = altLastChar;
        }
        if (startsWithAllowedChar(str)) {
            int[] tmpRange = findRange(searchChar);
            int startPos = tmpRange[0];
            int endPos = tmpRange[1];
            int state;
            if (endPos - startPos < 50) state = DictionaryFiles.linearSearchRelayFirst(str, startPos, endPos);
            else state = DictionaryFiles.binarySearchRelayFirst(str, startPos, endPos);
            if (state >= 1) {
                states[1] = state;
                states[0] = state;
            } else found = false;
        } else found = false;

        if (!found) {
            states[2] = lookupWordId(str);
            if (states[2] >= 0) states[0] = -2;
        }

        return states;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5 (ranking) with RESULT_OK starts a new game on this screen; any other result
        // from it closes the screen. Other requests are ignored. The restart keeps the stageLimit
        // that endGame raised to maxGrade.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    break;
                case 5:
                    if (soundOn) SpeechHelper.speak(getString(R.string.restartcomment), 1.0F, voiceSpeed);
                    commentText.setText(getString(R.string.restartcomment));
                    wordAdapter.clear();
                    turnCount = 0;
                    selectedRow = -1;
                    lastPick = 0;
                    // The used flags are cleared so every word is free again. They are cleared
                    // again right before the first word.
                    flagOp(2, 0);
                    phase = 0;
                    armType = 0;
                    comboCount = 0;
                    turnParity = 0;
                    totalScore = 0;
                    savedCount = 0;
                    setDifficulty(0);
                    for (int i = 0; i < 15; i++) cycleFlags[i] = 0;

                    cycleLog = "";
                    cycleHitText.setText(cycleLog);
                    scoreText.setText("0");
                    updateLifeIcon();
                    stage = startStage;
                    stageText.setText(String.valueOf(stage));
                    streak = 0;
                    flagOp(2, 0);
                    startFirstWord();
                    // Listening starts after the retry delay unless the mic is already on.
                    if (!micOn) retryTimer.start();
                    return;
                default:
                    return;
            }
        } else if (requestCode != 5) {
            return;
        }
        finish();
    }

    /**게임 시작시 첫 단어를 선택합니다.*/
    private void startFirstWord() {
        // Clears firstRound so startTimer's ticks draw only one word. It picks a random free word,
        // draws a mission, and records the word as the computer's opening row. The hint is set
        // from lastCharOf.
        firstRound = false;
        wordIndex = randomWordIndex();
        currentWord = DictionaryFiles.readRelayEntry(wordIndex, 1);
        flagOp(1, wordIndex);
        turnParity = (turnParity + 1) % 2;
        pickMission();
        try {
            if (currentWord.length() > 1) {
                gloss = fetchGloss(wordIndex);
                lastWordIndex = wordIndex;
                updateSaveRow(0);
                entries.add(new Entry(0, turnCount, "  " + currentWord + "  ", " " + gloss + " ", commentary, true, lastWordIndex));
                wordAdapter.notifyDataSetChanged();
                lastChar = lastCharOf(currentWord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        voiceText.setHint(hintChar);
    }

    /**
     * One history row. kind picks the side, index is the turn number compared with selectedRow,
     * and highlighted picks the colour of user rows. score receives the dictionary line that
     * callers pass as lastWordIndex.
     */
    private class Entry {
        private int kind;		//0: 왼쪽(AI), 1: 오른쪽(사용자)
        /**
         * turnCount when the row was made; itemClickListener sets selectedRow to position+1 to
         * match it.
         */
        private int index;
        private String word;
        private String answer;
        private String hint;
        private boolean highlighted;
        /**
         * getView gives values 1 to 3 their own colours and shows every other value in black.
         */
        private int score;

        private Entry(int _kind, int _index, String _word, String _answer, String _hint, boolean _highlighted, int _score) {
            kind = _kind;	index = _index;	word = _word;	answer = _answer;	hint = _hint;	 highlighted = _highlighted;	 score = _score;
        }
        private int getKind() {return kind;	}
        private int getIndex() {return index;	}
        private boolean isHighlighted() {return highlighted;	}
        private int getScore() {return score;	}
        private String getWord() {return word;	}
        private String getAnswer() {return answer;	}
        private String getHint() {return hint;	}
    }

    /**
     * Adapter over the shared entries list. It draws computer rows on the left and user rows on
     * the right of one row layout.
     */
    private class WordAdapter extends ArrayAdapter {
        private Context context;
        private int layoutId;
        private ArrayList<Entry> entries;
        private LayoutInflater inflater;

        private WordAdapter(Context context, int layoutId, ArrayList<Entry> entries) {
            super(context, layoutId, entries);
            this.context = context;
            this.layoutId = layoutId;
            this.entries = entries;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int indexOfEntry(Entry entry) {
            // Entry does not override equals, so this finds the same object, not an equal one.
            return entries.lastIndexOf(entry);
        }

        public Entry getEntry(int index) {
            return entries.get(index);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public int getPosition(Object item) {
            return indexOfEntry((Entry) item);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reused rows keep the visibility set last time, so getView sets each part again.
            if (view == null) {
                view = inflater.inflate(layoutId, null);
            }
            Entry entry = getEntry(position);
            if (entry != null) {
                int kind = entry.getKind();
                int color;
                int score = entry.getScore();
                TextView tmpTxv, tmpTxv1;
                ImageView tmpImv;

                // The image and sentence views are hidden on every row.
                tmpImv = view.findViewById(R.id.comimage);
                tmpImv.setVisibility(View.GONE);

                tmpTxv = view.findViewById(R.id.sentence1);
                tmpTxv1 = view.findViewById(R.id.sentence0);
                tmpTxv1.setVisibility(View.GONE);
                tmpTxv.setVisibility(View.GONE);
                switch (kind) {
                    case 0:
                        // Computer row: the right column is hidden and the left shows the word and
                        // its gloss.
                        tmpTxv1 = view.findViewById(R.id.insertitem1);
                        tmpTxv1.setVisibility(View.INVISIBLE);
                        tmpTxv = view.findViewById(R.id.sol1);
                        tmpTxv.setVisibility(View.INVISIBLE);
                        tmpTxv1 = view.findViewById(R.id.insertitem0);
                        tmpTxv1.setVisibility(View.VISIBLE);
                        tmpTxv = view.findViewById(R.id.sol0);
                        int oneId = entry.getIndex();
                        tmpTxv.setVisibility(View.VISIBLE);
                        tmpTxv.setText(entry.getAnswer());
                        if (selectedRow == oneId) {
                            tmpTxv.setSelected(true);
                        }
                        else {
                            tmpTxv.setSelected(false);
                        }
                        tmpTxv1.setText(entry.getWord());
                        // Fixed ARGB colours for score values 1 to 3; any other value is black.
                        switch (score) {
                            case 1:
                                color = -7667712;
                                break;
                            case 2:
                                color = -16777011;
                                break;
                            case 3:
                                color = -13676721;
                                break;
                            default:
                                color = Color.BLACK;
                        }
                        tmpTxv1.setTextColor(color);
                        break;
                    // User row: the mirror of the case above. Words are black when highlighted and
                    // grey otherwise.
                    case 1:
                        tmpTxv1 = view.findViewById(R.id.insertitem0);
                        tmpTxv1.setVisibility(View.INVISIBLE);
                        tmpTxv = view.findViewById(R.id.sol0);
                        tmpTxv.setVisibility(View.INVISIBLE);
                        tmpTxv1 = view.findViewById(R.id.insertitem1);
                        tmpTxv1.setVisibility(View.VISIBLE);
                        tmpTxv = view.findViewById(R.id.sol1);
                        int twoId = entry.getIndex();
                        tmpTxv.setVisibility(View.VISIBLE);
                        tmpTxv.setText(entry.getAnswer());
                        if (selectedRow == twoId) tmpTxv.setSelected(true);
                        else {	tmpTxv.setSelected(false); }
                        tmpTxv1.setText(entry.getWord());
                        if (entry.isHighlighted()) color = Color.BLACK;
                        else color = -4144960;
                        tmpTxv1.setTextColor(color);
                        break;
                    default:
                        break;
                }
            }
            return view;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set and the screen kept on before super.onCreate. initViews has to come
        // before loadPrefs, and both before the adapter is bound.
        setTheme(R.style.Theme_MainA);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relay_activity);

        appContext = AppContextHolder.getContext();
        initViews();
        loadPrefs();
        robotProgress = findViewById(R.id.progress_robot);
        dogProgress = findViewById(R.id.progress_dog);
        player = new MediaPlayer();
        entries = new ArrayList<Entry>();
        wordAdapter = new WordAdapter(this.getApplicationContext(), rowLayoutId(), entries);
        historyList.setAdapter(wordAdapter);
        historyList.setOnItemClickListener(itemClickListener);
        slideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sentence_ani);

        if (soundOn) SpeechHelper.speak(getString(R.string.startcomment), 1.0F, voiceSpeed);
        commentText.setText(getString(R.string.startcomment));
        commentText.setSelected(true);
        lastPick = 0;
        turnCount = 0;
        // With a saved game, it restores first and starts listening after 5 s. A failed restore
        // starts a fresh game instead.
        if (Settings.isListData()) {
            saveOrRestoreState(1);
            startTimer = new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    soundButton.setVisibility(View.VISIBLE);
                    micIcon.setVisibility(View.VISIBLE);
                    recognizeIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    startRecognizer();
                    if (restoreFailed) {
                        flagOp(2, 0);
                        startFirstWord();
                    }
                    else startTurn(true);
                }
            }.start();
        }
        else {
            // For a new game, the first tick draws the opening word once (startFirstWord clears
            // firstRound). The user's turn starts after 5 s.
            startTimer = new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {
                    if (firstRound) {
                        selectedRow = -1;
                        micIcon.setVisibility(View.INVISIBLE);
                        flagOp(2, 0);
                        startFirstWord();
                    }
                }
                public void onFinish() {
                    soundButton.setVisibility(View.VISIBLE);
                    micIcon.setVisibility(View.VISIBLE);
                    recognizeIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    startRecognizer();
                    startTurn(true);
                }
            }.start();
        }

        //사용자 턴 제한 시간(60초)
        turnTimer = new CountDownTimer(60000, 1000) {
            // On expiry a strike is added, and the third ends the game. Otherwise the limit
            // restarts for the same turn.
            public void onTick(long millisUntilFinished) {
                turnTicks++;
                dogProgress.setProgress(turnTicks);
            }
            public void onFinish() {
                turnTicks = 0;
                dogProgress.setProgress(turnTicks);
                strikes++;
                if (strikes > 2) {
                    outCountIcon.setImageResource(lifeIcons[3]);
                    endGame();
                } else {
                    playSound(3);
                    turnTicks = 0;
                    dogProgress.setProgress(turnTicks);
                    if (turnTimer != null) {
                        turnTimer.cancel();
                        turnTimer.start();
                    }
                    updateLifeIcon();
                }
            }
        };

        shortTimer = new CountDownTimer(300, 100) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {}
        };

        // Runs waitMillis + 1000 ms, then clears the text, shows the hint and listens again.
        retryTimer = new CountDownTimer(waitMillis + 1000, 500) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                voiceText.setText("");
                voiceText.setHint(hintChar);
                recognizer.startListening(recognizeIntent);
            }
        };

        // Paces the computer's turn over about 12 steps of 900 ms. The first step clears the
        // user's bar, and the step where progressTicks is 10, about 9 s in, starts the 2-second
        // grace timer.
        cycleTimer = new CountDownTimer(11000, 900) {
            public void onTick(long millisUntilFinished) {
                if (progressTicks == 0) {
                    turnTicks = 0;
                    dogProgress.setProgress(turnTicks);
                } else if (progressTicks == 10) {
                    startGraceTimer();
                    setDancing(0);
                }
                progressTicks++;
                robotProgress.setProgress(progressTicks);
            }
            public void onFinish() {
                progressTicks = 0;
                robotProgress.setProgress(progressTicks);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Releases the views, cancels every timer, stops the animations and destroys the
        // recognizer. soundOn is cleared so callbacks that are still queued play nothing.
        ViewCleaner.unbind(getWindow().getDecorView());
        soundOn = false;
        if (historyList != null) {
            historyList = null;
        }
        if (player != null) {
            player.stop();
            player = null;
        }
        if (wordAdapter != null) {
            wordAdapter.clear();
            wordAdapter = null;
        }
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        if (graceTimer != null) {
            graceTimer.cancel();
            graceTimer = null;
        }
        if (turnTimer != null) {
            turnTimer.cancel();
            turnTimer = null;
        }
        if (cycleTimer != null) {
            cycleTimer.cancel();
            cycleTimer = null;
        }
        if (scoreTimer != null) {
            scoreTimer.cancel();
            scoreTimer = null;
        }
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        if (shortTimer != null) {
            shortTimer.cancel();
            shortTimer = null;
        }
        if (startTimer != null) {
            startTimer.cancel();
            startTimer = null;
        }
        if (dogAnim != null) {
            dogAnim.stop();
            dogAnim = null;
        }
        if (danceAnim != null) {
            danceAnim.stop();
            danceAnim = null;
        }
        if (robotAnim != null) {
            robotAnim.stop();
            robotAnim = null;
        }
        if (recognizeIntent != null) {
            recognizeIntent = null;
        }
        if (recognizer != null) {
            recognizer.stopListening();
            recognizer.destroy();
            recognizer = null;
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaving with back clears the saved-list flag, so the next launch starts a new game.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Settings.setListData(false);
            finish();
            overridePendingTransition(R.anim.normal_activity, R.anim.disappear);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //무기 선택 버튼
    View.OnClickListener armClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every choice but cancel leaves pendingArm set; processWord charges the joker's card on
            // the next accepted word, while the mission arms below are charged here.
            pendingArm = true;
            voiceText.setText(lastDisplayChar);
            switch (v.getId()) {
                // Cancel drops the arm and clears pendingArm, so nothing is charged.
                case R.id.g_mission_cancel: //취소버튼
                    showMessage(23, 0);
                    armType = 0;
                    armsOpen = false;
                    pendingArm = false;
                    break;
                // The joker lets the next word start with any character. Its card is charged when
                // that word is accepted.
                case R.id.g_arm_joker:
                    showMessage(19, 0);
                    jokerActive = true;
                    voiceText.setText(" ");
                    break;
                // The three mission arms set armType for the computer and charge a card at once.
                case R.id.g_arm_saja:
                    showMessage(22, 0);
                    armType = 3;
                    jokerCount--;
                    Settings.setRelayPoint(jokerCount);
                    String coinStr = "x" + String.valueOf(jokerCount);
                    coinText.setText(coinStr);
                    break;
                case R.id.g_arm_3:
                    showMessage(20, 0);
                    armType = 1;
                    jokerCount--;
                    Settings.setRelayPoint(jokerCount);
                    String tmpStr = "x" + String.valueOf(jokerCount);
                    coinText.setText(tmpStr);
                    break;
                case R.id.g_arm_4:
                    showMessage(21, 0);
                    armType = 2;
                    jokerCount--;
                    Settings.setRelayPoint(jokerCount);
                    String tmpStr2 = "x" + String.valueOf(jokerCount);
                    coinText.setText(tmpStr2);
                    break;
                default:
                    break;
            }
            // Every choice closes the panel and starts listening again after 4 s.
            armsLayout.setVisibility(View.GONE);
            micIcon.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.VISIBLE);
            startWaitTimer(3000);
        }
    };
    View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The sound choice is stored in settings.
                case R.id.g_dic_sound: //소리 끔 켬
                    if (soundOn) {
                        soundOn = false;
                        soundButton.setBackgroundResource(R.drawable.n_sound_off);
                    } else {
                        soundOn = true;
                        soundButton.setBackgroundResource(R.drawable.n_sound_on);
                    }
                    Settings.setUseSound(soundOn);
                    break;
                // Tapping the mic while it is off cancels any pending wait and listens at once.
                case R.id.g_dic_mike: //마이크
                    if (!micOn) {
                        if (waitTimer != null) waitTimer.cancel();
                        voiceText.setText("");
                        voiceText.setHint(hintChar);
                        recognizer.startListening(recognizeIntent);
                    }
                    countdownCircle.setVisibility(View.INVISIBLE);
                    countdownText.setVisibility(View.INVISIBLE);
                    break;
                case R.id.g_ib_coin_img:
                    playSound(1);
                    commentText.setText(getString(R.string.usevoice));
                    break;
                default:
                    break;
            }
        }
    };
    //리스트 항목 터치
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Entry entry = entries.get(position);
            String answer = entry.getAnswer();
            String tmpHint = entry.getHint();
            // Stored as position+1 so it matches Entry.index, whose turn numbers start at 1.
            selectedRow = position + 1;
            // Speaks the row's gloss and shows its commentary.
            speak(answer);
            commentText.setText(tmpHint);
            wordAdapter.notifyDataSetChanged();
        }
    };
    //마이크 아이콘 상태 처리
    @SuppressLint("HandlerLeak")
    private Handler micHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ready turns the mic on. End of speech turns it off and queues a mic-off message 5 s
            // later; onResults removes that message.
            switch (msg.what) {
                case msgReady:
                    micOn = true; //녹음 시작
                    micIcon.setImageResource(R.drawable.mike_on);
                    break;
                case msgEndOfSpeech:
                    micOn = false;
                    micIcon.setImageResource(R.drawable.mike_off);
                    sendEmptyMessageDelayed(msgMicOff, 5000);
                    return;
                case msgMicOff:
                    micOn = false;
                    micIcon.setImageResource(R.drawable.mike_off);
                    break;
                default:
                    return;
            }
        }
    };
    private RecognitionListener recognizerListener = new RecognitionListener() {
        @Override
        public void onBeginningOfSpeech() {}
        @Override
        public void onBufferReceived(byte[] buffer) {}
        @Override
        public void onEndOfSpeech() {
            micHandler.sendEmptyMessage(msgEndOfSpeech);
        }
        @Override
        public void onError(int error) {
            onRecognizerError(error);
        }
        @Override
        public void onEvent(int eventType, Bundle params) {}
        @Override
        public void onPartialResults(Bundle partialResults) {}
        @Override
        public void onReadyForSpeech(Bundle params) {
            micHandler.sendEmptyMessage(msgReady);
        }
        @Override
        public void onResults(Bundle result) {
            // Results arrive, so queued end-of-speech and mic-off messages are dropped.
            micHandler.removeMessages(msgEndOfSpeech);
            micHandler.removeMessages(msgMicOff);
            // The results bundle is wrapped in an Intent so handleResults can read the recognition
            // list as an extra.
            Intent intent = new Intent();
            intent.putExtras(result);
            handleResults(intent);
        }
        @Override
        public void onRmsChanged(float rmsdB) {}
    };
}
