/*
 * Lets the user edit an existing song's name and price, then sends the change to the server.
 * initView reads the name, price and id from the hosting Add_song activity, fills the fields with
 * them and sets the picker index `value` to the shown price. The price row opens a bottom dialog
 * with a picker over PRICE, and "complete" writes the chosen index back into `value`. Save checks
 * the name with containsEmoji, sends id, name and (value + 1) * 1000 through refreshSong, and goes
 * back to AddSongLastPage. The network callback passes the parsed reply to mhandler, which shows
 * the result toast.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.DdApplication;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.AddsongBean;
import com.zalnovel.dongdonglive.presenter.OkhttpManager;
import com.zalnovel.dongdonglive.view.activity.Add_song;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;
import com.zalnovel.dongdonglive.view.customview.NumberPickerView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RefreshSongSecondPage extends BaseFragment implements View.OnClickListener{
    private LinearLayout addPrice;
    /**
     * Picker labels. Entry i stands for (i + 1) * 1000, and save relies on that mapping: index 0
     * is 1000 and index 19 is 20000.
     */
    private String[] PRICE = {"1000元宝", "2000元宝", "3000元宝", "4000元宝","5000元宝","6000元宝","7000元宝","8000元宝",
            "9000元宝","10000元宝","11000元宝","12000元宝","13000元宝","14000元宝","15000元宝","16000元宝","17000元宝",
            "18000元宝", "19000元宝","20000元宝",};
    private NumberPickerView np_addsongprice;
    private Dialog dialog;
    private TextView add_song_price;
    private Button songSave;
    /**
     * Index into PRICE shared by initView, the picker's complete button and save. A price missing
     * from PRICE, or a null price, gives indexOf -1, which is clamped to 0, so save would send
     * 1000.
     */
    private int value;
    private EditText add_song_name;
    /**
     * Song id from the activity. Save sends nothing and stays on this page when it is null or
     * empty.
     */
    private String id;


    @Override
    public View initView() {
        View Sview = View.inflate(getActivity(), R.layout.fragment_add_song_secondpage,null);
        add_song_name = (EditText) Sview.findViewById(R.id.et_add_song_name);
        addPrice = (LinearLayout) Sview.findViewById(R.id.rl_addsong_addprice);
        add_song_price = (TextView) Sview.findViewById(R.id.et_add_song_price);
        songSave = (Button) Sview.findViewById(R.id.btn_add_song_save);

        songSave.setOnClickListener(this);
        addPrice.setOnClickListener(this);
        Sview.findViewById(R.id.menu_return).setOnClickListener(this);
        ((TextView)Sview.findViewById(R.id.tv_title)).setText("编辑才艺");
        // The host must be an Add_song activity, or this cast throws ClassCastException.
        Add_song activity = (Add_song) getActivity();
        Map<String, String> songInfoList = activity.getSongInfoList();
        String name = songInfoList.get("name");//歌曲名
        String price = songInfoList.get("price");//歌曲价格
        id = songInfoList.get("id");//歌曲id
        Log.e("修改的id",id);
        //编辑才艺界面默认为自己所要修改的歌曲信息
        if(!TextUtils.isEmpty(name)||!TextUtils.isEmpty(price)){
            add_song_name.setText(name);
            add_song_price.setText(price);
        }
        // The picker index starts at the shown price's entry, so a save without the picker keeps it.
        value = Math.max(0, Arrays.asList(PRICE).indexOf(price));
        return Sview;
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun on every click but is committed only by the save and return
        // cases.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        switch (v.getId()){
            case R.id.tv_addsongprice_cancel:
                // The cancel and complete ids exist only in the dialog's layout, so `dialog` is
                // already set when these cases run.
                dialog.dismiss();
                break;
            case R.id.tv_addsongprice_complete:
                // The picker index stays in value for the save step.
                value = np_addsongprice.getValue();
                // Example: a picker value of 4 shows "5000元宝", and a later save sends 5000.
                add_song_price.setText(PRICE[value]);
                dialog.dismiss();
                break;
            case R.id.rl_addsong_addprice:
                View view = View.inflate(getActivity(),R.layout.add_song_price_list,null);
                view.findViewById(R.id.tv_addsongprice_cancel).setOnClickListener(this);
                view.findViewById(R.id.tv_addsongprice_complete).setOnClickListener(this);
                np_addsongprice = (NumberPickerView) view.findViewById(R.id.picker);
                // The picker lists the PRICE labels, so its getValue() is used directly as an
                // index into PRICE.
                np_addsongprice.refreshByNewDisplayedValues(PRICE);

                //创建dialog
                dialog = new Dialog(getActivity(), R.style.MyDialogStyleBottom);
                Window window = dialog.getWindow();
                // Zero decor padding, full width and bottom gravity make the dialog a full-width
                // sheet at the screen's bottom edge.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wl.height =WindowManager.LayoutParams.WRAP_CONTENT;
                // 设置显示位置
                window.setAttributes(wl);
                window.setGravity(Gravity.BOTTOM);
                dialog.setContentView(view);
                dialog.show();
                break;
            case R.id.btn_add_song_save:
                String songName = add_song_name.getText().toString().trim();
                // Rejects any char outside the ranges in isNonEmojiCharacter. This includes every
                // surrogate half, so any character above U+FFFF and control chars other than tab,
                // LF and CR are refused.
                if(RefreshSongSecondPage.containsEmoji(songName)){
                    Toast.makeText(context,"歌曲名中不能有特殊字符",Toast.LENGTH_SHORT).show();
                }else{
                    // Example: value 2 sends the price string "3000".
                    if(id!=null&&id.length()>0) {
                        refreshSong(id, songName, "" + Integer.toString((value + 1) * 1000));
                        Log.e("刷新歌曲","" + Integer.toString((value + 1) * 1000));
                        // The page is replaced at once without waiting for the server; the reply
                        // only produces a toast through mhandler.
                        ft.replace(R.id.fl_songlist_container, new AddSongLastPage()).commit();
                    }

                }
                break;
            // Goes back without sending anything.
            case R.id.menu_return:
                ft.replace(R.id.fl_songlist_container, new AddSongLastPage()).commit();
                break;
        }
    }

    /**
     * OkHttp calls back on a worker thread, so replies are posted here and the toasts run on the
     * thread that created this fragment.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Both send paths in refreshSong put an AddsongBean in obj, so the cast holds for
            // every message.
            AddsongBean addsong = (AddsongBean) msg.obj;
            if("0".equals(addsong.getCode())){
                Toast.makeText(DdApplication.getContext(),"编辑才艺成功",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(DdApplication.getContext(),"编辑才艺失败",Toast.LENGTH_SHORT).show();
            }
        }
    };
    private void refreshSong(String id, String name, String price) {
        OkhttpManager.getInstance().refreshSong(id,name,price, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An answer without code "0": the failure toast
                mhandler.sendMessage(mhandler.obtainMessage(0, new AddsongBean()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply closes its body and reuses onFailure, so the user sees the same
                // failure toast as for a network error.
                if(response.isSuccessful()){
                    String refreshReponse = response.body().string();
                    // The body is decrypted, with the flag false, before it is parsed as JSON.
                    String refresh = OkhttpManager.getInstance().getDecryptData(false, refreshReponse);
                    Log.e("刷新歌曲成功",refresh);
                    Gson gson = new Gson();
                    AddsongBean addsongBean = gson.fromJson(refresh, AddsongBean.class);
                    Message message = mhandler.obtainMessage();
                    message.obj = addsongBean;
                    mhandler.sendMessage(message);
                } else {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
    /**
     * 判断是否包含表情
     *
     * @param source 要检查的字符串
     * @return 包含表情时返回true
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isNonEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是普通字符（非Emoji）
     *
     * @param codePoint 比较的单个字符
     * @return 普通字符时返回true
     */
    private static boolean isNonEmojiCharacter(char codePoint) {
        // U+FFFE and U+FFFF also fall outside every accepted range and are rejected.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
}
