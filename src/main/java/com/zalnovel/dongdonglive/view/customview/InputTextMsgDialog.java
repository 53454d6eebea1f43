/*
 * Dialog for typing chat in a live room. The confirm button and the Enter key both go through
 * handleText, which checks for a logged-in user id and non-empty text. handleInputMsg then wraps
 * the text, the user's level and nickname in a BarrageEntity when the checkbox is ticked, or a
 * ChatEntity otherwise. It serialises this with Gson, clears the field and passes the JSON to
 * LiveHelper.sendTextMsg. Typing turns the confirm button orange and sending turns it gray. The
 * dialog closes on a tap on its backdrop layout, or when onGlobalLayout sees the soft keyboard
 * disappear.
 */
package com.zalnovel.dongdonglive.view.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.BarrageEntity;
import com.zalnovel.dongdonglive.model.ChatEntity;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.presenter.LiveHelper;
import com.zalnovel.dongdonglive.view.LiveActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 发送消息布局
 */
public class InputTextMsgDialog extends Dialog implements View.OnClickListener, View.OnKeyListener,
        ViewTreeObserver.OnGlobalLayoutListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = InputTextMsgDialog.class.getSimpleName();
    private Context mContext;       // context
    private LiveHelper mLiveHelper;
    private Activity mVideoPlayActivity;
    private CheckBox cbBarMsg;     // 是否显示弹幕消息
    private EditText etInput;      // 输入框
    private TextView confirmBtn;
    private RelativeLayout rlDlgView;
    private InputMethodManager imm;     // 软键盘对象
    /**
     * Hidden height from the previous layout pass minus a 20 px margin; a positive value means the
     * keyboard was open on that pass.
     */
    private int mLastDiff = 0;          // 上一次软键盘的状态
    private final String reg = "[`~@#$%^&*()-_+=|{}':;,/.<>￥…（）—【】‘；：”“’。，、]";
    private Pattern pattern = Pattern.compile(reg);

    public InputTextMsgDialog(Context context, int theme, LiveHelper presenter, LiveActivity videoPlayActivity) {
        super(context, theme);

        mContext = context;
        mLiveHelper = presenter;
        mVideoPlayActivity = videoPlayActivity;

        setContentView(R.layout.input_text_dialog);
        rlDlgView = (RelativeLayout) findViewById(R.id.rl_inputdlg_view);
        cbBarMsg = (CheckBox) findViewById(R.id.cb_barrage_message);
        etInput = (EditText) findViewById(R.id.et_input_message);
        confirmBtn = (TextView) findViewById(R.id.confrim_btn);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        etInput.setOnKeyListener(this);
        etInput.addTextChangedListener(this);
        cbBarMsg.setOnCheckedChangeListener(this);
        rlDlgView.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // Every layout pass of the dialog view runs onGlobalLayout, which is how a closed keyboard
        // is detected.
        rlDlgView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }


    private void handleText() {
        // A null id counts as logged out; the typed text stays in the field.
        if (MySelfInfo.getInstance().getId() == null) {
            Toast.makeText(mContext, "请登录后发送消息", Toast.LENGTH_SHORT).show();
        } else {
            if (etInput.getText().length() > 0) {
                handleInputMsg();
            } else {
                Toast.makeText(mContext, "输入不能为空!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void handleInputMsg() {
        Gson mGson = new Gson();
        String msg = null;
        if (cbBarMsg.isChecked()) {
            // Integer.parseInt throws NumberFormatException if the stored level is null or not
            // numeric, and then nothing is sent.
            BarrageEntity barrageEntity = new BarrageEntity(2, 0, Integer.parseInt(MySelfInfo.getInstance().getLevel()),
                    "", MySelfInfo.getInstance().getNickName(), etInput.getText().toString());
            msg = mGson.toJson(barrageEntity);
        } else {
            ChatEntity chatEntity = new ChatEntity(1, 1, Integer.parseInt(MySelfInfo.getInstance().getLevel()),
                    MySelfInfo.getInstance().getNickName(), etInput.getText().toString());
            msg = mGson.toJson(chatEntity);
        }

        // The field is cleared before the JSON is handed to LiveHelper.
        setMessageText("");

        mLiveHelper.sendTextMsg(msg);
    }

    public void setMessageText(String strInfo) {
        etInput.setText(strInfo);
        // Puts the cursor at the end of the new text; for "" that is position 0.
        etInput.setSelection(strInfo.length());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_inputdlg_view) {
            // 软键盘消失
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
            dismiss();
        } else if (v.getId() == R.id.confrim_btn) {
            handleText();
            // This must follow handleText: clearing the field fires onTextChanged, which turns the
            // button orange, and these two lines set it back to gray. It also turns gray when a
            // check fails.
            confirmBtn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_rectangle_gray_9e));
            confirmBtn.setTextColor(mContext.getResources().getColor(R.color.colorInputText));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is handled on key-up only and goes through the same login and empty checks as the
        // confirm button; returning true consumes it, other keys pass through.
        boolean ret = false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    handleText();
                    ret = true;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
        // Keyboard is requested 500 ms after the dialog shows, from a Timer thread rather than the
        // UI thread; the timer's thread then ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Looks up the input service again through etInput's context instead of the imm
                // field.
                InputMethodManager inputManager = (InputMethodManager) etInput
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etInput, 0);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still visible.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Example: root height 1920 and visible bottom 1100 give 820, so the keyboard is open and
        // mLastDiff becomes 800. A later pass with bottom 1920 gives 0 while mLastDiff is 800, so
        // the keyboard is hidden and the dialog dismissed.
        int heightDiff = getWindow().getDecorView().getRootView().getHeight() - r.bottom;  // 得到不可见内容的高度
        if (heightDiff <= 0 && mLastDiff > 0) {  // 说明键盘是消失的
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
            dismiss();
        }
        // A diff of 0 leaves -20, so repeated passes do not dismiss again; a diff of 20 px or less
        // is not taken as an open keyboard.
        mLastDiff =  heightDiff - 20;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the checkbox itself instead of the isChecked argument; both hold the same state
        // here.
        if (cbBarMsg.isChecked()) {
            etInput.setHint(R.string.input_hint_checked);
        } else {
            etInput.setHint(R.string.input_hint);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on any change, including the clear done by setMessageText.
        confirmBtn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_rectangle_orange));
        confirmBtn.setTextColor(mContext.getResources().getColor(R.color.me_text_white));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
