/*
 * Plays a recorded video described by a JSON intent extra, stepping through its playlist of URLs
 * one entry at a time, with a remaining-time label, two synced seek bars, a follow toggle and a
 * bottom share dialog. initData parses the VideoInfo and calls setVideoUrl, which consumes the
 * head of mPlayList; onPrepared then starts playback and sizes the seek bars. onCompletion either
 * loads the next entry or closes the screen once the list is empty. A Handler loop reposts
 * WHAT_PROGRESS every second to refresh the label and progress; isPlay stops and restarts that
 * loop, and onDestroy clears it. Sharing and following first check the user's role.
 */
package com.zalnovel.dongdonglive.view;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.VideoInfo;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class VideoPlayerActivity extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, CompoundButton.OnCheckedChangeListener {

    private VideoView mVideoView;
    private TextView tvVideoName;
    private ImageView ivVideoExit;
    private   ImageView ivVideoPlay;
    private TextView tvVideoTime;
    private SeekBar sbVideoProgerss;
    private Uri uri;
    private List<VideoInfo.PlayListBean> mPlayList;
    private int mVideoTime;
    private VideoInfo mVideoInfo;
    private CheckBox cbAttentionVideo;
    private LinearLayout linearLayout;
    private SeekBar sbVideoProgerssBg;
    /**
     * Message code for the once-per-second progress tick; each tick schedules the next one with
     * this same code.
     */
    private static final int WHAT_PROGRESS = 0x20;
    /**
     * Holds the media duration in milliseconds as reported by the VideoView, and stays 0 until
     * onPrepared runs.
     */
    private int mDuration;//设置的最大时常
    /**
     * Holds the total length parsed from the JSON, in whole seconds as setVideoTime formats it,
     * and never changes after initData.
     */
    private int mAllVideoTime;//视频的时长
    private   ImageView ivVideoShare;
    private Dialog shareDialog;
    /**
     * Created during field initialisation on the main thread, so messages run on the main looper.
     * Each WHAT_PROGRESS tick shows duration minus position as remaining time, moves the main bar
     * and reposts itself after 1000 ms, so the loop runs until its messages are removed. Example:
     * duration 90000 and position 30000 give 60000 ms, shown as "01:00".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_PROGRESS:
                    int currentPosition = mVideoView.getCurrentPosition();
                    setVideoTimeNew(mVideoView.getDuration()-currentPosition);
                    Log.i("时间","currentPosition "+currentPosition+" mVideoView.getDuration() "+mVideoView.getDuration());
                    sbVideoProgerss.setProgress(currentPosition);
                    handler.sendEmptyMessageDelayed(WHAT_PROGRESS,1000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown, so playback is not
        // interrupted by screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        setContentView(R.layout.activity_video_player);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }
    private void initView() {
        mVideoView = (VideoView) findViewById(R.id.video_view);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        tvVideoTime = (TextView) findViewById(R.id.tv_video_time);
        tvVideoName = (TextView) findViewById(R.id.tv_video_name);
        ivVideoExit = (ImageView) findViewById(R.id.iv_video_exit);
        ivVideoPlay = (ImageView) findViewById(R.id.iv_video_play);
        ivVideoShare = (ImageView) findViewById(R.id.iv_video_share);
        sbVideoProgerss = (SeekBar) findViewById(R.id.sb_video_progerss);
        cbAttentionVideo = (CheckBox) findViewById(R.id.tv_attention_video);
        sbVideoProgerssBg = (SeekBar) findViewById(R.id.sb_video_progerss_bg);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        ivVideoExit.setOnClickListener(this);
        ivVideoPlay.setOnClickListener(this);
        ivVideoShare.setOnClickListener(this);
        // Each bar gets its own ViedoProgress; a drag on either one seeks the video and mirrors
        // the value onto the other bar.
        sbVideoProgerss.setOnSeekBarChangeListener(new ViedoProgress());
        sbVideoProgerssBg.setOnSeekBarChangeListener(new ViedoProgress());

    }
    /**
     * Expects a "video_data" extra holding VideoInfo JSON; a duration string that is not an
     * integer makes parseInt throw NumberFormatException. mVideoTime starts equal to mAllVideoTime
     * and later holds the remaining seconds, while mAllVideoTime stays the fixed total used to
     * scale seeks.
     */
    private void initData() {
        //接收数据
        String playJson = getIntent().getStringExtra("video_data");

        mVideoInfo = new Gson().fromJson(playJson, VideoInfo.class);
        tvVideoName.setText(mVideoInfo.getHostUser().getNickname());
        mVideoTime = Integer.parseInt(mVideoInfo.getDuration());
        mAllVideoTime = Integer.parseInt(mVideoInfo.getDuration());
        setVideoTime();
        cbAttentionVideo.setOnCheckedChangeListener(this);

        //判断是否是本人
        if (!MySelfInfo.getInstance().getId().equals(mVideoInfo.getHostUser().getUserId())){
            cbAttentionVideo.setVisibility(View.VISIBLE);
            //判断关注状态
            if ("2".equals(mVideoInfo.getHostUser().getRelation())) {
                cbAttentionVideo.setText("已关注");
                cbAttentionVideo.setChecked(false);
            }
        }
        // Keeps a reference to the parsed list itself, which setVideoUrl shrinks as playback
        // advances.
        mPlayList = mVideoInfo.getPlayList();
        setVideoUrl();
    }
    /**
     * Requires at least one entry, since get(0) throws on an empty list. It parses the head URL,
     * removes that entry and hands the URI to the VideoView, whose preparation later triggers
     * onPrepared.
     */
    private void setVideoUrl() {
        uri = Uri.parse(mPlayList.get(0).getUrl());
        mPlayList.remove(0);
        mVideoView.setVideoURI(uri);
    }
    /**
     * Formats mVideoTime as whole seconds, unlike setVideoTimeNew, which takes milliseconds.
     */
    private void setVideoTime() {
        String timeShort = switchTimeShort("" + mVideoTime);
        tvVideoTime.setText(timeShort);
    }
    private void setVideoTimeNew(int time) {
        String timeShort = switchTimeShortInt(time);
        tvVideoTime.setText(timeShort);
    }
    /**
     * Converts milliseconds to "MM:SS", with integer division dropping the remainder. Example:
     * 75400 gives 75 s, then minute 1 and seconds 15, so "01:15". Minutes are not capped at 59, so
     * 3700 s gives "61:40".
     */
    private String switchTimeShortInt(int duration) {
        String s;
        int seconds = duration / 1000;
        if (seconds < 60) {
            s = seconds < 10 ? "00:0" + seconds : "00:" + seconds;
        } else {
            int minute = seconds / 60;
            seconds = seconds % 60;
            String minuteString;
            if (minute < 10) {
                minuteString = "0" + minute;
            } else {
                minuteString = "" + minute;
            }
            s = seconds < 10 ? minuteString + ":0" + seconds : minuteString + ":" + seconds;
        }
        return s;
    }
    /**
     * Uses the same layout as switchTimeShortInt, but its input is a decimal string of seconds;
     * non-numeric text throws NumberFormatException. Example: "9" gives "00:09".
     */
    private String switchTimeShort(String duration) {
        int seconds = Integer.parseInt(duration);
            String s;
            if (seconds < 60) {
                s = seconds < 10 ? "00:0" + seconds : "00:" + seconds;
            } else {
                int minute = seconds / 60;
                seconds = seconds % 60;
                String minuteString;
                if (minute < 10) {
                    minuteString = "0" + minute;
                } else {
                    minuteString = "" + minute;
                }
                s = seconds < 10 ? minuteString + ":0" + seconds : minuteString + ":" + seconds;
            }
        return s;
    }

    /**
     * Serves both the player controls and the share dialog rows, because showSharedialog registers
     * this activity as the listener on each row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_exit:
                finish();
                break;
            case R.id.iv_video_play:
                isPlay();
                break;
            case R.id.iv_video_share:
                // The role string is parsed as an integer, and 0 blocks sharing with a login
                // prompt instead of opening the dialog.
                if (Integer.parseInt(MySelfInfo.getInstance().getRole())==0) {
                    Toast.makeText(this,"请登录！",Toast.LENGTH_SHORT).show();
                }else {
                    showSharedialog();
                }

                break;
            case R.id.ll_share_weibo:
                // isClientValid is checked first, so sharing is attempted only when the platform's
                // app is reported as usable; otherwise an install prompt is shown.
                if (ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid()) {
                    shareByPlat(SinaWeibo.NAME);
                }else {
                    Toast.makeText(this,"请安装微博客户端",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_share_wechat:
                if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    shareByPlat(Wechat.NAME);
                }else {
                    Toast.makeText(this,"请安装微信客户端",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_share_wechatMoments:
                // The Moments target uses the same app as Wechat, so the install check asks the
                // Wechat platform.
                if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    shareByPlat(WechatMoments.NAME);
                }else {
                    Toast.makeText(this,"请安装微信客户端",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_share_qq:
                if (ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                    shareByPlat(QQ.NAME);
                }else {
                    Toast.makeText(this,"请安装QQ客户端",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_share_cancel:
                // The cancel row exists only inside the dialog built by showSharedialog, so
                // shareDialog has already been assigned when this runs.
                shareDialog.dismiss();
                break;
        }
    }
    /**
     * Runs the request on a new thread each call so the network work stays off the main thread; no
     * result comes back to this screen.
     */
    public void addAttention(final String followUserId) {
        new Thread() {
            public void run() {
                OKhttpHelper.getInstance().addAttention(followUserId);
            }
        }.start();
    }

    public void delAttention(final String followUserId) {
        new Thread() {
            public void run() {
                OKhttpHelper.getInstance().delAttention(followUserId);
            }
        }.start();
    }
    /**
     * Pausing swaps the icon and removes every pending handler message, which stops the progress
     * loop. Resuming sends an immediate tick, and that tick restarts the one-second chain.
     */
    private void isPlay() {
        boolean playing = mVideoView.isPlaying();
        if (playing){
            mVideoView.pause();
            ivVideoPlay.setImageResource(R.drawable.ic_video_play);
            handler.removeCallbacksAndMessages(null);
        }else {
            mVideoView.start();
            ivVideoPlay.setImageResource(R.drawable.ic_video_stop);
            handler.sendEmptyMessage(WHAT_PROGRESS);
        }

    }
    /**
     * Runs once for each playlist entry, when its URI is ready. Both bar maxima are set to the
     * duration in milliseconds, so bar values are positions that can be passed straight to seekTo.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.start();
        linearLayout.setVisibility(View.GONE);
        //设置播放时长
        mDuration = mVideoView.getDuration();
        //设置进度条
        sbVideoProgerss.setMax(mDuration);
        // The first tick is delayed by a second here, which starts the progress loop for this
        // entry.
        sbVideoProgerssBg.setMax(mDuration);
        //发送消息更新播放器进度

        handler.sendEmptyMessageDelayed(WHAT_PROGRESS,1000);

    }

    /**
     * Returning true marks the error as handled, so VideoView shows no dialog of its own and does
     * not call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "暂未找到该资源，请观看其他直播！", Toast.LENGTH_SHORT).show();
        finish();
        return true;
    }
    /**
     * Moves on to the next playlist entry and closes the screen only when none remain.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mPlayList.size() == 0){
            finish();
        }else {
            setVideoUrl();
        }

    }
    /**
     * With role 0 the toggle is flipped back and a login prompt shown. Otherwise the checked state
     * calls delAttention and the unchecked state calls addAttention, each with the host's user id,
     * and the label is updated to match.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (Integer.parseInt(MySelfInfo.getInstance().getRole())== 0){
            cbAttentionVideo.setChecked(!cbAttentionVideo.isChecked());
            Toast.makeText(this,"请登录！",Toast.LENGTH_SHORT).show();
        }else {
            if (isChecked) {
                //取消关注
                delAttention(mVideoInfo.getHostUser().getUserId());
                cbAttentionVideo.setText("关注");
            } else {
                //关注
                addAttention(mVideoInfo.getHostUser().getUserId());
                cbAttentionVideo.setText("已关注");

            }
        }

    }
    //分享弹框显示方法
    private void showSharedialog() {
        // Builds a new dialog on each call and replaces the shareDialog field, so the cancel
        // handler always dismisses the most recent one.
        shareDialog = new Dialog(this, R.style.MyDialogStyleBottom);
        View dialogview = View.inflate(getApplicationContext(), R.layout.dialog_share, null);
        LinearLayout ll_share_weibo = (LinearLayout) dialogview.findViewById(R.id.ll_share_weibo);
        LinearLayout ll_share_wechat = (LinearLayout) dialogview.findViewById(R.id.ll_share_wechat);
        LinearLayout ll_share_wechatMoments = (LinearLayout) dialogview.findViewById(R.id.ll_share_wechatMoments);
        LinearLayout ll_share_qq = (LinearLayout) dialogview.findViewById(R.id.ll_share_qq);
        TextView tv_share_cancel = (TextView) dialogview.findViewById(R.id.tv_share_cancel);
        ll_share_weibo.setOnClickListener(this);
        ll_share_wechat.setOnClickListener(this);
        ll_share_wechatMoments.setOnClickListener(this);
        ll_share_qq.setOnClickListener(this);
        tv_share_cancel.setOnClickListener(this);

        Window window = shareDialog.getWindow();
        // Zero decor padding plus MATCH_PARENT width and BOTTOM gravity make the dialog span the
        // full screen width along the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lpage = window.getAttributes();
        lpage.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        lpage.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        window.setAttributes(lpage);
        window.setGravity(Gravity.BOTTOM);
        shareDialog.setContentView(dialogview);
        shareDialog.show();
    }
    /**
     * Fills ShareParams from mVideoInfo's share info, one branch per platform. The branches
     * compare names by reference against the NAME constants, which callers pass directly, and any
     * other name falls through to the final branch. The Sina branch sets only text and image.
     */
    public void shareByPlat(String platformName) {
        Platform.ShareParams sp = new Platform.ShareParams();

        Platform plat = ShareSDK.getPlatform(platformName);
        //新浪微博分享
        if (platformName==SinaWeibo.NAME) {
            sp.setText(mVideoInfo.getShareInfo().getSinaContent());
            sp.setImageUrl(mVideoInfo.getShareInfo().getImgUrl());

            //微信分享
        }else if (platformName==Wechat.NAME){
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(mVideoInfo.getShareInfo().getTitle());
            sp.setText(mVideoInfo.getShareInfo().getContent());
            sp.setTitleUrl(mVideoInfo.getShareInfo().getUrl());
            sp.setImageUrl(mVideoInfo.getShareInfo().getImgUrl());
            sp.setUrl(mVideoInfo.getShareInfo().getUrl());

            //微信朋友圈
        }else if (platformName==WechatMoments.NAME){
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(mVideoInfo.getShareInfo().getTitle());
            sp.setTitleUrl(mVideoInfo.getShareInfo().getUrl());
            sp.setImageUrl(mVideoInfo.getShareInfo().getImgUrl());
            sp.setUrl(mVideoInfo.getShareInfo().getUrl());
            //QQ分享
        }else{
            sp.setTitle(mVideoInfo.getShareInfo().getTitle());
            sp.setTitleUrl(mVideoInfo.getShareInfo().getUrl());
            sp.setText(mVideoInfo.getShareInfo().getContent());
            sp.setImageUrl(mVideoInfo.getShareInfo().getImgUrl());
            sp.setUrl(mVideoInfo.getShareInfo().getUrl());
        }
        //去掉授权界面
        plat.SSOSetting(false);
        plat.share(sp);
        // Only failures give feedback, a toast; completion and cancel do nothing.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(VideoPlayerActivity.this, "分享失败,请重新再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
    }
    //进度条的监听器
    private class ViedoProgress implements SeekBar.OnSeekBarChangeListener {

        //进度改变时回调
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Acts only on user drags, so the setProgress calls below cannot loop back here. It
            // seeks, mirrors both bars, then scales mAllVideoTime by position over mDuration.
            // Example: 120 s total, mDuration 120000 and position 30000 give elapsed 30, so the
            // label shows "01:30".
            if (fromUser){
                mVideoView.seekTo(progress);
                sbVideoProgerss.setProgress(progress);
                sbVideoProgerssBg.setProgress(progress);
                int elapsed = 0;
                // Leaves elapsed at 0 when mDuration is 0, which avoids dividing by zero before
                // onPrepared has set it.
                if(mDuration != 0){
                    elapsed = mAllVideoTime * mVideoView.getCurrentPosition() / mDuration;
                }
                mVideoTime = (mAllVideoTime - elapsed);
                setVideoTime();
            }
        }

        //开始拖动
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        //停止拖动
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Recomputes the label when the drag ends, using the same scaling and zero guard as
            // onProgressChanged.
            int elapsed = 0;
            if(mDuration != 0){
                elapsed = mAllVideoTime * mVideoView.getCurrentPosition() / mDuration;
            }
            mVideoTime = (mAllVideoTime - elapsed);
            setVideoTime();
        }
    }
    @Override
    protected void onDestroy() {
        // Ends the progress loop, so it no longer polls the released video view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the MobclickAgent.onResume call below, so the analytics library sees each
        // visit to this screen open and close.
        MobclickAgent.onPause( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
