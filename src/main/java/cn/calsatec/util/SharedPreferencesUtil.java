/*
 * Keeps the app's small persistent settings, login credentials, cached JSON text and counters in
 * Android SharedPreferences files, mostly in the one named by PREFS_NAME, and a few in separate
 * files for one-key login counts, ad counts and coordinates. Every accessor opens the file by
 * name, reads with a fixed default or writes through an Editor, so no data is cached in the object
 * between calls. Instance methods use the application context captured at construction or a
 * Context argument, and static helpers fetch the application context themselves. Logging out runs
 * through saveLoginType(QUIT) or clearUserInfo, which blank the account keys and the three token
 * groups together.
 */
package cn.calsatec.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.calsatec.MyApplication;
import cn.calsatec.bean.QQToken;
import cn.calsatec.bean.Token;
import cn.calsatec.bean.WechatToken;

import java.util.Calendar;
import java.util.Random;

/**
 * Instances carry no state beyond the context and key names, so a fresh `new
 * SharedPreferencesUtil()` sees exactly what any other instance wrote to the same files.
 */
public class SharedPreferencesUtil {

    /**
     * Login-type codes stored under the loginType key; QUIT doubles as the logged-out marker and
     * as the value getLoginType returns when nothing was ever saved.
     */
    public static final int QUIT = -1;
    public static final int SINA = 1;
    public static final int PASSWORD = 2;
    public static final int QQ = 3;
    public static final int PHONE = 4;
    public static final int WECHAT = 5;

    /**
     * Name of the main preferences file shared by nearly every accessor here and by the static
     * helpers; it is not final, so reassigning it would redirect all of them at once.
     */
    private static String PREFS_NAME = "cn.ecook";
    /**
     * Captured from the application singleton when the object is built, so methods without a
     * Context argument need MyApplication to be initialised before any instance is created.
     */
    private Context context = MyApplication.getInstance();
    /**
     * Each field below is only the stored key for one preference; the field name and the stored
     * string can differ, and lookups in the file go by the string, not the field name.
     */
    private String sinaToken = "sinaToken";
    private String sinaUid = "sinaUid";
    private String sinaExpires = "sinaExpires";
    private String qqExpires = "qqExpires";
    private String qqToken = "qqToken";
    private String qqOpenId = "qqOpenId";
    private String loginType = "loginType";
    private String userTitle = "userTitle";
    private String userid = "userid";
    private String userInfo = "userInfo";
    private String displaywidth = "displaywidth";
    private String authorizeTypes = "authorizeTypes";
    private String adline = "adline";
    private String taobaosid = "taobaosid";
    private String videorecord = "videorecord";
    private String system = "system";
    /**
     * The stored key is spelled "collecitonSort"; renaming the string would leave previously saved
     * sort data unread.
     */
    private String collecitonSort = "collecitonSort";
    private String cbJson = "cbJson";
    private String selectrecipe_updatetime = "selectrecipe_updatetime";
    private String urlVisitPercent = "urlvisitpercent";
    private String wechatOpenId = "wechatOpenId";
    private String wechatToken = "wechatToken";
    private String wechatExpires = "wechatExpires";
    private String wechatRefreshToken = "wechatRefreshToken";
    private String isNewMessage = "isNewMessage";
    private String friendTopic = "friendTopic";
    private String newFriendTopic = "newFriendTopic";
    private String HTTPKEYWORD = "httpKeyWord";
    private String collectionListKey = "getCollectionList";
    private String loginStatus = "loginStatus";
    private String loginMessage = "loginMessage";
    /**
     * The key stored on disk is "sission", not "session"; any code reading the file directly must
     * use that string.
     */
    private String session = "sission";
    private String userPic = "userPic"; // 用户头像
    private String phoneType = "phoneType";
    private String weiboFocuse = "weiboFocuseLink";
    private String token = "token";
    private String telhoneFocuse = "telhoneFocuse";
    private String weiboFirstFocuse = "weiboFocuse";
    private String open = "open";
    private String kitchenOpen = "kitchenOpen";
    private String menuClass = "MenuClass";
    private String shopURl = "shopURl";
    private String searchObj = "searchobj";
    private String homeData = "HOME_DATA_NEW";
    private String coin = "myCoin";
    private String redDoit = "redDoit";
    private String searchObjUser = "searchobjuser";
    private String maxActId = "maxActId";
    private String lastMaxActId = "lastMaxActId";
    private String userBind = "userBind";
    private String secondTime = "secondTime";
    private String isFirstUseBasket = "isFirstUseBasket";
    private String showRec = "ShowRec";
    private String ecookAdImage = "ecookAdImage";
    private String UserInterests = "UserInterests";
    private String AllInterests = "AllInterests";
    private String differentData = "differentData";
    private String HomePageGuide = "HomePageGuide";
    /**
     * Keys for features like the home and image component guides; only HomePageGuide has accessors
     * in this class, with a default of true when absent.
     */
    private String ImageComponentGuide = "ImageComponentGuide";

    /**
     * 获得一键登录的用户计数
     */
    private static final String ONE_KEY_LOGIN_NAME_STATIC = "cn.ecook.onekeylogin";
    /**
     * Reads a per-key counter from its own file, separate from PREFS_NAME, so clearing the main
     * file does not reset these counts; missing keys give 0.
     */
    public static int getOnekeyUserNum(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ONE_KEY_LOGIN_NAME_STATIC, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * Uses apply, so the new value is visible to later reads in this process at once while the
     * disk write happens in the background.
     */
    public static void setOnekeyUserNum(Context context, String key, int value) {
        context.getSharedPreferences(ONE_KEY_LOGIN_NAME_STATIC, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * 记录用户是否同意用户协议
     */
    private String GoogleProtocolFlag = "GoogleProtocolFlag";
    /**
     * Stores the user-agreement flag in the main file with a synchronous commit, so the value is
     * on disk by the time this returns.
     */
    public void saveProtocolAgree(boolean b){
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(GoogleProtocolFlag, b);
        editor.commit();
    }
    /**
     * Defaults to false, so a fresh install reads as not yet agreed.
     */
    public boolean getProtocolAgree(){
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(GoogleProtocolFlag, false);
    }
    /**
     * 记录广告计数
     * @param context
     * @param num 计数
     */
    public static void saveAdCount(Context context,String name,int num){
        // Ad counters live in their own "AdloadStore" file, keyed by the caller-supplied name, so
        // they survive changes to the main file.
        String NAME="AdloadStore";
        SharedPreferences sharedPreferences=context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt(name,num);
        editor.commit();
    }
    /**
     * 获得广告计数
     * @param context
     * @return
     */
    public static int getAdCount(Context context,String name){
        // Missing counters read as 0, which lets callers treat an unknown ad name as never shown.
        String NAME="AdloadStore";
        SharedPreferences sharedPreferences=context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getInt(name,0);
    }
    /**
     * Static form that needs no instance; it fetches the application context on each call and
     * defaults to false.
     */
    static public boolean getStaticBoolean(String key) {
        Context context = MyApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }
    /**
     * Unlike most writers here this uses apply, so a process kill right after the call can lose
     * the write even though in-process reads already see it.
     */
    static public void saveStaticBoolean(String key, boolean value) {
        Context context = MyApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Shorthand that treats a missing key as 0.
     */
    public long getLong (String key) {
        return getLong(key, 0L);
    }

    /**
     * Reads any long from the main file; a key that was stored as another type makes
     * SharedPreferences throw ClassCastException rather than return the default.
     */
    public long getLong (String key, long defaultVaule) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultVaule);
    }

    /**
     * 存储经纬度
     *
     * @param key
     * @param value
     */
    public void saveLonLat(String key, String value) {
        // Coordinates are kept as strings in a separate "lonLat" file under whatever key the
        // caller chooses.
        SharedPreferences sPreferences = context.getSharedPreferences("lonLat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The caller supplies the fallback, so the same key can yield different values from different
     * callers when nothing is stored.
     */
    public String getLonLat(String key, String defultValue) {
        SharedPreferences sPreferences = context.getSharedPreferences("lonLat", Context.MODE_PRIVATE);
        return sPreferences.getString(key, defultValue);
    }

    /**
     * 保存用户搜索对象
     *
     * @param value
     */
    public void saveSearchObjUser(String value) {
        // Writers of this shape commit synchronously; the boolean result of commit is ignored, so
        // a failed disk write goes unreported.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(searchObjUser, value);
        editor.commit();
    }

    /**
     * String getters in this class return "" for a missing key unless noted, so callers cannot
     * tell an absent value from a stored empty string.
     */
    public String getSearchObjUser() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(searchObjUser, "");
    }

    public void saveSecondTime(String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(secondTime, value);
        editor.commit();
    }

    public String getSecondTime() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(secondTime, "");
    }

    public void saveUserBind(String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(userBind, value);
        editor.commit();
    }

    public String getUserBind() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(userBind, "");
    }

    /**
     * Stored as a long; reading this key with getInt elsewhere would throw because the stored type
     * is fixed by this write.
     */
    public void saveMaxActId(long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(maxActId, value);
        editor.commit();
    }

    /**
     * A missing value reads as 0.
     */
    public long getMaxActId() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(maxActId, 0);
    }

    /**
     * Writes the companion key lastMaxActId, kept apart from maxActId so both values can be held
     * at once.
     */
    public void saveLastMaxActId(long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(lastMaxActId, value);
        editor.commit();
    }

    /**
     * The value goes under the coin key, stored as "myCoin", and clearUserInfo resets it to "".
     */
    public void saveMineInformation(String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(coin, value);
        editor.commit();
    }

    /**
     * Stored as a string, not a boolean, so readers must compare text.
     */
    public void saveRedDoit(String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(redDoit, value);
        editor.commit();
    }


    public void saveSearchObj(String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(searchObj, value);
        editor.commit();
    }

    public String getSearchObj() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(searchObj, "");
    }

    /**
     * The menu class value is held as raw text; parsing is left to callers.
     */
    public void savemenuClass(String menuClassValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(menuClass, menuClassValue);
        editor.commit();
    }

    public String getmenuClass() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(menuClass, "");
    }

    /**
     * Both this and saveOpen store free-form strings, so the meaning of each value is decided by
     * the callers.
     */
    public void saveKitchenOpen(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(kitchenOpen, showValue);
        editor.commit();
    }

    public String getKitchenOpen() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(kitchenOpen, "");
    }

    public void saveOpen(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(open, showValue);
        editor.commit();
    }

    public String getOpen() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(open, "");
    }

    /**
     * weiboFirstFocuse is stored under "weiboFocuse", while weiboFocuse below is stored under
     * "weiboFocuseLink"; the two pairs of accessors do not overlap.
     */
    public void saveweiboFirstFocuse(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(weiboFirstFocuse, showValue);
        editor.commit();
    }

    public String getweiboFirstFocuse() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(weiboFirstFocuse, "");
    }

    public void savetelhoneFocuse(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(telhoneFocuse, showValue);
        editor.commit();
    }

    public String gettelhoneFocuse() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(telhoneFocuse, "");
    }

    /**
     * The token key here is independent of the qq, sina and wechat token groups and is not cleared
     * by saveLoginType(QUIT).
     */
    public void saveToken(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(token, showValue);
        editor.commit();
    }

    public String getToken() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(token, "");
    }

    public void saveweiboFocuse(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(weiboFocuse, showValue);
        editor.commit();
    }

    public String getweiboFocuse() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(weiboFocuse, "");
    }

    public void savePhoneType(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(phoneType, showValue);
        editor.commit();
    }

    public String getPhoneType() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(phoneType, "");
    }

    /**
     * Writes under "sission"; clearUserInfo blanks it on logout.
     */
    public void saveSession(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(session, showValue);
        editor.commit();
    }

    public String getSession() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(session, "");
    }

    public void saveUserPic(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(userPic, showValue);
        editor.commit();
    }

    /**
     * Uses the literal key "userName" instead of a field, so this getter and saveUserName must
     * stay spelled alike.
     */
    public String getUserName() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString("userName", "");
    }

    /**
     * Writes the same literal key that getUserName reads.
     */
    public void saveUserName(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userName", showValue);
        editor.commit();
    }
    public String getUserPic() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(userPic, "");
    }

    /**
     * The login message and login status below are stored as plain strings with "" defaults.
     */
    public void saveLoginMessage(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(loginMessage, showValue);
        editor.commit();
    }

    public String getLoginMessage() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(loginMessage, "");
    }

    public void saveLoginStatus(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(loginStatus, showValue);
        editor.commit();
    }

    public String getLoginStatus() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(loginStatus, "");
    }

    /**
     * Stored under "getCollectionList"; the doubled "Get" in the accessor names follows from that
     * key.
     */
    public void saveGetCollectionList(String showValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(collectionListKey, showValue);
        editor.commit();
    }

    public String getGetCollectionList() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(collectionListKey, "");
    }

    /**
     * Holds JSON text for the ad image as-is; nothing here validates it.
     */
    public void saveEcookAdImage(String json) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ecookAdImage, json);
        editor.commit();
    }

    public String getEcookAdImage() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(ecookAdImage, "");
    }

    /**
     * The keyword string is stored under "httpKeyWord".
     */
    public void saveHttpKeyWord(String showName) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(HTTPKEYWORD, showName);
        editor.commit();
    }

    public String getHttpKeyWord() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(HTTPKEYWORD, "");
    }

    public void saveFriendTopic(String showName) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(friendTopic, showName);
        editor.commit();
    }

    public String getFriendTopic() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(friendTopic, "");
    }

    /**
     * A boolean flag with default false, so a topic is treated as not new until something sets it.
     */
    public void saveNewFriendTopic(boolean isNew) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(newFriendTopic, isNew);
        editor.commit();
    }

    public boolean getNewFriendTopic() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(newFriendTopic, false);
    }

    /**
     * Takes its own Context, which shadows the field; any context of this app opens the same named
     * file.
     */
    public void saveIsNewMessage(Context context, boolean isNew) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(isNewMessage, isNew);
        editor.commit();
    }

    public boolean getIsNewMessage(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(isNewMessage, false);
    }

    /**
     * listview刷新时间保存
     *
     * @param context
     * @param lastupdatetime
     * @param pressName
     */
    public void saveListViewRefreshTime(Context context, String lastupdatetime,
                                        String pressName) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is built per screen: pressName "home" gives key "listviewrefreshhome", so each
        // list keeps its own timestamp.
        editor.putString("listviewrefresh" + pressName, lastupdatetime);
        editor.commit();
    }

    /**
     * getListViewRefreshTime
     *
     * @param context
     * @param pressName
     * @return
     */
    public String getListViewRefreshTime(Context context, String pressName) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // When no time was saved for that list, a fixed text literal is returned instead of "".
        return sp.getString("listviewrefresh" + pressName, "刚刚");
    }

    /**
     * 保存URL访问比例
     *
     * @param context
     * @param urlvisitpercent
     */
    public void saveUrlVisitPercent(Context context, String urlvisitpercent) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The percentage is kept as text; converting it to a number is the caller's job.
        editor.putString(urlVisitPercent, urlvisitpercent);
        editor.commit();
    }

    /**
     * 获得URL访问比例
     *
     * @param context
     * @return
     */
    public String getUrlVisitPercent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(urlVisitPercent, "");
    }

    /**
     * 保存用户某一消息开关的设置
     *
     * @param context
     * @param key
     * @param status
     */
    public void saveMessageState(Context context, String key, boolean status) {
        // Any caller-chosen key may be used, and it shares the main file with every fixed key
        // here, so a key name that collides with one of them would overwrite it.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, status);
        editor.commit();
    }

    /**
     * 获得用户某一消息开关的设置，默认开启
     *
     * @param context
     * @param key
     * @return
     */
    public boolean getMessageState(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Defaults to true, so a switch the user never touched reads as on; getBoolean on the same
        // key would read false instead.
        return sp.getBoolean(key, true);
    }

    /**
     * 保存精选菜谱的更新时间
     *
     * @param context
     * @param Updatetime
     */
    public void saveUpdatetime(Context context, String Updatetime) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored under "selectrecipe_updatetime" as a string.
        editor.putString(selectrecipe_updatetime, Updatetime);
        editor.commit();
    }

    /**
     * 获得精选菜谱的更新时间
     *
     * @param context
     * @return
     */
    public String getUpdatetime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(selectrecipe_updatetime, "");
    }

    /**
     * 保存cbJson数据
     *
     * @param context
     * @param strjson
     */
    public void savecbJson(Context context, String strjson) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The JSON is stored unparsed under "cbJson".
        editor.putString(cbJson, strjson);
        editor.commit();
    }

    /**
     * 获得cbJson数据
     *
     * @param context
     * @return
     */
    public String getcbJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(cbJson, "");
    }

    /**
     * 设置特别的布尔值
     *
     * @param context
     * @param key
     * @param isFinished
     */
    public void saveBoolean(Context context, String key, boolean isFinished) {
        // Same storage as saveMessageState, differing only by the default used when reading back.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, isFinished);
        editor.commit();
    }

    /**
     * 获得特别的布尔值
     *
     * @param context
     * @param key
     * @return
     */
    public boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Missing keys read as false, the opposite default from getMessageState.
        return sp.getBoolean(key, false);
    }


    /**
     * 保存json
     *
     * @param context
     * @param key
     * @param value
     */
    public void saveJson(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores any string under any key in the main file; getJson reads it back with "" when
        // absent.
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获得json记录
     *
     * @param context
     * @param key
     * @return
     */
    public String getJson(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }


    public void saveVideoAdRecord(Context context, String data) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Video ad records share the main file under "videorecord".
        editor.putString(videorecord, data);
        editor.commit();
    }

    /**
     * 获得视频广告记录
     *
     * @param context
     * @return
     */
    public String getVideoAdRecord(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(videorecord, "");
    }

    /**
     * 保存收藏排序
     *
     * @param context
     * @param datastring
     */
    public void saveCollectionSortList(Context context, String datastring) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Sort data is stored as one opaque string.
        editor.putString(collecitonSort, datastring);
        editor.commit();
    }

    /**
     * 获得收藏排序
     *
     * @param context
     * @return
     */
    public String getCollectionSortList(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(collecitonSort, "");
    }

    /**
     * 保存用户ID
     *
     * @param context
     * @param useridstring
     */
    public void saveUserid(Context context, String useridstring) {
        // This value also decides where recipe drafts are stored, since saveRecipeDraft and
        // getRecipeDraft use the user id itself as their key.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(userid, useridstring);
        editor.commit();
    }

    /**
     * 获得用户ID
     *
     * @param context
     * @return
     */
    public String getUserid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // An empty result means no user is logged in for the draft methods, which then do nothing.
        return sp.getString(userid, "");
    }

    /**
     * 存储淘宝sid
     *
     * @param context
     * @param sid
     */
    private void saveTaobaoSid(Context context, String sid) {
        // Private because only getTaobaoSid writes this key, after generating a value.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(taobaosid, sid);
        editor.commit();
    }

    /**
     * 获取淘宝sid，没有时按当前时间生成16位sid并保存
     *
     * @param context
     * @return
     */
    public String getTaobaoSid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Generates and persists a value only when none is stored, so later calls return the same
        // sid.
        String sid = sp.getString(taobaosid, "");
        if (sid.length() == 0) {
            Calendar today = Calendar.getInstance();
            long nowMillis = today.getTimeInMillis();
            // Builds "t" + current epoch milliseconds + one random digit from 0 to 2; with a
            // 13-digit millisecond count that is 15 characters.
            String newSid = "t" + nowMillis + new Random().nextInt(3);
            // Longer than 16 means the millisecond count had 15 or more digits, so the tail,
            // including the random digit, is cut off.
            if (newSid.length() > 16) {
                newSid = newSid.substring(0, 16);
            } else {
                // Otherwise pads with "000": the 15-character example becomes 18 and is cut to 16,
                // keeping "t", 13 digits, the random digit and "00"; a shorter result stays under
                // 16.
                newSid = newSid + "000";
                if (newSid.length() > 16) {
                    newSid = newSid.substring(0, 16);
                }
            }
            sid = newSid;
            // Saving before returning makes the generated value stable across later calls and
            // restarts.
            saveTaobaoSid(context, sid);
        }
        return sid;
    }


    /**
     * All four values are written through one editor and one commit, so they are stored together
     * or not at all.
     */
    public void saveWechatToken(Activity activity, String token, String openId,
                                long expires, String refreshToken) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(wechatToken, token);
        editor.putString(wechatOpenId, openId);
        editor.putLong(wechatExpires, expires);
        editor.putString(wechatRefreshToken, refreshToken);
        editor.commit();
    }

    /**
     * Blanks the values instead of removing the keys, which leaves isHaveWechatToken false because
     * both strings are empty.
     */
    public void removeWechatToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(wechatToken, "");
        editor.putString(wechatOpenId, "");
        editor.putLong(wechatExpires, 0);
        editor.putString(wechatRefreshToken, "");
        editor.commit();
    }

    /**
     * Reads the four stored values with empty or zero defaults, so a blank WechatToken comes back
     * when nothing was saved, never null.
     */
    public WechatToken getWechatToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        final String token = sp.getString(wechatToken, "");
        final String openid = sp.getString(wechatOpenId, "");
        final long expires = sp.getLong(wechatExpires, 0);
        final String refreshToken = sp.getString(wechatRefreshToken, "");

        WechatToken wechatToken = new WechatToken();
        wechatToken.setAuthToken(token);
        wechatToken.setExpireTime(expires);
        wechatToken.setOpenId(openid);
        wechatToken.setRefreshToken(refreshToken);
        return wechatToken;
    }

    public boolean isHaveWechatToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        final String token = sp.getString(wechatToken, "");
        final String openid = sp.getString(wechatOpenId, "");
        // Requires both token and open id to be non-empty; the expiry time is not checked, so an
        // expired token still counts as present.
        if (token.length() > 0 && openid.length() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Saves the three values in one commit, with the expiry stored as a long.
     */
    public void saveQQToken(Activity activity, String token, String openId, long expires) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(qqToken, token);
        editor.putString(qqOpenId, openId);
        editor.putLong(qqExpires, expires);
        editor.commit();
    }

    /**
     * Writes blanks and a zero expiry rather than removing the keys.
     */
    public void removeQQToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(qqToken, "");
        editor.putString(qqOpenId, "");
        editor.putLong(qqExpires, 0);
        editor.commit();
    }

    public QQToken getQQToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final String token = sp.getString(qqToken, "");
        final String openid = sp.getString(qqOpenId, "");
        long expires = 0;
        // A value stored earlier as an int makes getLong throw ClassCastException, so the catch
        // falls back to reading it as an int.
        try {
            expires = sp.getLong(qqExpires, 0);
        } catch (Exception e) {
            // This test is always true inside the catch, because getLong threw before expires was
            // reassigned.
            if (expires == 0) {
                expires = sp.getInt(qqExpires, 0);
            }
        }
        // Missing values leave an empty token and open id and an expiry of 0.
        QQToken qqToken = new QQToken();
        qqToken.setToken(token);
        qqToken.setOpenid(openid);
        qqToken.setQqExpires(expires);
        return qqToken;
    }

    public boolean isHaveQQToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final String token = sp.getString(qqToken, "");
        final String openid = sp.getString(qqOpenId, "");
        // Present means both token and open id are non-empty; the expiry is ignored.
        if (token.length() > 0 && openid.length() > 0) {
            return true;
        }
        return false;
    }


    /**
     * 保存新浪用户的授权信息
     *
     * @param activity
     * @param token
     * @param uid
     * @param expires
     */
    public void saveSinaToken(Activity activity, String token, String uid,
                              long expires) {
        // Token, uid and expiry are committed together through a single editor.
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(sinaToken, token);
        editor.putString(sinaUid, uid);
        editor.putLong(sinaExpires, expires);
        editor.commit();
    }

    /**
     * 清除新浪用户授权信息
     *
     * @param context
     */
    public void removeSinaToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes blanks rather than removing the keys, which makes isHaveSinaToken return false
        // afterward.
        editor.putString(sinaToken, "");
        editor.putString(sinaUid, "");
        editor.putLong(sinaExpires, 0);
        editor.commit();
    }

    /**
     * 调取sina的用户的授权信息
     *
     * @param context
     * @return
     */
    public Token getSinaToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        final String token = sp.getString(sinaToken, "");
        final String uid = sp.getString(sinaUid, "");
        long expires = 0;
        // Same int fallback as getQQToken: a stored int such as 3600 throws on getLong and is then
        // read as 3600L.
        try {
            expires = sp.getLong(sinaExpires, 0);
        } catch (Exception e) {
            if (expires == 0) {
                expires = sp.getInt(sinaExpires, 0);
            }
        }

        Token sinaToken = new Token();
        sinaToken.setToken(token);
        sinaToken.setUid(uid);
        sinaToken.setExpires(expires);
        return sinaToken;

    }

    /**
     * 是否有sina授权
     *
     * @param activity
     * @return
     */
    public boolean isHaveSinaToken(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        final String token = sp.getString(sinaToken, "");
        final String uid = sp.getString(sinaUid, "");
        // Checks only that token and uid are non-empty, not the expiry time.
        if (token.length() > 0 && uid.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 设置登录类型
     *
     * @param context
     * @param type
     */
    public void saveLoginType(Context context, int type) {
        // UserManager is updated before anything is written, so its in-memory login type changes
        // even if the later commit fails.
        UserManager.getInstance().setLoginType(type);
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(loginType, type);
        // Logging out via QUIT also blanks the title, user id and authorize types and empties all
        // three token groups, each through its own commit.
        if (type == QUIT) {
            saveUserTitle(context, "");
            saveUserid(context, "");
            saveAuthorizeTypes(context, "");
            removeSinaToken(context);
            removeQQToken(context);
            removeWechatToken(context);
        }
        // This editor only holds the loginType write, so the cleanup commits above land first and
        // the new login type is stored last.
        editor.commit();
    }

    /**
     * 获得登录类型
     *
     * @return
     */
    public int getLoginType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // With nothing stored, the user reads as logged out.
        return sp.getInt(loginType, QUIT);
    }

    /**
     * 设置用户头衔的信息
     *
     * @param context
     * @param title
     */
    public void saveUserTitle(Context context, String title) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // saveLoginType(QUIT) calls this with "" to clear the title.
        editor.putString(userTitle, title);
        editor.commit();
    }


    /**
     * 获得用户头衔的信息
     *
     * @param context
     * @return
     */
    public String getUserTitle(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(userTitle, "");
    }

    /**
     * 保存用户信息
     *
     * @param activity
     * @param info
     */
    public void saveUserInfo(Activity activity, String info) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Unlike most writers here this takes an Activity, though it writes to the same named
        // file.
        editor.putString(userInfo, info);
        editor.commit();
    }

    /**
     * 调取用户信息
     *
     * @param context
     * @return
     */
    public String getUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(userInfo, "");
    }

    /**
     * 存储屏幕宽度
     *
     * @param activity
     * @param width
     */
    public void saveDisplaywidth(Activity activity, int width) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A missing width reads back as 0 from getDisplaywidth, which callers must handle before
        // dividing by it.
        editor.putInt(displaywidth, width);
        editor.commit();
    }

    /**
     * 调取屏幕宽度
     *
     * @param context
     * @return
     */
    public int getDisplaywidth(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(displaywidth, 0);
    }

    /**
     * 调取授权登录类型
     */
    public String getAuthorizeTypes(Activity activity) {
        // Returns the comma-joined list built by addAuthorizeType, or "" when nothing was added.
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(authorizeTypes, "");
    }


    public void addAuthorizeType(Activity activity, int type) {
        String t = getAuthorizeTypes(activity);
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Appends with a leading comma: starting from "" and adding 3 then 1 gives ",3" then
        // ",3,1"; duplicates are not checked, so adding 3 twice gives ",3,3".
        editor.putString(authorizeTypes, t + "," + type);
        editor.commit();
    }

    /**
     * Overwrites the whole list; saving "" resets it, which is how logout clears it.
     */
    public void saveAuthorizeTypes(Context activity, String value) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(authorizeTypes, value);
        editor.commit();
    }

    public String getAdForAndroid(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Stored under the key "adline" with "" when absent.
        return sp.getString(adline, "");
    }

    /**
     * 保存
     *
     * @param obj
     */
    public void saveAdForAndroid(String obj) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(adline, obj);
        editor.commit();
    }

    public void saveRecipeDraft(String data) {
        // Drafts are tied to the logged-in user; with no stored user id the draft is dropped
        // without any error.
        String userId = getUserid(context);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is the user id string itself, so user "123" stores the draft under key "123" in
        // the main file, alongside the fixed keys.
        editor.putString(userId, data);
        editor.commit();
    }

    public String getRecipeDraft() {
        String userId = getUserid(context);
        if (TextUtils.isEmpty(userId)) {
            // With no user id, an empty draft is returned without touching the file.
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(userId, "");
    }

    public void saveHomeData(String data) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored under "HOME_DATA_NEW"; getHomeData reads the same key through an Activity.
        editor.putString(homeData, data);
        editor.commit();
    }

    public String getHomeData(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(homeData, "");
    }

    public String getDifferentData(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(differentData, "");
    }

    public void saveDifferentData(String data) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes the string that getDifferentData reads back, with "" when absent.
        editor.putString(differentData, data);
        editor.commit();
    }


    /**
     * 是否第一次使用购物车
     *
     * @param context
     * @param data
     */
    public void saveIsFirstUseBasket(Context context, boolean data) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores the first-use flag for the basket; callers usually write false once it has been
        // used.
        editor.putBoolean(isFirstUseBasket, data);
        editor.commit();
    }

    /**
     * 是否第一次使用购物车
     *
     * @param context
     */
    public boolean isFirstUseBasket(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so a new install is treated as a first use.
        return sp.getBoolean(isFirstUseBasket, true);
    }

    /**
     * 保存话题和菜谱的描述
     *
     * @param talkDesc
     * @param recipeDesc
     */
    public void saveDescription(String talkDesc, String recipeDesc) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Both texts are written in one commit under the literal keys "talkDesc" and "recipeDesc".
        editor.putString("talkDesc", talkDesc);
        editor.putString("recipeDesc", recipeDesc);
        editor.commit();
    }

    /**
     * 获得话题或菜谱的描述
     *
     * @return
     */
    public String getDesc(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Callers pass "talkDesc" or "recipeDesc" to read one of the two saved texts; any other
        // key reads whatever is stored under it, or "".
        return sp.getString(key, "");
    }

    public void saveLoginTime(String data) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The login time is stored as a caller-formatted string under the literal key "loginTime".
        editor.putString("loginTime", data);
        editor.commit();
    }

    public String getLoginTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString("loginTime", "");
    }

    public void saveAllInterests(String data) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The interest lists are stored as opaque strings, the full list and the user's chosen
        // list under separate keys.
        editor.putString(AllInterests, data);
        editor.commit();
    }

    /**
     * 所有兴趣点
     *
     * @param context
     * @return
     */
    public String getAllInterests(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(AllInterests, "");
    }

    public void saveUserInterests(String data) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UserInterests, data);
        editor.commit();
    }

    /**
     * 已选兴趣点
     *
     * @param context
     * @return
     */
    public String getUserInterests(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(UserInterests, "");
    }

    public void saveHomePageGuide(boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(HomePageGuide, value);
        editor.commit();
    }

    public boolean getHomePageGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Defaults to true, so the guide counts as pending until saveHomePageGuide stores false.
        return sp.getBoolean(HomePageGuide, true);
    }


    public void saveFollowedIntelligentNum(String num) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The count is stored as text, and getFollowedIntelligentNum returns "0" instead of ""
        // when absent.
        editor.putString("followNum", num);
        editor.commit();
    }

    public String getFollowedIntelligentNum() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getString("followNum", "0");
    }

    public boolean getFollowedIntelligent() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Defaults to false when nothing was saved.
        return sp.getBoolean("FollowedIntelligent", false);
    }

    public void saveFollowedIntelligent(boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FollowedIntelligent", value);
        editor.commit();
    }

    /**
     * General writers for caller-chosen keys in the main file; they share the key space with every
     * named key above.
     */
    public void putStringPreference(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putIntPreference(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // Stored as an int, so reading this key later with getLong or getFloat would throw
        // ClassCastException.
        editor.putInt(key, value);
        editor.commit();
    }

    public float getFloatPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // A missing key yields 0f.
        return prefs.getFloat(key, 0);
    }

    /**
     * Static int accessors that fetch the application context on each call; they read and write
     * the same file as putIntPreference.
     */
    static public int getIntData(String key) {
        Context context = MyApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }
    static public void saveIntData(String key, int value) {
        Context context = MyApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // Commits synchronously, unlike the static boolean saver, which uses apply.
        editor.commit();
    }

    public void putLong(String key, long value) {
        // Uses the application context directly instead of the field and writes asynchronously
        // with apply.
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).apply();
    }


    /**
     * Clears all login-related values from a fresh instance, so it can be called without holding
     * one; it needs MyApplication to be initialised.
     */
    public static void clearUserInfo() {
        SharedPreferencesUtil util = new SharedPreferencesUtil();
        util.saveAuthorizeTypes(MyApplication.getInstance(), "");
        // Logging out with QUIT also empties the qq, sina and wechat token groups, the user id,
        // title and authorize types before the remaining calls clear session, coin, bind, name and
        // picture.
        util.saveLoginType(MyApplication.getInstance(), SharedPreferencesUtil.QUIT);
        util.saveSession("");
        util.saveMineInformation("");
        util.saveUserid(MyApplication.getInstance(), "");
        util.saveUserTitle(MyApplication.getInstance(), "");
        util.saveUserBind("");
        util.saveUserName("");
        util.saveUserPic("");

    }


}
