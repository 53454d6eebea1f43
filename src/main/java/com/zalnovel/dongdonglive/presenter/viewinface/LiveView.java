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
    void refreshBarrageMsg(String userNameBarrage);
    void refreshTextMsg(int type, String userName, String message);
    void refreshSongPrice(String userNameList, String singerNameList, String singerNamePrice, int songNameList);
    void refreshThumbUp();
    void refreshUI(String userName);
    void memberJoin(String nickName, String icon);
    void showInviteDialog();
    boolean showInviteView(String msg);
    void cancelMemberView(String userName);
    void cancelInviteView(String userName);
    void memberQuit(String nickName, String icon);
    void showGiftList(ArrayList<GiftListInfo> lists);
    void showSonglist(ArrayList<SongListInfo> lists);
    void showMembersList(String membersList);
    void pushStreamSucc(TIMAvManager.StreamRes streamRes);
    void stopStreamSucc();
    void showVideoView(boolean replay, String id);
    void hideShowingView();
    void startRecordCallback(boolean result);
    void stopRecordCallback(boolean result, List<String> videoPath);
    void refreshGiftAnimMsg(String imUserId);
    void onStartSongFromTask(String userId);
    void onStartSongMsg(int song, int songPrice);
    void onStopSongMsg();
    void hideInviteDialog();
    void showUserDetailInLive(UserDetailLiveInfo userDetailLiveList);
    void onHeartBeat(String userid);
    void handleHeartBeat(String liveingId);
    void readyToQuit();
}
