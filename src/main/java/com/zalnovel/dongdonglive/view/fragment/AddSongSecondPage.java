/*
 * Collects a new song's name and price and sends them to the server. Tapping the price row opens a
 * bottom dialog with a number picker over twenty fixed price labels. Its complete button stores
 * the chosen index in value and shows the label. Save checks the name, then posts it with a price
 * derived from value through OkhttpManager. The reply comes back through mhandler, which shows a
 * result toast and returns to the song list page.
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
import com.zalnovel.dongdonglive.view.customview.BaseFragment;
import com.zalnovel.dongdonglive.view.customview.NumberPickerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class AddSongSecondPage extends BaseFragment implements View.OnClickListener {
    private Dialog dialog;
    private LinearLayout addPrice;
    private NumberPickerView np_addsongprice;
    private Button songSave;
    private TextView add_song_price;
    private EditText add_song_name;

    /**
     * The index chosen in the price picker. It stays 0, the first price, until the user confirms a
     * choice.
     */
    private int value;

    /**
     * Twenty labels in steps of 1000. Index i stands for (i+1)*1000, the same formula the save
     * action uses to build the price it sends.
     */
    private String[] PRICE = {"1000元宝", "2000元宝", "3000元宝", "4000元宝", "5000元宝","6000元宝","7000元宝", "8000元宝",
            "9000元宝","10000元宝","11000元宝", "12000元宝", "13000元宝", "14000元宝","15000元宝","16000元宝","17000元宝", "18000元宝",
            "19000元宝","20000元宝"};

    /**
     * Uses the application context, so the toast can still show after this page has been left.
     * Code "0" is success; any other code, or none (a failed request), is failure. Then the list
     * page opens, once the insert is answered, so its list holds the new song.
     */
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply object from a failed request has no code set, so it takes the failure branch
            // below.
            AddsongBean addsongBean = (AddsongBean) msg.obj;
            if("0".equals(addsongBean.getCode())){
                Toast.makeText(DdApplication.getContext(), "添加才艺成功", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(DdApplication.getContext(), "添加才艺失败", Toast.LENGTH_SHORT).show();
            }
            // A reply can arrive after the page is detached, and then getFragmentManager would not
            // give a usable manager. commitAllowingStateLoss allows the switch even after the
            // activity has saved its state.
            if(isAdded()){
                FragmentTransaction ft=getFragmentManager().beginTransaction();
                ft.replace(R.id.fl_songlist_container, new AddSongLastPage()).commitAllowingStateLoss();
            }
        }
    };


    @Override
    public View initView() {
        View Sview=View.inflate(getActivity(),R.layout.fragment_add_song_secondpage,null);
        add_song_name= (EditText) Sview.findViewById(R.id.et_add_song_name);
        addPrice= (LinearLayout) Sview.findViewById(R.id.rl_addsong_addprice);
        add_song_price= (TextView) Sview.findViewById(R.id.et_add_song_price);
        songSave= (Button) Sview.findViewById(R.id.btn_add_song_save);

        songSave.setOnClickListener(this);
        addPrice.setOnClickListener(this);
        Sview.findViewById(R.id.menu_return).setOnClickListener(this);
        ((TextView)Sview.findViewById(R.id.tv_title)).setText("编辑才艺");

        return Sview;


    }

    @Override
    public void onClick(View v) {
        // This one handler serves the page's own views and the buttons inside the price dialog,
        // since the dialog registers this fragment on them.
        FragmentTransaction ft;
        switch (v.getId()){
            case R.id.tv_addsongprice_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_addsongprice_complete:
                // The picker shows PRICE, so its value is used directly as an index into that
                // array.
                value = np_addsongprice.getValue();
                add_song_price.setText(PRICE[value]);
                dialog.dismiss();
                break;
            case R.id.rl_addsong_addprice:
                // The dialog view and picker are built again on each tap. np_addsongprice and
                // dialog always refer to the latest ones, which the cancel and complete cases use.
                View priceDialog = View.inflate(getActivity(), R.layout.add_song_price_list, null);
                    priceDialog.findViewById(R.id.tv_addsongprice_cancel).setOnClickListener(this);
                    priceDialog.findViewById(R.id.tv_addsongprice_complete).setOnClickListener(this);
                    np_addsongprice = (NumberPickerView) priceDialog.findViewById(R.id.picker);
                np_addsongprice.refreshByNewDisplayedValues(PRICE);

                dialog = new Dialog(getActivity(), R.style.MyDialogStyleBottom);
                Window window = dialog.getWindow();
                // With zero padding, full width and bottom gravity, the dialog slides up as a
                // sheet across the whole bottom of the screen.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置横向全屏
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setGravity(Gravity.BOTTOM);//设置从底部弹出
                dialog.setContentView(priceDialog);
                dialog.show();
                break;
            case R.id.btn_add_song_save:
                String songName = add_song_name.getText().toString().trim();
                // The emoji check runs first, then the empty check. For example, "   " trims to
                // "", passes containsEmoji as false, and is stopped by the empty check.
                if(AddSongSecondPage.containsEmoji(songName)){

                    Toast.makeText(context,"歌曲名中不能有特殊字符",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(songName)){
                    Toast.makeText(context,"歌曲名称不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The price sent is worked out from value, not from the label, e.g. index 0 gives
                // "1000" and index 19 gives "20000".
                addSong(songName, "" + Integer.toString((value+1)*1000));

                // The page switches when the reply is in (mhandler); until then the song is not
                // saved twice.
                songSave.setEnabled(false);
                break;
            case R.id.menu_return:
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fl_songlist_container, new AddSongLastPage()).commit();
                break;
        }
    }

    private void addSong(String name,String price){
        OkhttpManager.getInstance().insertSong(name, price, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An answer without code "0": the failure toast
                mhandler.sendMessage(mhandler.obtainMessage(0, new AddsongBean()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    String insertReponse=response.body().string();
                    // The body is decrypted before Gson maps it onto AddsongBean, as in the other
                    // song requests.
                    String insert=OkhttpManager.getInstance().getDecryptData(false, insertReponse);
                    Log.e("看看添加表情后的情况",insert);
                    Gson gson=new Gson();
                    AddsongBean addsongBean = gson.fromJson(insert, AddsongBean.class);
                    Message message=mhandler.obtainMessage();
                    message.obj=addsongBean;
                    mhandler.sendMessage(message);

                } else {
                    response.close();
                    // A non-2xx status goes down the same path as a network error, so the user
                    // still gets the failure toast and the page switch.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });

    }

    /**
     * Returns true as soon as one char falls outside the ranges accepted by isNonEmojiCharacter.
     * Characters beyond 0xFFFF are stored as surrogate halves (0xD800 to 0xDFFF), which are
     * outside those ranges, so emoji of that kind are caught here. An empty string returns false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isNonEmojiCharacter(codePoint)) {
                //判断到了这里表明，确认有表情字符
                return true;
            }
        }
        return false;
    }

    // 返回 true 表示该字符属于普通字符范围（非表情）
    private static boolean isNonEmojiCharacter(char codePoint) {
        // Tab, line feed, carriage return, NUL and all BMP characters except surrogates, 0x0001 to
        // 0x001F apart from those three, 0xFFFE and 0xFFFF count as plain. For example, 'A' (0x41)
        // passes, while a lone high surrogate like 0xD83D does not.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
}
