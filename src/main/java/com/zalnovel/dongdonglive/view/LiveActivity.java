/*
 * Runs the live room screen for both the broadcasting side and its viewers. onCreate builds the
 * layout, starts entering the room through EnterLiveHelper and registers a broadcast receiver
 * whose actions drive camera start, big-view switching and host departure. MySelfInfo's id status
 * picks the layout branch: status 2 gets the host controls (pre-live panel, song countdown, invite
 * slots, push and record), and other values get the viewer controls (chat, share, gift, like, song
 * request). Outgoing chat, gift, song and invite messages go through LiveHelper, and the LiveView,
 * EnterQuiteRoomView and ProfileView methods implemented here update the screen from its results.
 * One Handler receives timer ticks, chat refreshes, invite timeouts and the song countdown from
 * several java.util.Timer instances, and onDestroy cancels those timers and resets the shared
 * CurLiveInfo counters.
 */
package com.zalnovel.dongdonglive.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.adapter.ChatMsgListAdapter;
import com.zalnovel.dongdonglive.adapter.MemberListAdapter;
import com.zalnovel.dongdonglive.avcontroller.QavsdkControl;
import com.zalnovel.dongdonglive.model.ChatEntity;
import com.zalnovel.dongdonglive.model.CurLiveInfo;
import com.zalnovel.dongdonglive.model.GiftListInfo;
import com.zalnovel.dongdonglive.model.HeartEntity;
import com.zalnovel.dongdonglive.model.HeartInfo;
import com.zalnovel.dongdonglive.model.InToOutEntity;
import com.zalnovel.dongdonglive.model.LiveListInfo;
import com.zalnovel.dongdonglive.model.MemberInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.PlayEntity;
import com.zalnovel.dongdonglive.model.SongEntity;
import com.zalnovel.dongdonglive.model.SongListInfo;
import com.zalnovel.dongdonglive.model.UserDetailLiveInfo;
import com.zalnovel.dongdonglive.presenter.EnterLiveHelper;
import com.zalnovel.dongdonglive.presenter.LiveHelper;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.zalnovel.dongdonglive.presenter.ProfileInfoHelper;
import com.zalnovel.dongdonglive.presenter.viewinface.EnterQuiteRoomView;
import com.zalnovel.dongdonglive.presenter.viewinface.LiveView;
import com.zalnovel.dongdonglive.presenter.viewinface.ProfileView;
import com.zalnovel.dongdonglive.utils.DdLog;
import com.zalnovel.dongdonglive.utils.GlideCircleTransform;
import com.zalnovel.dongdonglive.utils.UIUtils;
import com.zalnovel.dongdonglive.view.customview.BaseFragmentActivity;
import com.zalnovel.dongdonglive.view.customview.CircleImageView;
import com.zalnovel.dongdonglive.view.customview.HeartLayout;
import com.zalnovel.dongdonglive.view.customview.InputTextMsgDialog;
import com.zalnovel.dongdonglive.view.customview.MembersDialog;
import com.zalnovel.dongdonglive.view.fragment.AnimFragment;
import com.zalnovel.dongdonglive.view.fragment.GiftFragment;
import com.zalnovel.dongdonglive.view.fragment.SongFragment;
import com.tencent.TIMUserProfile;
import com.tencent.av.TIMAvManager;
import com.tencent.av.utils.PhoneStatusTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseFragmentActivity implements EnterQuiteRoomView,
        LiveView,
        View.OnClickListener,
        ProfileView,
        AdapterView.OnItemClickListener,
        View.OnTouchListener {

    private static final String TAG = LiveActivity.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between two flushes of buffered chat messages into the list;
     * doRefreshListView schedules its re-check this far ahead.
     */
    private static final int MINFRESHINTERVAL = 500;
    /**
     * What-codes posted to mHandler; each value must stay distinct because handleMessage switches
     * on it and removeMessages calls select by it.
     */
    private static final int REFRESH_LISTVIEW = 5;
    private static final int UPDAT_WALL_TIME_TIMER_TASK = 1;
    private static final int TIMEOUT_INVITE = 2;
    /**
     * Event code that updateUserInfo compares against to treat the profile list as users who just
     * joined.
     */
    private static final int GET_PROFILE_JOIN = 0X200;
    private static final int WHAT_STOP_SONG = 40;
    private static final int HOST_START_SONG = 0X201;
    private static final int AUTO_STOP_SONG = 0X202;
    private static final int SEND_SONG_MSG = 0X203;
    private static final int RECEIVE_SONG_MSG = 0X204;
    private static final int SEND_GIFT_MSG = 0X205;
    private static final int RECEIVE_GIFT_MSG = 0X206;
    private static final int RECEIVE_GIFT_ANIM = 0X207;

    /**
     * Chat throttle state: the lock is true while a delayed re-check is pending, and
     * mBoolNeedRefresh records that mTmpChatList received entries since the last flush.
     */
    private boolean mBoolRefreshLock = false;
    private boolean mBoolNeedRefresh = false;
    /**
     * Final timer used only for the chat re-check; its tasks post REFRESH_LISTVIEW instead of
     * touching views, because a TimerTask runs on the timer's own thread.
     */
    private final Timer mTimer = new Timer();
    /**
     * Backing list shared with mChatMsgListAdapter; doRefreshListView appends to it in batches.
     */
    private ArrayList<ChatEntity> mArrayListChatEntity;
    private ArrayList<ChatEntity> mTmpChatList = new ArrayList<>();
    private TimerTask mTimerTask = null;
    /**
     * Seconds of broadcast so far, raised by VideoTimerTask and formatted by updateWallTime.
     */
    private long mSecond = 0;
    /**
     * Built with no explicit Looper, so it binds to the thread that constructs the activity and
     * timer tasks can hand work to that thread's queue. Returning false lets the Handler fall back
     * to its own handleMessage, which does nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDAT_WALL_TIME_TIMER_TASK:
                    updateWallTime();
                    break;
                case REFRESH_LISTVIEW: {
                    doRefreshListView();
                    break;
                }

                case TIMEOUT_INVITE: {
                    // msg.obj holds the invited id set in showInviteView; concatenating with the
                    // empty string turns it into a String, and a null obj becomes the text null.
                    String cancelid = "" + msg.obj;
                    // Timeout path: the pending invite slot is cleared locally first, then group
                    // message type 2057 carries the same id to the room.
                    cancelInviteView(cancelid);
                    mLiveHelper.sendGroupMessage(2057, cancelid);
                    break;
                }

                // Posted 5 s after onStopSongMsg, so the song overlay stays up briefly before it
                // closes.
                case WHAT_STOP_SONG:
                    hideViewShowing();
                    break;
                case HOST_START_SONG: {
                    startSong();
                    break;
                }
                // One tick of the host's song countdown; stopSongAuto re-posts this code every
                // second until playingNum reaches zero.
                case AUTO_STOP_SONG:
                    stopSongAuto();
                    break;
                default:
                    break;

            }
            return false;
        }
    });

    /**
     * GL surface passed to EnterLiveHelper.initAvUILayer and sized to the display in
     * showVideoView.
     */
    private View mAvView;
    private LiveHelper mLiveHelper;
    private EnterLiveHelper mEnterRoomHelper;

    private EditText filenameEditText;
    private EditText tagEditText;
    private EditText classEditText;
    private CheckBox trancodeCheckBox;
    private CheckBox screenshotCheckBox;
    private CheckBox watermarkCheckBox;


    private MemberListAdapter memberListAdapter;

    private ImageView BtnHungup;
    private RelativeLayout mHostCtrView;
    private LinearLayout mCommonView;
    private ImageView btnCtrlVideo;
    private ImageView BtnCtrlMic;
    private TextView inviteView1;
    private TextView inviteView2;
    private TextView inviteView3;
    private TextView btnHostPush;
    private TextView btnHostRecord;
    private TextView tvTipsMsg;
    private TextView paramVideo;
    private LinearLayout mVideoCtrlView;
    private FrameLayout mFullControllerUi;
    private LinearLayout llLiveContribute;
    private LinearLayout llSongPrice;
    private LinearLayout llSongTime;
    private LinearLayout llSongPriceMore;
    private ImageView ivLiveExit;
    private ImageView ivLiveInput;
    private ImageView ivLiveShare;
    private ImageView ivLiveSong;
    private ImageView ivLiveGift;
    private ImageView ivSongPrice;
    private ImageView ivLiveFavor;
    private TextView mHostChat;
    private GridView gvLiveUserInfo;
    private LinearLayout llHostAttention;
    private LinearLayout mHostLayout;

    private ImageView mHeadIcon;
    private TextView tvContribute;
    private TextView tvWitchCount;
    private TextView tvSendName;
    private TextView mDetailWatchCount;
    private TextView mDetailAdmires;
    private TextView mDetailTime;
    private TextView mVideoTime;
    private TextView tvSongName;

    private FrameLayout mFlSongDesin;

    private SongFragment mSongFragment;

    private CircleImageView civSongPrice;

    /**
     * Id of the user whose video fills the big view. It starts as the host id, changes on
     * ACTION_SWITCH_VIDEO or when this user accepts an invite, and backToNormalCtrlView sets it
     * back to the host.
     */
    private String backGroundId;
    private TextView mHostNameTv;
    private Dialog backDialog;
    private Dialog closeCfmDg;
    private HeartLayout mHeartLayout;
    private int mHeight;
    private int mWidth;
    /**
     * Time of the last back press that showed the exit hint; zero until then, so the first press
     * never exits.
     */
    private long mExitTime;

    private Timer mVideoTimer;
    private VideoTimerTask mVideoTimerTask;
    private String formatTime;

    private AnimFragment mAnimFrag;

    /**
     * Song request id taken from the task result or an incoming start message; sent back in play
     * and stop messages.
     */
    private int mReqSongId;
    /**
     * Seconds left in the current song countdown; 0 means no song is running, which
     * isShowPriceSelector uses to refuse requests.
     */
    private int playingNum;


    private boolean mRecord = false;
    private LinearLayout mBeautySettings;
    private SeekBar mBeautyBar;
    private TextView mBeautyConfirm;
    private int mBeautyRate;
    private ObjectAnimator mObjAnim;
    private FrameLayout mFlGiftDesin;
    ArrayList<GiftListInfo> mGiftList;
    GiftFragment mGiftFragment;
    private ProfileInfoHelper mUserInfoHelper;
    private float startX = 0;
    private float endX = 0;
    private Timer mHearBeatTimer;
    private HeartBeatTask mHeartBeatTask;
    /**
     * Parsed during construction, before onCreate, so CurLiveInfo's heart interval must already
     * hold a numeric string when the activity is created or construction throws
     * NumberFormatException.
     */
    private int mHeartFlag = Integer.parseInt(CurLiveInfo.getHeartInterval()) * 2;
    private Dialog inviteDg;

    private ArrayList<SongListInfo> mSongListInfo;
    private VideoOrientationEventListener mOrientationEventListener;
    private SongEntity songEntity;
    /**
     * -1 means no song price has been received; refreshSongPrice only accepts prices not below
     * this value, and onStopSongMsg resets it.
     */
    private int mSongPriceLast = -1;
    private LinearLayout linearLayout;
    private ImageView iv_host_attention;
    private FrameLayout mFlLiveAnim;
    private TextView tvSongTiming;
    private ImageView ivHostMessage;
    private ImageView ivHostShare;
    private ImageView ivHostSong;
    private ImageView ivHostBeauty;
    private ImageView ivSwitchCamre;
    private Button btnStartLive;
    private ImageView ivPreLiveSswitchCamara;
    private RadioGroup rgPreShare;
    private RelativeLayout rlPreLiveRoot;
    private TextView tvPreLiveLb;
    private TextView tvPreLiveBeauty;
    /**
     * The one overlay currently open (gift panel, song panel, price strip or host info); while it
     * is set, the next click routed to onClick only closes it.
     */
    private View mViewShowing;


    /**
     * Digit images indexed by digit value 0 to 9; refreshSongPrice picks one per decimal digit of
     * the price.
     */
    private int[] rmbIcon = new int[]{
            R.drawable.ic_rmb_0,
            R.drawable.ic_rmb_1,
            R.drawable.ic_rmb_2,
            R.drawable.ic_rmb_3,
            R.drawable.ic_rmb_4,
            R.drawable.ic_rmb_5,
            R.drawable.ic_rmb_6,
            R.drawable.ic_rmb_7,
            R.drawable.ic_rmb_8,
            R.drawable.ic_rmb_9, };
    // 房间成员
    private List<MemberInfo> memberList = new ArrayList<MemberInfo>();
    private ListView mListViewMsgItems;

    private ChatMsgListAdapter mChatMsgListAdapter;
    /**
     * Number of invite slots currently shown; added to the free view index to choose the next
     * slot, and decremented once per cleared slot.
     */
    private int inviteViewCount = 0;
    private Dialog mMemberDg;
    private Dialog mPushDialog;
    private TIMAvManager.RecordParam mRecordParam;
    private String filename = "";
    private String tags = "";
    private String classId = "";
    private Dialog recordDialog;
    /**
     * Static, so the push state belongs to the class and outlives a single activity instance;
     * pushStreamSucc sets it and stopStreamSucc clears it.
     */
    private static boolean isPushed = false;
    private ImageView mRecordBall;
    private Dialog mDetailDialog;

    /**
     * Set when a viewer opens the share dialog; afterwards refreshThumbUp still counts likes but
     * adds no floating hearts.
     */
    private boolean bCleanMode = false;
    private Dialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title and fullscreen
        // flags come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live);

        // The helpers are created before initView and initData because initData asks mLiveHelper
        // for the gift and song lists, and click handlers wired in initView call into them.
        mEnterRoomHelper = new EnterLiveHelper(this, this);
        mLiveHelper = new LiveHelper(this, this);
        mUserInfoHelper = new ProfileInfoHelper(this);


        initView();
        // initAnim sets mAnimFrag, which the gift animation callbacks write into; initData then
        // reads the display size used later in showVideoView.
        initAnim();
        initData();

        // Registered before startEnterRoom is called and unregistered in onDestroy.
        registerReceiver();

        // The big view starts on the host.
        backGroundId = CurLiveInfo.getHostID();
        mEnterRoomHelper.startEnterRoom();
        // The camera preview callback is set here and again in enterRoomComplete, after the AV
        // layer is attached.
        mLiveHelper.setCameraPreviewChangeCallback();

        // Only creates the orientation listener; it is enabled later through
        // startOrientationListener, from the record dialog buttons.
        registerOrientationListener();

    }

    private void initView() {

        tvContribute = (TextView) findViewById(R.id.tv_live_contribute);

        // Admire count starts from CurLiveInfo; refreshThumbUp and handleHeartBeat overwrite it
        // later.
        tvContribute.setText("" + CurLiveInfo.getAdmires());
        mAvView = findViewById(R.id.av_video_glview);
        mFullControllerUi = (FrameLayout) findViewById(R.id.controll_ui);
        mFullControllerUi.setOnClickListener(this);
        mFullControllerUi.setOnTouchListener(this);
        mHostCtrView = (RelativeLayout) findViewById(R.id.host_Ctrl_View);
        mCommonView = (LinearLayout) findViewById(R.id.common_ctrl_view);
        ivLiveExit = (ImageView) findViewById(R.id.iv_live_exit);
        ivLiveExit.setOnClickListener(this);
        gvLiveUserInfo = (GridView) findViewById(R.id.gv_live_userinfo);
        gvLiveUserInfo.setOnItemClickListener(this);
        llLiveContribute = (LinearLayout) findViewById(R.id.ll_live_contribute);
        llSongPrice = (LinearLayout) findViewById(R.id.ll_song_price);
        llSongTime = (LinearLayout) findViewById(R.id.ll_song_timing);
        ivSongPrice = (ImageView) findViewById(R.id.iv_song_price);
        tvSongName = (TextView) findViewById(R.id.tv_song_name);
        ivSongPrice.setOnClickListener(this);
        llSongPriceMore = (LinearLayout) findViewById(R.id.ll_song_price_more);
        mFlGiftDesin = (FrameLayout) findViewById(R.id.fl_gift_desin);
        mHeadIcon = (ImageView) findViewById(R.id.iv_live_anchor);
        tvWitchCount = (TextView) findViewById(R.id.tv_witch_count);
        tvWitchCount.setText(CurLiveInfo.getOnlineUsers() + "人在看");
        TextView roomId = (TextView) findViewById(R.id.room_id);
        roomId.setText(CurLiveInfo.getChatRoomId());
        tvSendName = (TextView) findViewById(R.id.tv_send_name);
        civSongPrice = (CircleImageView) findViewById(R.id.civ_song_price);
        tvTipsMsg = (TextView) findViewById(R.id.qav_tips_msg);
        tvTipsMsg.setTextColor(Color.GREEN);
        // paramTimer and task are field initialisers declared further down, yet both are set
        // before onCreate runs because all field initialisers run at construction. The first tick
        // comes after 1 s, by which time tvTipsMsg has been assigned.
        paramTimer.schedule(task, 1000, 1000);
        mVideoTime = (TextView) findViewById(R.id.broadcasting_time);
        mHostNameTv = (TextView) findViewById(R.id.host_name);

        mVideoCtrlView = (LinearLayout) findViewById(R.id.video_ctrl_layout);
        btnCtrlVideo = (ImageView) findViewById(R.id.camera_controll);
        BtnCtrlMic = (ImageView) findViewById(R.id.mic_controll);
        BtnHungup = (ImageView) findViewById(R.id.close_member_video);


        btnCtrlVideo.setOnClickListener(this);
        BtnCtrlMic.setOnClickListener(this);
        BtnHungup.setOnClickListener(this);


        mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        mListViewMsgItems = (ListView) findViewById(R.id.im_msg_listview);
        mArrayListChatEntity = new ArrayList<>();
        mChatMsgListAdapter = new ChatMsgListAdapter(this, mListViewMsgItems, mArrayListChatEntity);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);

        mFlSongDesin = (FrameLayout) findViewById(R.id.fl_song_desin);
        mFlLiveAnim = (FrameLayout) findViewById(R.id.fl_live_anim);

        iv_host_attention = (ImageView) findViewById(R.id.iv_host_attention);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // Id status 2 takes the host branch: host controls, the pre-live panel, and the push,
        // record and invite widgets. Views found only in this branch, such as the invite slots,
        // ivHostSong, ivHostBeauty and btnHostPush, stay null for other statuses.
        if (MySelfInfo.getInstance().getIdStatus() == 2) {
            mHostCtrView.setVisibility(View.VISIBLE);
            mCommonView.setVisibility(View.GONE);
            iv_host_attention.setVisibility(View.GONE);
            //预开播
            rlPreLiveRoot = (RelativeLayout) findViewById(R.id.rl_pre_live_root);
            // The control layer stays hidden until btn_start_live calls startLiveUI.
            mFullControllerUi.setVisibility(View.GONE);
            rlPreLiveRoot.setVisibility(View.VISIBLE);
            tvPreLiveLb = (TextView) findViewById(R.id.tv_pre_live_lb);
            tvPreLiveBeauty = (TextView) findViewById(R.id.tv_pre_live_beauty);
            rgPreShare = (RadioGroup) findViewById(R.id.rg_pre_share);
            btnStartLive = (Button) findViewById(R.id.btn_start_live);
            ivPreLiveSswitchCamara = (ImageView) findViewById(R.id.iv_pre_live_switch_camara);

            tvPreLiveLb.setText(MySelfInfo.getInstance().getCity() + "");
            btnStartLive.setOnClickListener(this);
            tvPreLiveBeauty.setOnClickListener(this);
            ivPreLiveSswitchCamara.setOnClickListener(this);
            ivHostMessage = (ImageView) findViewById(R.id.iv_host_message);
            ivHostShare = (ImageView) findViewById(R.id.iv_host_share);
            ivHostSong = (ImageView) findViewById(R.id.iv_host_song);
            ivHostBeauty = (ImageView) findViewById(R.id.ic_host_beauty);
            ivSwitchCamre = (ImageView) findViewById(R.id.ic_switch_cam);
            tvSongTiming = (TextView) findViewById(R.id.tv_song_timing);
            ivHostMessage.setOnClickListener(this);
            ivSwitchCamre.setOnClickListener(this);
            ivHostBeauty.setOnClickListener(this);
            ivHostShare.setOnClickListener(this);
            ivHostSong.setOnClickListener(this);

            inviteView1 = (TextView) findViewById(R.id.invite_view1);
            inviteView2 = (TextView) findViewById(R.id.invite_view2);
            inviteView3 = (TextView) findViewById(R.id.invite_view3);

            inviteView1.setOnClickListener(this);
            inviteView2.setOnClickListener(this);
            inviteView3.setOnClickListener(this);

            mRecordBall = (ImageView) findViewById(R.id.record_ball);
            btnHostPush = (TextView) findViewById(R.id.btn_host_push);
            btnHostPush.setVisibility(View.VISIBLE);
            btnHostPush.setOnClickListener(this);


            btnHostRecord = (TextView) findViewById(R.id.btn_host_record);
            btnHostRecord.setVisibility(View.VISIBLE);
            btnHostRecord.setOnClickListener(this);
            paramVideo = (TextView) findViewById(R.id.btn_video_param);
            paramVideo.setVisibility(View.VISIBLE);
            paramVideo.setOnClickListener(this);
            mHostChat = (TextView) findViewById(R.id.btn_host_interact);
            mHostChat.setVisibility(View.VISIBLE);
            mHostChat.setOnClickListener(this);

            // The member, push and record dialogs are built only here; pushStream returns early
            // when mPushDialog is null.
            mMemberDg = new MembersDialog(this, R.style.floag_dialog, this);
            initPushDialog();
            initRecordDialog();
            showHeadIcon(mHeadIcon, MySelfInfo.getInstance().getAvatar());

        } else {
            // Any other status gets the viewer bar and the invite dialog, and the header shows the
            // host's avatar and a name that UIUtils.getLimitString limits to 10.
            mHostCtrView.setVisibility(View.GONE);
            mCommonView.setVisibility(View.VISIBLE);
            llHostAttention = (LinearLayout) findViewById(R.id.ll_host_attention);

            linearLayout.setVisibility(View.VISIBLE);

            llHostAttention.setOnClickListener(this);
            initInviteDialog();
            ivLiveInput = (ImageView) findViewById(R.id.iv_live_message);
            ivLiveShare = (ImageView) findViewById(R.id.iv_live_share);
            ivLiveSong = (ImageView) findViewById(R.id.iv_live_song);
            ivLiveGift = (ImageView) findViewById(R.id.iv_live_gift);
            ivLiveFavor = (ImageView) findViewById(R.id.iv_live_favor);

            ivLiveInput.setOnClickListener(this);
            ivLiveShare.setOnClickListener(this);
            ivLiveSong.setOnClickListener(this);
            ivLiveGift.setOnClickListener(this);
            ivLiveFavor.setOnClickListener(this);

            // A relation of 2 hides the follow icon; otherwise it stays clickable and onClick
            // hides it once tapped.
            if ("2".equals(CurLiveInfo.getRelation())) {
                iv_host_attention.setVisibility(View.GONE);

            } else {
                iv_host_attention.setOnClickListener(this);
            }

            List<String> ids = new ArrayList<String>();
            ids.add(CurLiveInfo.getHostID());
            mHostNameTv.setVisibility(View.VISIBLE);
            showHeadIcon(mHeadIcon, CurLiveInfo.getHostAvator());
            mHostNameTv.setText(UIUtils.getLimitString(CurLiveInfo.getHostName(), 10));
        }

        // Status 0 also shows the fl_visition layer; onClick separately blocks the interactive
        // buttons when the role is 0.
        if (MySelfInfo.getInstance().getIdStatus() == 0) {
            FrameLayout fl_visition = (FrameLayout) findViewById(R.id.fl_visition);
            fl_visition.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Display width and height are kept for sizing the video view; the host id must parse as
        // an int for the song list request.
        Display disp = getWindowManager().getDefaultDisplay();
        mWidth = disp.getWidth();
        mHeight = disp.getHeight();
        mLiveHelper.getGiftList();
        mLiveHelper.getSongList(Integer.parseInt(CurLiveInfo.getHostID()));
    }

    private void initAnim() {
        mAnimFrag = new AnimFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_live_anim, mAnimFrag).commit();
    }

    private void showHeadIcon(ImageView view, String id) {
        // An empty or null URL falls back to the bundled default avatar cropped to a circle
        // locally; otherwise Glide loads the URL with a circle transform.
        if (TextUtils.isEmpty(id)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
            Bitmap cirBitMap = UIUtils.createCircleImage(bitmap, 0);
            view.setImageBitmap(cirBitMap);
        } else {
            Glide.with(this)
                    .load(id)
                    .transform(new GlideCircleTransform(this))
                    .into(view);
        }
    }


    private void initBackDialog() {
        backDialog = new Dialog(this, R.style.dialog);
        backDialog.setContentView(R.layout.dialog_end_live);
        TextView tvSure = (TextView) backDialog.findViewById(R.id.btn_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm prepares to quit and stops pushing only if a push is active, like a
                // host's deliberate exit but without finishLiveInfo.
                if (mLiveHelper != null) {
                    mLiveHelper.perpareQuitRoom(true);
                    if (isPushed)
                        mLiveHelper.stopPushAction();
                }
                backDialog.dismiss();
            }
        });

        TextView tvCancel = (TextView) backDialog.findViewById(R.id.btn_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.cancel();
            }
        });
    }


    private void initDetailDailog() {
        mDetailDialog = new Dialog(this, R.style.dialog);
        mDetailDialog.setContentView(R.layout.dialog_live_detail);

        mDetailTime = (TextView) mDetailDialog.findViewById(R.id.tv_time);
        mDetailAdmires = (TextView) mDetailDialog.findViewById(R.id.tv_admires);
        mDetailWatchCount = (TextView) mDetailDialog.findViewById(R.id.tv_members);
        // Not cancelable, so the only way out is the button, which closes the dialog and finishes
        // the activity.
        mDetailDialog.setCancelable(false);
        TextView tvCancel = (TextView) mDetailDialog.findViewById(R.id.btn_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailDialog.dismiss();
                finish();
            }
        });
    }

    private void initInviteDialog() {
        inviteDg = new Dialog(this, R.style.dialog);
        inviteDg.setContentView(R.layout.invite_dialog);
        TextView hostId = (TextView) inviteDg.findViewById(R.id.host_id);
        hostId.setText(CurLiveInfo.getHostID());
        TextView agreeBtn = (TextView) inviteDg.findViewById(R.id.invite_agree);
        TextView refusebtn = (TextView) inviteDg.findViewById(R.id.invite_refuse);
        agreeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Accepting makes this user the big-view id and asks LiveHelper to change role to
                // VideoMember, passing -1L.
                backGroundId = MySelfInfo.getInstance().getId();
                mLiveHelper.changeAuthandRole(true, -1L, "VideoMember");
                inviteDg.dismiss();
            }
        });
        refusebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing sends C2C type 2052 with empty text straight to the host.
                mLiveHelper.sendC2CMessage(2052, "", CurLiveInfo.getHostID());
                inviteDg.dismiss();
            }
        });

        // Centres the dialog window; the attributes are read and re-applied unchanged.
        Window dialogWindow = inviteDg.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    private void hideViewShowing() {
        if (mViewShowing != null) {
            mViewShowing.setVisibility(View.GONE);
        }
        mViewShowing = null;
        // The price icon's tag tracks whether the price strip is open, so closing any overlay also
        // resets it to off and restores the normal icon.
        if ("on".equals(ivSongPrice.getTag())) {
            ivSongPrice.setTag("off");
            ivSongPrice.setImageResource(R.drawable.ic_song_normal);
        }
    }

    @Override
    public void onClick(View view) {

        // While an overlay is open, any click first just closes it and is consumed, so the button
        // under it does not fire.
        if (mViewShowing != null) {
            hideViewShowing();
            return;
        }
        if (view.getId() == R.id.iv_live_exit) {
            quiteLiveByPurpose();
            return;
        }
        // Taps on the control layer only serve to close overlays.
        if (view.getId() == R.id.controll_ui) {
            return;
        }
        // Role 0 gets a login prompt and no further action; the role string must parse as an int.
        if (Integer.parseInt(MySelfInfo.getInstance().getRole()) == 0) {
            Toast.makeText(this, "请登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (view.getId()) {
            case R.id.iv_live_message:
                inputMsgDialog();
                break;
            case R.id.iv_live_share:
                showSharedialog();
                // Opening the share dialog from the viewer bar also turns on bCleanMode.
                bCleanMode = true;
                //分享
                break;
            case R.id.iv_live_gift:
                showGiftList();
                break;
            case R.id.iv_live_favor:
                addLiveFavor();
                break;
            case R.id.iv_live_song:
                isShowPriceSelector();
                break;
            // The share rows are wired to this listener from showSharedialog; each checks that the
            // target app's client is usable before sharing.
            case R.id.ll_share_weibo:
                if (ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid()) {
                    shareByPlat(SinaWeibo.NAME);
                } else {
                    Toast.makeText(this, "请安装微博客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_share_wechat:
                if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    shareByPlat(Wechat.NAME);
                } else {
                    Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            // Moments sharing uses the same client check as the Wechat row.
            case R.id.ll_share_wechatMoments:
                if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    shareByPlat(WechatMoments.NAME);
                } else {
                    Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_share_qq:
                if (ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                    shareByPlat(QQ.NAME);
                } else {
                    Toast.makeText(this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_share_cancel:
                shareDialog.dismiss();
                break;
            case R.id.iv_host_message:
                inputMsgDialog();
                break;
            case R.id.iv_host_share:
                showSharedialog();
                break;
            case R.id.iv_host_song:
                // The host's song start goes through mHandler, so startSong runs from the message
                // queue.
                mHandler.sendEmptyMessage(HOST_START_SONG);
                break;
            case R.id.ic_host_beauty:
                isSetBeauty();
                break;
            case R.id.ic_switch_cam:
                mLiveHelper.switchCamera();
                break;
            case R.id.btn_start_live:
                // Starting the live hides the pre-live panel, may share to the selected platform,
                // then toggles the beauty setting.
                startLiveUI();
                isSetBeauty();
                break;

            case R.id.iv_pre_live_switch_camara:
                mLiveHelper.switchCamera();
                break;
            case R.id.ll_host_attention:
                mLiveHelper.showDetailInLive();
                break;
            case R.id.iv_host_attention:
                mLiveHelper.addAttention(CurLiveInfo.getHostID());
                iv_host_attention.setVisibility(View.GONE);
                break;
            case R.id.iv_song_price:
                isShowPriceMore();
                break;
            case R.id.btn_host_push:
                pushStream();
                break;
            case R.id.btn_host_record:
                // The same button stops an active recording or opens the record dialog; mRecord
                // follows the record callbacks.
                if (mRecord) {
                    mLiveHelper.stopRecord();
                } else {
                    recordDialog.show();
                }
                break;
            case R.id.btn_video_param:
                // Only flips the flag; the 1 s paramTimer task reads it and fills or clears the
                // tips text.
                showTips = !showTips;
                break;
            case R.id.btn_host_interact:
                mMemberDg.show();
                break;
            default:
                break;
        }
    }

    private void startLiveUI() {
        mFullControllerUi.setVisibility(View.VISIBLE);
        rlPreLiveRoot.setVisibility(View.GONE);
        // Only the weibo radio button triggers a share; any other choice, or none (-1), falls
        // through the switch with no share.
        int checkedId = rgPreShare.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.rb_live_weibo:
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                //设置分享内容
                sp.setText(CurLiveInfo.getSharecontent());
                //设置分享图片
                sp.setImagePath(CurLiveInfo.getShareimgUrl());
                //微博分享接口类，创建出来
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.share(sp);
                break;
        }
    }


    private void showGiftList() {
        // The gift panel becomes the open overlay even before the gift list has arrived; the
        // fragment is only created once showGiftList(list) has stored it.
        mViewShowing = mFlGiftDesin;
        mViewShowing.setVisibility(View.VISIBLE);
        if (mGiftList != null) {
            mGiftFragment = GiftFragment.newInstance(mLiveHelper, mGiftList);

            getSupportFragmentManager().beginTransaction().
                    replace(R.id.fl_gift_desin, mGiftFragment).
                    commit();
        }
    }

    public void refreshLocalAnim(String animJson) {
        mAnimFrag.setGiftAnimQueue(3, animJson);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Horizontal swipes over the control layer hide or show it. Raw X is taken at down and at
        // each move; on up, a rightward travel of at least 600 px slides the layer out to the
        // right and hides it, and a leftward one of at least 600 px slides it back. Example: down
        // at 100 and last move at 750 give 650, so the layer hides.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                endX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                if ((endX - startX) >= 600) {
                    TranslateAnimation anim = new TranslateAnimation(0.0f,
                            mFullControllerUi.getWidth(), 0.0f, 0.0f);// 创建一个位移动画
                    anim.setDuration(500);// 设置动画持续时间
                    anim.setFillAfter(true);// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
                    mFullControllerUi.setAnimation(anim);
                    mFullControllerUi.setVisibility(View.GONE);
                } else if ((endX - startX) <= -600) {
                    TranslateAnimation anim = new TranslateAnimation(mFullControllerUi.getWidth(), 0.0f, 0.0f, 0.0f
                    );// 创建一个位移动画
                    anim.setDuration(500);// 设置动画持续时间
                    anim.setFillAfter(true);// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
                    mFullControllerUi.setAnimation(anim);
                    mFullControllerUi.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the layer's click listener still
        // receives taps.
        return false;
    }

    private void isShowPriceSelector() {
        // A viewer can open the song request panel only while playingNum is non-zero; the fragment
        // gets the highest price so far, the request id, the helper and the host's song list.
        if (playingNum != 0) {
            mViewShowing = mFlSongDesin;
            mViewShowing.setVisibility(View.VISIBLE);
            mSongFragment = SongFragment.newInstance(mSongPriceLast, mReqSongId, mLiveHelper, mSongListInfo);
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.fl_song_desin, mSongFragment).
                    commit();
        } else {
            Toast.makeText(this, "主播暂未开启点播功能", Toast.LENGTH_SHORT).show();
        }

    }

    public void isShowPriceMore() {
        // Toggle driven by the icon's tag: on closes the price strip; otherwise the strip opens
        // only if a price has been received (mSongPriceLast not -1), and it becomes the open
        // overlay.
        if ("on".equals(ivSongPrice.getTag())) {
            ivSongPrice.setTag("off");
            llSongPrice.setVisibility(View.GONE);
            ivSongPrice.setImageResource(R.drawable.ic_song_normal);
        } else {
            if (mSongPriceLast != -1) {
                ivSongPrice.setTag("on");
                mViewShowing = llSongPrice;
                mViewShowing.setVisibility(View.VISIBLE);
                ivSongPrice.setImageResource(R.drawable.ic_song_selected);
            } else {
                Toast.makeText(this, "无法查看点播记录", Toast.LENGTH_SHORT).show();
            }

        }

    }

    // 开始一首歌曲
    private void startSong() {
        // A host with no songs gets a prompt instead of a countdown.
        if (mSongListInfo == null || mSongListInfo.size() == 0) {
            Toast.makeText(this, "请到我的页面添加才艺，获取更高收入！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The tag blocks a second start while a countdown runs; the button is also made
        // unclickable until stopSongAuto resets it.
        if (!"on".equals(ivHostSong.getTag())) {
            // The countdown starts at 45 seconds, and the first AUTO_STOP_SONG is posted
            // immediately so 45 shows at once.
            playingNum = 45;
            ivHostSong.setTag("on");
            ivHostSong.setClickable(false);
            llSongTime.setVisibility(View.VISIBLE);
            ivHostSong.setImageResource(R.drawable.ic_live_song_ok);
            mHandler.sendEmptyMessage(AUTO_STOP_SONG);

            // The live id and the 45 s duration are sent to the task.
            mLiveHelper.sendStartSongToTask(CurLiveInfo.getLiveId(), playingNum);
        }
    }

    private void stopSongAuto() {
        // Each tick shows the current value, schedules the next tick 1 s later, then decrements.
        // Starting at 45, the display runs from 45 down to 1; on the tick that shows 1, playingNum
        // becomes 0, the tick just scheduled is removed and the stop messages go out, so the
        // countdown lasts about 45 s.
        tvSongTiming.setText(playingNum + "");
        mHandler.sendEmptyMessageDelayed(AUTO_STOP_SONG, 1000);
        playingNum--;
        if (playingNum == 0) {
            ivHostSong.setTag("off");
            ivHostSong.setClickable(true);
            llSongTime.setVisibility(View.GONE);
            ivHostSong.setImageResource(R.drawable.ic_live_song);
            mHandler.removeMessages(AUTO_STOP_SONG);
            // A type 4 play entity with zero id and zero time goes to the room before the stop
            // message for mReqSongId.
            PlayEntity playEntity = new PlayEntity(4, 0, Integer.parseInt(MySelfInfo.getInstance().getLevel()), 0);
            Gson gson = new Gson();
            String json = gson.toJson(playEntity);
            mLiveHelper.sendTextMsg(json);
            mLiveHelper.sendStopSongMsg(mReqSongId, CurLiveInfo.getLiveId());
        }
    }

    private void inputMsgDialog() {
        InputTextMsgDialog inputMsgDialog = new InputTextMsgDialog(this, R.style.inputdialog, mLiveHelper, this);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = inputMsgDialog.getWindow().getAttributes();
        // The dialog window is widened to the full display width before it is shown.
        lp.width = display.getWidth(); //设置宽度
        inputMsgDialog.getWindow().setAttributes(lp);
        inputMsgDialog.setCancelable(true);
        inputMsgDialog.show();
    }

    /**
     * 刷新消息列表
     */
    public void refreshTextListView(int level, String name, String context, int type) {
        ChatEntity entity = new ChatEntity();
        entity.setContext(context);
        entity.setLevel(level);
        entity.setSendName(name);
        entity.setType(type);
        entity.setSendName(name);
        // Goes through the throttle rather than straight to the adapter, so the entry may appear
        // up to 500 ms later.
        notifyRefreshListView(entity);
        mListViewMsgItems.setVisibility(View.VISIBLE);
        // With more than one row, the list is moved to position 0.
        if (mListViewMsgItems.getCount() > 1) {
            mListViewMsgItems.setSelection(0);
        }
    }

    /**
     * 通知刷新消息列表
     */
    private void notifyRefreshListView(ChatEntity entity) {
        mBoolNeedRefresh = true;
        mTmpChatList.add(entity);
        // Flushes at once when no re-check is pending; otherwise the pending REFRESH_LISTVIEW
        // picks the entry up.
        if (!mBoolRefreshLock) {
            doRefreshListView();
        }
    }

    /**
     * 执行刷新消息列表
     */
    private void doRefreshListView() {
        // With new entries it moves the buffer into the adapter list, notifies, and schedules a
        // re-check after MINFRESHINTERVAL while holding the lock; a re-check that finds nothing
        // new releases the lock. Example: ten messages within 100 ms give one immediate flush of
        // the first, one flush of the other nine at 500 ms, and an unlock at 1000 ms.
        if (mBoolNeedRefresh) {
            mBoolRefreshLock = true;
            mBoolNeedRefresh = false;
            mArrayListChatEntity.addAll(mTmpChatList);
            mTmpChatList.clear();
            mChatMsgListAdapter.notifyDataSetChanged();
            // Any earlier pending task is cancelled, so only one re-check is queued at a time.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(REFRESH_LISTVIEW);
                }
            };
            mTimer.schedule(mTimerTask, MINFRESHINTERVAL);
        } else {
            mBoolRefreshLock = false;
        }
    }

    /**
     * Toggles the microphone based on its current state as the helper reports it.
     */
    private void setMute() {
        // 通过av层，操作手机的麦克风
        if (mLiveHelper.isMicOpen())
            mLiveHelper.muteMic();
        else
            mLiveHelper.openMic();
    }

    /**
     * The flash toggle only applies to the back camera; with the front camera a toast is shown
     * instead.
     */
    private void hostCtrlFlash() {
        if (mLiveHelper.isFrontCamera()) {
            Toast.makeText(this, "this is front cam", Toast.LENGTH_SHORT).show();
        } else {
            mLiveHelper.toggleFlashLight();
        }
    }

    private void isSetBeauty() {
        // The icon's tag drives the toggle: when it reads off, it flips to on and beauty level 0
        // is sent; any other value, including no tag yet, flips to off and level 30 is sent, which
        // getBeautyProgress turns into 9 * 30 / 100 = 2.7.
        if ("off".equals(ivHostBeauty.getTag())) {
            ivHostBeauty.setTag("on");
            ivHostBeauty.setImageResource(R.drawable.ic_live_beauty_no);
            Toast.makeText(this, "已关闭美颜效果", Toast.LENGTH_SHORT).show();
            QavsdkControl.getInstance().getAVContext().
                    getVideoCtrl().inputBeautyParam(getBeautyProgress(0));
        } else {
            ivHostBeauty.setTag("off");
            ivHostBeauty.setImageResource(R.drawable.ic_live_beauty);
            Toast.makeText(this, "已开启美颜效果", Toast.LENGTH_SHORT).show();
            QavsdkControl.getInstance().getAVContext().
                    getVideoCtrl().inputBeautyParam(getBeautyProgress(30));
        }
    }

    private void addLiveFavor() {
        mHeartLayout.addFavor();
        // The heart animation plays on every tap, but the message to the host and the local admire
        // increment happen at most once per second, as checkInterval decides.
        if (checkInterval()) {
            mLiveHelper.sendC2CMessage(3, "点了一个赞", CurLiveInfo.getHostID());
            CurLiveInfo.setAdmires(CurLiveInfo.getAdmires() + 1);
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalnovel.dongdonglive.ACTION_SURFACE_CREATED");
        intentFilter.addAction("com.zalnovel.dongdonglive.ACTION_HOST_ENTER");
        intentFilter.addAction("com.zalnovel.dongdonglive.ACTION_CAMERA_OPEN_IN_LIVE");
        intentFilter.addAction("com.zalnovel.dongdonglive.ACTION_SWITCH_VIDEO");
        intentFilter.addAction("com.zalnovel.dongdonglive.ACTION_HOST_LEAVE");

        // From API 33 the exported state can be given at registration; RECEIVER_NOT_EXPORTED keeps
        // other apps' broadcasts from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }

    }

    private void unregisterReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.zalnovel.dongdonglive.ACTION_SURFACE_CREATED")) {
                // When the video surface exists, a host opens camera and microphone; other
                // statuses ignore this action.
                if (MySelfInfo.getInstance().getIdStatus() == 2) {
                    mLiveHelper.openCameraAndMic();
                }
            }


            // 有用户打开摄像头：若包含自己则显示本地画面，否则请求这些用户的画面
            if (action.equals("com.zalnovel.dongdonglive.ACTION_CAMERA_OPEN_IN_LIVE")) {
                ArrayList<String> ids = intent.getStringArrayListExtra("ids");
                if (ids == null) {
                    return;
                }
                for (String id : ids) {
                    // If the list contains this user, the local view is shown and none of the ids
                    // is requested.
                    if (id.equals(MySelfInfo.getInstance().getId())) {
                        showVideoView(true, id);
                        return;
                    }
                }
                // The pending request count is raised by the number of ids just requested;
                // onDestroy resets it to 0.
                int requestCount = CurLiveInfo.getCurrentRequestCount();
                mLiveHelper.requestViewList(ids);
                CurLiveInfo.setCurrentRequestCount(requestCount + ids.size());
            }

            // 切换大画面，按当前画面的用户调整控制界面
            if (action.equals("com.zalnovel.dongdonglive.ACTION_SWITCH_VIDEO")) {
                backGroundId = intent.getStringExtra("identifier");
                // For the host, its own big view shows the host controls and anyone else's shows
                // the member video controls. For others, their own view shows the video controls,
                // the host's shows the viewer bar, and a third user's hides both.
                if (MySelfInfo.getInstance().getIdStatus() == 2) {
                    if (backGroundId.equals(MySelfInfo.getInstance().getId())) {
                        mHostCtrView.setVisibility(View.VISIBLE);
                        mVideoCtrlView.setVisibility(View.INVISIBLE);
                    } else {
                        mHostCtrView.setVisibility(View.INVISIBLE);
                        mVideoCtrlView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (backGroundId.equals(MySelfInfo.getInstance().getId())) {
                        mVideoCtrlView.setVisibility(View.VISIBLE);
                        mCommonView.setVisibility(View.INVISIBLE);
                    } else if (backGroundId.equals(CurLiveInfo.getHostID())) {
                        mVideoCtrlView.setVisibility(View.INVISIBLE);
                        mCommonView.setVisibility(View.VISIBLE);
                    } else {
                        mVideoCtrlView.setVisibility(View.INVISIBLE);
                        mCommonView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if (action.equals("com.zalnovel.dongdonglive.ACTION_HOST_LEAVE")) {
                // The host has left, so this side leaves passively.
                quiteLivePassively();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The AV control is resumed and paused together with the activity.
        QavsdkControl.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QavsdkControl.getInstance().onPause();
    }

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms quits; otherwise the press shows the hint and
        // restarts the window. Example: presses at 10000 and 11500 ms exit, while presses at 10000
        // and 12500 ms show the hint again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, "再按一次将退出直播", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            quiteLiveByPurpose();
        }
    }

    //主动退出直播
    private void quiteLiveByPurpose() {
        // Recording is stopped for every role before leaving. A host (status 2) also closes the
        // live record with finishLiveInfo and stops an active push, and any other status reports
        // exitLiveInfo; both then call perpareQuitRoom(true).
        mLiveHelper.stopRecord();
        if (MySelfInfo.getInstance().getIdStatus() == 2) {
            if (mLiveHelper != null) {
                mLiveHelper.finishLiveInfo(CurLiveInfo.getLiveId());
                mLiveHelper.perpareQuitRoom(true);
                if (isPushed)
                    mLiveHelper.stopPushAction();
            }
        } else {
            mLiveHelper.exitLiveInfo(CurLiveInfo.getLiveId());
            mLiveHelper.perpareQuitRoom(true);
        }
    }

    //被动退出时调用
    private void quiteLivePassively() {
        // Passive exit calls perpareQuitRoom(false), with no stop-record or live-info call.
        mLiveHelper.perpareQuitRoom(false);
    }


    @Override
    public void readyToQuit() {
        // LiveView callback that hands over to EnterLiveHelper.quiteLive.
        mEnterRoomHelper.quiteLive();
    }

    @Override
    public void enterRoomComplete(int id_status, boolean isSucc) {
        // The AV layer is attached even when entering failed; only success starts the TIM listener
        // on the room id. A host (status 2) then starts recording with the room's saved
        // parameters, and others send group message type 1.
        mEnterRoomHelper.initAvUILayer(mAvView);
        mLiveHelper.setCameraPreviewChangeCallback();
        if (isSucc) {
            mLiveHelper.initTIMListener("" + CurLiveInfo.getLiveRoomId());
            if (id_status == 2) {
                initRecord();
            } else {
                mLiveHelper.sendGroupMessage(1, "");
            }
        }
    }

    @Override
    public void quiteRoomComplete(int id_status, boolean succ, LiveListInfo liveinfo) {
        if (MySelfInfo.getInstance().getIdStatus() == 2) {
            if (getBaseContext() != null && mDetailDialog != null && !mDetailDialog.isShowing()) {
            }
        }
        // Whatever succ holds, the activity finishes.
        finish();
    }


    /**
     * Counts memberJoin calls; onDestroy resets it.
     */
    private int watchCount = 0;

    @Override
    public void memberJoin(String id, String name) {
        watchCount++;
        // While more than one second of a song remains, every join re-sends the current play
        // entity (type 3 with the request id and seconds left) and, if a price has been received,
        // the last SongEntity.
        if (playingNum > 1) {
            PlayEntity playEntity = new PlayEntity(3, mReqSongId, Integer.parseInt(MySelfInfo.getInstance().getLevel()), playingNum);
            Gson gson = new Gson();
            String playJson = gson.toJson(playEntity);
            mLiveHelper.sendTextMsg(playJson);
            if (songEntity != null) {
                String songPrice = gson.toJson(songEntity);
                mLiveHelper.sendTextMsg(songPrice);
            }

        }
    }

    @Override
    public void memberQuit(String id, String name) {
    }

    @Override
    public void memberQuiteLive(String[] list) {
        // A null list is ignored; only a status-1 user reacts to the host's id in the list, by
        // leaving passively.
        if (list != null) {
            for (String id : list) {
                if (CurLiveInfo.getHostID().equals(id)) {
                    if (MySelfInfo.getInstance().getIdStatus() == 1) {
                        quiteLivePassively();
                    }
                }
            }
        }
    }

    @Override
    public void memberJoinLive(String[] users) {
    }


    @Override
    public void alreadyInLive(String[] users) {
        // Users already in the room are marked as having video: this user as local, everyone else
        // as remote.
        for (String user : users) {
            if (user.equals(MySelfInfo.getInstance().getId())) {
                QavsdkControl.getInstance().setSelfId(MySelfInfo.getInstance().getId());
                QavsdkControl.getInstance().setLocalHasVideo(true, MySelfInfo.getInstance().getId());
            } else {
                QavsdkControl.getInstance().setRemoteHasVideo(true, user, 1);
            }
        }
    }

    /**
     * Maps a 0 to 100 value onto 0 to 9: 30 gives 2.7 and 100 gives 9.0; the 100f divisor keeps
     * the result fractional.
     */
    private float getBeautyProgress(int progress) {
        return (9 * progress) / 100f;
    }

    @Override
    public void showVideoView(boolean isLocal, String id) {
        if (isLocal) {
            QavsdkControl.getInstance().setSelfId(MySelfInfo.getInstance().getId());
            QavsdkControl.getInstance().setLocalHasVideo(true, MySelfInfo.getInstance().getId());
            // Only the host starts the broadcast clock, ticking once a second after a 1 s delay.
            if (MySelfInfo.getInstance().getIdStatus() == 2) {
                mVideoTimer = new Timer(true);
                mVideoTimerTask = new VideoTimerTask();
                mVideoTimer.schedule(mVideoTimerTask, 1000, 1000);
            }

        } else {
            QavsdkControl.getInstance().setRemoteHasVideo(true, id, 1);
            // Once a remote video is shown, linearLayout is hidden.
            linearLayout.setVisibility(View.GONE);
        }
        // The video view is given at least the display size read in initData.
        mAvView.setMinimumWidth(mWidth);
        mAvView.setMinimumHeight(mHeight);
        mAvView.setFitsSystemWindows(true);


        // Heartbeats and the join message are sent only for id status other than 0, and only for
        // the first video shown.
        if (MySelfInfo.getInstance().getIdStatus() != 0 && mHearBeatTimer == null) {
            mHearBeatTimer = new Timer(true);
            mHeartBeatTask = new HeartBeatTask();
            // Heartbeats start 1 s after the first video and repeat every heart-interval seconds,
            // read from CurLiveInfo as a string; an interval of 15 gives 15000 ms between HTTP
            // heartbeats.
            mHearBeatTimer.schedule(mHeartBeatTask, 1000, Integer.parseInt(CurLiveInfo.getHeartInterval()) * 1000);
            // Type 8 entity with this user's level and nickname; the level must parse as an int.
            InToOutEntity inToOutEntity = new InToOutEntity(8, 1, Integer.parseInt(MySelfInfo.getInstance().getLevel()), MySelfInfo.getInstance().getNickName());
            Gson gson = new Gson();
            String toJson = gson.toJson(inToOutEntity);
            mLiveHelper.sendTextMsg(toJson);
        }
    }

    @Override
    public void onHeartBeat(String s) {
        try {
            // Null or empty responses are ignored, and missing acer or status keys raise
            // JSONException, which is only printed. A status other than 1 starts a passive quit,
            // but execution continues, so a host still relays the raw response to the room as a
            // type 7 HeartEntity.
            if (null != s && s.length() != 0) {
                JSONObject jsonObject = new JSONObject(s);
                String acer = jsonObject.getString("acer");
                String status = jsonObject.getString("status");
                MySelfInfo.getInstance().setAcerVal(acer + "");
                // The new acer value is written to the cache immediately.
                MySelfInfo.getInstance().writeToCache(this);
                if (!"1".equals(status)) {
                    quiteLivePassively();
                }
                if (MySelfInfo.getInstance().getIdStatus() == 2) {
                    HeartEntity heartEntity = new HeartEntity(7, s, Integer.parseInt(MySelfInfo.getInstance().getLevel()), MySelfInfo.getInstance().getNickName());
                    Gson gson = new Gson();
                    String str = gson.toJson(heartEntity);
                    mLiveHelper.sendTextMsg(str);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleHeartBeat(String s) {
        // Parses a relayed heartbeat body with Gson into HeartInfo and shows its online count and
        // contribution, replacing the values shown from CurLiveInfo at start.
        Gson gson = new Gson();
        HeartInfo heartInfo = gson.fromJson(s, HeartInfo.class);
        tvWitchCount.setText(heartInfo.getOnlineUsers() + "人在看");
        tvContribute.setText(heartInfo.getContribution());
    }

    @Override
    public void showInviteDialog() {
        // Shown only if the dialog was built, which happens in the viewer branch of initView, and
        // is not already up.
        if (inviteDg != null && getBaseContext() != null && !inviteDg.isShowing()) inviteDg.show();
    }

    @Override
    public void hideShowingView() {
        hideViewShowing();
    }

    @Override
    public void hideInviteDialog() {
        if (null != inviteDg && inviteDg.isShowing()) {
            inviteDg.dismiss();
        }

    }

    @Override
    public void refreshTextMsg(int level, String sendName, String text) {
        // Null text is dropped; other text enters the chat list as type 0.
        if (text != null) {
            refreshTextListView(level, sendName, text, 0);
        }

    }

    /**
     * Incoming gift animations go to the fragment's queue with type 0, while
     * refreshGiftAnimMsg(String) uses type 2 and refreshLocalAnim uses type 3.
     */
    @Override
    public void refreshGiftAnimMsg(int level, String sendName, String text) {
        mAnimFrag.setGiftAnimQueue(0, text);
    }

    @Override
    public void refreshBarrageMsg(String josn) {

    }

    @Override
    public void onStartSongFromTask(String result) {
        // The result is the request id as a decimal string, and a non-numeric result throws
        // NumberFormatException. The id is then sent to the room in a type 3 play entity with the
        // seconds left.
        mReqSongId = Integer.parseInt(result);

        PlayEntity playEntity = new PlayEntity(3, mReqSongId, Integer.parseInt(MySelfInfo.getInstance().getLevel()), playingNum);
        Gson gson = new Gson();
        String playJson = gson.toJson(playEntity);
        mLiveHelper.sendTextMsg(playJson);
    }

    @Override
    public void onStopSongMsg() {
        // Clears the countdown and price state at once, so new requests and the price strip are
        // refused immediately, while the overlay itself closes 5 s later through WHAT_STOP_SONG.
        playingNum = 0;
        mSongPriceLast = -1;
        mHandler.sendEmptyMessageDelayed(WHAT_STOP_SONG, 5000);
    }

    @Override
    public void onStartSongMsg(int reqSongId, int playTiming) {
        // Only stores the request id and remaining seconds from an incoming start message.
        mReqSongId = reqSongId;
        playingNum = playTiming;
    }

    @Override
    public void refreshSongPrice(String name, String url, String songName, int songPrice) {
        // A price is taken only if it is at least the highest so far, and lower ones are ignored.
        // The first accepted price reveals the price icon, and every accepted price also resets
        // playingNum to 45.
        if (songPrice >= mSongPriceLast) {
            if (mSongPriceLast == -1) {
                ivSongPrice.setVisibility(View.VISIBLE);
            }
            mSongPriceLast = songPrice;
            songEntity = new SongEntity(5, 0, Integer.parseInt(MySelfInfo.getInstance().getLevel()), name, songName, songPrice);
            tvSongName.setText(songName);
            tvSendName.setText(name);
            playingNum = 45;
            if (!TextUtils.isEmpty(url)) {
                Glide.with(this)
                        .load(url)
                        .into(civSongPrice);
            }
            // The price is drawn as one image per decimal digit: 120 becomes [1, 2, 0], giving the
            // images for 1, 2 and 0 in that order. The strip is cleared first, so a new price
            // replaces the old digits.
            String str = String.valueOf(mSongPriceLast);
            int[] nums = stringToInts(str);
            llSongPriceMore.removeAllViews();
            if (nums != null && nums.length > 0) {
                for (int i = 0; i < nums.length; i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(rmbIcon[nums[i]]);
                    llSongPriceMore.addView(imageView);
                }
            }
        }

    }

    /**
     * Converts each character of str to its digit value. Only digits work: a minus sign or any
     * other character throws NumberFormatException, and an empty string gives an empty array.
     */
    public static int[] stringToInts(String str) {
        int n[] = new int[str.length()];
        for (int i = 0; i < str.length(); i++) {
            n[i] = Integer.parseInt(str.substring(i, i + 1));
        }
        return n;
    }

    @Override
    public void refreshGiftAnimMsg(String gift) {
        mAnimFrag.setGiftAnimQueue(2, gift);
    }

    @Override
    public void showMembersList(String members){
        // Each call appends twenty blank MemberInfo entries to memberList and shows them in three
        // columns; the adapter is created on the first call and only notified afterwards.
        for (int i = 0; i < 20; i++) {
            memberList.add(new MemberInfo());
        }
        gvLiveUserInfo.setNumColumns(3);
        if (memberListAdapter == null) {
            memberListAdapter = new MemberListAdapter(this, memberList);
            gvLiveUserInfo.setAdapter(memberListAdapter);
        } else {
            memberListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showGiftList(ArrayList<GiftListInfo> giftList) {
        // Stored for showGiftList() to pass to the gift fragment.
        mGiftList = giftList;
    }


    @Override
    public void refreshThumbUp() {
        // Each incoming like raises the shared admire count, which the contribution text then
        // shows.
        CurLiveInfo.setAdmires(CurLiveInfo.getAdmires() + 1);
        if (!bCleanMode) {
            mHeartLayout.addFavor();
        }
        tvContribute.setText(CurLiveInfo.getAdmires() + "");
    }

    @Override
    public void refreshUI(String accpetMemId) {
        // Applies only to the host while a member other than the host fills the big view and that
        // member is the one named; the controls then return to normal.
        if (MySelfInfo.getInstance().getIdStatus() == 2 && !backGroundId.equals(CurLiveInfo.getHostID()) && backGroundId.equals(accpetMemId)) {
            backToNormalCtrlView();
        }
    }

    // 主播增加邀请view
    @Override
    public boolean showInviteView(String id) {
        // Slot choice is the AV control's free view index plus the slots already shown; -1 or a
        // sum above 3 is refused, as is an id already in a slot. Example: index 1 with one invite
        // shown gives slot 2. An accepted invite sends C2C type 2049, counts the slot and posts a
        // 30 s TIMEOUT_INVITE carrying the id.
        boolean bret = false;
        int index = QavsdkControl.getInstance().getAvailableViewIndex(1);
        if (index == -1) {
            Toast.makeText(this, "the invitation's upper limit is 3",
                    Toast.LENGTH_SHORT).show();
        } else if ((index + inviteViewCount) > 3) {
            Toast.makeText(this, "the invitation's upper limit is 3",
                    Toast.LENGTH_SHORT).show();
        } else if (hasInvited(id)) {
            Toast.makeText(this, "it has already invited",
                    Toast.LENGTH_SHORT).show();
        } else {
            switch (index + inviteViewCount) {
                case 1:
                    inviteView1.setText(id);
                    inviteView1.setVisibility(View.VISIBLE);
                    inviteView1.setTag(id);
                    break;
                case 2:
                    inviteView2.setText(id);
                    inviteView2.setVisibility(View.VISIBLE);
                    inviteView2.setTag(id);
                    break;
                case 3:
                    inviteView3.setText(id);
                    inviteView3.setVisibility(View.VISIBLE);
                    inviteView3.setTag(id);
                    break;
            }
            mLiveHelper.sendC2CMessage(2049, "", id);
            inviteViewCount++;
            bret = true;

            Message msg = new Message();
            msg.what = TIMEOUT_INVITE;
            msg.obj = id;
            mHandler.sendMessageDelayed(msg, 30 * 1000);
        }
        return bret;
    }

    /**
     * Compares the id with the three slot tags; a slot never used has a null tag, which never
     * equals the id, and a cleared slot holds an empty tag.
     */
    private boolean hasInvited(String id) {
        if (id.equals(inviteView1.getTag()) || id.equals(inviteView2.getTag()) || id.equals(inviteView3.getTag())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void cancelInviteView(String id) {
        // A slot is cleared only if its tag matches and it is still visible, so the count drops
        // once per slot even when both the timeout and a manual cancel arrive. Null views, as on
        // non-host layouts, are skipped.
        if (inviteView1 != null && inviteView1.getTag() != null) {
            if (inviteView1.getTag().equals(id)) {
                if (inviteView1.getVisibility() == View.VISIBLE) {
                    inviteView1.setVisibility(View.INVISIBLE);
                    inviteView1.setTag("");
                    inviteViewCount--;
                }
            }
        }

        if (inviteView2 != null && inviteView2.getTag() != null) {
            if (inviteView2.getTag().equals(id)) {

                if (inviteView2.getVisibility() == View.VISIBLE) {
                    inviteView2.setVisibility(View.INVISIBLE);
                    inviteView2.setTag("");
                    inviteViewCount--;
                }
            } else {
                Log.i(TAG, "cancelInviteView inviteView2 is null");
            }
        } else {
            Log.i(TAG, "cancelInviteView inviteView2 is null");
        }

        if (inviteView3 != null && inviteView3.getTag() != null) {
            if (inviteView3.getTag().equals(id)) {

                if (inviteView3.getVisibility() == View.VISIBLE) {
                    inviteView3.setVisibility(View.INVISIBLE);
                    inviteView3.setTag("");
                    inviteViewCount--;
                }
            } else {
                Log.i(TAG, "cancelInviteView inviteView3 is null");
            }
        } else {
            Log.i(TAG, "cancelInviteView inviteView3 is null");
        }
    }

    @Override
    public void cancelMemberView(final String id) {
        // A non-host drops back to the NormalMember role with 170L. Every call then sends group
        // type 2050 for the id, closes that member's view and restores the normal controls.
        if (MySelfInfo.getInstance().getIdStatus() != 2) {
            mLiveHelper.changeAuthandRole(false, 170L, "NormalMember");
        }

        mLiveHelper.sendGroupMessage(2050, id);
        QavsdkControl.getInstance().closeMemberView(id);
        backToNormalCtrlView();
    }

    /**
     * Time of the last accepted like; 0 means none yet.
     */
    private long admireTime = 0l;

    // 两次点赞间隔至少1秒
    private boolean checkInterval() {
        boolean bRet = true;
        // The first like always passes. Later ones pass only 1000 ms or more after the last
        // accepted one, and rejected taps do not move the reference. Example: accepted at 5000 ms,
        // a tap at 5600 is rejected and a tap at 6000 is accepted.
        if (0 == admireTime) {
            admireTime = System.currentTimeMillis();
        } else {
            long newTime = System.currentTimeMillis();
            if (newTime >= (admireTime + 1000)) {
                admireTime = newTime;
            } else {
                bRet = false;
            }
        }
        return bRet;
    }

    /**
     * Runs the quality-tips task every second from initView; cancelled in onDestroy.
     */
    Timer paramTimer = new Timer();
    private boolean showTips = false;
    TimerTask task = new TimerTask() {

        public void run() {

            // TimerTask runs off the UI thread, so the text update is posted with runOnUiThread.
            runOnUiThread(new Runnable() {

                public void run() {
                    if (showTips) {
                        if (tvTipsMsg != null) {
                            String strTips = QavsdkControl.getInstance()
                                    .getQualityTips();
                            strTips = praseString(strTips);
                            if (!TextUtils.isEmpty(strTips))
                                tvTipsMsg.setText(strTips);
                        }
                    } else {
                        tvTipsMsg.setText("");
                    }
                }
            });
        }
    };

    private String praseString(String video) {
        // Reformats the AV quality text one line at a time; empty input gives an empty result.
        String result = "";
        if (video.length() == 0) {
            return result;
        }
        String[] splitItems = video.split("\\n");
        for (int i = 0; i < splitItems.length; i++) {
            // Lines shorter than two characters are skipped, as is any line whose key has the
            // length of mainVideoSendSmallViewQua (25 characters). Keys ending in BigViewQua or
            // BigViewQos are renamed, and each kept line becomes the key, a colon, a newline and
            // two tabs, then the other tokens joined without their colons, then a blank line.
            // Example: xBigViewQos:a:b gives mainVideoSendViewQos followed by ab.
            if (splitItems[i].length() < 2) {
                continue;
            }
            String[] tokens = splitItems[i].split(":");
            if (tokens[0].length() == "mainVideoSendSmallViewQua".length()) {
                continue;
            }
            if (tokens[0].endsWith("BigViewQua")) {
                tokens[0] = "mainVideoSendViewQua";
            }
            if (tokens[0].endsWith("BigViewQos")) {
                tokens[0] = "mainVideoSendViewQos";
            }
            result += tokens[0] + ":\n\t\t";
            for (int j = 1; j < tokens.length; j++) {
                result += tokens[j];
            }
            result += "\n\n";

        }
        return result;
    }

    private void backToNormalCtrlView() {
        // Puts the host back in the big view and hides the member video controls, showing the host
        // or viewer controls according to the id status.
        if (MySelfInfo.getInstance().getIdStatus() == 2) {
            backGroundId = CurLiveInfo.getHostID();
            mHostCtrView.setVisibility(View.VISIBLE);
            mVideoCtrlView.setVisibility(View.GONE);
        } else {
            backGroundId = CurLiveInfo.getHostID();
            mCommonView.setVisibility(View.VISIBLE);
            mVideoCtrlView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateProfileInfo(TIMUserProfile profile) {

    }

    @Override
    public void updateUserInfo(int event, List<TIMUserProfile> profile) {
        if (profile != null) {
            switch (event) {
                // For joining users, each profile adds a type 1 join line to the chat, named by
                // nickname or, when that is empty, by identifier; the watcher count text is
                // refreshed from CurLiveInfo for each one.
                case GET_PROFILE_JOIN:
                    for (TIMUserProfile user : profile) {
                        tvWitchCount.setText(CurLiveInfo.getOnlineUsers() + "人在看");
                        if (!TextUtils.isEmpty(user.getNickName())) {
                            //进入直播间聊天区消息
                            refreshTextListView(1, user.getNickName(), "join live", 1);
                        } else {
                            refreshTextListView(1, user.getIdentifier(), "join live", 1);
                        }
                    }
                    break;
            }
        }
    }


    //推流
    public void pushStream() {
        // A toggle on the static isPushed flag: when not pushing it opens the push dialog, and
        // when pushing it asks the helper to stop.
        if (!isPushed) {
            if (mPushDialog == null)
                return;
            mPushDialog.show();
        } else {
            mLiveHelper.stopPushAction();
        }
    }

    private void initPushDialog() {
        mPushDialog = new Dialog(this, R.style.dialog);
        mPushDialog.setContentView(R.layout.push_dialog_layout);

        // One StreamParam is created per dialog and reused by every OK press.
        final TIMAvManager.StreamParam mStreamParam = TIMAvManager.getInstance().new StreamParam();
        final EditText pushfileNameInput = (EditText) mPushDialog.findViewById(R.id.push_filename);
        final RadioGroup radgroup = (RadioGroup) mPushDialog.findViewById(R.id.push_type);
        Button recordOk = (Button) mPushDialog.findViewById(R.id.btn_record_ok);

        recordOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty channel name is refused with a toast; otherwise the HLS radio selects
                // HLS and any other choice RTMP, and the dialog closes after the push request.
                if (pushfileNameInput.getText().toString().equals(""))
                    Toast.makeText(LiveActivity.this, "name can't be empty", Toast.LENGTH_SHORT).show();
                else {
                    mStreamParam.setChannelName(pushfileNameInput.getText().toString());
                    if (radgroup.getCheckedRadioButtonId() == R.id.hls)
                        mStreamParam.setEncode(TIMAvManager.StreamEncode.HLS);
                    else
                        mStreamParam.setEncode(TIMAvManager.StreamEncode.RTMP);
                    mLiveHelper.pushAction(mStreamParam);
                    mPushDialog.dismiss();
                }
            }
        });
        Button recordCancel = (Button) mPushDialog.findViewById(R.id.btn_record_cancel);

        recordCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPushDialog.dismiss();
            }
        });
        Window dialogWindow = mPushDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        mPushDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void pushStreamSucc(TIMAvManager.StreamRes streamRes) {
        List<TIMAvManager.LiveUrl> liveUrls = streamRes.getUrls();
        isPushed = true;
        btnHostPush.setBackgroundResource(R.drawable.icon_stop_push);
        String url = null;
        String url2 = null;
        // One URL fills the first field and two fill both; any other count leaves url null, and
        // ClipToBoard then shows nothing.
        if (liveUrls.size() == 1) {
            TIMAvManager.LiveUrl avUrl = liveUrls.get(0);
            url = avUrl.getUrl();
        } else if (liveUrls.size() == 2) {
            TIMAvManager.LiveUrl avUrl = liveUrls.get(0);
            url = avUrl.getUrl();
            avUrl = liveUrls.get(1);
            url2 = avUrl.getUrl();
        }
        ClipToBoard(url, url2);
    }

    private void ClipToBoard(final String url, final String url2) {
        DdLog.i(TAG, "ClipToBoard url " + url);
        DdLog.i(TAG, "ClipToBoard url2 " + url2);
        if (null == url) {
            return;
        }

        // The dialog lists each URL as tappable text that copies it to the clipboard; a missing
        // second URL hides its row.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.clip_dialog);

        TextView urlText = (TextView) dialog.findViewById(R.id.url1);
        TextView urlText2 = (TextView) dialog.findViewById(R.id.url2);
        Button btnClose = (Button) dialog.findViewById(R.id.close_dialog);

        urlText.setText(url);

        urlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clip = (ClipboardManager) getApplicationContext().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                clip.setText(url);
                Toast.makeText(LiveActivity.this, getResources().getString(R.string.clip_tip), Toast.LENGTH_SHORT).show();
            }
        });

        if (url2 == null) {
            urlText2.setVisibility(View.GONE);
        } else {
            urlText2.setText(url2);
            urlText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clip = (ClipboardManager) getApplicationContext().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    clip.setText(url2);
                    Toast.makeText(LiveActivity.this, getResources().getString(R.string.clip_tip), Toast.LENGTH_SHORT).show();
                }
            });
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    private void initRecord() {
        this.mRecordParam = TIMAvManager.getInstance().new RecordParam();
        // Builds record parameters from CurLiveInfo: the title as filename and the class id parsed
        // as an int; transcode, screenshot and watermark are each on only when the stored value is
        // the string 1.
        mRecordParam.setFilename(CurLiveInfo.getTitle());
        Log.e("TAG", "名称" + CurLiveInfo.getTitle());
        mRecordParam.setClassId(Integer.parseInt(CurLiveInfo.getClassId()));
        Log.e("TAG", "种类" + CurLiveInfo.getClassId());
        if ("1".equals(CurLiveInfo.getIsTransCode())) {
            mRecordParam.setTransCode(true);
        } else {
            mRecordParam.setTransCode(false);
        }

        if ("1".equals(CurLiveInfo.getIsScreenShot())) {
            mRecordParam.setSreenShot(true);
        } else {
            mRecordParam.setSreenShot(false);
        }

        if ("1".equals(CurLiveInfo.getIsWaterMark())) {
            mRecordParam.setWaterMark(true);
        } else {
            mRecordParam.setWaterMark(false);
        }
        mLiveHelper.startRecord(mRecordParam);

    }

    private void initRecordDialog() {
        recordDialog = new Dialog(this, R.style.dialog);
        recordDialog.setContentView(R.layout.record_param);

        mRecordParam = TIMAvManager.getInstance().new RecordParam();

        filenameEditText = (EditText) recordDialog.findViewById(R.id.record_filename);
        tagEditText = (EditText) recordDialog.findViewById(R.id.record_tag);
        classEditText = (EditText) recordDialog.findViewById(R.id.record_class);
        trancodeCheckBox = (CheckBox) recordDialog.findViewById(R.id.record_tran_code);
        screenshotCheckBox = (CheckBox) recordDialog.findViewById(R.id.record_screen_shot);
        watermarkCheckBox = (CheckBox) recordDialog.findViewById(R.id.record_water_mark);

        // The filename field ends up showing the live room id, written after any saved filename;
        // saved tags and class id are restored when non-empty.
        if (filename.length() > 0)
            filenameEditText.setText(filename);
        filenameEditText.setText("" + CurLiveInfo.getLiveRoomId());

        if (tags.length() > 0)
            tagEditText.setText(tags);
        if (classId.length() > 0)
            classEditText.setText(classId);

        Button recordOk = (Button) recordDialog.findViewById(R.id.btn_record_ok);
        recordOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entered values are kept in fields so a later call can restore them. An empty
                // class id is refused; any other text must parse as an int.
                filename = filenameEditText.getText().toString();
                mRecordParam.setFilename(filename);
                tags = tagEditText.getText().toString();
                classId = classEditText.getText().toString();
                if (classId.equals(""))
                    Toast.makeText(getApplicationContext(), "classID can not be empty", Toast.LENGTH_LONG).show();
                else {
                    mRecordParam.setClassId(Integer.parseInt(classId));
                    mRecordParam.setTransCode(trancodeCheckBox.isChecked());
                    mRecordParam.setSreenShot(screenshotCheckBox.isChecked());
                    mRecordParam.setWaterMark(watermarkCheckBox.isChecked());
                    mLiveHelper.startRecord(mRecordParam);
                    // Both buttons enable the orientation listener, which stopOrientationListener
                    // disabled while the dialog was built.
                    startOrientationListener();
                    recordDialog.dismiss();
                }
            }
        });

        Button recordCancel = (Button) recordDialog.findViewById(R.id.btn_record_cancel);
        recordCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startOrientationListener();
                recordDialog.dismiss();
            }
        });
        stopOrientationListener();
        Window dialogWindow = recordDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        recordDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void stopStreamSucc() {
        // Resets the push flag and icon, so the next press opens the dialog again.
        isPushed = false;
        btnHostPush.setBackgroundResource(R.drawable.icon_push_stream);
    }

    @Override
    public void startRecordCallback(boolean isSucc) {
        // Only a successful start changes state; mRecord then routes the record button to
        // stopRecord.
        if (isSucc) {
            mRecord = true;
            btnHostRecord.setBackgroundResource(R.drawable.icon_stoprecord);
        }
    }

    @Override
    public void stopRecordCallback(boolean isSucc, List<String> files) {
        // Only a successful stop clears mRecord; otherwise the button keeps offering stop.
        if (isSucc) {
            mRecord = false;
        }
    }

    @Override
    public void showSonglist(ArrayList<SongListInfo> songListInfo) {
        mSongListInfo = songListInfo;
    }


    @Override
    public void showUserDetailInLive(final UserDetailLiveInfo userDetail) {
        if (null == userDetail) {
            Toast.makeText(this, "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            // The host_info panel becomes the open overlay, and its fields are filled from
            // userDetail.
            mViewShowing = findViewById(R.id.host_info);
            mViewShowing.setVisibility(View.VISIBLE);
            ImageView ivHostIcon = (ImageView) mViewShowing.findViewById(R.id.civ_host_icon);
            if (!TextUtils.isEmpty(userDetail.getHeader())) {
                Glide.with(this).load(userDetail.getHeader()).into(ivHostIcon);
            }
            TextView tv_user_level = (TextView) findViewById(R.id.tv_user_level);
            tv_user_level.setText("LV" + userDetail.getLevel());
            TextView tvLbs = (TextView) mViewShowing.findViewById(R.id.tv_host_location);
            if (!TextUtils.isEmpty(userDetail.getCity())) {
                tvLbs.setText(UIUtils.getLimitString(userDetail.getCity(), 6));
            }
            TextView tvHostId = (TextView) findViewById(R.id.tv_host_id);
            tvHostId.setText(userDetail.getDdId());
            TextView tvHost = (TextView) mViewShowing.findViewById(R.id.tv_host_name);
            tvHost.setText(userDetail.getNickname());
            TextView tvHostSign = (TextView) findViewById(R.id.tv_host_sign);
            tvHostSign.setText(userDetail.getSign());
            TextView tvLiveNum = (TextView) findViewById(R.id.tv_live_num);
            tvLiveNum.setText(userDetail.getLives());
            TextView tvAttentionNum = (TextView) findViewById(R.id.tv_attention_num);
            tvAttentionNum.setText(userDetail.getAttentions());
            TextView tvFansNum = (TextView) findViewById(R.id.tv_fans_num);
            tvFansNum.setText(userDetail.getFans());
            final Button btnLiveAttention = (Button) findViewById(R.id.btn_live_attention);
            // When the room's host is this user, the follow button is greyed and no report handler
            // is set. Otherwise relation 1 makes the button follow the user and close the panel,
            // and any other relation greys it.
            if (CurLiveInfo.getHostID().equals(MySelfInfo.getInstance().getId())) {
                btnLiveAttention.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_gray));
                btnLiveAttention.setTextColor(Color.BLACK);
            } else {
                Button btnReport = (Button) mViewShowing.findViewById(R.id.btn_record_host);
                btnReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLiveHelper.showReportDialog();
                        mViewShowing.setVisibility(View.GONE);
                    }
                });

                if ("1".equals(userDetail.getRelation())) {

                    btnLiveAttention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnLiveAttention.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_gray));
                            btnLiveAttention.setTextColor(Color.BLACK);
                            mLiveHelper.addAttention(userDetail.getUserId());
                            mViewShowing.setVisibility(View.GONE);
                        }
                    });

                } else {
                    btnLiveAttention.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_gray));
                    btnLiveAttention.setTextColor(Color.BLACK);
                }
            }


            TextView tvCloseAttention = (TextView) findViewById(R.id.tv_close_attention);
            tvCloseAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewShowing.setVisibility(View.GONE);
                }
            });

        }

    }


    /**
     * 注册屏幕方向监听
     */
    void registerOrientationListener() {
        // Creates the listener once, with the application context and the UI sensor rate; it stays
        // disabled until startOrientationListener.
        if (null == mOrientationEventListener) {
            mOrientationEventListener = new VideoOrientationEventListener(
                    super.getApplicationContext(), SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 启动屏幕方向监听
     */
    void startOrientationListener() {
        if (null != mOrientationEventListener) {
            mOrientationEventListener.enable();
        }
    }

    /**
     * 停止屏幕方向监听
     */
    void stopOrientationListener() {
        if (null != mOrientationEventListener) {
            mOrientationEventListener.disable();
        }
    }

    /**
     * Maps the sensor angle to one of four rotations for QavsdkControl. mLastOrientation starts at
     * -25 and is clamped to 0 on the first real reading, so the first angle 20 degrees or more
     * from 0 is applied.
     */
    class VideoOrientationEventListener extends OrientationEventListener {
        boolean mbIsTablet = false;
        int mRotationAngle = 0;
        int mLastOrientation = -25;

        public VideoOrientationEventListener(Context context, int rate) {
            super(context, rate);
            mbIsTablet = PhoneStatusTools.isTablet(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // An unknown angle is only recorded.
            if (orientation == ORIENTATION_UNKNOWN) {
                mLastOrientation = orientation;
            } else {
                if (mLastOrientation < 0)
                    mLastOrientation = 0;
                // Changes under 20 degrees from the last applied angle are ignored. Tablets shift
                // the angle by -90 and wrap, so 30 becomes 300.
                if ((orientation - mLastOrientation >= 20)
                        || (orientation - mLastOrientation <= (-20))) {
                    if (mbIsTablet) {
                        orientation -= 90;
                        if (orientation < 0)
                            orientation += 360;
                    }
                    mLastOrientation = orientation;
                    // Buckets: above 314 or below 45 gives 0, 45 to 134 gives 90, 135 to 224 gives
                    // 180, and 225 to 314 gives 270. Example: 300 after the tablet shift lands in
                    // 270.
                    if ((orientation > 314) || (orientation < 45)) {
                        if (null != QavsdkControl.getInstance()) {
                            QavsdkControl.getInstance().setRotation(0);
                        }
                        mRotationAngle = 0;
                    } else {
                        if (orientation > 44 && orientation < 135) {
                            if (null != QavsdkControl.getInstance())
                                QavsdkControl.getInstance().setRotation(90);
                            mRotationAngle = 90;
                        } else {
                            if (orientation > 134 && orientation < 225) {
                                if (null != QavsdkControl.getInstance())
                                    QavsdkControl.getInstance().setRotation(180);
                                mRotationAngle = 180;
                            } else {
                                if (null != QavsdkControl.getInstance()) {
                                    QavsdkControl.getInstance().setRotation(270);
                                }
                                mRotationAngle = 270;
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateWallTime() {
        // Splits mSecond into hours, minutes and seconds, pads each to two digits and drops the
        // hour part while it is 00. Example: 65 gives 01:05 and 3725 gives 01:02:05.
        long h = mSecond / 3600;
        long m = (mSecond % 3600) / 60;
        long s = (mSecond % 3600) % 60;
        String hs;

        if (h < 10)
            hs = "0" + h;
        else
            hs = h + "";

        String ms;
        if (m < 10)
            ms = "0" + m;
        else
            ms = m + "";

        String ss;
        if (s < 10)
            ss = "0" + s;
        else
            ss = s + "";
        if (hs.equals("00"))
            formatTime = ms + ":" + ss;
        else
            formatTime = hs + ":" + ms + ":" + ss;

        // Only the host's broadcast time view is updated.
        if (2 == MySelfInfo.getInstance().getIdStatus()) {
            if (mVideoTime != null) {
                DdLog.i(TAG, " refresh time ");
                mVideoTime.setText(formatTime);
            }
        }
    }

    private class VideoTimerTask extends TimerTask {
        public void run() {
            // Runs on the timer thread; the count is raised here, and the text is updated on the
            // handler's thread through UPDAT_WALL_TIME_TIMER_TASK.
            ++mSecond;

            DdLog.i(TAG, "timeTask ");
            if (MySelfInfo.getInstance().getIdStatus() == 2) {
                mHandler.sendEmptyMessage(UPDAT_WALL_TIME_TIMER_TASK);
            }

        }
    }


    private class HeartBeatTask extends TimerTask {
        public void run() {
            // Runs on the heartbeat timer's thread and sends the HTTP heartbeat for the current
            // live id.
            OKhttpHelper.getInstance().sendHeartBeat(LiveActivity.this, CurLiveInfo.getLiveId() + "");
        }
    }

    @Override
    protected void onDestroy() {
        watchCount = 0;
        super.onDestroy();
        if (null != mHearBeatTimer) {
            mHearBeatTimer.cancel();
            mHearBeatTimer = null;
        }
        if (null != mVideoTimer) {
            mVideoTimer.cancel();
            mVideoTimer = null;
        }
        // Every timer is cancelled (the chat refresh one is final and stays set) so no task can
        // post to a destroyed activity; a chat refresh already posted is dropped.
        if (null != paramTimer) {
            paramTimer.cancel();
            paramTimer = null;
        }
        mTimer.cancel();
        mHandler.removeMessages(REFRESH_LISTVIEW);

        // Shared CurLiveInfo counters are zeroed so the next room starts from zero; the receiver
        // registered in onCreate is removed here.
        inviteViewCount = 0;
        CurLiveInfo.setOnlineUsers(0);
        CurLiveInfo.setAdmires(0);
        CurLiveInfo.setCurrentRequestCount(0);
        unregisterReceiver();
        mLiveHelper.onDestory();
        mEnterRoomHelper.onDestory();
        QavsdkControl.getInstance().clearVideoMembers();
        QavsdkControl.getInstance().onDestroy();
    }

    private void showSharedialog() {
        shareDialog = new Dialog(this, R.style.MyDialogStyleBottom);
        View dialogview = View.inflate(getApplicationContext(), R.layout.dialog_share, null);

        LinearLayout ll_share_weibo = (LinearLayout) dialogview.findViewById(R.id.ll_share_weibo);
        LinearLayout ll_share_wechat = (LinearLayout) dialogview.findViewById(R.id.ll_share_wechat);
        LinearLayout ll_share_wechatMoments = (LinearLayout) dialogview.findViewById(R.id.ll_share_wechatMoments);
        LinearLayout ll_share_qq = (LinearLayout) dialogview.findViewById(R.id.ll_share_qq);
        TextView tv_share_cancel = (TextView) dialogview.findViewById(R.id.tv_share_cancel);

        // Each share row reuses this activity's onClick, which dispatches on the row's id.
        ll_share_weibo.setOnClickListener(this);
        ll_share_wechat.setOnClickListener(this);
        ll_share_wechatMoments.setOnClickListener(this);
        ll_share_qq.setOnClickListener(this);
        tv_share_cancel.setOnClickListener(this);
        //得到dialog的Window
        Window window = shareDialog.getWindow();
        //去掉window内边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lpage = window.getAttributes();
        //设置窗口宽度为充满全屏
        lpage.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lpage.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        window.setAttributes(lpage);
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置

        // A new dialog is built on each call and kept in shareDialog, which the cancel row
        // dismisses.
        shareDialog.setContentView(dialogview);
        shareDialog.show();
    }

    public void shareByPlat(String name) {

        Platform.ShareParams sp = new Platform.ShareParams();
        Platform plat = ShareSDK.getPlatform(name);

        // Branches compare platform names by reference, which matches because onClick passes the
        // platform NAME constants; any other name takes the last branch with title, title URL,
        // text, image and URL.
        if (name == SinaWeibo.NAME) {
            sp.setText(CurLiveInfo.getSinaContent());
            sp.setImageUrl(CurLiveInfo.getShareimgUrl());
        } else if (name == Wechat.NAME) {

            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(CurLiveInfo.getSharetitle());
            sp.setText(CurLiveInfo.getSharecontent());
            sp.setImageUrl(CurLiveInfo.getShareimgUrl());
            sp.setUrl(CurLiveInfo.getShareurl());
        } else if (name == WechatMoments.NAME) {
            Log.e("分享", CurLiveInfo.getTitle() + "~~~~" + CurLiveInfo.getShareimgUrl() + "~~~" + CurLiveInfo.getShareurl());
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(CurLiveInfo.getSharetitle());
            sp.setImageUrl(CurLiveInfo.getShareimgUrl());
            sp.setUrl(CurLiveInfo.getShareurl());
        } else {
            sp.setTitle(CurLiveInfo.getSharetitle());
            sp.setTitleUrl(CurLiveInfo.getShareurl());//网址
            sp.setText(CurLiveInfo.getSharecontent());
            sp.setImageUrl(CurLiveInfo.getShareimgUrl());
            sp.setUrl(CurLiveInfo.getShareurl());
        }

        plat.SSOSetting(false);  //设置false表示使用SSO授权方式
        plat.share(sp);  //执行图文分享

        // Errors are reported with a toast; completion and cancel are silent.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(LiveActivity.this, "分享失败,请重新再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
    }
}
