/*
 * Shows a paged list of followed items, each either a live broadcast or a recorded video, and
 * opens the matching screen when one is tapped. Pages are requested through LiveListViewHelper,
 * which is given this fragment as its HomeListView, and each page arrives in showLiveListPage.
 * pager and isLoadMore must be set before each request, because showLiveListPage uses isLoadMore
 * to decide whether to replace the list or append to it. Tapping an item starts an AsyncTask that
 * fetches details off the main thread, then either fills the static CurLiveInfo and opens
 * LiveActivity, or passes the raw video JSON to VideoPlayerActivity.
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
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.zalnovel.dongdonglive.view.MainActivity;
import com.zalnovel.dongdonglive.view.VideoPlayerActivity;
import com.zalnovel.dongdonglive.view.customview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FollowingFragment extends Fragment implements HomeListView, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * 1-based page number of the last page requested; load-more increments it before sending the
     * request.
     */
    private int pager = 1;

    private FrameLayout flAttentionAnime;
    private XListView xlv_hot_anchor;
    private LiveListAdapter adapter;
    /**
     * Backing list shared with the adapter, so items added here appear after notifyDataSetChanged
     * without a new adapter.
     */
    private List<TopicListInfo> mLiveList;
    private TextView tvToHotPager;
    private boolean topicLocalLoad;
    private LiveListViewHelper mLiveListViewHelper;
    /**
     * The last tapped item, read again by JoinLiveChatInfo after its network call to get the city.
     */
    private TopicListInfo mLiveItem;
    /**
     * True while the pending request is a load-more, so the page is appended instead of replacing
     * the list.
     */
    private boolean isLoadMore;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from whatever container the
        // fragment manager uses.
        return inflater.inflate(R.layout.attention_pager, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Created here, after initView, so it exists before onResume sends the first request whose
        // result fills it.
        mLiveList = new ArrayList<TopicListInfo>();
        mLiveListViewHelper = new LiveListViewHelper(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("FollowingFragment", "FollowingFragment onResume");
        // Page 1 with 20 items is reloaded every time the fragment resumes, replacing the list, and
        // the next load-more continues from page 2.
        pager = 1;
        isLoadMore = false;
        mLiveListViewHelper.getAttentionPageData(1, 20);
    }

    private void initView(View view) {
        tvToHotPager = (TextView) view.findViewById(R.id.tv_to_hotpic);
        flAttentionAnime = (FrameLayout) view.findViewById(R.id.fl_attention_anime);
        xlv_hot_anchor = (XListView) view.findViewById(R.id.xlv_hot_anchor);
        xlv_hot_anchor.setXListViewListener(this);
        xlv_hot_anchor.setOnItemClickListener(this);

        tvToHotPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity act = (MainActivity) getActivity();
                act.switchHome();
            }
        });
    }

    @Override
    public void showLiveListPage(ArrayList<TopicListInfo> livelist) {
        flAttentionAnime.setVisibility(View.GONE);
        // For role "0" the adapter's data is cleared on every result, including load-more results.
        if (MySelfInfo.getInstance().getRole().equals(String.valueOf(0))) {
            if (adapter != null) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
        }
        // A non-empty page replaces the list on refresh; for example, page 2 with 20 items during
        // load-more grows a 20-item list to 40.
        if (livelist != null && !livelist.isEmpty()) {
            if (!isLoadMore)
                mLiveList.clear();
            // Only this page's JSON is cached, not the merged list.
            SPUtils.put("topicLocalLoad", true);
            SPUtils.put("topicLiveList", new Gson().toJson(livelist));
            if (livelist != null)
                for (TopicListInfo item : livelist) {
                    mLiveList.add(item);
                }
            // The adapter is built once, on the first non-empty page, and keeps pointing at
            // mLiveList afterwards.
            if (adapter == null) {
                adapter = new LiveListAdapter(getActivity(), mLiveList);
                xlv_hot_anchor.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } else {

            // An empty or null page keeps any items already shown; the empty-state view appears
            // only when nothing has ever loaded.
            if (mLiveList != null && mLiveList.size() > 0) {
                adapter.notifyDataSetChanged();
            } else {
                flAttentionAnime.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted from the list position, so position 0 maps to no item; tapping
        // position 3 opens mLiveList.get(2).
        mLiveItem = mLiveList.get(position - 1);
        // Type "1" marks a live broadcast; any other type is treated as a recorded video.
        if ("1".equals(mLiveItem.getVideo().getType())) {
            // The user's own broadcast is not joined; a toast says the host has ended the stream.
            if (MySelfInfo.getInstance().getId().equals(mLiveItem.getUser().getUserId())) {
                Toast.makeText(getActivity(), "主播已结束直播啦~", Toast.LENGTH_SHORT).show();
                return;
            }
            // The live id string must parse as an int, or Integer.parseInt throws before the task
            // starts.
            new JoinLiveChatInfo().execute(Integer.parseInt(mLiveItem.getVideo().getLiveId()));
        } else {
            // A recorded item without a live id can't be fetched, so a "resource removed" toast is
            // shown instead.
            String liveId = mLiveItem.getVideo().getLiveId();
            if (liveId != null)
                new PlayVideoInfo().execute(Integer.parseInt(mLiveItem.getVideo().getLiveId()));
            else
                Toast.makeText(getActivity(), "资源下架啦~请观看其他直播", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // Unlike onResume, the request is sent before isLoadMore is cleared; both run on the main
        // thread, so the flag is reset before the result is delivered.
        pager = 1;
        mLiveListViewHelper.getAttentionPageData(1, 20);
        isLoadMore = false;
        // 两秒后收起刷新头
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                xlv_hot_anchor.stopRefresh();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request, so successive load-mores ask for 2, 3, 4
        // and so on, 20 items each.
        pager += 1;
        isLoadMore = true;
        mLiveListViewHelper.getAttentionPageData(pager, 20);
        // 两秒后收起加载更多
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                xlv_hot_anchor.stopLoadMore();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the helper when the view goes away, so later results aren't delivered to a
        // destroyed view.
        mLiveListViewHelper.onDestory();
    }

    /**
     * Joins a live room: fetches the join data for a live id in the background, then opens
     * LiveActivity.
     */
    class JoinLiveChatInfo extends AsyncTask<Integer, Void, String> {
        @Override
        protected String doInBackground(Integer... params) {
            return OKhttpHelper.getInstance().joinLiveInfo(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Nothing is opened once the screen has been left.
            if (!isAdded()) {
                return;
            }
            JoinLiveInfo joinLiveInfo = JsonUtils.fromJson(s, JoinLiveInfo.class);

            if (joinLiveInfo != null) {
                // CurLiveInfo is static, shared state that LiveActivity reads; each numeric string
                // here must parse as an int.
                MySelfInfo.getInstance().setIdStatus(1);
                CurLiveInfo.setLiveId(Integer.parseInt(joinLiveInfo.getLive().getLiveId()));
                CurLiveInfo.setImRoomId(Integer.parseInt(joinLiveInfo.getLive().getImRoomId()));
                CurLiveInfo.setLiveRoomId(Integer.parseInt(joinLiveInfo.getLive().getLiveRoomId()));
                CurLiveInfo.setStatus(joinLiveInfo.getLive().getStatus());
                CurLiveInfo.setEncryKey(joinLiveInfo.getLive().getEncryKey());
                CurLiveInfo.setHeartInterval(joinLiveInfo.getLive().getHeartInterval());
                CurLiveInfo.setOnlineUsers(Integer.parseInt(joinLiveInfo.getLive().getOnlineUsers()));
                // The city comes from the tapped item, not from the join response.
                CurLiveInfo.setAddress(mLiveItem.getVideo().getCity());
                CurLiveInfo.setHostID(joinLiveInfo.getHostUser().getUserId());
                CurLiveInfo.setDdID(joinLiveInfo.getHostUser().getDdId());
                CurLiveInfo.setHostName(joinLiveInfo.getHostUser().getNickname());
                CurLiveInfo.setHostAvator(joinLiveInfo.getHostUser().getHeader());
                CurLiveInfo.setLevel(joinLiveInfo.getHostUser().getLevel());
                CurLiveInfo.setContribution(joinLiveInfo.getHostUser().getContribution());
                // LiveActivity is opened only after every CurLiveInfo field has been set, and it
                // receives id_status 1, the same value stored just above.
                Intent intent = new Intent(getActivity(), LiveActivity.class);
                intent.putExtra("id_status", 1);
                getActivity().startActivity(intent);
            } else {
                // A null parse result, such as from a failed request, gives a network-error toast.
                Toast.makeText(getActivity(), "网络异常，请您稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches details for a recorded video and opens the player only when there is something to
     * play.
     */
    class PlayVideoInfo extends AsyncTask<Integer, Void, String> {
        @Override
        protected String doInBackground(Integer... params) {
            return OKhttpHelper.getInstance().videoInfo(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) {
                return;
            }
            VideoInfo mVideoInfo = JsonUtils.fromJson(s, VideoInfo.class);
            if (mVideoInfo != null) {
                List<VideoInfo.PlayListBean> playList = mVideoInfo.getPlayList();
                // A response with a null or empty play list means the video was taken down, so the
                // player isn't opened.
                if (playList != null && playList.size() > 0) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    // The unparsed response string is passed on, so the player parses the same
                    // JSON again.
                    intent.putExtra("video_data", s);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "资源已下架啦~请观看其他直播", Toast.LENGTH_SHORT).show();
                }

            } else {
                // A response that can't be parsed gives a "playback failed, check the network"
                // toast.
                Toast.makeText(getActivity(), "播放失败，请检查网络!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
