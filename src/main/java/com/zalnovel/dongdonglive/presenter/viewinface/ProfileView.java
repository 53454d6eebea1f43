/*
 * Callbacks for user profile data: either a result code with a list of TIMUserProfile or a single
 * profile.
 */
package com.zalnovel.dongdonglive.presenter.viewinface;

import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * Module:   ProfileView.java
 */

public interface ProfileView {
    void updateUserInfo(int code, List<TIMUserProfile> userProfiles);
    void updateProfileInfo(TIMUserProfile profileInfo);

}
