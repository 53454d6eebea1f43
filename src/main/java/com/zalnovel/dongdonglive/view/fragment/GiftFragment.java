/*
 * Shows the live room's gift panel, where the viewer picks a gift, sends it, and is charged
 * through the server before the gift is broadcast to the room. initView reads the LiveHelper and
 * gift list from the arguments, and initData splits the gifts into ViewPager pages of eight, each
 * with a matching indicator dot; picking a gift in a page's GiftAdapter sets mGiftSelected. A
 * single gift plays its local animation and is charged at once. A continuous gift starts a
 * five-second countdown in the handler: every tap on the combo button is counted in
 * mGiftCountFlag, and each tick charges the taps gathered so far in one request. Each successful
 * charge sends the gift as JSON through the LiveHelper.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.adapter.GiftAdapter;
import com.zalnovel.dongdonglive.model.CurLiveInfo;
import com.zalnovel.dongdonglive.model.GiftEntity;
import com.zalnovel.dongdonglive.model.GiftListInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.presenter.LiveHelper;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.zalnovel.dongdonglive.presenter.viewinface.GiftView;
import com.zalnovel.dongdonglive.utils.DensityUtils;
import com.zalnovel.dongdonglive.view.LiveActivity;
import com.zalnovel.dongdonglive.view.activity.FuncRecharge;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;
import com.zalnovel.dongdonglive.view.customview.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Full gift list from the arguments; FooterPagerAdapter cuts it into pages of giftPageNum
     * entries.
     */
    private List<GiftListInfo> mGiftList;
    private LiveHelper mLiveHelper;

    private LinearLayout llGiftPoint;
    /**
     * Index of the indicator dot that is currently enabled; onPageSelected moves it.
     */
    private int preFooterPoint;
    private ViewPager vpGiftFooter;
    private LinearLayout llGiftPay;
    private List<GiftListInfo> mShowGiftList;
    private Button btnSendGift;
    private TextView tvYuanbaoNum;
    private LiveActivity mActivity;
    private GiftListInfo mGiftSelected;
    /**
     * Local balance check for combo taps: set from MySelfInfo on each send, then lowered by the
     * price on every accepted tap before the server has answered.
     */
    private long mBlance;
    private TextView tvGiftMill;
    /**
     * Countdown seconds for a continuous send; 5 means idle, and FooterPagerAdapter only allows a
     * new selection at that value.
     */
    private int mGiftMill = 5;
    private static final int WHAT_MILL  = 1;
    private GiftEntity mSendGiftEntity;
    /**
     * Taps per gift name that have not been charged yet; wealthGift reads the count for the
     * selected gift and resets it to 0.
     */
    private Map<String,Integer> mGiftCountFlag = new HashMap<>();
    private RelativeLayout llGiftBatter;
    /**
     * Ticks once a second during a continuous send. Starting at 5, the first tick shows "5s" and
     * only schedules the next one; ticks at 4, 3, 2 and 1 charge the pending taps; the tick at 0
     * stops the countdown, swaps the combo button back for the send button, charges the last taps
     * and resets the value to 5. That makes five charge points over about five seconds, and taps
     * do not restart the countdown.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.i("动画","动画 handleMessage 1");
            tvGiftMill.setText(mGiftMill+"s");
            Log.i("动画","动画 handleMessage 2");
            if(mGiftMill==0){
                Log.i("动画","动画 handleMessage 3");
                handler.removeMessages(WHAT_MILL);
                Log.i("动画","动画 handleMessage 4");
                llGiftBatter.setVisibility(View.GONE);
                Log.i("动画","动画 handleMessage 5");
                btnSendGift.setVisibility(View.VISIBLE);
                Log.i("动画","动画 handleMessage 6");
                wealthGift();
                Log.i("动画","动画 handleMessage 7");
                mGiftMill = 5;
            }else{
                if(mGiftMill ==1 || mGiftMill ==2|| mGiftMill ==3|| mGiftMill ==4 ){
                    Log.i("动画","动画 handleMessage 8");
                    wealthGift();
                    Log.i("动画","动画 handleMessage 9");
                }
                handler.sendEmptyMessageDelayed(WHAT_MILL,1000);
                Log.i("动画","动画 handleMessage 10");
                mGiftMill--;
            }
        }
    };
    /**
     * Charges every pending tap on the selected gift as one request, with the tap count as the
     * quantity, and then zeroes the counter. When no taps are pending, nothing is sent.
     */
    private void wealthGift(){
        if(mGiftSelected!=null){
            Log.i("动画","动画 wealthGift 1");
            sendGiftNum = getSendGiftNum(mGiftSelected.getName());
            Log.i("动画","动画 wealthGift 2");
            if(sendGiftNum!=0){
                Log.i("动画","动画 wealthGift 3");
                mSendGiftEntity = new GiftEntity(6, Integer.parseInt(mGiftSelected.getAnimattonType()), Integer.parseInt(MySelfInfo.getInstance().getLevel()), MySelfInfo.getInstance().getAvatar(),
                        MySelfInfo.getInstance().getNickName(), MySelfInfo.getInstance().getId(),
                        mGiftSelected.getName(), mGiftSelected.getImgUrl(), sendGiftNum+"", "1",mGiftSelected.getIsContinuousDot());
                Log.i("动画","动画 wealthGift 4");
                wealthConsumeByGift(mSendGiftEntity, CurLiveInfo.getHostID(), CurLiveInfo.getLiveId()+"", mGiftSelected.getId()+"", sendGiftNum+"");
                Log.i("动画","动画 wealthGift 5");
                mGiftCountFlag.put(mGiftSelected.getName(),0);
                Log.i("动画","动画 wealthGift 6");
            }
        }
    }

    /**
     * Both values travel in the argument Bundle as Serializable, so LiveHelper has to implement
     * Serializable for this to compile.
     */
    public static GiftFragment newInstance(LiveHelper liveHelper, ArrayList<GiftListInfo> giftList) {
        GiftFragment giftFragment = new GiftFragment();
        Bundle args = new Bundle();
        args.putSerializable("mLiveHelper", liveHelper);
        args.putSerializable("mGiftList",giftList);
        giftFragment.setArguments(args);
        return giftFragment;
    }

    @Override
    public View initView() {
        //接收参数
        Bundle arguments = getArguments();
        mLiveHelper = (LiveHelper) arguments.getSerializable("mLiveHelper");
        mGiftList = (List<GiftListInfo>)arguments.getSerializable("mGiftList");

        View view = View.inflate(getActivity(), R.layout.gift_fragment, null);

        llGiftPoint = (LinearLayout) view.findViewById(R.id.ll_gift_point);
        vpGiftFooter = (ViewPager) view.findViewById(R.id.vp_gift_footer);
        llGiftPay = (LinearLayout) view.findViewById(R.id.ll_gift_pay);
        tvGiftMill = (TextView) view.findViewById(R.id.tv_gift_mill);
        btnSendGift = (Button) view.findViewById(R.id.btn_send_gift);
        llGiftPay.setOnClickListener(GiftFragment.this);
        tvYuanbaoNum = (TextView) view.findViewById(R.id.tv_yuanbao_num);
        llGiftBatter = (RelativeLayout) view.findViewById(R.id.ll_gift_batter);
        TextView tv_onclick = (TextView) view.findViewById(R.id.tv_onclick);
        tvYuanbaoNum.setText(MySelfInfo.getInstance().getAcerVal()+"");
        llGiftBatter.setOnClickListener(this);
        btnSendGift.setOnClickListener(this);
        llGiftPoint.setOnClickListener(this);
        tv_onclick.setOnClickListener(this);
        vpGiftFooter.addOnPageChangeListener(new MyFooterPageChangeListener());
        return view;
    }





    @Override
    public void initData() {
        addGiftPoint();
        vpGiftFooter.setAdapter(new FooterPagerAdapter());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_gift_pay:
                switchFuncRecharge();
                break;
            case R.id.btn_send_gift:
                isSendGift();
                break;
            case R.id.ll_gift_batter:
                // Combo tap: the price is checked against the local mBlance rather than the server
                // balance. On success it plays the animation at once and queues one more tap for
                // the next countdown tick to charge.
                int tmp = Integer.parseInt(mGiftSelected.getPrice());
                if (mBlance > tmp) {
                    refreshLocalAnim();
                    //给数据士安排增加一个
                    setSendGiftNum(mGiftSelected.getName());
                    mBlance -=tmp;
                } else {
                    Toast.makeText(context, "您的余额不足，请充值！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    private void switchFuncRecharge() {
        context.startActivity(new Intent(context,FuncRecharge.class));
    }

    /**
     * Reads the balance from MySelfInfo and refuses the send when it is below the gift price;
     * otherwise it lowers mBlance and starts the send.
     */
    private void isSendGift() {
        if(mGiftSelected == null){
            Toast.makeText(context, "请选择礼物后再发送", Toast.LENGTH_SHORT).show();
            return;
        }

        mBlance  =  Long.parseLong(MySelfInfo.getInstance().getAcerVal());
        int tmp = Integer.parseInt(mGiftSelected.getPrice());
        if(mBlance<tmp) {
            Toast.makeText(context, "余额不足，请您充值", Toast.LENGTH_SHORT).show();
        }else {
            mBlance -=tmp;
            sendGiftToNet();
        }
    }

    private void sendGiftToNet() {

        // A continuous gift ("1") opens the combo button and starts the countdown, and its first
        // tap counts like any other, so the handler charges it. Any other value charges one gift
        // right away.
        if("1".equals(mGiftSelected.getIsContinuousDot())){
            llGiftBatter.setVisibility(View.VISIBLE);
            btnSendGift.setVisibility(View.GONE);
            handler.sendEmptyMessage(WHAT_MILL);
            setSendGiftNum(mGiftSelected.getName());
            refreshLocalAnim();
        }else{
            refreshLocalAnim();
            GiftEntity sendGiftEntity = new GiftEntity(6, Integer.parseInt(mGiftSelected.getAnimattonType()), Integer.parseInt(MySelfInfo.getInstance().getLevel()), MySelfInfo.getInstance().getAvatar(),
                    MySelfInfo.getInstance().getNickName(), MySelfInfo.getInstance().getId(),
                    mGiftSelected.getName(), mGiftSelected.getImgUrl(), "1", "0",mGiftSelected.getIsContinuousDot());
            wealthConsumeByGift(sendGiftEntity, CurLiveInfo.getHostID(), CurLiveInfo.getLiveId()+"", mGiftSelected.getId()+"", "1");
        }
    }

    /**
     * Adds one tap to the gift's counter, starting from 0 for a name that has not been seen yet.
     */
    private void setSendGiftNum(String giftName) {
        Integer tmpCount = mGiftCountFlag.get(giftName);
        if (tmpCount == null){
            tmpCount = 0;
        }
        mGiftCountFlag.put(giftName,tmpCount+1);
    }

    private int sendGiftNum = 0;

    /**
     * Returns the pending tap count for the name, or 0 when it has none.
     */
    private int getSendGiftNum(String giftName) {
        Log.i("动画","动画 getSendGiftNum 1");
        Integer tmpCount = mGiftCountFlag.get(giftName);
        Log.i("动画","动画 getSendGiftNum 2");
        if(tmpCount==null || tmpCount == 0){
            Log.i("动画","动画 getSendGiftNum 3");
            tmpCount = 0;
        }
        return tmpCount;
    }


    /**
     * Runs the charge request off the main thread. The reply is handled on the main thread: "no"
     * means the server refused for lack of funds, an empty or null reply is ignored, and any other
     * text is shown as the new balance.
     */
    public void wealthConsumeByGift(final GiftEntity giftEntity, final String tvId, final String liveId, final String giftId, final String count) {
        Log.i("动画","动画 wealthConsumeByGift 1");
        // Kept for the reply, which may come after onDestroy has cleared mLiveHelper.
        final LiveHelper liveHelper = mLiveHelper;
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                Log.i("动画","动画 wealthConsumeByGift 2");
               return OKhttpHelper.getInstance().wealthConsumeByGift(tvId,liveId,giftId,count);
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.i("动画","动画 wealthConsumeByGift 3");
                if("no".equals(msg)){
                    Toast.makeText(context,"余额不足",Toast.LENGTH_SHORT).show();
                }else if(msg == null || msg.length() == 0){
                }else {
                    tvYuanbaoNum.setText(msg);
                    // The entity is marked non-local ("0") before being broadcast, unlike the copy
                    // that refreshLocalAnim plays with local flag "1".
                    giftEntity.setIsLocalGift("0");
                    String josnGift = new Gson().toJson(giftEntity);
                    liveHelper.sendTextMsg(josnGift);
                }
                Log.i("动画","动画 wealthConsumeByGift 4");
            }
        }.execute();


    }

    /**
     * Plays the gift animation on this device at once, with a count of 1. The host activity has to
     * be a LiveActivity, or the cast throws.
     */
    private void refreshLocalAnim() {
        GiftEntity localGiftEntity = new GiftEntity(6, Integer.parseInt(mGiftSelected.getAnimattonType()), Integer.parseInt(MySelfInfo.getInstance().getLevel()), MySelfInfo.getInstance().getAvatar(),
               MySelfInfo.getInstance().getNickName(), MySelfInfo.getInstance().getId(),
                mGiftSelected.getName(), mGiftSelected.getImgUrl(), "1", "1",mGiftSelected.getIsContinuousDot());

        mActivity = (LiveActivity)context;
        mActivity.refreshLocalAnim(new Gson().toJson(localGiftEntity));
    }

    private int giftPageNum = 8;
    /**
     * (数据大小-1) / 一个Grid显示的个数+1=返回grid个数: 8 gifts give 1 page, 10 give 2 and 0 give 1.
     */
    private int giftPageCount() {
        return (mGiftList.size()-1)/giftPageNum+1;
    }

    /**
     * 添加页面状态点
     */
    private void addGiftPoint() {
        // Cleared first so that calling it again rebuilds the dots instead of adding to them.
        llGiftPoint.removeAllViews();
        // One dot per page, as FooterPagerAdapter.getCount counts them, so that onPageSelected finds
        // a dot for every page.
        for (int i = 0; i < giftPageCount(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.point_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 6), DensityUtils.dp2px(context, 6));
            params.leftMargin = DensityUtils.dp2px(context, 3);
            params.rightMargin = DensityUtils.dp2px(context, 3);
            // Resets the selection to the first page, so dot 0 is enabled and all the others are
            // disabled.
            preFooterPoint = 0;
            if (i == preFooterPoint) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
            imageView.setLayoutParams(params);
            llGiftPoint.addView(imageView);
        }
    }

    /**
     * 脚页面的ViewPager的PageSelect监听器
     */
    private class MyFooterPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Enables the new page's dot and disables the old one. This relies on there being as
            // many dots as pages.
            if(position!=preFooterPoint){
                llGiftPoint.getChildAt(position).setEnabled(true);
                llGiftPoint.getChildAt(preFooterPoint).setEnabled(false);
                preFooterPoint = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * 脚页面的适配器
     */
    class FooterPagerAdapter extends PagerAdapter implements GiftView {

        @Override
        public int getCount() {
            return giftPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //一个一个Gridview
            NoScrollGridView gridView = new NoScrollGridView(context);
            // Eight gifts per page over 8 / 2 = 4 columns gives two rows of four.
            gridView.setNumColumns(giftPageNum / 2);

            // Every page except the last takes a full block of eight, and the last takes what is
            // left. For example, with 10 gifts page 0 gets items 0–7 and page 1 gets items 8–9.
            // subList returns views of mGiftList, and each page's GiftAdapter keeps its own slice.
            if(position <  getCount() - 1){
                //非最后一个Grid
                mShowGiftList = mGiftList.subList(giftPageNum * position, giftPageNum * (position + 1));
            }else{
                //最后一个Grid
                mShowGiftList = mGiftList.subList(giftPageNum * position, mGiftList.size());
            }

            gridView.setAdapter(new GiftAdapter(context, mShowGiftList ,this));
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onGiftSelected(GiftListInfo giftEntity) {
            mGiftSelected = giftEntity;
        }

        @Override
        public boolean isGiftSelectable() {
            // Selection is allowed only when mGiftMill is 5 (idle), not while a continuous send
            // counts down from 4 to 0.
            return mGiftMill==5;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and charges the taps it still held, then clears the LiveHelper so the
        // fragment no longer holds it.
        handler.removeMessages(WHAT_MILL);
        wealthGift();
        mLiveHelper = null;
        super.onDestroy();
    }
}
