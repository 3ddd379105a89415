/*
 * Keeps the signed-in user's profile as Gson JSON, and the login way as an int, in one MMKVHelper
 * store named "User_KV". A stored profile is what counts as signed in: isLogin, getUserId and
 * getUserPhone all derive from getUserProfile. Each read parses the JSON anew, so a change to a
 * returned object is only kept after saveUserProfile.
 */
package cc.evdedor.c1.user.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;

import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.user.bean.net.UserProfile;

/**
 * The signed-in user (none: id -1) and the way they signed in (1 password, 2 SMS code, 3 WeChat).
 */
public class UserManager {
    private static final String KV_ID = "User_KV";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_LOGIN_WAY = "login_way";

    @SuppressLint("StaticFieldLeak")
    private static UserManager instance;

    private final MMKVHelper store;

    private UserManager(Context context) {
        // The application context is used, so the static instance never holds a screen.
        store = new MMKVHelper(context.getApplicationContext(), KV_ID);
    }

    /**
     * Synchronized, so two threads asking first still share one instance.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) instance = new UserManager(context);
        return instance;
    }

    public UserProfile getUserProfile() {
        String json = store.getString(KEY_PROFILE, null);
        // No stored JSON means no user: this returns null, isLogin false, getUserId -1 and
        // getUserPhone null.
        return json == null ? null : new Gson().fromJson(json, UserProfile.class);
    }

    public void saveUserProfile(UserProfile profile) {
        store.putString(KEY_PROFILE, new Gson().toJson(profile));
    }

    public boolean isLogin() {
        return getUserProfile() != null;
    }

    public int getUserId() {
        UserProfile profile = getUserProfile();
        return profile == null ? -1 : profile.id;
    }

    public String getUserPhone() {
        UserProfile profile = getUserProfile();
        return profile == null ? null : profile.phone;
    }

    public void saveLoginWay(int loginWay) {
        store.putInt(KEY_LOGIN_WAY, loginWay);
    }

    public int getLoginWay() {
        // 0 when no way was ever saved.
        return store.getInt(KEY_LOGIN_WAY, 0);
    }
}
