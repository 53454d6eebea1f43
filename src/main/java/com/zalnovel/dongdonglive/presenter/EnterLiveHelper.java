/*
 * Enters a live room in two stages: first the IM group, then, once that succeeds, the AV room
 * through the AVContext that QavsdkControl holds. The user's status from MySelfInfo picks each IM
 * call: a host creates and later deletes the group, anyone else joins and quits it. Outcomes reach
 * the view through enterRoomComplete and quiteRoomComplete, and member events arrive on
 * mRoomListener. The view reference is dropped in onDestory, after which every callback of
 * mRoomListener returns without touching it.
 */
package com.zalnovel.dongdonglive.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.zalnovel.dongdonglive.avcontroller.QavsdkControl;
import com.zalnovel.dongdonglive.model.CurLiveInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.presenter.viewinface.EnterQuiteRoomView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Enters and leaves the live room of CurLiveInfo: its IM group (named by the room id; the host
 * creates it, a viewer joins it) and its AV room. Reports to EnterQuiteRoomView, and turns the AV
 * room's member events into the view's calls and the broadcasts the room screen listens to.
 */
public class EnterLiveHelper extends Presenter {
    private static final String TAG = EnterLiveHelper.class.getSimpleName();
    private Context mContext;
    private EnterQuiteRoomView mStepInOutView;

    public EnterLiveHelper(Context context, EnterQuiteRoomView view) {
        mContext = context;
        mStepInOutView = view;
    }

    /**
     * Status 2 counts as host; every other value takes the viewer path.
     */
    private static boolean isHost() {
        return MySelfInfo.getInstance().getIdStatus() == 2;
    }

    public void startEnterRoom() {
        // One callback serves both create and join, so the AV step runs the same way for host and
        // viewer.
        TIMCallBack enterAVRoom = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "IM group not entered: " + code + " " + desc);
                if (mStepInOutView != null) {
                    mStepInOutView.enterRoomComplete(MySelfInfo.getInstance().getIdStatus(), false);
                }
            }

            @Override
            public void onSuccess() {
                AVContext avContext = QavsdkControl.getInstance().getAVContext();
                if (avContext == null) {
                    // Reuses onError, so a missing AV context reports the same failed entry as an
                    // IM failure, with -1 as its code.
                    onError(-1, "AV SDK not started");
                } else {
                    // The entry result comes back through mRoomListener, not here.
                    avContext.enterRoom(CurLiveInfo.getLiveRoomId(), mRoomListener);
                }
            }
        };
        String groupId = CurLiveInfo.getChatRoomId();
        if (isHost()) {
            TIMManager.getInstance().createGroup(groupId, enterAVRoom);
        } else {
            TIMManager.getInstance().applyJoinGroup(groupId, enterAVRoom);
        }
    }

    /**
     * Field initializers run during construction, so this listener exists before startEnterRoom
     * can pass it, even though it is declared later.
     */
    private final AVRoomMulti.EventListener mRoomListener = new AVRoomMulti.EventListener() {
        @Override
        public void onEnterRoomComplete(int result) {
            if (mStepInOutView == null) {
                return;
            }
            mStepInOutView.enterRoomComplete(MySelfInfo.getInstance().getIdStatus(), result == 0);
            AVRoomMulti room = QavsdkControl.getInstance().getAVContext().getRoom();
            // Members already sending video when entry succeeds are handed to the view at once; if
            // there are none, the view gets only enterRoomComplete.
            if (result == 0 && room.getVideoEndpoints().length > 0) {
                mStepInOutView.alreadyInLive(room.getVideoEndpoints());
            }
        }

        @Override
        public void onExitRoomComplete() {
            if (mStepInOutView != null) {
                // The exit callback carries no result, so true is passed as success.
                mStepInOutView.quiteRoomComplete(MySelfInfo.getInstance().getIdStatus(), true, null);
            }
        }

        @Override
        public void onEndpointsUpdateInfo(int eventId, String[] ids) {
            if (mStepInOutView == null) {
                return;
            }
            switch (eventId) {
                case AVRoomMulti.EVENT_ID_ENDPOINT_ENTER:
                    mStepInOutView.memberJoinLive(ids);
                    break;
                case AVRoomMulti.EVENT_ID_ENDPOINT_EXIT:
                    mStepInOutView.memberQuiteLive(ids);
                    break;
                case AVRoomMulti.EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO:
                    // The ids travel as an ArrayList under the key "ids", so a receiver reads them
                    // with getStringArrayListExtra.
                    mContext.sendBroadcast(new Intent("com.zalnovel.dongdonglive.ACTION_CAMERA_OPEN_IN_LIVE")
                            .putStringArrayListExtra("ids", new ArrayList<String>(Arrays.asList(ids))));
                    break;
                case AVRoomMulti.EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO:
                    // Only the host's camera going off is broadcast, as the host leaving; other
                    // members losing video send nothing.
                    if (Arrays.asList(ids).contains(CurLiveInfo.getHostID())) {
                        mContext.sendBroadcast(new Intent("com.zalnovel.dongdonglive.ACTION_HOST_LEAVE"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void initAvUILayer(View avView) {
        QavsdkControl.getInstance().initAvUILayer(mContext, avView);
    }

    /** Leaves the IM group (the host ends it) and the AV room; the view hears quiteRoomComplete. */
    public void quiteLive() {
        TIMCallBack logOnly = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "IM group not left: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        };
        // The IM outcome is only logged; the view's completion depends on the AV room step below.
        if (isHost()) {
            TIMManager.getInstance().deleteGroup(CurLiveInfo.getChatRoomId(), logOnly);
        } else {
            TIMManager.getInstance().quitGroup(CurLiveInfo.getChatRoomId(), logOnly);
        }
        AVContext avContext = QavsdkControl.getInstance().getAVContext();
        if (avContext != null && avContext.getRoom() != null) {
            avContext.exitRoom();
        } else {
            // Without a room no exit event will come, so the view is told directly, with false.
            mStepInOutView.quiteRoomComplete(MySelfInfo.getInstance().getIdStatus(), false, null);
        }
    }

    /** Leaves the AV room if the screen goes without quitting, and lets go of the view. */
    @Override
    public void onDestory() {
        // Cleared first, so the exit event triggered below finds no view and returns.
        mStepInOutView = null;
        AVContext avContext = QavsdkControl.getInstance().getAVContext();
        // Only the AV room is left here; the IM group is not touched.
        if (avContext != null) {
            avContext.exitRoom();
        }
        mContext = null;
    }
}
