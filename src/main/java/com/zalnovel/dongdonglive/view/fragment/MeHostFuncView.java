/*
 * Builds the Me page's function grid for a host: six tiles from parallel title and icon arrays,
 * drawn by CustomGridAdapter in a MyGridView from the same layouts the ordinary-user page uses.
 * Taps are routed by grid position: 0 opens FuncRecharge, 3 opens Add_song, 2 and 5 put
 * RefundFragment or Setting_me in place of fl_main_content_panel, and 1 and 4 have no action. The
 * revenue and level titles are read from MySelfInfo each time a tile is drawn, and onResume
 * redraws the grid so they stay current.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.view.activity.Add_song;
import com.zalnovel.dongdonglive.view.activity.FuncRecharge;
import com.zalnovel.dongdonglive.view.activity.Setting_me;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;
import com.zalnovel.dongdonglive.view.customview.MyGridView;

/**
 * description：java类描述--主播Me功能页
 */
public class MeHostFuncView extends BaseFragment {

    private MyGridView custom_gridview;
    private CustomGridAdapter adapter;

    /**
     * Positions must match funcpic and the click switch, and the titles at 1 and 4 are
     * placeholders that getView replaces.
     */
    private String[] functitle = {"充值", "收益", "提现", "添加才艺", "等级:LV5", "设置"};

    private int[] funcpic = {R.drawable.me_pay, R.drawable.me_host_revenue, R.drawable.me_host_get_money, R.drawable.me_host_add_song, R.drawable.me_level, R.drawable.me_setting};


    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.me_func_footer_gridview, null);
        custom_gridview = (MyGridView) view.findViewById(R.id.gv_me_button_custon_list);
        adapter = new CustomGridAdapter();
        custom_gridview.setAdapter(adapter);
        custom_gridview.setFocusable(false);//去掉焦点
        custom_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://充值
                        Intent rechargeIntent = new Intent(getActivity(), FuncRecharge.class);
                        startActivity(rechargeIntent);
                        break;
                    case 1://收益，不能修改
                        // The revenue and level tiles only display values; tapping one just sets
                        // that cell unclickable.
                        view.setClickable(false);
                        break;
                    case 2://提现
                        // Like settings, the withdrawal page replaces the whole content panel and
                        // adds no back-stack entry.
                        getFragmentManager().beginTransaction().replace(R.id.fl_main_content_panel, new RefundFragment()).commit();
                        break;
                    case 3://添加才艺
                        // Adding a talent opens a separate activity instead of swapping the panel.
                        Intent addSongIntent = new Intent(getActivity(), Add_song.class);
                        startActivity(addSongIntent);
                        break;

                    case 4://等级不能修改
                        view.setClickable(false);
                        break;

                    case 5://设置
                        getFragmentManager().beginTransaction().replace(R.id.fl_main_content_panel, new Setting_me()).commit();
                        break;

                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // Redraws the tiles so revenue and level are read again from MySelfInfo whenever the page
        // comes back.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    public class CustomGridAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // funcpic must be at least this long, since getView indexes it by the same position.
            return functitle.length;
        }

        @Override
        public Object getItem(int position) {

            // The click listener works from the position alone, so no item object or id is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //填充item view
            View meCustom = View.inflate(context, R.layout.item_me_func, null);
            //拿到独立的item view 对象中的控件
            ImageView func_pic = (ImageView) meCustom.findViewById(R.id.iv_me_func_pic);
            TextView func_title = (TextView) meCustom.findViewById(R.id.iv_me_func_text);
            //显示数据
            func_pic.setImageResource(funcpic[position]);
            // Positions 4 and 1 then overwrite this text with current values, so a level of 2
            // shows as "等级:LV2" instead of the placeholder "等级:LV5".
            func_title.setText(functitle[position]);

            //显示信息
            if (position == 4) {
                func_title.setText("等级:LV" + MySelfInfo.getInstance().getLevel());
            } else if (position == 1) {
                // Revenue is shown from getCopper.
                func_title.setText("收益:" + MySelfInfo.getInstance().getCopper());

            }

            return meCustom;
        }

    }
}
