/*
 * Callbacks a live room screen implements so its presenter can push events to it. These cover
 * chat, barrage, gift, song, thumb-up and heartbeat messages, member joins and quits, invite
 * prompts, stream and recording results, and switching video views.
 */
package com.zalnovel.dongdonglive.presenter.viewinface;

import com.zalnovel.dongdonglive.model.GiftListInfo;
import com.zalnovel.dongdonglive.model.SongListInfo;
import com.zalnovel.dongdonglive.model.UserDetailLiveInfo;
import com.tencent.av.TIMAvManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Module: LiveView .java
 * <p>
 * Description: 直播界面Viewinface
 */

public interface LiveView extends MvpView {
    void refreshGiftAnimMsg(int giftId, String imUserId, String userNickname);
    void refreshBarrageMsg(String json);
    void refreshTextMsg(int level, String userName, String message);
    void refreshSongPrice(String sendName, String avatarUrl, String songName, int songPrice);
    void refreshThumbUp();
    void refreshUI(String userName);
    void memberJoin(String id, String nickName);
    void showInviteDialog();
    /**
     * Unlike the other invite callbacks, this one returns a boolean to its caller.
     */
    boolean showInviteView(String msg);
    void cancelMemberView(String userName);
    void cancelInviteView(String userName);
    void memberQuit(String id, String nickName);
    void showGiftList(ArrayList<GiftListInfo> lists);
    void showSonglist(ArrayList<SongListInfo> lists);
    /**
     * Takes the member list as a single String, not as parsed objects.
     */
    void showMembersList(String membersList);
    void pushStreamSucc(TIMAvManager.StreamRes streamRes);
    void stopStreamSucc();
    void showVideoView(boolean isLocal, String id);
    void hideShowingView();
    void startRecordCallback(boolean result);
    void stopRecordCallback(boolean result, List<String> videoPath);
    /**
     * Overload of refreshGiftAnimMsg that takes the gift message as a raw JSON string instead of
     * separate fields.
     */
    void refreshGiftAnimMsg(String json);
    /**
     * There are two song-start callbacks: this one gets the requested song id as a String, and
     * onStartSongMsg gets it as an int with a play timing.
     */
    void onStartSongFromTask(String reqSongId);
    void onStartSongMsg(int reqSongId, int playTiming);
    void onStopSongMsg();
    void hideInviteDialog();
    void showUserDetailInLive(UserDetailLiveInfo userDetail);
    /**
     * onHeartBeat and handleHeartBeat both receive the same String beat value.
     */
    void onHeartBeat(String beat);
    void handleHeartBeat(String beat);
    void readyToQuit();
}
