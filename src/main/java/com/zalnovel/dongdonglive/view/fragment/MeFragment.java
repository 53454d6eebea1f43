/*
 * Builds the me tab's view and, in the same call, starts a background request for the current
 * user's profile. When the request returns, the received fields overwrite MySelfInfo and are
 * saved. The header then shows whatever MySelfInfo holds, so a failed request still shows the last
 * saved values. Finally a role check picks which tile fragment fills fl_me_func. Taps on the
 * follow and fan counts open the matching list screen.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.UserDetailLiveInfo;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.zalnovel.dongdonglive.view.activity.FansListActivity;
import com.zalnovel.dongdonglive.view.activity.FollowListActivity;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;

/**
 * The me tab: the user's card from user/me (kept in MySelfInfo), the follow and fan counts that
 * open their lists, and below them the host's or the user's function tiles by role.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_id;
    private TextView tv_level;
    private TextView tv_follows;
    private TextView tv_fans;

    @Override
    public View initView() {
        // Inflated without a parent; BaseFragment returns this view from onCreateView.
        View view = View.inflate(getActivity(), R.layout.fragment_me, null);
        iv_avatar = (ImageView) view.findViewById(R.id.iv_me_avatar);
        tv_nickname = (TextView) view.findViewById(R.id.tv_me_nickname);
        tv_id = (TextView) view.findViewById(R.id.tv_me_id);
        tv_level = (TextView) view.findViewById(R.id.tv_me_level);
        tv_follows = (TextView) view.findViewById(R.id.tv_me_follows);
        tv_fans = (TextView) view.findViewById(R.id.tv_me_fans);
        tv_follows.setOnClickListener(this);
        tv_fans.setOnClickListener(this);
        // The request starts on every initView, so the profile is fetched again each time the view
        // is rebuilt.
        new AsyncTask<Void, Void, UserDetailLiveInfo>() {
            @Override
            protected UserDetailLiveInfo doInBackground(Void... params) {
                // Runs off the main thread. A null result reaches onPostExecute when no profile
                // came back.
                return OKhttpHelper.getInstance().getMeInfo();
            }

            @Override
            protected void onPostExecute(UserDetailLiveInfo info) {
                // A tab switch still pending would take the tiles' container away: let it run first.
                if (isAdded()) getFragmentManager().executePendingTransactions();
                // Running the pending transactions can leave this fragment detached. In that case
                // no views, context or fragment manager are touched.
                if (!isAdded()) return;
                MySelfInfo me = MySelfInfo.getInstance();
                // On a null result MySelfInfo keeps its earlier values, and those are what the
                // views below show.
                if (info != null) {
                    me.setNickName(info.getNickname());
                    me.setAvatar(info.getHeader());
                    me.setDdId(info.getDdId());
                    me.setLevel(info.getLevel());
                    me.setAttes(info.getAttentions());
                    me.setFans(info.getFans());
                    me.setRole(info.getRole());
                    me.setAcerVal(info.getAcerVal());
                    me.setCopper(info.getCopper());
                    // context is the hosting activity, stored by BaseFragment in onCreate.
                    me.writeToCache(context);
                }
                // Binding the load to this fragment makes Glide follow the fragment's lifecycle.
                // The placeholder shows while the avatar loads.
                Glide.with(MeFragment.this).load(me.getAvatar()).placeholder(R.drawable.default_avatar).into(iv_avatar);
                tv_nickname.setText(me.getNickName());
                // The labels are built by plain concatenation, so a value MySelfInfo lacks shows
                // as the text "null".
                tv_id.setText("ID:" + me.getDdId());
                tv_level.setText("LV" + me.getLevel());
                tv_follows.setText("关注 " + me.getAttes());
                tv_fans.setText("粉丝 " + me.getFans());
                // The tiles go in the main panel's fragment manager, so their own replace of
                // fl_main_content_panel (settings, withdraw) finds the panel.
                getFragmentManager().beginTransaction().replace(R.id.fl_me_func,
                        "2".equals(me.getRole()) ? new MeHostFuncView() : new MeCustomFuncView()).commit();
            }
        }.execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the two count views have this listener. Any click that is not the follow count
        // opens the fan list.
        Class<?> list = v.getId() == R.id.tv_me_follows ? FollowListActivity.class : FansListActivity.class;
        startActivity(new Intent(getActivity(), list));
    }
}
