/*
 * Stores the reader settings and one-time tip flags as booleans in one private preferences file. A
 * settings switch is keyed by the entry name of its content string resource, not its numeric id.
 * So the getters here and the settings page's setSwitch hit the same entry, and the stored value
 * survives id changes between builds. Renaming the string resource, however, loses the stored
 * value.
 */
package com.soltetia.cartoon.common.read;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltetia.cartoon.base.BaseApplication;
import com.manga.mangax.R;

/**
 * The reader's settings. A switch of the settings page is stored under the name of its content
 * string (str_read_setting_status_bar and so on), which is the key that the page hands over.
 */
public class ReadPreferences {
    /**
     * The one preferences file holding every key below.
     */
    private static final String NAME = "read_preferences";

    public static boolean isShowStatusBar() {
        return isSwitch(R.string.str_read_setting_status_bar, false);
    }

    public static boolean isShowBottomInfo() {
        // Bottom info and section remind default to on; every other switch defaults to off until
        // stored.
        return isSwitch(R.string.str_read_setting_bottom_info, true);
    }

    public static boolean isShowVirtualKey() {
        return isSwitch(R.string.str_read_setting_virtual_keyboard, false);
    }

    public static boolean isSectionRemind() {
        return isSwitch(R.string.str_read_setting_section_remind, true);
    }

    public static boolean isVolumePage() {
        return isSwitch(R.string.str_read_setting_volume_page, false);
    }

    public static boolean isFilterEpisode() {
        return isSwitch(R.string.str_read_setting_filter_episode, false);
    }

    public static boolean isLeftRightMode() {
        return isSwitch(R.string.str_read_setting_left_right, false);
    }

    public static boolean isNightMode() {
        return isSwitch(R.string.str_read_setting_night_mode, false);
    }

    /**
     * Stores the switch of the setting whose content string is key.
     */
    public static void setSwitch(int key, boolean isCheck) {
        // For example, the key R.string.str_read_setting_night_mode is stored as
        // "str_read_setting_night_mode", which isNightMode then reads.
        put(name(key), isCheck);
    }

    public static void setReaderTipRemind(boolean remind) {
        // The tip flags use fixed names, not resource names, and have no getters here.
        put("reader_tip_remind", remind);
    }

    public static void setPageTipRemind(boolean remind) {
        put("page_tip_remind", remind);
    }

    public static void setModeTipRemind(boolean remind) {
        put("mode_tip_remind", remind);
    }

    private static boolean isSwitch(int key, boolean defaultValue) {
        return preferences().getBoolean(name(key), defaultValue);
    }

    /**
     * The stored name of a switch: the name of its content string.
     */
    private static String name(int key) {
        // Throws for an id that is not a resource, so key must be a real string resource id.
        return BaseApplication.getContext().getResources().getResourceEntryName(key);
    }

    private static void put(String name, boolean value) {
        // apply writes in the background and returns at once. A read right afterwards already sees
        // the new value through the same preferences object.
        preferences().edit().putBoolean(name, value).apply();
    }

    private static SharedPreferences preferences() {
        return BaseApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
