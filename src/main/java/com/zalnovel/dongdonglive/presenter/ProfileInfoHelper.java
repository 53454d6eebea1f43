package com.zalnovel.dongdonglive.presenter;

import android.util.Log;

import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.zalnovel.dongdonglive.presenter.viewinface.ProfileView;

/**
 * Reads the logged-in user's profile from the IM service for a ProfileView.
 */
public class ProfileInfoHelper extends Presenter {
    private static final String TAG = ProfileInfoHelper.class.getSimpleName();
    private ProfileView mView;

    public ProfileInfoHelper(ProfileView view) {
        mView = view;
    }

    /** Before the IM login this fails and the view is not told. */
    public void getMyProfile() {
        TIMManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "getMyProfile failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                if (mView != null) {
                    mView.updateProfileInfo(profile);
                }
            }
        });
    }

    @Override
    public void onDestory() {
        mView = null;
    }
}
