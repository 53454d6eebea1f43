package com.zalnovel.dongdonglive.avcontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.av.sdk.AVContext;

import java.util.Arrays;

/**
 * Keeps the AV SDK's context for the logged-in account and the video layer of the live room: which
 * member shows in which view (0 the full screen, 1..3 the small ones), the screen rotation and the
 * room's quality tips.
 */
public class QavsdkControl {
    private static final int VIEW_COUNT = 4;
    private static QavsdkControl instance = new QavsdkControl();

    private int mAppId;
    private String mAccountType;
    private String mIdentifier;
    private String mUserSig;
    private AVContext mAVContext;
    private String mSelfId;
    /** The member shown in each view, null when the view is free. */
    private final String[] mViewIds = new String[VIEW_COUNT];
    private int mRotation;
    private View mAvView;

    public static QavsdkControl getInstance() {
        return instance;
    }

    public void setAvConfig(int appId, String accountType, String identifier, String userSig) {
        mAppId = appId;
        mAccountType = accountType;
        mIdentifier = identifier;
        mUserSig = userSig;
    }

    /** Starts a context for the configured account, replacing one started before. */
    public void startContext() {
        stopContext();
        mAVContext = AVContext.createInstance(mIdentifier, mUserSig);
    }

    public void stopContext() {
        if (mAVContext != null) {
            mAVContext.destroy();
            mAVContext = null;
        }
    }

    /** Null until the IM login has started the AV SDK. */
    public AVContext getAVContext() {
        return mAVContext;
    }

    /** Takes the room's video view; its surface is ready at once, which the room screen hears. */
    public void initAvUILayer(Context context, View avView) {
        mAvView = avView;
        context.sendBroadcast(new Intent("com.zalnovel.dongdonglive.ACTION_SURFACE_CREATED"));
    }

    public void setSelfId(String id) {
        mSelfId = id;
    }

    public void setLocalHasVideo(boolean hasVideo, String id) {
        setHasVideo(hasVideo, id);
    }

    public void setRemoteHasVideo(boolean hasVideo, String id, int videoSrcType) {
        setHasVideo(hasVideo, id);
    }

    /** A member keeps his view; a new one takes the first free view, the full screen first. */
    private void setHasVideo(boolean hasVideo, String id) {
        int index = Arrays.asList(mViewIds).indexOf(id);
        if (hasVideo && index == -1) {
            index = getAvailableViewIndex(0);
            if (index != -1) {
                mViewIds[index] = id;
            }
        } else if (!hasVideo && index != -1) {
            mViewIds[index] = null;
        }
    }

    /** The first free view from start on, or -1. */
    public int getAvailableViewIndex(int start) {
        for (int i = start; i < VIEW_COUNT; i++) {
            if (mViewIds[i] == null) {
                return i;
            }
        }
        return -1;
    }

    public void closeMemberView(String id) {
        setHasVideo(false, id);
    }

    public void clearVideoMembers() {
        Arrays.fill(mViewIds, null);
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
        if (mAVContext != null) {
            mAVContext.getVideoCtrl().setRotation(rotation);
        }
    }

    /** The room's figures, or "" outside a room. */
    public String getQualityTips() {
        if (mAVContext == null || mAVContext.getRoom() == null) {
            return "";
        }
        return mAVContext.getRoom().getQualityTips();
    }

    /** Nothing is drawn here, so there is no rendering to pause or resume. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Lets go of the room's video view. */
    public void onDestroy() {
        mAvView = null;
    }
}
