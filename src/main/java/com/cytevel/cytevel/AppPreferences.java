/*
 * Static accessors for two user settings, font size and day mode, kept in one SharedPreferences
 * file named after the package; the handle is created on first use and reused by every later call.
 */
package com.cytevel.cytevel;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    public static final String DAY_MODE="dayMode";
    public static final String FONT_SIZE="font_size";

    /**
     * Fixed by the first call, so the contexts passed to later calls do not change which file is
     * used.
     */
    private static SharedPreferences sharedPreferences;

    private static SharedPreferences getSharedPreferenceObj(Context context) {
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        return sharedPreferences;
    }

    public static int getFontSize(Context context){
        // Returns 15 until setFontSize has stored a value.
        return getSharedPreferenceObj(context).getInt(FONT_SIZE,15);
    }

    public static void setFontSize(Context context,int fontSize){
        // commit writes synchronously, so the value is stored when the call returns.
        getSharedPreferenceObj(context).edit().putInt(FONT_SIZE,fontSize).commit();
    }

    public static boolean isDayMode(Context context){
        return getSharedPreferenceObj(context).getBoolean(DAY_MODE,true);
    }

    public static void setDayMode(Context context,boolean isDayMode){
        getSharedPreferenceObj(context).edit().putBoolean(DAY_MODE,isDayMode).commit();
    }

}
