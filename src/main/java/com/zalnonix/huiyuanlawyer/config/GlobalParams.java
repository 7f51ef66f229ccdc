/*
 * Process-wide access point for the logged-in user's session data. None of these values is held in
 * a field. Each getter and setter goes straight through SPUtils under its own private string key,
 * so a getter returns whatever its matching setter last stored. The three public static fields, by
 * contrast, are plain in-memory references shared by all callers.
 */
package com.zalnonix.huiyuanlawyer.config;

import com.zalnonix.huiyuanlawyer.model.bean.AreaBean;
import com.zalnonix.huiyuanlawyer.model.bean.Category;
import com.zalnonix.huiyuanlawyer.model.bean.LawUnion;
import com.zalnonix.huiyuanlawyer.utils.SPUtils;

public class GlobalParams {

    /**
     * These fields are not stored through SPUtils. An assigned value lasts only for the life of
     * the process, and any class may overwrite it.
     */
    public static AreaBean areaBean;

    public static LawUnion lawUnion;

    public static Category category;



    public static boolean isLogin() {
        return SPUtils.getBoolean(IS_LOGIN);
    }

    public static void setIsLogin(boolean isLogin) {
        SPUtils.putBoolean(IS_LOGIN, isLogin);
    }

    public static String getUserId() {
        return SPUtils.getString(USER_ID);
    }

    public static void setUserId(String userId) {
        SPUtils.putString(USER_ID, userId);
    }

    public static String getNickname() {
        return SPUtils.getString(NICKNAME);
    }

    public static void setNickname(String nickname) {
        SPUtils.putString(NICKNAME, nickname);
    }

    public static String getName() {
        return SPUtils.getString(NAME);
    }

    public static void setName(String name) {
        SPUtils.putString(NAME, name);
    }

    public static String getIconUrl() {
        return SPUtils.getString(ICON_URL);
    }

    public static void setIconUrl(String iconUrl) {
        SPUtils.putString(ICON_URL, iconUrl);
    }

    public static String getUserName() {
        return SPUtils.getString(USERNAME);
    }

    public static void setUserName(String username) {
        SPUtils.putString(USERNAME, username);
    }

    public static String getTelphone() {
        return SPUtils.getString(TELPHONE);
    }

    /**
     * Verification status is kept as a string, not a boolean, so callers must compare it against
     * the exact text that was stored.
     */
    public static void setAuthenticated(String authenticated) {
        SPUtils.putString(AUTHENTICATED, authenticated);
    }

    public static String getAuthenticated() {
        return SPUtils.getString(AUTHENTICATED);
    }

    public static void setState(String state) {
        SPUtils.putString(STATE, state);
    }

    public static String getState() {
        return SPUtils.getString(STATE);
    }

    public static void setTelphone(String telphone) {
        SPUtils.putString(TELPHONE, telphone);
    }

    /**
     * These key strings are the storage identifiers, so renaming one leaves values saved under the
     * old name unreachable. Because they are constants, they can be declared after the methods
     * that use them.
     */
    private static final String IS_LOGIN = "is_login";  //是否登录
    private static final String USER_ID = "user_id";
    private static final String NICKNAME = "nickname";
    private static final String NAME = "name";
    private static final String ICON_URL = "icon_url";
    private static final String USERNAME = "username";
    private static final String AUTHENTICATED = "authenticated";
    private static final String STATE = "state";
    private static final String TELPHONE = "telphone";
    private static final String CHAT_TOKEN = "chat_token";


    public static String getChatToken() {
        return SPUtils.getString(CHAT_TOKEN);
    }

    public static void setChatToken(String token) {
        SPUtils.putString(CHAT_TOKEN, token);
    }



}
