/*
 * Holds the live/start answer as read-only values: there are no setters, only getters over the
 * room ids, the key, the heartbeat interval, the recording settings and the share texts. Numbers
 * such as heartInterval arrive as text.
 */
package com.zalnovel.dongdonglive.model;

/**
 * Answer of live/start: the new room, the recording settings and the share texts.
 */
public class HostLiveChatInfo {

    private String title;
    private String liveId;
    private String encryKey;
    private String imRoomId;
    private String liveRoomId;
    /**
     * Text; a caller parses it before using it as a number, e.g. Integer.parseInt("30").
     */
    private String heartInterval;
    private SettingsBean settings;
    private ShareInfo shareInfo;

    public String getTitle() {
        return title;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getEncryKey() {
        return encryKey;
    }

    public String getImRoomId() {
        return imRoomId;
    }

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public String getHeartInterval() {
        return heartInterval;
    }

    public SettingsBean getSettings() {
        return settings;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * Recording settings; each flag is on only as "1".
     */
    public static class SettingsBean {
        private String fileName;
        private String classId;
        /**
         * Each flag is returned raw, so a test with "1".equals(flag) treats "0", any other text
         * and null alike as off.
         */
        private String isTransCode;
        private String isScreenShot;
        private String isWaterMark;

        public String getFileName() {
            return fileName;
        }

        public String getClassId() {
            return classId;
        }

        public String getIsTransCode() {
            return isTransCode;
        }

        public String getIsScreenShot() {
            return isScreenShot;
        }

        public String getIsWaterMark() {
            return isWaterMark;
        }
    }
}
