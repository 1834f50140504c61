/*
 * Stores the signed-in user as one Gson JSON string under a fixed key in a private preferences
 * file, and reads it back, throwing UserAbsentException when nothing usable is stored. saveUser,
 * readUser and clearUser all work on that same key, so clearing makes the next readUser throw.
 */
package com.obtador.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obtador.exceptions.UserAbsentException;
import com.obtador.models.UserModel;

/**
 * Keeps the signed-in user as Gson JSON in SharedPreferences, so it survives a restart.
 */
public class UserStorageUtils {

    private static final String PREFERENCES = "current_user";
    private static final String USER = "user";

    public static UserModel readUser(Context context) throws UserAbsentException {
        String json = getPreferences(context).getString(USER, null);
        // A missing key skips parsing, and JSON that Gson turns into null (such as the text "null"
        // that saving a null user writes) also leaves user null; both cases end in the exception
        // below.
        UserModel user = json == null ? null : new Gson().fromJson(json, UserModel.class);
        if (user == null) {
            throw new UserAbsentException();
        }
        return user;
    }

    public static void saveUser(Context context, UserModel user) {
        getPreferences(context).edit().putString(USER, new Gson().toJson(user)).commit();
    }

    public static void clearUser(Context context) {
        getPreferences(context).edit().remove(USER).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
