/*
 * Holds the state of the one live session the app is currently in as class-level statics, so no
 * instance is ever created: room, host, stream, sharing and location details. Other code writes
 * these values through the setters or, for the public fields, by direct assignment, and reads them
 * back the same way. Both paths touch a single shared copy. Nothing here synchronizes access or
 * resets values between sessions, so a field keeps whatever was last written until something
 * overwrites it.
 */
package com.zalnovel.dongdonglive.model;

public class CurLiveInfo {
    /**
     * Numeric room id. getChatRoomId returns it as text.
     */
    public static int liveRoomId;
    public static String ddID;
    public static String hostID;
    public static String hostName;
    public static String hostAvator;
    public static String contribution;
    public static String level;
    public static int onlineUsers;
    /**
     * admires, address, lat1, long1 and coverurl are private, so unlike the other fields they can
     * only be reached through their accessors.
     */
    private static int admires;
    public static int liveId;
    public static int imRoomId;
    public static String status;
    /**
     * Kept as text rather than a number, so a caller that needs a number must parse it and handle
     * a null or non-numeric value.
     */
    public static String heartInterval;
    public static String encryKey;
    public static String title;
    public static String classId;
    /**
     * These three flags are stored as Strings, not booleans, so callers compare text values to
     * read them.
     */
    public static String isTransCode;
    public static String isScreenShot;
    public static String isWaterMark;
    public static String sharecontent;
    public static String shareimgUrl;
    public static String sinaContent;
    public static String sharetitle;
    public static String shareurl;
    public static String relation;
    public static String fileName;
    private static String address;
    /**
     * Both coordinates are primitives that default to 0.0, so an unset location cannot be told
     * apart from the coordinate 0,0.
     */
    private static double lat1;
    private static double long1;
    /**
     * The only String field with an initializer, so it reads as an empty string rather than null
     * until a cover is set.
     */
    private static String coverurl = "";

    /**
     * Both counters start at 0 and are public as well as wrapped by accessors. The accessors add
     * no checks, so a negative or overflowing value is stored exactly as given.
     */
    public static int currentRequestCount = 0;
    public static int indexView = 0;

    public static int getCurrentRequestCount() {
        return currentRequestCount;
    }

    public static int getIndexView() {
        return indexView;
    }

    /**
     * The parameter name differs from the field, so a plain assignment reaches the static field.
     */
    public static void setIndexView(int indexViewd) {
        indexView = indexViewd;
    }

    /**
     * The parameter shadows the static field, so the class name is needed to reach the field; a
     * bare assignment would only change the parameter.
     */
    public static void setCurrentRequestCount(int currentRequestCount) {
        CurLiveInfo.currentRequestCount = currentRequestCount;
    }

    public static String getRelation() {
        return relation;
    }

    public static void setRelation(String relation) {
        CurLiveInfo.relation = relation;
    }

    public static String getHostID() {
        return hostID;
    }

    public static void setHostID(String hostID) {
        CurLiveInfo.hostID = hostID;
    }

    public static String getDdID() {
        return ddID;
    }

    public static void setDdID(String ddID) {
        CurLiveInfo.ddID = ddID;
    }

    public static String getHostName() {
        return hostName;
    }

    public static void setHostName(String hostName) {
        CurLiveInfo.hostName = hostName;
    }

    public static String getHostAvator() {
        return hostAvator;
    }

    public static void setHostAvator(String hostAvator) {
        CurLiveInfo.hostAvator = hostAvator;
    }

    public static String getContribution() {
        return contribution;
    }

    public static void setContribution(String contribution) {
        CurLiveInfo.contribution = contribution;
    }

    public static String getLevel() {
        return level;
    }

    public static void setLevel(String level) {
        CurLiveInfo.level = level;
    }

    public static int getOnlineUsers() {
        return onlineUsers;
    }

    public static void setOnlineUsers(int onlineUsers) {
        CurLiveInfo.onlineUsers = onlineUsers;
    }

    public static int getAdmires() {
        return admires;
    }

    public static void setAdmires(int admires) {
        CurLiveInfo.admires = admires;
    }

    public static int getLiveId() {
        return liveId;
    }

    public static void setLiveId(int liveId) {
        CurLiveInfo.liveId = liveId;
    }

    public static int getImRoomId() {
        return imRoomId;
    }

    /**
     * The parameter is named roomId, so imRoomId here can only mean the static field.
     */
    public static void setImRoomId(int roomId) {
        imRoomId = roomId;
    }

    public static String getStatus() {
        return status;
    }

    public static void setStatus(String status) {
        CurLiveInfo.status = status;
    }

    public static String getHeartInterval() {
        return heartInterval;
    }

    public static void setHeartInterval(String heartInterval) {
        CurLiveInfo.heartInterval = heartInterval;
    }

    public static String getEncryKey() {
        return encryKey;
    }

    public static void setEncryKey(String encryKey) {
        CurLiveInfo.encryKey = encryKey;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        CurLiveInfo.title = title;
    }

    public static double getLat1() {
        return lat1;
    }

    public static void setLat1(double lat1) {
        CurLiveInfo.lat1 = lat1;
    }

    public static double getLong1() {
        return long1;
    }

    public static void setLong1(double long1) {
        CurLiveInfo.long1 = long1;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address1) {
        address = address1;
    }

    public static int getLiveRoomId() {
        return liveRoomId;
    }

    public static void setLiveRoomId(int liveRoomId1) {
        liveRoomId = liveRoomId1;
    }

    public static String getCoverurl() {
        return coverurl;
    }

    public static void setCoverurl(String coverurl1) {
        coverurl = coverurl1;
    }

    /**
     * Builds the id by concatenating liveRoomId with an empty string. For example, liveRoomId 1024
     * gives "1024". An unset room gives "0", never null, because the int defaults to 0.
     */
    public static String getChatRoomId() {
        return ""+liveRoomId;
    }

    public static String getFileName() {
        return fileName;
    }

    public static void setFileName(String fileName1) {
        fileName = fileName1;
    }

    public static String getClassId() {
        return classId;
    }

    public static void setClassId(String classId) {
        CurLiveInfo.classId = classId;
    }

    public static String getIsTransCode() {
        return isTransCode;
    }

    public static void setIsTransCode(String isTransCode) {
        CurLiveInfo.isTransCode = isTransCode;
    }

    public static String getIsScreenShot() {
        return isScreenShot;
    }

    public static void setIsScreenShot(String isScreenShot) {
        CurLiveInfo.isScreenShot = isScreenShot;
    }

    public static String getIsWaterMark() {
        return isWaterMark;
    }

    public static void setIsWaterMark(String isWaterMark) {
        CurLiveInfo.isWaterMark = isWaterMark;
    }

    public static String getSharecontent() {
        return sharecontent;
    }

    public static void setSharecontent(String sharecontent) {
        CurLiveInfo.sharecontent = sharecontent;
    }

    public static String getShareimgUrl() {
        return shareimgUrl;
    }

    public static void setShareimgUrl(String shareimgUrl) {
        CurLiveInfo.shareimgUrl = shareimgUrl;
    }

    public static String getSinaContent() {
        return sinaContent;
    }

    public static void setSinaContent(String sinaContent) {
        CurLiveInfo.sinaContent = sinaContent;
    }

    public static String getSharetitle() {
        return sharetitle;
    }

    public static void setSharetitle(String sharetitle) {
        CurLiveInfo.sharetitle = sharetitle;
    }

    public static String getShareurl() {
        return shareurl;
    }

    public static void setShareurl(String shareurl) {
        CurLiveInfo.shareurl = shareurl;
    }
}
