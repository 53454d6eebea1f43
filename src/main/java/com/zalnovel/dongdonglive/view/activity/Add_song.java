/*
 * Picks which of two song-list pages fills the container for the signed-in user. onCreate starts a
 * server request for that user's songs, and initView shows a first page at once. The reply is
 * parsed in the network callback and posted to mhandler, which shows the first page when the list
 * is empty and the second when it has songs. Both fragments are made once in initView and reused
 * by every switch, so initView must run before any reply is handled.
 */
package com.zalnovel.dongdonglive.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.SonglistBean;
import com.zalnovel.dongdonglive.presenter.OkhttpManager;
import com.zalnovel.dongdonglive.view.fragment.AddSongFristPage;
import com.zalnovel.dongdonglive.view.fragment.AddSongLastPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class Add_song extends FragmentActivity implements View.OnClickListener {

    private Fragment []mFrag;
    private ArrayList<String> mlist = new ArrayList<>();
    private Map<String ,String> songInfoList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_song);
        // The request goes out before initView sets mFrag. This holds because mhandler was made on
        // the main thread, which is still inside onCreate, so no reply is handled until initView
        // has run.
        requestSongList(MySelfInfo.getInstance().getId());
        initView();
    }

    /**
     * Exposes the map to code holding this activity; the setter replaces the whole map rather than
     * merging into it.
     */
    public Map<String, String> getSongInfoList() {
        return songInfoList;
    }

    public void setSongInfoList( Map<String, String> songInfoList) {
        this.songInfoList = songInfoList;
    }

    private void initView(){
            mFrag = new Fragment[]{new AddSongFristPage(),new AddSongLastPage()};
            // With mlist at its starting size of 0 this shows the first page, which the server
            // reply may later replace.
            if (mlist.size()==0){
                switchTo(mFrag[0]);
            }else {
                switchTo(mFrag[1]);
            }
    }

    /**
     * The server's answer may come after the screen saved its state; the page then still switches
     * (a screen made again asks the server again).
     */
    private void switchTo(Fragment fragment){
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_songlist_container,fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Only the return button's id is handled; any other id does nothing.
        switch (view.getId()){
            case R.id.menu_return:
                finish();
                break;
        }
    }

    private android.os.Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SonglistBean bean = (SonglistBean) msg.obj;
            // Code "0" means the list was fetched: an empty song list shows the first page and one
            // or more songs show the second. Any other code, including the empty bean sent on
            // failure, only shows a toast.
            if ("0".equals(bean.getCode())){
                List<SonglistBean.DataBean.SongBean> song = bean.getData().getSong();
                if (song.size()==0){
                    switchTo(mFrag[0]);
                }else{
                    switchTo(mFrag[1]);
                }
            }else {
                Toast.makeText(Add_song.this, "获取歌曲列表失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void requestSongList(String tvid) {
        // Both callbacks report back through mhandler, so the page switch and the toast run on the
        // main thread.
        OkhttpManager.getInstance().checkSongList(tvid,
                new Callback() {
                    // On a network failure an answer without code "0" is posted: the page chosen
                    // in initView stays, under the failure toast.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mhandler.sendMessage(mhandler.obtainMessage(0, new SonglistBean()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx reply is closed unread and counts as a failure.
                        if (response.isSuccessful()) {
                            // The body is read once, decrypted with getDecryptData in its false
                            // mode, logged, and parsed by Gson into the bean the handler reads.
                            String songListResponse = response.body().string();
                            String songList = OkhttpManager.getInstance().getDecryptData(false,
                                    songListResponse);
                            Log.e("songlist", songList.toString());
                            Gson gson= new Gson();
                            SonglistBean songlistBean = gson.fromJson(songList, SonglistBean.class);
                            Message message = mhandler.obtainMessage();
                            message.obj = songlistBean;
                            mhandler.sendMessage(message);
                        } else {
                            response.close();
                            onFailure(call, new IOException("HTTP " + response.code()));
                        }
                    }
                });
    }

}
