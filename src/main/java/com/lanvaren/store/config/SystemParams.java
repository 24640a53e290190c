/*
 * Keeps the logged-in user's token, mobile, password, name and icon, plus location values, in one
 * private preferences file named "system_params". One shared instance is made on first use; each
 * setter writes one string key and each getter reads it back, or returns null when the key was
 * never written.
 */
package com.lanvaren.store.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvaren.store.base.MyApplication;

/**
 * The stored session of the logged-in user, kept across restarts.
 */
public class SystemParams {

    private static SystemParams instance;

    private final SharedPreferences preferences;

    private SystemParams(Context context) {
        preferences = context.getSharedPreferences("system_params", Context.MODE_PRIVATE);
    }

    /**
     * Needs MyApplication.onCreate to have run first, because the context comes from its static
     * field; synchronized so two threads can't each create an instance.
     */
    public static synchronized SystemParams getInstance() {
        if (instance == null) {
            instance = new SystemParams(MyApplication.context);
        }
        return instance;
    }

    private void put(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after a set already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getToken() {
        return preferences.getString("token", null);
    }

    public void setToken(String token) {
        put("token", token);
    }

    public String getMobile() {
        return preferences.getString("mobile", null);
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public String getPassword() {
        return preferences.getString("password", null);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getName() {
        return preferences.getString("name", null);
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getIcon() {
        return preferences.getString("icon", null);
    }

    public void setIcon(String icon) {
        put("icon", icon);
    }

    public String getLon() {
        return preferences.getString("lon", null);
    }

    public String getLat() {
        return preferences.getString("lat", null);
    }

    public String getCity() {
        return preferences.getString("city", null);
    }
}
