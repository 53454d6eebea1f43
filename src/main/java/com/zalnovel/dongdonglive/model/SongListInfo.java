package com.zalnovel.dongdonglive.model;

import java.io.Serializable;

/**
 * One song of a host's list as the song panel shows it; the price is in acer. Serializable, since
 * the song panel gets the list in a Bundle.
 */
public class SongListInfo implements Serializable {

    private String id;
    private String name;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
