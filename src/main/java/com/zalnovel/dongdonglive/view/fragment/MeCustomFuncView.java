/*
 * Builds the Me page's function grid for an ordinary user: four tiles from parallel title and icon
 * arrays, drawn by CustomGridAdapter inside a MyGridView. Taps are routed by grid position: 0
 * opens FuncRecharge, 3 puts Setting_me in place of fl_main_content_panel, and 1 and 2 have no
 * action. The level and balance titles are read from MySelfInfo each time a tile is drawn, and
 * onResume redraws the grid so they show current values.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.view.activity.FuncRecharge;
import com.zalnovel.dongdonglive.view.activity.Setting_me;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;
import com.zalnovel.dongdonglive.view.customview.MyGridView;

/**
 * description：普通用户Me功能页
 */
public class MeCustomFuncView extends BaseFragment {

    private MyGridView custom_gridview;
    private CustomGridAdapter adapter;
    /**
     * Indexes must match funcpic_custom and the click switch, and the titles at 1 and 2 are only
     * placeholders that getView replaces.
     */
    private String[] functitle_custom = {"充值", "等级:LV0", "我的元宝", "设置"};

    private int[] funcpic_custom = {R.drawable.me_pay, R.drawable.me_level, R.drawable.me_host_revenue, R.drawable.me_setting};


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
                    case 1://等级
                        // The level and balance tiles only display values; tapping one just sets
                        // that cell unclickable.
                        view.setClickable(false);
                        break;
                    case 2://我的元宝
                        view.setClickable(false);
                        break;
                    case 3://设置
                        FragmentManager fragmentManager = getFragmentManager();
                        // The transaction adds nothing to the back stack.
                        fragmentManager.beginTransaction().replace(R.id.fl_main_content_panel, new Setting_me())
                                .commit();
                        break;

                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // Redraws the tiles so level and balance are read again whenever the page comes back.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    public class CustomGridAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // funcpic_custom must be at least this long, since getView indexes it by the same
            // position.
            return functitle_custom.length;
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
            func_pic.setImageResource(funcpic_custom[position]);
            func_title.setText(functitle_custom[position]);

            // Position 1 turns a level of 3 into "等级:LV3", and position 2 shows the balance from
            // getAcerVal.
            if (position == 1) {
                func_title.setText("等级:LV" + MySelfInfo.getInstance().getLevel());
            } else if (position == 2) {
                func_title.setText("我的元宝:" + MySelfInfo.getInstance().getAcerVal());


            }
            return meCustom;
        }

    }
}
