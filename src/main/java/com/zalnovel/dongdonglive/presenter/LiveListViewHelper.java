/*
 * Loads pages of topic lists off the main thread and hands each result to a HomeListView. The hot
 * list and the attention list each have their own AsyncTask type, and the helper keeps only the
 * most recently started task of each kind so that onDestory can cancel it. Both tasks deliver to
 * the same showLiveListPage, so the view receives pages from either list through one callback.
 */
package com.zalnovel.dongdonglive.presenter;

import android.os.AsyncTask;

import com.zalnovel.dongdonglive.model.TopicListInfo;
import com.zalnovel.dongdonglive.presenter.viewinface.HomeListView;

import java.util.ArrayList;

public class LiveListViewHelper extends Presenter {

    private  HomeListView mLiveListView;
    private  GetHotpicListTask mGetHotListTask;
    private  GetAttentionListTask mGetAttentionListTask;

    public LiveListViewHelper(HomeListView view) {
        mLiveListView = view;
    }

    public void getHotPageData(int pager, int size) {
        // An AsyncTask can execute only once, so every request builds a new task, and the
        // reference to the previous task is replaced without cancelling it.
        mGetHotListTask= new GetHotpicListTask();
        mGetHotListTask.execute(pager, size);
    }

    public void getAttentionPageData(int pager, int size) {
        mGetAttentionListTask = new GetAttentionListTask();
        mGetAttentionListTask.execute(pager, size);
    }


    @Override
    public void onDestory() {
        // The latest tasks of each list deliver nothing once the screen is gone.
        if (mGetHotListTask != null) {
            mGetHotListTask.cancel(true);
        }
        if (mGetAttentionListTask != null) {
            mGetAttentionListTask.cancel(true);
        }
    }

    //从网络上获取热门列表数据
    class GetHotpicListTask extends AsyncTask<Integer, Integer, ArrayList<TopicListInfo>> {
        @Override
        protected ArrayList<TopicListInfo> doInBackground(Integer... params) {
            // params[0] is the page and params[1] the size, in the order execute received them.
            return OKhttpHelper.getInstance().getHotpicList(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(ArrayList<TopicListInfo> topicListInfo) {
            // Runs on the main thread, and a task cancelled in onDestory never reaches here
            // because AsyncTask calls onCancelled instead.
            mLiveListView.showLiveListPage(topicListInfo);
        }
    }

    //从网络上获取关注列表的数据
    class GetAttentionListTask extends AsyncTask<Integer, Integer, ArrayList<TopicListInfo>> {
        @Override
        protected ArrayList<TopicListInfo> doInBackground(Integer... params) {
            return OKhttpHelper.getInstance().getAttentionList(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(ArrayList<TopicListInfo> topicListInfo) {
            mLiveListView.showLiveListPage(topicListInfo);
        }
    }
}
