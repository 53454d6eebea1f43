/*
 * Runs the main screen: two fragments, a home page and a personal page, are swapped into one
 * container by a radio group, and a separate button starts a host broadcast. onCreate builds the
 * fragment array and fetches the user's profile when no avatar is cached. onStart signs in to IM
 * whenever the AV context is absent, and onResume reads the one-shot backtomain flag from the
 * MySelfInfo singleton to pick a tab. For role 2 the broadcast button runs HostLiveChatRoom, which
 * fetches room data off the main thread, copies it into the static CurLiveInfo fields, and opens
 * LiveActivity once camera permission is held, or asks for it and finishes in
 * onRequestPermissionsResult.
 */
package com.zalnovel.dongdonglive.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.DdApplication;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.avcontroller.QavsdkControl;
import com.zalnovel.dongdonglive.model.CurLiveInfo;
import com.zalnovel.dongdonglive.model.HostLiveChatInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.presenter.InitBusinessHelper;
import com.zalnovel.dongdonglive.presenter.LoginHelper;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.zalnovel.dongdonglive.presenter.ProfileInfoHelper;
import com.zalnovel.dongdonglive.presenter.viewinface.ProfileView;
import com.zalnovel.dongdonglive.utils.SPUtils;
import com.zalnovel.dongdonglive.view.activity.WebViewActivity;
import com.zalnovel.dongdonglive.view.customview.BaseFragmentActivity;
import com.zalnovel.dongdonglive.view.dialog.AuthenticationDialog;
import com.zalnovel.dongdonglive.view.fragment.LoginActivity;
import com.zalnovel.dongdonglive.view.fragment.MeFragment;
import com.zalnovel.dongdonglive.view.fragment.NewHomeFragment;
import com.tencent.TIMUserProfile;

import java.util.List;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,ProfileView {
    private RadioGroup rg_main_anchor;
    private RadioGroup rg_main;
    private ImageView iv_main_live_anchor;
    /**
     * Index 0 is the home fragment and index 1 the personal fragment, and every switchTo call
     * reuses these same instances; switchHome casts index 0 to NewHomeFragment, so the order must
     * stay.
     */
    public Fragment[] mFrag;
    private RadioButton rb_main_home_anchor;
    private RadioButton rb_main_me_anchor;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    private LoginHelper mLoginHelper;
    private ProfileInfoHelper infoHelper;
    public static final int REQUEST_PERMISSIONS_CAMERA_CODE = 1;
    /**
     * Cached targetSdkVersion of this package, shared by all instances; -1 means not read yet, and
     * it stays -1 if the package lookup fails.
     */
    private static int sTargetSdkVersion = -1;

    /**
     * Request code passed when LoginActivity is opened from the personal tab.
     */
    private final static int LOGIN_ACTIVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);
        // initData must run before initView, because initView shows mFrag[0].
        initData();
        initView();
    }

    private void initData() {
        //添加视图
        mFrag =new Fragment[]{
              new NewHomeFragment(),new MeFragment()
        };
        // The profile is requested only when no avatar is cached; the answer arrives through
        // updateProfileInfo.
        if (TextUtils.isEmpty(MySelfInfo.getInstance().getAvatar())) {//本地没头像信息
            //获取自己的个人信息
            infoHelper = new ProfileInfoHelper(this);
            infoHelper.getMyProfile();
        }
        //设置一个标识 供后期查找是否是第一次进入该类。
        SPUtils.put("topicLocalLoad",false);
        SPUtils.put("hotLocalLoad",false);

    }

    private void initView() {
        rg_main_anchor = (RadioGroup) findViewById(R.id.rg_main_anchor);
        iv_main_live_anchor = (ImageView) findViewById(R.id.iv_main_live_anchor);
        rb_main_home_anchor = (RadioButton) findViewById(R.id.rb_main_home_anchor);
        rb_main_me_anchor = (RadioButton) findViewById(R.id.rb_main_me_anchor);
        iv_main_live_anchor.setOnClickListener(this);
        rg_main_anchor.setOnCheckedChangeListener(this);
        switchTo(mFrag[0]);
    }
    public void switchTo(Fragment fragment) {
        // replace removes whatever fragment sits in the panel and adds this one; commit is
        // scheduled, so the swap happens after the current call returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content_panel, fragment).commit();
    }
    @Override //返回键监听
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isTrue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Two back presses within 2000 ms exit. For example, a press at t=10000 shows the
            // toast and stores 10000; a second press at t=11500 gives 1500, which is not above
            // 2000, so the activity finishes and the process exits.
            if((System.currentTimeMillis()-mExitTime) > 2000){
                Toast.makeText(this, "再按一次将退出花镜", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            }else{
                finish();
                System.exit(0);
                super.onBackPressed();
            }
            return isTrue;
        }
        // Keys other than back get the default handling.
        isTrue= super.onKeyDown(keyCode, event);
        return isTrue;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_live_anchor:
                // Role 2 takes the host path; parseInt throws if the stored role is not a number.
                // Any other role gets the authentication dialog.
                if (2==Integer.parseInt(MySelfInfo.getInstance().getRole())) {
                    // The room fetch runs on a background thread, and the UI work continues in
                    // onPostExecute.
                    new HostLiveChatRoom().execute();
                } else {
                    //弹出一个dialog
                    AuthenticationDialog.showDilaog(this, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog's button opens a web form in WebViewActivity with back
                            // navigation enabled.
                            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                            intent.putExtra(WebViewActivity.PAHT_URL, "https://jinshuju.net/f/xIbWjp?from=singlemessage&isappinstalled=0");
                            intent.putExtra(WebViewActivity.CAN_GO_BACK, true);
                            startActivity(intent);
                        }
                    });
                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reached after HostLiveChatRoom requests the camera; the grant is rechecked with
        // hasPermission rather than read from grantResults.
        if (REQUEST_PERMISSIONS_CAMERA_CODE == requestCode)
        {
            boolean cameraPermissionGranted = hasPermission(Manifest.permission
                    .CAMERA);
            if (cameraPermissionGranted)
            {  //权限申请成功
                startActivity(new Intent(this,LiveActivity.class).putExtra("id_status", 2));
            } else
            {
                // After a denial, shouldShowRequestPermissionRationale returns false once the user
                // chose not to be asked again, so the tip then points to system settings instead.
                boolean mPermissionDeniedPermanently = !ActivityCompat
                        .shouldShowRequestPermissionRationale(this,
                                Manifest.permission.CAMERA);
                String tip = "直播需要开启\"相机\"权限, 请不要拒绝";
                if (mPermissionDeniedPermanently)
                {
                    tip = "直播需要开启\"相机\"权限, 请在设置中开启";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage(tip);
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                // Both buttons only dismiss the dialog; nothing opens settings or retries the
                // request.
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_main_home_anchor:
                switchTo(mFrag[0]);
                break;
            case R.id.rb_main_me_anchor:
                // The personal tab is shown only to a logged-in user; otherwise LoginActivity
                // opens for a result.
                switchNext();
                break;
        }
    }


    private void switchNext() {
        Boolean isLogin = MySelfInfo.getInstance().getIsLogin();
        if ( isLogin) {
            switchTo(mFrag[1]);
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_ACTIVITY);
        }
    }
    /**
     * Asks the home fragment to show its hot section; the guards make it do nothing while mFrag is
     * empty or unset.
     */
    public void switchHome(){
        if (mFrag!=null&&mFrag.length>0) {
            if (mFrag[0] != null) {
                NewHomeFragment homeFragment=(NewHomeFragment)mFrag[0];
                homeFragment.goHot();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the IM login is repeated on any start where the AV context is
        // still null.
        initContext();
    }

    private void initContext() {
        //初始化AVContext
        if(QavsdkControl.getInstance().getAVContext()==null) {
            // initApp has to come before imLogin, which signs in with the cached id and user
            // signature.
            InitBusinessHelper.initApp(getApplicationContext());
            mLoginHelper = new LoginHelper(this);
            mLoginHelper.imLogin(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
        }
    }

    @Override
    protected void onDestroy() {
        if(mLoginHelper!=null){
            mLoginHelper.onDestory();
        }
        // Stops the AV context held by the shared QavsdkControl singleton whenever this activity
        // is destroyed.
        QavsdkControl.getInstance().stopContext();
        super.onDestroy();
    }


    @Override
    public void updateProfileInfo(TIMUserProfile profile) {
        // A null profile leaves the cached values as they are; the nickname falls back to the
        // account identifier when the profile's nickname is empty.
        if (profile != null) {
            MySelfInfo.getInstance().setAvatar(profile.getFaceUrl());
            if (!TextUtils.isEmpty(profile.getNickName())) {
                MySelfInfo.getInstance().setNickName(profile.getNickName());
            } else {
                MySelfInfo.getInstance().setNickName(profile.getIdentifier());
            }
        }
    }

    @Override
    public void updateUserInfo(int reqid, final List<TIMUserProfile> profiles) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 124 is handled, by showing the home fragment; for any other code
        // nothing happens here and super is not called.
        if (requestCode == 124) {
            switchTo(mFrag[0]);
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onResume() {
        // backtomain is a one-shot flag: 1 and 2 select the home tab and 3 the personal tab. After
        // acting, it is reset to 0 and written to the cache, so the switch happens once; any other
        // value keeps the current tab.
        int backtomain = MySelfInfo.getInstance().getBacktomain();
        if (backtomain == 1) {
            rb_main_home_anchor.setChecked(true);
            rb_main_me_anchor.setChecked(false);
            switchTo(mFrag[0]);
            MySelfInfo.getInstance().setBacktomain(0);
            MySelfInfo.getInstance().writeToCache(DdApplication.getContext());
        } else if (backtomain == 3) {
            rb_main_home_anchor.setChecked(false);
            rb_main_me_anchor.setChecked(true);
            switchTo(mFrag[1]);
            MySelfInfo.getInstance().setBacktomain(0);
            MySelfInfo.getInstance().writeToCache(DdApplication.getContext());
        }else if (backtomain == 2) {
            rb_main_home_anchor.setChecked(true);
            rb_main_me_anchor.setChecked(false);
            switchTo(mFrag[0]);
            MySelfInfo.getInstance().setBacktomain(0);
            MySelfInfo.getInstance().writeToCache(DdApplication.getContext());
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 判断是否属于小米机型
     *
     * @return true ：小米系列
     */
    private boolean isMiui() {
        // Compares the device maker without regard to case; true sends HostLiveChatRoom down the
        // settings-dialog path instead of the runtime request.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    //检测是否拥有指定权限
    public boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install, so the answer is true. On 23 or later,
        // apps targeting 23+ use the runtime check, while older targets go through
        // PermissionChecker, which also counts app-op denials.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getAppTargetSdkVersion() >= 23) {
                if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            } else { // target sdk < 23
                if (PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {// API < 23
            return true;
        }
    }

    public int getAppTargetSdkVersion() {
        if (sTargetSdkVersion < 0) {// 避免重复进行PackageManager Binder操作
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                sTargetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return sTargetSdkVersion;
    }
    /**
     * Fetches the host's room data on a worker thread, then on the main thread fills CurLiveInfo
     * before starting the live screen.
     */
    class HostLiveChatRoom extends AsyncTask<Integer,Integer,String>
    {
        @Override
        protected String doInBackground(Integer... params) {
            // Returns the raw response body as a JSON string; a null or empty result ends the task
            // with no action.
            return OKhttpHelper.getInstance().getLiveChatRoomInfo();
        }
        @Override
        protected void onPostExecute(String result) {
            if (result!=null&&result.length()>0) {
                //数据储存进行接口相同字段进行赋值让其封装到CurLiveInfo中保持一致以这样的方式
                MySelfInfo.getInstance().getCache(MainActivity.this);
                // The response must contain settings and shareInfo objects and numeric liveId,
                // imRoomId and liveRoomId, or the calls below throw.
                HostLiveChatInfo hostLiveInfo = new Gson().fromJson(result,HostLiveChatInfo.class);
                // The "" + prefix turns a null value into the text "null" instead of passing null
                // on.
                CurLiveInfo.setTitle(""+hostLiveInfo.getTitle());
                // Status 2 and idStatus 2 both mark the host role, matching the id_status extra
                // given to LiveActivity.
                CurLiveInfo.setStatus("2");
                CurLiveInfo.setLiveId(Integer.parseInt(hostLiveInfo.getLiveId()));
                CurLiveInfo.setEncryKey(""+hostLiveInfo.getEncryKey());
                CurLiveInfo.setImRoomId(Integer.parseInt(hostLiveInfo.getImRoomId()));
                CurLiveInfo.setLiveRoomId(Integer.parseInt(hostLiveInfo.getLiveRoomId()));
                MySelfInfo.getInstance().getId();
                CurLiveInfo.setHostID( ""+MySelfInfo.getInstance().getId());
                CurLiveInfo.setAddress("" + MySelfInfo.getInstance().getCity());
                CurLiveInfo.setHostName("" + MySelfInfo.getInstance().getNickName());
                CurLiveInfo.setHeartInterval(""+hostLiveInfo.getHeartInterval());
                CurLiveInfo.setTitle(""+hostLiveInfo.getSettings().getFileName());
                CurLiveInfo.setClassId(""+hostLiveInfo.getSettings().getClassId());
                CurLiveInfo.setIsScreenShot(""+hostLiveInfo.getSettings().getIsScreenShot());
                CurLiveInfo.setIsTransCode(""+hostLiveInfo.getSettings().getIsTransCode());
                CurLiveInfo.setIsWaterMark(""+hostLiveInfo.getSettings().getIsWaterMark());
                CurLiveInfo.setSharecontent(""+hostLiveInfo.getShareInfo().getContent());
                CurLiveInfo.setShareimgUrl(""+hostLiveInfo.getShareInfo().getImgUrl());
                CurLiveInfo.setSharetitle(""+hostLiveInfo.getShareInfo().getTitle());
                CurLiveInfo.setShareurl(""+hostLiveInfo.getShareInfo().getUrl());
                CurLiveInfo.setSinaContent(""+hostLiveInfo.getShareInfo().getSinaContent());

                MySelfInfo.getInstance().setIdStatus(2);//标识为主播身份
                // Without camera permission, most devices get the runtime request, whose result
                // returns to onRequestPermissionsResult. Devices matched by isMiui instead get a
                // dialog asking the user to enable the permission in settings, and both of its
                // buttons only dismiss it.
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    if (!isMiui()) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.CAMERA},REQUEST_PERMISSIONS_CAMERA_CODE);
                    } else {
                        //miui 高版本权限处理
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("温馨提示");
                        builder.setMessage("直播需要开启\"相机\"权限, 请在设置中打开");
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }).create().show();
                    }
                } else {
                    // With the permission already held, LiveActivity starts directly as host.
                    Intent intent =new Intent(MainActivity.this, LiveActivity.class);
                    intent.putExtra("id_status",2);
                    startActivity(intent);
                }
            }
        }
    };

}
