/*
 * Serialises any object with a new Gson on each call and writes the JSON at debug level under one
 * fixed tag.
 */
package com.syrovex.soundboard.helper;

import android.util.Log;

import com.google.gson.Gson;

public class DebuggingHelper {
    /** Logs the object as JSON. */
    public static void dumpObject(Object object) {
        Log.d("DebuggingHelper", new Gson().toJson(object));
    }
}
