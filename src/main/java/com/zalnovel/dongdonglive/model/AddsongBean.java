package com.zalnovel.dongdonglive.model;

/**
 * Answer of a song insert or update; code "0" is success.
 */
public class AddsongBean extends ServerAnswer<Object> {
}
