/*
 * Shows the hot-live list in a pull-to-refresh XListView and opens whichever entry is tapped.
 * Pages of 20 are asked of LiveListViewHelper through getHotPageData, and each reply comes back
 * through showLiveListPage. That method uses isRefresh and isLoadMore to tell a refresh, a
 * load-more and a first load apart, and it treats a null list as a failed request. mLiveList is
 * the single list the adapter shows: every non-null reply is merged into it, and the whole list is
 * then written to SPUtils, which initData and failed first loads read back. A tapped live entry
 * goes through JoinLiveChatInfo to LiveActivity, and any other entry goes through PlayVideoInfo to
 * VideoPlayerActivity.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.adapter.LiveListAdapter;
import com.zalnovel.dongdonglive.model.CurLiveInfo;
import com.zalnovel.dongdonglive.model.JoinLiveInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.TopicListInfo;
import com.zalnovel.dongdonglive.model.VideoInfo;
import com.zalnovel.dongdonglive.presenter.LiveListViewHelper;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.zalnovel.dongdonglive.presenter.viewinface.HomeListView;
import com.zalnovel.dongdonglive.utils.JsonUtils;
import com.zalnovel.dongdonglive.utils.SPUtils;
import com.zalnovel.dongdonglive.view.LiveActivity;
import com.zalnovel.dongdonglive.view.VideoPlayerActivity;
import com.zalnovel.dongdonglive.view.customview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//热门直播fragment
public class HotFragment extends Fragment implements HomeListView,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final String TAG = HotFragment.class.getSimpleName();
    private XListView xlv_hot_anchor;
    private FrameLayout fl_not_net;
    private Button tv_refresh_load;
    /**
     * isLoadMore and isRefresh are set before a load-more or refresh request and cleared when its
     * reply reaches showLiveListPage.
     */
    private boolean isLoadMore = false;
    private boolean isRefresh = false;
    /**
     * 1-based page index sent to getHotPageData. onLoadMore advances it, a failed load-more takes
     * it back, a refresh resets it and the cached list sets it to the pages it holds.
     */
    private int pager = 1;
    private LiveListViewHelper mLiveListViewHelper; //主播列表逻辑帮助类
    private List<TopicListInfo> mLiveList; //直播列表
    /**
     * Set on each tap and read again by JoinLiveChatInfo when its reply arrives, to store the
     * city.
     */
    private TopicListInfo mLiveItem;  //列表中直播信息
    /**
     * Built once, on the first list shown, around mLiveList itself, so later code changes
     * mLiveList in place and then only calls notifyDataSetChanged.
     */
    private LiveListAdapter adapter;
    //本地是否已缓存列表数据，已缓存则打开时加载本地数据
    private boolean hotLocalLoad = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hot_pager, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData can go straight to refreshLocalData, which
        // sets the adapter on xlv_hot_anchor.
        initView(view);//初始化view
        initData();//初始化数据加载
    }


    private void initView(View view) {
        fl_not_net = (FrameLayout) view.findViewById(R.id.fl_not_net);
        tv_refresh_load = (Button) view.findViewById(R.id.tv_refresh_load);
        xlv_hot_anchor = (XListView) view.findViewById(R.id.xlv_hot_anchor);
        xlv_hot_anchor.setXListViewListener(this); // 设置加载监听
        xlv_hot_anchor.setOnItemClickListener(this);

        tv_refresh_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When hotLocalLoad is set the button does nothing, and the flag is only read in
                // initData, so a successful load within this view does not change that.
                if (!hotLocalLoad) { //没有本地缓存时重新走网络
                    mLiveListViewHelper.getHotPageData(1, 20);
                    // The overlay is hidden before the reply comes. If the request fails again
                    // while the list is still empty, showLiveListPage shows it once more, since
                    // neither flag is set.
                    fl_not_net.setVisibility(View.INVISIBLE);
                }

            }
        });

    }

    public void initData() {
        mLiveList = new ArrayList<>();
        mLiveListViewHelper = new LiveListViewHelper(this);
        // Becomes true once showLiveListPage has stored a non-null reply.
        hotLocalLoad = (boolean) SPUtils.get("hotLocalLoad", false);

        if (!hotLocalLoad) { //第一次走网络
            mLiveListViewHelper.getHotPageData(1, 20);
        } else {
            refreshLocalData();
        }
    }

    private void refreshLocalData() {
        // The cache holds the whole list shown, serialized in showLiveListPage. mLiveList is
        // refilled in place, as the adapter shows that same list.
        String json = (String) SPUtils.get("hotLiveList", "");
        //反序列化解析JSON
        Type type = new TypeToken<ArrayList<TopicListInfo>>() {
        }.getType();
        mLiveList.clear();
        // The list size then sets pager: 45 cached items give (45 + 19) / 20 = 3, so the next
        // load-more asks for page 4, and an empty list gives max(1, 0) = 1.
        mLiveList.addAll((List<TopicListInfo>) new Gson().fromJson(json, type));
        // The cached pages are the ones loaded, 20 to a page, so a load-more asks for the next.
        pager = Math.max(1, (mLiveList.size() + 19) / 20);
        // Only the first list shown creates the adapter; later calls just notify it.
        if (adapter == null) {
            adapter = new LiveListAdapter(getActivity(), mLiveList);
            xlv_hot_anchor.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * When neither flag is set (a first load or the retry button), a null reply falls back to the
     * stored list or to the no-network overlay. Otherwise the pending refresh or load-more is
     * ended, any rows are appended, the list is stored and the view is redrawn.
     */
    @Override
    public void showLiveListPage(ArrayList<TopicListInfo> livelist) {
        //netError
        if (!isRefresh && !isLoadMore && livelist == null) {
            // With rows already shown, the list is rebuilt from the stored JSON instead of being
            // left as it is.
            if (mLiveList != null && mLiveList.size() > 0) {
                refreshLocalData();
            } else {
                fl_not_net.setVisibility(View.VISIBLE);
            }

        } else {

            // Only a failed refresh or load-more started by the user gets a toast; a failed first
            // load shows the overlay instead.
            if ((isLoadMore || isRefresh) && livelist == null) {
                Toast.makeText(getActivity(), "请检查您的网络是否正确连接", Toast.LENGTH_LONG).show();
            }

            if (isLoadMore) {
                isLoadMore = false;
                // The footer is folded away on success and on failure alike.
                xlv_hot_anchor.stopLoadMore();
                // A failed page is asked for again by the next load-more.
                if (livelist == null) {
                    pager--;
                }
            }
            if (isRefresh) {
                isRefresh = false;
                // A refresh that fails or returns an empty page keeps the old rows, because they
                // are cleared only when new ones are there to replace them; an empty page still
                // rewrites the cache below.
                if (livelist != null && !livelist.isEmpty()) {
                    mLiveList.clear();
                }
            }
            if (livelist != null) {
                // Rows are appended in reply order with no duplicate check, so page 2 lands after
                // page 1.
                for (TopicListInfo item : livelist) {
                    mLiveList.add(item);
                }
            }
            //将数据序列化存到本地，请求失败时保留原有缓存
            if (livelist != null) {
                // The whole list shown is stored, so a reopened screen shows every page loaded.
                SPUtils.put("hotLocalLoad", true);
                SPUtils.put("hotLiveList", new Gson().toJson(mLiveList));
            }

            if (adapter == null) {
                adapter = new LiveListAdapter(getActivity(), mLiveList);
                xlv_hot_anchor.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**
         * headerView headerlistviewposition == 0
         * 当前可是ListView中去掉footerlistviewposition = listviewposition -1
         */
        int listviewposition = position - 1;
        mLiveItem = mLiveList.get(listviewposition);
        String itemType = mLiveItem.getVideo().getType(); //0--点播，1--直播

        //判断是否正在直播
        if ("1".equals(itemType)) {
            // Tapping your own live entry opens nothing and only shows a toast.
            if (MySelfInfo.getInstance().getId().equals(mLiveItem.getUser().getUserId())) {
                Toast.makeText(getActivity(), "主播已结束直播啦~", Toast.LENGTH_SHORT).show();
            } else {
                JoinLiveChatInfo mJoinLiveChatInfo = new JoinLiveChatInfo();  //直播
                // The task sends the join request off the UI thread, with the entry's live id
                // parsed as an int.
                mJoinLiveChatInfo.execute(Integer.parseInt(mLiveItem.getVideo().getLiveId()));
            }
        } else {
            String liveId = mLiveItem.getVideo().getLiveId();
            // An on-demand entry without a live id has nothing to play, so only a toast is shown.
            if (liveId != null) {
                PlayVideoInfo mPlayVideoInfo = new PlayVideoInfo(); //点播
                mPlayVideoInfo.execute(Integer.parseInt(mLiveItem.getVideo().getLiveId()));
            } else {

                Toast.makeText(getActivity(), "资源下架啦~请观看其他直播", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onRefresh() {
        Log.e("TAG", "刷新数据");
        // isRefresh stays set until the reply arrives, however late; the timer only folds the
        // header away. The next load-more continues from page 2.
        isRefresh = true;
        pager = 1;
        mLiveListViewHelper.getHotPageData(1, 20);
        // The Handler posts to the looper of the thread that calls onRefresh; after 2000 ms the
        // header folds away whether or not the reply has come.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                xlv_hot_anchor.stopRefresh();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        Log.e("TAG", "加载更多");
        // pager moves on before the request, so from page 3 it asks for page 4, and
        // showLiveListPage takes it back to 3 if that reply is null.
        pager++;
        isLoadMore = true;
        mLiveListViewHelper.getHotPageData(pager, 20);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view gets a new helper from initData.
        mLiveListViewHelper.onDestory();
    }

    //加入直播
    class JoinLiveChatInfo extends AsyncTask<Integer, Void, String> {
        /**
         * Stays null when the request returns null or its JSON does not parse, which leads to the
         * failure toast.
         */
        private JoinLiveInfo joinLiveInfo;

        @Override
        protected String doInBackground(Integer... params) {

            // Runs on a background thread, and the raw reply string is handed to onPostExecute on
            // the UI thread.
            return OKhttpHelper.getInstance().joinLiveInfo(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Nothing is opened once the screen has been left.
            if (!isAdded()) {
                return;
            }
            if (result != null) {
                joinLiveInfo = JsonUtils.fromJson(result, JoinLiveInfo.class);
            }

            // For a parsed reply, the user's status and every live, host and share field shown
            // below go into the static CurLiveInfo before LiveActivity is started.
            if (joinLiveInfo != null) {

                // The user is marked as an ordinary member, the same status the intent carries as
                // id_status.
                MySelfInfo.getInstance().setIdStatus(1); //普通成员
                //保存当前直播信息
                CurLiveInfo.setLiveId(Integer.parseInt(joinLiveInfo.getLive().getLiveId()));
                CurLiveInfo.setImRoomId(Integer.parseInt(joinLiveInfo.getLive().getImRoomId()));
                CurLiveInfo.setLiveRoomId(Integer.parseInt(joinLiveInfo.getLive().getLiveRoomId()));
                CurLiveInfo.setStatus(joinLiveInfo.getLive().getStatus());
                CurLiveInfo.setEncryKey(joinLiveInfo.getLive().getEncryKey());
                CurLiveInfo.setHeartInterval(joinLiveInfo.getLive().getHeartInterval());
                CurLiveInfo.setOnlineUsers(Integer.parseInt(joinLiveInfo.getLive().getOnlineUsers()));
                // The city comes from the tapped list entry, not from the join reply.
                CurLiveInfo.setAddress(mLiveItem.getVideo().getCity()); //城市

                //主播信息
                CurLiveInfo.setHostID(joinLiveInfo.getHostUser().getUserId());
                CurLiveInfo.setDdID(joinLiveInfo.getHostUser().getDdId());
                CurLiveInfo.setHostName(joinLiveInfo.getHostUser().getNickname());
                CurLiveInfo.setHostAvator(joinLiveInfo.getHostUser().getHeader());
                CurLiveInfo.setLevel(joinLiveInfo.getHostUser().getLevel());
                CurLiveInfo.setContribution(joinLiveInfo.getHostUser().getContribution());
                CurLiveInfo.setRelation(joinLiveInfo.getHostUser().getRelation());
                //分享信息
                CurLiveInfo.setSharecontent(joinLiveInfo.getShareInfo().getContent());
                CurLiveInfo.setShareimgUrl(joinLiveInfo.getShareInfo().getImgUrl());
                CurLiveInfo.setSharetitle(joinLiveInfo.getShareInfo().getTitle());
                CurLiveInfo.setShareurl(joinLiveInfo.getShareInfo().getUrl());
                CurLiveInfo.setSinaContent(joinLiveInfo.getShareInfo().getSinaContent());

                Intent intent = new Intent(getActivity(), LiveActivity.class);
                intent.putExtra("id_status", 1);//身份--普通成员
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "网络异常，请您稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //请求视频
    class PlayVideoInfo extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... params) {
            return OKhttpHelper.getInstance().videoInfo(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // As in JoinLiveChatInfo, a reply that arrives after the fragment is detached is
            // dropped.
            if (!isAdded()) {
                return;
            }
            VideoInfo mVideoInfo = JsonUtils.fromJson(result, VideoInfo.class);
            if (mVideoInfo != null) {
                List<VideoInfo.PlayListBean> playListBeen = mVideoInfo.getPlayList();

                // A parsed reply with no play list means the video was taken down.
                if (playListBeen != null && playListBeen.size() > 0) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    // The unparsed JSON string is passed on, not the VideoInfo object.
                    intent.putExtra("video_data", result);
                    getActivity().startActivity(intent);

                } else {

                    Toast.makeText(getActivity(), "资源已下架啦~请观看其他直播", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "播放失败，请检查网络!", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
