/*
 * Stores three app preferences as static getter and setter pairs: whether terms were accepted, a
 * date string and an integer count. Each call reopens the same preferences file, so reads see
 * values that earlier setters wrote.
 */
package com.lannevo.wifiinfo.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the "userPref" file in private mode, opened through the application
 * context. commit writes synchronously before returning.
 */
public class AppPref {

    static final String MyPref = "userPref";
    static final String IS_TERMS_ACCEPT = "IS_TERMS_ACCEPT";
    static final String storeDate = "Store_Date";
    static final String Count = "Count";

    public static boolean IsTermsAccept(Context ctx) {
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        // Defaults to false until setIsTermsAccept stores a value.
        return sp.getBoolean(IS_TERMS_ACCEPT, false);
    }

    public static void setIsTermsAccept(Context ctx, boolean status) {
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_TERMS_ACCEPT, status);
        editor.commit();
    }

    public static String getdate(Context ctx) {
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        // Returns the empty string when no date has been stored; Ad_Global.storetime compares this
        // with today's date.
        return sp.getString(storeDate, "");
    }
    public static void setStoreDate(Context ctx, String str) {
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(storeDate, str);
        editor.commit();
    }

    public static int getCount(Context ctx) {
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        // Defaults to 0 when unset; Ad_Global.storetime also writes 0 here on each new day.
        return sp.getInt(Count,0);
    }

    /**
     * Stores the value as given, with no range check.
     */
    public static void setCount(Context ctx, int count) {
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(Count, count);
        editor.commit();
    }

}
