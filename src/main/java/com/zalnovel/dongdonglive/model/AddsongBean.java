package com.zalnovel.dongdonglive.model;

/**
 * Answer of a song insert or update; code "0" is success.
 */
public class AddsongBean {

    private String code;

    public String getCode() {
        return code;
    }
}
