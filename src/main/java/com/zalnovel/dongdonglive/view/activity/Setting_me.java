/*
 * Settings screen fragment that builds its view with the app version name and current cache size,
 * then handles three clicks. Return swaps MeFragment into the main content panel. Exit first
 * persists a logged-out state, then opens LoginActivity, sends a logout request, reloads accounts
 * and swaps HomeFragment into the same panel. Clear-cache resets the size label and deletes cached
 * data through DataCleanManager.
 */
package com.zalnovel.dongdonglive.view.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.presenter.LoginHelper;
import com.zalnovel.dongdonglive.presenter.OkhttpManager;
import com.zalnovel.dongdonglive.utils.DataCleanManager;
import com.zalnovel.dongdonglive.utils.VersionUtils;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;
import com.zalnovel.dongdonglive.view.fragment.HomeFragment;
import com.zalnovel.dongdonglive.view.fragment.LoginActivity;
import com.zalnovel.dongdonglive.view.fragment.MeFragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class Setting_me extends BaseFragment implements View.OnClickListener {
    private TextView exit;
    private RelativeLayout clear_cache;
    private RelativeLayout score;
    private TextView total_cache;
    private TextView version_info;


    @Override
    public View initView() {
        // Inflated with no parent; every view below is looked up from this root, which is then
        // returned.
        View view = View.inflate(getActivity(), R.layout.me_setting, null);
        exit = (TextView) view.findViewById(R.id.btn_exit);
        version_info = (TextView) view.findViewById(R.id.tv_version_info);
        clear_cache = (RelativeLayout) view.findViewById(R.id.rl_clear_cache);
        total_cache = (TextView) view.findViewById(R.id.tv_total_cache);
        version_info.setText(VersionUtils.getVersionName());
        view.findViewById(R.id.menu_return).setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.tv_title);//标题
        // The size text is computed once, when the view is built; after clearing it is only
        // changed by the literal set in onClick.
        total_cache.setText(DataCleanManager.getTotalCacheSize(context));
        title.setText("设置");
        exit.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both fragment swaps below replace the contents of the same container,
        // fl_main_content_panel.
        FragmentManager manager = getFragmentManager();
        switch (v.getId()) {
            case R.id.menu_return:
                manager.beginTransaction().replace(R.id.fl_main_content_panel, new MeFragment()).commit();

                break;
            case R.id.btn_exit:
                // 退出登录
                MySelfInfo.getInstance().clearCache(context);
                // The cache is cleared first, then the flags are set: not logged in, role "0".
                // writeToCache then stores that logged-out state, so the order of these four calls
                // matters.
                MySelfInfo.getInstance().setIsLogin(false);
                MySelfInfo.getInstance().setRole(String.valueOf(0));
                MySelfInfo.getInstance().writeToCache(context);
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                editAccount();

                LoginHelper loginHelper = new LoginHelper(context);
                loginHelper.getAccoutsFromNet();
                manager.beginTransaction().replace(R.id.fl_main_content_panel, new HomeFragment()).commit();
                break;
            case R.id.rl_clear_cache:
                // The label is set to "0K" directly instead of being measured again after the
                // delete.
                total_cache.setText("0K");
                DataCleanManager.clearAllCache(context);
                break;
            default:
                break;

        }
    }
    public  void editAccount(){
        // Asynchronous logout request; both callbacks are empty, so neither success nor failure
        // changes anything here.
        OkhttpManager.getInstance().exitAccount(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

}
