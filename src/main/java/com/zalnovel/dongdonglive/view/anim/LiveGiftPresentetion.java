/*
 * Inflates a gift notice row into a given parent and builds the multiplier count shown in that row
 * from digit images. getPic splits a count of up to three digits and asks getNumberPic for each
 * digit's drawable, dropping leading zero digits. initview puts the picture for a count of 1 in
 * the row's count container before adding the row to the parent.
 */
package com.zalnovel.dongdonglive.view.anim;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.view.customview.CircleImageView;

public class LiveGiftPresentetion extends View{
    private int mutiply= R.drawable.mic_switch_pressed;
    /**
     * Digit images by index: entry n is shown for digit n, so the array needs exactly ten entries
     * in order.
     */
    private int[] mnumber = {R.drawable.me_edit_icon,R.drawable.me_host_add_song,R.drawable.me_host_get_money,R.drawable.me_host_revenue
    ,R.drawable.me_icon_man,R.drawable.me_icon_woman,R.drawable.me_id_background,R.drawable.me_level,R.drawable.me_level_icon,R.drawable.me_mainpage_other};
    private CircleImageView iv_gift_portr;
    private ImageView iv_gift_pic;
    private TextView live_person_name;
    private TextView live_person_level;
    private TextView tv_live_gift_sign;
    private FrameLayout press_count;
    private Context mcontext;
    private ViewGroup mview;
    private View live_gift_content;
    public LiveGiftPresentetion(Context context, ViewGroup view) {
        super(context);
        mcontext = context;
        mview = view;
        initview();
    }
    private void initview() {
        //将送礼对象xml引入进来
        View inflate = View.inflate(mcontext, R.layout.item_me_songlist, null);
        live_gift_content = inflate;
        // Views are looked up by the ids as written; each cast throws ClassCastException at
        // runtime if the view found has another type.
        iv_gift_portr = (CircleImageView) inflate.findViewById(R.id.tv_relation_nickname);
        live_person_name = (TextView) inflate.findViewById(R.id.tv_relation_level);
        live_person_level = (TextView) inflate.findViewById(R.id.tv_relation_sign);
        tv_live_gift_sign = (TextView) inflate.findViewById(R.id.btn_relation);
        iv_gift_pic = (ImageView) inflate.findViewById(R.id.tv_song_name);
        press_count = (FrameLayout) inflate.findViewById(R.id.tv_charge_yuanbao);
        // The row already shows a count of 1 when it is attached to mview.
        press_count.addView(getPic(1));
        mview.addView(inflate);
    }
    //乘号加上百、十、个位数字图片
    public LinearLayout getPic(int number){
        // Example: 105 gives hundred 1, ten 0, n 5 and shows ×105; 42 shows ×42; 7 shows ×7. A
        // count of 1000 or more makes hundred 10 or more, which getNumberPic maps to 0.
        int hundred = number / 100;
        int ten = (number/10) % 10;
        int n = (number%100)%10;
        LinearLayout ll = new LinearLayout(mcontext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ImageView iv0 = new ImageView(mcontext);
        iv0.setImageResource(mutiply);
        ImageView iv1 = new ImageView(mcontext);
        iv1.setImageResource(getNumberPic(hundred));

        ImageView iv2 = new ImageView(mcontext);
        iv2 .setImageResource(getNumberPic(ten));

        ImageView iv3 = new ImageView(mcontext);
        iv3.setImageResource(getNumberPic(n));

        // The zero-ten case is checked only when hundred is also zero, so the middle zero of 105
        // is kept while the leading zero of 7 is dropped.
        if (hundred==0){
            ll.removeAllViews();
            ll.addView(iv0);
            ll.addView(iv2);
            ll.addView(iv3);
            if (ten == 0){
                ll.removeAllViews();
                ll.addView(iv0);
                ll.addView(iv3);
            }
        }else {
            ll.removeAllViews();
            ll.addView(iv0);
            ll.addView(iv1);
            ll.addView(iv2);
            ll.addView(iv3);
        }
        return ll;
    }
    /**
     * Returns mnumber[num] for 0–9 on the loop's first pass; any other num never matches, so the
     * loop ends and 0 is returned.
     */
    public int getNumberPic(int num) {
        int i=0;

        for(int index =0;index<mnumber.length;index++){
            if (num == 0){
                i = mnumber[0];
                return i;
            } else if(num == 1){
                i = mnumber[1];
                return i;
            }else if(num == 2){
                i = mnumber[2];
                return i;
            }else if(num==3){
                i =mnumber[3];
                return i;
            }else if(num==4){
                i = mnumber[4];
                return i;
            }else if(num==5){
                i = mnumber[5];
                return i;
            }else if(num==6){
                i= mnumber[6];
                return i;
            }else if(num==7){
                i = mnumber[7];
                return i;
            }else if(num==8){
                i = mnumber[8];
                return i;
            }else if(num==9) {
                i = mnumber[9];
                return i;
            }
        }
        return i;
    }

    private void removeAnimator(ViewGroup view) {
        // Slides the given view from translation 0 to 900 px left over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -900f);
        animator.setDuration(500);
        animator.start();
    }

}
