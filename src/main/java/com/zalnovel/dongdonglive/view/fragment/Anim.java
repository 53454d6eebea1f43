/*
 * Shows incoming gift messages as animations in two containers. Gifts flagged 0 float one at a
 * time across the upper container, with flag marking one in flight and giftQueue holding the rest.
 * Gifts flagged 1 wait in continuousQueue. A Handler loop hands each free container from
 * mAnimContainors to startAnim, which dequeues a gift, slides the container in, counts from 1 up
 * to the gift count with scale pulses, slides it out and returns it to the free list. The two
 * static queues share one lock for dequeuing in the background.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalnovel.dongdonglive.DdApplication;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.GiftEntity;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Anim extends BaseFragment {
    private LinearLayout animRoot;
    private FrameLayout animNumContainor;
    private FrameLayout animContainor1;
    private FrameLayout animContainor2;
    /**
     * A container leaves this list while it plays and comes back when its exit slide ends or when
     * no gift was waiting for it.
     */
    private List<FrameLayout> mAnimContainors = new ArrayList<>();//空闲的动画容器
    private int mWidth;
    private int mHeight;
    /**
     * True while a floating gift crosses animContainor1; while it is set, setAnim queues new
     * floating gifts instead of starting them.
     */
    private boolean flag = false;
    private static final int WHAT_LOOP = 32;
    /**
     * Static, so both queues are shared by every instance of this fragment and outlive any one of
     * them.
     */
    private static Queue<GiftEntity> giftQueue = new LinkedList<GiftEntity>();
    private static Queue<GiftEntity> continuousQueue = new LinkedList<GiftEntity>();
    /**
     * Guards both queues; pushGiftMsg notifies on it and getGiftMsg waits on it.
     */
    private static Object lock = new Object();

    //轮询空闲容器，取连送礼物播放动画
    private Handler mhandler = new Handler() {
        //处理队列
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LOOP: {
                    //没有空闲容器则不处理
                    if (mAnimContainors.size() == 0) {
                        return;
                    } else {//有空闲容器
                        if (mAnimContainors.size() != 0) {
                            startAnim(mAnimContainors.get(0));//用第一个空闲容器开始动画
                            mAnimContainors.remove(0);//删除
                        }
                        // Keeps polling every 200 ms so that a second free container is picked up
                        // while the first one plays.
                        mhandler.sendEmptyMessageDelayed(WHAT_LOOP, 200);//延时继续轮询
                    }
                }
                break;
            }
        }
    };

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.add_more_view, null);//加载布局
        animRoot = (LinearLayout)view.findViewById(R.id.web_view_id);//获取根view
        animContainor1 = (FrameLayout)view.findViewById(R.id.cover_view);//获取上父容器view
        animContainor2 = (FrameLayout)view.findViewById(R.id.pg);//获取下父容器view
        return view;
    }

    @Override
    public void initData() {
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();//获取默认显示
        mWidth = defaultDisplay.getWidth();//屏幕宽度
        // Vertical offset for the floating gift, 20% of the screen height: a 1920 px display gives
        // 384.
        mHeight = (int) (defaultDisplay.getHeight() * 0.2);
        // Both containers start free; this relies on initView having already assigned them.
        mAnimContainors.add(animContainor1);//添加一级容器
        mAnimContainors.add(animContainor2);
    }

    /*
      根据礼物消息设置动画
     */
    public void setAnim(int type, String json) {
        GiftEntity giftEntity = new Gson().fromJson(json, GiftEntity.class);//转换类
        String isContinuousDot = giftEntity.getIsContinuousDot();//是否连送
        // Integer.parseInt throws NumberFormatException if the flag is null or not a number;
        // values other than 0 and 1 only trigger the loop message.
        if (Integer.parseInt(isContinuousDot) == 0) {//为0播放漂浮动画
            if (flag) {
                pushGiftMsg(giftQueue, giftEntity);//让礼物入队列
            } else {
                //需清空容器，再send
                animContainor1.removeAllViews();
                moveAnim(giftEntity.getGiftIcon());//发送
            }
        } else if (Integer.parseInt(isContinuousDot) == 1) {//为1加入连送队列
            pushGiftMsg(continuousQueue, giftEntity);
        }

        // Sent for every message, so several polling chains can run at once; each one stops when
        // no container is free.
        mhandler.sendEmptyMessage(WHAT_LOOP);//发送消息，开始轮询
    }

    /*
      取出连送礼物，在容器上播放入场动画
     */
    private void startAnim(final FrameLayout anim_containor) {
        new AsyncTask<Void,Void,GiftEntity>(){
            @Override
            protected GiftEntity doInBackground(Void... params) {
                // The size check returns null at once for an empty queue instead of waiting inside
                // getGiftMsg; this dequeue runs off the main thread through AsyncTask.
                if (continuousQueue.size()>0){
                    return getGiftMsg(continuousQueue);
                }else {
                    return null;
                }

            }

            @Override
            protected void onPostExecute(GiftEntity giftEntity) {
                if (giftEntity!=null){
                    anim_containor.removeAllViews();
                    // The new row shows ×1 and keeps its count hidden until the entrance finishes.
                    anim_containor.addView(initTopView(1,giftEntity));
                    enterAnimation(anim_containor,giftEntity);//动画开始
                }else{
                    // No gift was waiting, so the container goes back to the free list and the
                    // loop retries in 200 ms.
                    mAnimContainors.add(anim_containor);
                    mhandler.sendEmptyMessageDelayed(WHAT_LOOP,200);
                }
            }
        }.execute();
    }

    //礼物图片横向漂过屏幕
    private void moveAnim(String giftIcon) {
        ImageView moveAnima = new ImageView(context);//创建ImageView
        Glide.with(context).load(giftIcon).into(moveAnima);
        // Size is in pixels, 254 by 144.
        moveAnima.setLayoutParams(new FrameLayout.LayoutParams(254, 144));
        // Set before the slide starts so that gifts arriving in the meantime go to giftQueue.
        flag = true;
        animContainor1.addView(moveAnima);//添加view
        int measuredWidth = animContainor1.getMeasuredWidth();
        // Starts one container width past the right edge and ends one width past the left, at the
        // fixed mHeight offset; mWidth 1080 and measuredWidth 300 give 1380 to -300 over 5 s.
        TranslateAnimation ts = new TranslateAnimation(mWidth+measuredWidth, -measuredWidth, mHeight, mHeight);
        ts.setDuration(5000);
        ts.setFillAfter(true);
        ts.start();
        animContainor1.setAnimation(ts);
        ts.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //播放队列中的下一个礼物，先清掉刚漂过的图片
                flag = false;
                animContainor1.removeAllViews();
                // Chains the next queued floating gift; the size check keeps getGiftMsg from
                // waiting on the main thread.
                if (giftQueue.size()>0){
                    GiftEntity msg = getGiftMsg(giftQueue);
                    String giftIcon = msg.getGiftIcon();
                    moveAnim(giftIcon);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * 动画入场
     * @param anim_containor
     */
    public void enterAnimation(final FrameLayout anim_containor, final GiftEntity giftEntity) {
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        // Slides in from one container width to the left up to x 1, then animator2 nudges from 0
        // to 25; the pair takes 600 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(anim_containor, "translationX", -anim_containor.getWidth(), 1f);//X方向平移
        animator1.setDuration(300);  //设置动画时间
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(anim_containor, "translationX", 0f, 25f);
        animator2.setDuration(300);  //设置动画时间
        animatorSet.play(animator2).after(animator1); //两个动画的先后顺序
        animatorSet.start();//动画开始

        //监听器动画
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //本容器自己的计数view
                FrameLayout numContainor = (FrameLayout) anim_containor.findViewById(R.id.tv_charge_yuanbao);
                scaleAnimation(anim_containor, numContainor, giftEntity);
                // Made visible here because initTopView hid it during the slide.
                numContainor.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //计数动画，每个容器各自计数
    private Map<FrameLayout, Integer> times = new HashMap<>();

    public void scaleAnimation(final FrameLayout animContainor, final FrameLayout gift_anim_count, final GiftEntity giftEntity) {
        final int time = times.containsKey(animContainor) ? times.get(animContainor) : 1;
        String giftCount = giftEntity.getGiftCount();
        //计数未超过礼物个数时，更新数字图片
        if (time <= Integer.parseInt(giftCount)) {
            LinearLayout giftNumPic = getGiftNumPic(time);
            gift_anim_count.removeAllViews();
            gift_anim_count.addView(giftNumPic);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes grow to 1.5 and then shrink to 0.5 together over 400 ms; each new pulse starts
        // again from 1.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(gift_anim_count, "scaleX", 1f, 1.5f, 0.5f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(gift_anim_count, "scaleY", 1f, 1.5f, 0.5f);
        animatorSet.play(animator2).with(animator1);
        animatorSet.setDuration(400);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                String giftCount = giftEntity.getGiftCount();
                // The end listener calls scaleAnimation again, advancing one step per pulse, so a
                // count of n takes about n × 400 ms.
                if (time < Integer.parseInt(giftCount)) {
                    times.put(animContainor, time + 1);
                    scaleAnimation(animContainor, gift_anim_count, giftEntity);
                } else {
                    removeAnimator(animContainor, gift_anim_count);
                    // Removing the entry makes the next gift in this container start again at 1.
                    times.remove(animContainor);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


    /**
     * 动画退场
     * @param view
     */
    private void removeAnimator(final FrameLayout view, FrameLayout press_count) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -900f);
        animator.setDuration(500);
        //最后的数字停留800ms再退场
        animator.setStartDelay(800);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //再次排序再次循环
                mAnimContainors.add(view);
                mhandler.sendEmptyMessage(WHAT_LOOP);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /*
     * 设置进场部分的View
     */
    public View initTopView(int count, GiftEntity giftEntity) {
        View view = View.inflate(context, R.layout.item_me_songlist, null);
        ImageView iv_anim_send_actor = (ImageView) view.findViewById(R.id.tv_relation_nickname);//对象头像
        ImageView iv_anim_gift_pic = (ImageView) view.findViewById(R.id.tv_song_name);//礼物动画或图片
        TextView tv_anim_send_name = (TextView) view.findViewById(R.id.tv_relation_level);//对象名字
        TextView tv_anim_send_level = (TextView) view.findViewById(R.id.tv_relation_sign);//对象等级
        TextView tv_anim_gift_sign = (TextView) view.findViewById(R.id.btn_relation);//送礼内容
        // Each call overwrites this field; enterAnimation finds the count view again by id rather
        // than reading the field.
        animNumContainor = (FrameLayout) view.findViewById(R.id.tv_charge_yuanbao);//送礼次数
        //实体类填值
        if (giftEntity!=null){
            Glide.with(DdApplication.getContext()).load(giftEntity.getAvatar()).into(iv_anim_send_actor);
            tv_anim_send_name.setText(giftEntity.getSendName());
            tv_anim_send_level.setText("LV"+giftEntity.getLevel());
            tv_anim_gift_sign.setText("送了一个"+giftEntity.getGiftName());
            Glide.with(DdApplication.getContext()).load(giftEntity.getGiftIcon()).into(iv_anim_gift_pic);
        }

        animNumContainor.setVisibility(View.INVISIBLE);
        LinearLayout giftNumPic = getGiftNumPic(count);//获取分割后的数字pic
        animNumContainor.addView(giftNumPic);
        return view;
    }

    /**
     * 添加数字
     * @param number
     */
    public LinearLayout getGiftNumPic(int number) {
        // number must be non-negative, because a '-' character fails Integer.parseInt. Example: 12
        // becomes "12", then [1, 2], shown as ×, giftNumPics[1], giftNumPics[2].
        int[] giftNums = stringToInts(number + "");//存储数字
        LinearLayout linearLayout = new LinearLayout(DdApplication.getContext());//数字图片容器
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);//水平
        ImageView wgGiftNum = new ImageView(DdApplication.getContext());//创建新图片对象
        wgGiftNum.setImageResource(mutiply);
        linearLayout.addView(wgGiftNum);//添加乘号
        if (giftNums != null && giftNums.length > 0) {
            for (int i = 0; i < giftNums.length; i++) {
                ImageView imageView = new ImageView(context);//根据需要显示的数目创建新的图片对象
                imageView.setImageResource(giftNumPics[giftNums[i]]);//根据数字配置图片
                linearLayout.addView(imageView);//将图片设置到布局中
            }
        }
        return linearLayout;
    }

    //0-9数字图片
    private int[] giftNumPics = {R.drawable.me_edit_icon, R.drawable.me_host_add_song, R.drawable.me_host_get_money, R.drawable.me_host_revenue
            , R.drawable.me_icon_man, R.drawable.me_icon_woman, R.drawable.me_id_background, R.drawable.me_level, R.drawable.me_level_icon, R.drawable.me_mainpage_other};

    //乘号图片
    private int mutiply = R.drawable.mic_switch_pressed;

    //将数字字符串拆成每一位
    public static int[] stringToInts(String str) {
        // Each character must be a digit or Integer.parseInt throws NumberFormatException; an
        // empty string yields an empty array.
        int[] giftNums = new int[str.length()];
        for (int i = 0; i < str.length(); i++) {
            giftNums[i] = Integer.parseInt(str.substring(i, i + 1));
        }
        return giftNums;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止轮询，移除未处理的消息
        mhandler.removeCallbacksAndMessages(null);
    }

    //向对象队列中push对象
    public static void pushGiftMsg(Queue<GiftEntity> giftQueue, GiftEntity gift) {
        //通过锁进行线程同步
        synchronized (lock) {
            // notify wakes one thread waiting in getGiftMsg, whichever queue that thread is
            // reading.
            giftQueue.add(gift);//将接受到的对象加入队列
            lock.notify();//唤醒线程
        }
    }

    //出队操作，队列为空时等待
    public static GiftEntity getGiftMsg(Queue<GiftEntity> giftQueue) {
        GiftEntity giftEntity = null;

        synchronized (lock) {
            //判断是否有对象
            if (!giftQueue.isEmpty()) {
                //队列头对象出队列
                giftEntity = giftQueue.poll();
            } else {
                try {
                    // One lock serves both queues, so a push to the other queue can end this wait
                    // while this queue is still empty, and then null is returned; an interrupt
                    // also returns null.
                    lock.wait();
                    if (!giftQueue.isEmpty()) {
                        giftEntity = giftQueue.poll();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return giftEntity;
        }
    }

}
