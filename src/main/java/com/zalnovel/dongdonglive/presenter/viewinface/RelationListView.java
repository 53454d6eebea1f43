/*
 * Callbacks for relation lists and for the result of following or unfollowing one user.
 */
package com.zalnovel.dongdonglive.presenter.viewinface;

import com.zalnovel.dongdonglive.model.RelationInfo;

import java.util.List;

/**
 * Module:   RelationListView.java
 * <p>
 * Description: 关系列表
 */

public interface RelationListView extends MvpView{
    /**
     * isRefresh tells the view whether this page comes from a refresh.
     */
    void showRelationList(boolean isRefresh, int ret, List<RelationInfo> infos);
    void followOneResponse(int result, int pageCount);
    void cancelFollowResponse(int result, int pageCount);
}
