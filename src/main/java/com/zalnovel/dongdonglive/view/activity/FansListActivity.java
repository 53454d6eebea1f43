/*
 * Shows the user's fans as a paged list backed by RelationHelper. Pull-to-refresh and onResume ask
 * for the top with id 0, while load-more asks with maxUserId, the user id of the last row
 * received. Answers come back through showRelationList, are wrapped in a RelationListResult and
 * posted to mhandler. On the main thread, mhandler sends refresh answers to showFirstRelationList
 * and the rest to showMoreRelationList. Both methods keep rInfos, the one list the adapter reads,
 * in step with what is shown.
 */
package com.zalnovel.dongdonglive.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.adapter.FansListAdapter;
import com.zalnovel.dongdonglive.model.RelationInfo;
import com.zalnovel.dongdonglive.presenter.RelationHelper;
import com.zalnovel.dongdonglive.presenter.viewinface.RelationListView;
import com.zalnovel.dongdonglive.view.customview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表
 */
public class FansListActivity extends UmengBaseActivity implements RelationListView {

    private XListView xListView;
    private RelationHelper relationHelper;
    //用于分页，表示这次请求后台需要给服务器传入的最后一位主播的id
    private long maxUserId;
    //listView的适配器
    private FansListAdapter adapter;
    //listview数据源
    private List<RelationInfo> rInfos = new ArrayList<RelationInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxUserId = 0;
        setContentView(R.layout.activity_fans_list);
        // The helper gets this activity as its RelationListView, which is how showRelationList and
        // the follow callbacks are reached.
        relationHelper = new RelationHelper(this);
        xListView = (XListView) findViewById(R.id.xlv_fans_list);
        xListView.setXListViewListener(new RelationXListViewListener());
        findViewById(R.id.menu_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("粉丝");


    }

    //实现下拉刷新，上拉加载的监听器接口
    private class RelationXListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            relationHelper.queryFansList(0);
            // The spinner is stopped after 4000 ms even without an answer; an answer that arrives
            // sooner stops it in showFirstRelationList.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    xListView.stopRefresh();
                }
            }, 4000);
        }

        @Override
        public void onLoadMore() {
            relationHelper.queryFansList(maxUserId);
            // The load-more footer gets the same 4000 ms cap, and showMoreRelationList also stops
            // it when an answer arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    xListView.stopLoadMore();
                }
            }, 4000);
        }
    }

    /**
     * Carries one answer from showRelationList to mhandler, since a Message holds a single object.
     */
    static class RelationListResult {
        private boolean isRefresh;
        private int ret;
        private List<RelationInfo> relationInfos;

        public boolean isRefresh() {
            return isRefresh;
        }

        public void setRefresh(boolean refresh) {
            isRefresh = refresh;
        }

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public List<RelationInfo> getRelationInfos() {
            return relationInfos;
        }

        public void setRelationInfos(List<RelationInfo> relationInfos) {
            this.relationInfos = relationInfos;
        }
    }

    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The flag set by the helper chooses between replacing the rows and appending to them.
            RelationListResult relationRet = (RelationListResult) msg.obj;
            if (relationRet.isRefresh) {
                showFirstRelationList(relationRet.getRet(), relationRet.getRelationInfos());
            } else {
                showMoreRelationList(relationRet.getRet(), relationRet.getRelationInfos());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen and asks for the top, so the first page replaces the
        // rows shown.
        relationHelper.queryFansList(0);
    }

    @Override
    public void showRelationList(boolean isRefresh, int ret, List<RelationInfo> infos) {
        RelationListResult rl = new RelationListResult();
        rl.setRefresh(isRefresh);
        rl.setRelationInfos(infos);
        rl.setRet(ret);
        Message message = mhandler.obtainMessage();
        message.obj = rl;
        mhandler.sendMessage(message);
    }

    public void showFirstRelationList(int ret, List<RelationInfo> infos) {
        xListView.stopRefresh();
        // A page replaces the rows only when ret is 0 and it has at least one row. A ret of -1
        // gives a toast, and any other case keeps the current rows and cursor.
        if (ret == 0 && infos != null && infos.size() > 0) {
            // The cursor becomes the last row's user id parsed as a long; for example, a page
            // ending with user "1052" makes the next load-more ask with 1052.
            maxUserId = Long.valueOf(infos.get(infos.size() - 1).getUser().getUserId());
            rInfos.clear();
            rInfos.addAll(infos);
            // The adapter is built once over rInfos itself, so later pages change that same list
            // in place and only need a notify; setAdapter is still called on each first page.
            if (adapter == null) {
                adapter = new FansListAdapter(this, rInfos, relationHelper);
            }
            adapter.notifyDataSetChanged();
            xListView.setAdapter(adapter);
        } else if (ret == -1) {
            Toast.makeText(this, "关注列表加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void showMoreRelationList(int ret, List<RelationInfo> infos) {
        xListView.stopLoadMore();
        if (ret == 0 && infos != null && infos.size() > 0) {
            maxUserId = Long.valueOf(infos.get(infos.size() - 1).getUser().getUserId());
            // New rows go after the existing ones and the cursor moves to the last of them, so
            // each load-more continues from where the previous page ended.
            rInfos.addAll(infos);
            adapter.notifyDataSetChanged();
        } else if (ret == -1) {
            Toast.makeText(this, "加载更多失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void followOneResponse(int ret, int relation) {
        // Only a -1 result is acted on: a toast, then a redraw of the rows from rInfos.
        if (ret == -1) {
            Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cancelFollowResponse(int ret, int relation) {
        // A failed unfollow gets the same toast-and-redraw handling; other results are ignored
        // here.
        if (ret == -1) {
            Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
        }
    }
}
