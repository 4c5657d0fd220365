/*
 * Gives each stored preference a fixed key and default behind typed static getters and setters
 * over PrefsStore, so callers never handle keys. A key must be read with the same type it was
 * written with. Main_Activity and Ranking_Activity read data_version, device_language, total_score
 * and check_rate from here.
 */
package com.zalrotro.korea.prefs;

public class Settings {
    private static PrefsStore store = PrefsStore.getInstance();

    public static int getWordLevel() {
        return store.readInt("word_level", 0);
    }

    public static void setWordLevel(int value) {
        store.writeValue("word_level", value);
    }

    public static void setVersionUpdateDate(long value) {
        store.writeValue("versionupdate_date", value);
    }

    public static void setTotalScore(String value) {
        store.writeValue("total_score", value);
    }

    public static void setUseSound(boolean value) {
        store.writeValue("use_sound", value);
    }

    public static void setRelayBalloon(int value) {
        store.writeValue("relay_balloon", value);
    }

    public static void setListData(boolean value) {
        store.writeValue("list_data", value);
    }

    public static boolean isUseSound() {
        return store.readBoolean("use_sound", true);
    }

    public static int getRelayBalloon() {
        return store.readInt("relay_balloon", 0);
    }

    public static void setDataVersion(int value) {
        store.writeValue("data_version", value);
    }

    public static int getDataVersion() {
        // The default 0 means no bundled data has been recorded yet; Main_Activity copies
        // bookmark.idx only in that state.
        return store.readInt("data_version", 0);
    }

    public static void setRelayMode(int value) {
        store.writeValue("relay_mode", value);
    }

    public static int getRelayMode() {
        return store.readInt("relay_mode", 0);
    }

    public static void setCheckRate(int value) {
        store.writeValue("check_rate", value);
    }

    public static String getTotalScore() {
        // The default holds five name and score pairs joined by "--"; Ranking_Activity shows only
        // the first three.
        return store.readString("total_score", "Stage10--1500--Stage8--1100--Stage5--900--Stage3--700--Stage2--500");
    }

    public static void setDeviceLanguage(int value) {
        store.writeValue("device_language", value);
    }

    public static int getCheckRate() {
        // Stays 0 until the rate button is used. That sets it to 1, after which Ranking_Activity
        // no longer shows the button.
        return store.readInt("check_rate", 0);
    }

    public static void setRelayPoint(int value) {
        store.writeValue("relay_point", value);
    }

    public static int getDeviceLanguage() {
        // The default 1 differs from the 0 that Main_Activity stores for a locale it does not
        // match.
        return store.readInt("device_language", 1);
    }

    public static int getRelayPoint() {
        return store.readInt("relay_point", 10);
    }

    public static long getVersionUpdateDate() {
        return store.readLong("versionupdate_date", 0L);
    }

    public static boolean isListData() {
        return store.readBoolean("list_data", false);
    }
}
