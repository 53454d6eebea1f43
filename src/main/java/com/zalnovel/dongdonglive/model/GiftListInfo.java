package com.zalnovel.dongdonglive.model;

import java.io.Serializable;

/**
 * One gift of the catalog. isContinuousDot "1" marks a gift sent in tapped batches;
 * animattonType picks its animation. Serializable, since the gift panel gets the list in a Bundle.
 */
public class GiftListInfo implements Serializable {

    private int id;
    private String name;
    private String price;
    private String imgUrl;
    private String isContinuousDot;
    private String animattonType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIsContinuousDot() {
        return isContinuousDot;
    }

    public String getAnimattonType() {
        return animattonType;
    }
}
