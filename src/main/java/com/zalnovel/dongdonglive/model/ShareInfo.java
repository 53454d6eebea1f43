package com.zalnovel.dongdonglive.model;

/**
 * What a live or a recorded video is shared with: title, text, picture and page, and the Weibo
 * text.
 */
public class ShareInfo {

    private String title;
    private String content;
    private String imgUrl;
    private String url;
    private String sinaContent;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getSinaContent() {
        return sinaContent;
    }
}
