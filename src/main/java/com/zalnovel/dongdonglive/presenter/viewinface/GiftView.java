/*
 * Callbacks for a gift picker: report the chosen gift and answer whether a gift may be selected.
 */
package com.zalnovel.dongdonglive.presenter.viewinface;

import com.zalnovel.dongdonglive.model.GiftListInfo;

/**
 * Module:   GiftView.java
 * <p>
 * Description: 选择礼物操作接口
 */

public interface GiftView {
    void onGiftSelected(GiftListInfo giftInfo);
    boolean isGiftSelectable();
}
