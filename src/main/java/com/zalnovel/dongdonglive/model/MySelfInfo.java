/*
 * Keeps the signed-in user's profile, credentials and preferences in one eagerly created shared
 * object reached through getInstance. It moves that state to and from the private
 * SharedPreferences file "user_info". The setters only change memory: writeToCache must be called
 * to persist the values, and getCache to load them back before the getters reflect stored data
 * after a restart. Both methods map each field to a fixed preference key, and several keys differ
 * from the field names, so a key changed on one side must be changed on the other. clearCache
 * empties the file but leaves the in-memory values untouched.
 */
package com.zalnovel.dongdonglive.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalnovel.dongdonglive.utils.DdLog;

public class MySelfInfo {
    private static final String TAG = MySelfInfo.class.getSimpleName();
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one object. There is no locking around its fields.
     */
    private static MySelfInfo myInstance = new MySelfInfo();

    private String id;
    private String userSig;
    private String nickName;
    private String sign;
    private String avatar;
    /**
     * level has a default but is neither written by writeToCache nor read by getCache, so it is
     * back to "1" whenever a new process starts unless it is set again.
     */
    private String level = "1";
    /**
     * This default survives getCache when no stored value exists, because the current value is
     * passed as the fallback.
     */
    private String acerVal = "1000";
    /**
     * getCache loads -1 here when nothing is stored, while a freshly created object holds 0.
     */
    private int  myRoomNum;
    private String cityId;
    private String ddId;
    private String CosSig;
    private boolean bLiveAnimator;
    /**
     * writeToCache stores this value's ordinal, so it must be non-null before saving. getCache
     * rebuilds it from that ordinal.
     */
    private DdLog.DdLogLevel logLevel;
    private int id_status;//记录用户认证情况
    private String sex;//性别
    /**
     * Boxed Boolean: writeToCache unboxes it through putBoolean, so it must not be null when
     * saving. The same holds for loginByPlat.
     */
    private Boolean isLogin = false;
    /**
     * Used until a stored value is loaded. getCache keeps it when the "city" key is absent.
     */
    private String city = "北京";//所在城市
    private String age;//年龄
    private String key;//key值
    private String token;
    private String keySign;//key的sign值
    private String role;//认证类型

    private String birthday;//出生年月
    private String title;
    private String payComplete = "pay_cpl";//支付成功
    private int backtomain;
    private Boolean loginByPlat = false;


    private String accessToken;
    private String refreshToken;
    private String pubKey;
    private String randomCode;
    private String attes;//关注
    private String fans;//粉丝
    private String copper;//金豆
    private String  lives;//直播数

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAcerVal() {
        return acerVal;
    }

    public void setAcerVal(String acerVal) {
        this.acerVal = acerVal;
    }

    public int getMyRoomNum() {
        return myRoomNum;
    }

    public void setMyRoomNum(int myRoomNum) {
        this.myRoomNum = myRoomNum;
    }

    public String getCosSig() {
        return CosSig;
    }

    public void setCosSig(String cosSig) {
        // The field name starts with a capital letter, so the lowercase parameter stays distinct
        // and the assignment needs no this.
        CosSig = cosSig;
    }

    public int getIdStatus() {
        return id_status;
    }

    public void setIdStatus(int id_status) {
        this.id_status = id_status;
    }

    public boolean isbLiveAnimator() {
        return bLiveAnimator;
    }

    public void setbLiveAnimator(boolean bLiveAnimator1) {
        bLiveAnimator = bLiveAnimator1;
    }

    public DdLog.DdLogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(DdLog.DdLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public String getDdId() {
        return ddId;
    }

    public void setDdId(String ddId) {
        this.ddId = ddId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId1) {
        cityId = cityId1;
    }

    public Boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(Boolean isLogin1) {
        isLogin = isLogin1;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city1) {
        city = city1;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeySign() {
        return keySign;
    }

    public void setKeySign(String keySign) {
        this.keySign = keySign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBacktomain() {
        return backtomain;
    }

    public void setBacktomain(int backtomain) {
        this.backtomain = backtomain;
    }

    public Boolean getLoginByPlat() {
        return loginByPlat;
    }

    public void setLoginByPlat(Boolean loginByPlat) {
        this.loginByPlat = loginByPlat;
    }

    public String getAttes() {
        return attes;
    }

    public void setAttes(String attes) {
        this.attes = attes;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getCopper() {
        return copper;
    }

    public void setCopper(String copper) {
        this.copper = copper;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPayComplete() {
        return payComplete;
    }

    public void setPayComplete(String payComplete) {
        this.payComplete = payComplete;
    }

    public String getLives() {
        return lives;
    }

    public void setLives(String lives) {
        this.lives = lives;
    }

    public static MySelfInfo getInstance(){
        return myInstance;
    }

    /**
     * Saves every persisted field to "user_info" in one batch, and does nothing when context is
     * null. commit() writes synchronously on the calling thread.
     */
    public void writeToCache(Context context){
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("user_id", id);
            editor.putString("user_sig", userSig);
            editor.putInt("id_status", id_status);
            editor.putString("acer_val", acerVal);
            editor.putString("user_nick", nickName);
            editor.putString("user_avatar", avatar);
            editor.putString("user_sign", sign);
            editor.putInt("user_room_num", myRoomNum);
            editor.putBoolean("live_animator", bLiveAnimator);
            // Stored as the enum's ordinal, so reordering the DdLogLevel constants would change
            // what a saved number means on the next getCache.
            editor.putInt("log_level", logLevel.ordinal());
            editor.putBoolean("islogin",isLogin);
            editor.putString("cityId",cityId);
            editor.putString("sex",sex);
            editor.putString("city",city);
            editor.putString("age",age);

            editor.putString("accessToken", accessToken);
            editor.putString("refreshToken", refreshToken);
            editor.putString("pubKey", pubKey);
            // key, keySign and token are saved under qnkey, qnkeysign and qntoken, and getCache
            // must read those same keys.
            editor.putString("qnkey", key);
            editor.putString("qnkeysign", keySign);
            editor.putString("qntoken", token);
            editor.putString("role", role);
            editor.putString("title", title);
            editor.putInt("backtomain", backtomain);
            editor.putBoolean("loginbyplat", loginByPlat);
            editor.putString("attes", attes);
            editor.putString("fans", fans);
            editor.putString("copper", copper);
            editor.putString("birthday",birthday);
            editor.putString("paycomplete",payComplete);
            editor.putString("lives",lives);



            editor.commit();
        }
    }

    /**
     * Removes every key in "user_info" but leaves this object's fields as they are. Getters keep
     * returning the old values until those fields are reset or getCache runs again.
     */
    public void clearCache(Context context){
        SharedPreferences settings = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Loads fields from "user_info"; mode 0 is MODE_PRIVATE. Two fallback styles are used. Some
     * fields fall back to fixed values, overwriting what was in memory: null for id, userSig,
     * nickName, avatar and sign; -1 for myRoomNum; false for bLiveAnimator; 0 for backtomain. The
     * rest fall back to their current value, so a missing key leaves them unchanged.
     */
    public void getCache(Context context){
        SharedPreferences sharedata = context.getSharedPreferences("user_info", 0);
        id = sharedata.getString("user_id",null);
        userSig = sharedata.getString("user_sig",null);
        id_status = sharedata.getInt("id_status",id_status);
        acerVal = sharedata.getString("acer_val",acerVal);
        myRoomNum = sharedata.getInt("user_room_num",-1);
        nickName = sharedata.getString("user_nick",null);
        avatar = sharedata.getString("user_avatar",null);
        sign = sharedata.getString("user_sign",null);
        bLiveAnimator = sharedata.getBoolean("live_animator",false);
        cityId = sharedata.getString("cityId",cityId);
        sex = sharedata.getString("sex",sex);
        city = sharedata.getString("city",city);
        age = sharedata.getString("age",age);


        accessToken = sharedata.getString("accessToken",accessToken);
        refreshToken = sharedata.getString("refreshToken",refreshToken);
        pubKey = sharedata.getString("pubKey", pubKey);
        key = sharedata.getString("qnkey", key);
        keySign = sharedata.getString("qnkeysign", keySign);
        token = sharedata.getString("qntoken", token);
        role  = sharedata.getString("role", role);
        isLogin = sharedata.getBoolean("islogin", isLogin);
        // Logs the loaded login flag at warning level on every load.
        Log.w("微博登陆","isLogin 读取值"+ isLogin);
        title = sharedata.getString("title", title);
        backtomain = sharedata.getInt("backtomain", 0);
        loginByPlat = sharedata.getBoolean("loginbyplat", loginByPlat);
        attes = sharedata.getString("attes", attes);
        fans = sharedata.getString("fans", fans);
        copper = sharedata.getString("copper", copper);
        birthday = sharedata.getString("birthday", birthday);
        payComplete = sharedata.getString("paycomplete", payComplete);
        lives = sharedata.getString("lives", lives);

        // Falls back to INFO's ordinal when no level was saved.
        int nValue = sharedata.getInt("log_level", DdLog.DdLogLevel.INFO.ordinal());
        // Only ordinals from OFF to INFO inclusive are accepted. Anything else, such as a negative
        // number, becomes INFO instead of indexing values() out of range. Within that range the
        // ordinal maps straight back to its constant, so a saved INFO ordinal yields INFO again.
        if (nValue < DdLog.DdLogLevel.OFF.ordinal() || nValue > DdLog.DdLogLevel.INFO.ordinal())
            logLevel = DdLog.DdLogLevel.INFO;
        else
            logLevel = DdLog.DdLogLevel.values()[nValue];
    }
}
