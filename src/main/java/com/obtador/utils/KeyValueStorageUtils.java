package com.obtador.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the overview screen's row flags (view id to boolean) between visits.
 */
public class KeyValueStorageUtils {

    /**
     * Keys are view ids written as decimal text; readState turns them back into ints.
     */
    private static final String PREFERENCES = "overview_state";

    /**
     * Empty until saveState has run once.
     */
    public static Map<Integer, Boolean> readState(Context context) {
        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
            // This only works for entries saveState writes: a key that is not a decimal int, or a
            // value that is not a Boolean, makes the read throw.
            map.put(Integer.valueOf(entry.getKey()), (Boolean) entry.getValue());
        }
        return map;
    }

    /**
     * Replaces everything saved before with this map.
     */
    public static void saveState(Map<Integer, Boolean> map, Context context) {
        // clear() in the same edit drops ids missing from the map, so a removed row does not come
        // back on the next read.
        SharedPreferences.Editor editor = getPreferences(context).edit().clear();
        for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
            editor.putBoolean(String.valueOf(entry.getKey()), entry.getValue());
        }
        // commit() writes before returning, so a readState right after sees the new map.
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
