/*
 * View callback that receives the home page topic list to display, and inherits MvpView's result
 * codes.
 */
package com.zalnovel.dongdonglive.presenter.viewinface;

import com.zalnovel.dongdonglive.model.TopicListInfo;

import java.util.ArrayList;

/**
 * Module:   HomeListView.java
 * <p>
 * Description: 主页列表VIewInface
 */

public interface HomeListView extends MvpView{
    void showLiveListPage(ArrayList<TopicListInfo> topicList);
}
