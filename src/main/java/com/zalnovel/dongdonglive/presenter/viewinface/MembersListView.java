/*
 * View callback that receives members as MemberInfo objects, unlike LiveView.showMembersList,
 * which takes one String.
 */
package com.zalnovel.dongdonglive.presenter.viewinface;

import com.zalnovel.dongdonglive.model.MemberInfo;

import java.util.ArrayList;

/**
 * Module:   MembersListView.java
 * <p>
 * Description: 粉丝列表
 */

public interface MembersListView extends MvpView {
    void showMembersList(ArrayList<MemberInfo> membersList);
}
