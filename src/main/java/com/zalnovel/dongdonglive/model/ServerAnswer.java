package com.zalnovel.dongdonglive.model;

/**
 * A server answer as a whole: code "0" for success, and the answer's data.
 */
public class ServerAnswer<D> {

    private String code;
    private D data;

    public String getCode() {
        return code;
    }

    public D getData() {
        return data;
    }
}
