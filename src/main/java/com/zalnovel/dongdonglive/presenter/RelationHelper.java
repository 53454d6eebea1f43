package com.zalnovel.dongdonglive.presenter;

import android.os.AsyncTask;

import com.zalnovel.dongdonglive.model.RelationInfo;
import com.zalnovel.dongdonglive.presenter.viewinface.RelationListView;

import java.util.ArrayList;

/**
 * Follow and fan lists and the follow button of their rows. The server is asked off the main
 * thread; the answer reaches the view on the main thread. ret is 0 on success, -1 on failure.
 */
public class RelationHelper extends Presenter {
    private RelationListView mRelationView;

    public RelationHelper(RelationListView view) {
        mRelationView = view;
    }

    /**
     * maxUserId is the last user id already shown, 0 for the first page; a first page is
     * reported as a refresh.
     */
    public void queryFollowList(long maxUserId) {
        queryList(true, maxUserId);
    }

    public void queryFansList(long maxUserId) {
        queryList(false, maxUserId);
    }

    public void followOne(long userId) {
        changeRelation(true, userId);
    }

    public void cancelFollow(long userId) {
        changeRelation(false, userId);
    }

    private void queryList(final boolean follows, final long maxUserId) {
        new AsyncTask<Void, Void, ArrayList<RelationInfo>>() {
            @Override
            protected ArrayList<RelationInfo> doInBackground(Void... params) {
                return follows ? OKhttpHelper.getInstance().queryFollowList(maxUserId)
                        : OKhttpHelper.getInstance().queryFansList(maxUserId);
            }

            @Override
            protected void onPostExecute(ArrayList<RelationInfo> infos) {
                if (mRelationView != null)
                    mRelationView.showRelationList(maxUserId == 0, infos == null ? RelationListView.RET_FAIL : RelationListView.RET_SUCCESS, infos);
            }
        }.execute();
    }

    private void changeRelation(final boolean follow, final long userId) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                String id = String.valueOf(userId);
                return follow ? OKhttpHelper.getInstance().addAttention(id)
                        : OKhttpHelper.getInstance().delAttention(id);
            }

            @Override
            protected void onPostExecute(Boolean done) {
                if (mRelationView == null) return;
                int ret = done ? RelationListView.RET_SUCCESS : RelationListView.RET_FAIL;
                if (follow)
                    mRelationView.followOneResponse(ret, 0);
                else
                    mRelationView.cancelFollowResponse(ret, 0);
            }
        }.execute();
    }

    @Override
    public void onDestory() {
        mRelationView = null;
    }
}
