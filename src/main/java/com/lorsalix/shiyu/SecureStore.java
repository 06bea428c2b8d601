package com.lorsalix.shiyu;

import android.content.Context;
import android.content.SharedPreferences;

/** Secrets (API keys, tokens, cookies) kept apart from the app's settings in a private preferences file. */
public class SecureStore {
    private static final String API_KEY = "api_key";
    private final SharedPreferences prefs;

    public SecureStore(Context context) {
        this(context, "shiyu_secure");
    }

    protected SecureStore(Context context, String file) {
        prefs = context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The active provider's API key. */
    public String get() {
        return getNamed(API_KEY);
    }

    public void put(String apiKey) {
        putNamed(API_KEY, apiKey);
    }

    public String getNamed(String name) {
        String value = prefs.getString(name, "");
        return value == null ? "" : value;
    }

    public void putNamed(String name, String value) {
        if (value == null || value.isEmpty()) prefs.edit().remove(name).commit();
        else prefs.edit().putString(name, value).commit();
    }

    public void clear(String name) {
        prefs.edit().remove(name).commit();
    }
}
