/*
 * Callbacks a view implements to learn when entering or leaving a live room finishes, and which
 * members are already present, have joined or have quit.
 */
package com.zalnovel.dongdonglive.presenter.viewinface;

import com.zalnovel.dongdonglive.model.LiveListInfo;

/**
 * Module:   EnterQuiteRoomView.java
 * <p>
 * Description: 观看直播入口Viewinface
 */

public interface EnterQuiteRoomView extends MvpView{

    /**
     * The status code is passed through together with the success flag.
     */
    void enterRoomComplete(int id_status, boolean succ);
    void quiteRoomComplete(int id_status, boolean succ, LiveListInfo liveListInfo);
    void alreadyInLive(String [] members);
    void memberQuiteLive(String[] members);
    void memberJoinLive(String[] members);

}
