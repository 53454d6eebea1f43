/*
 * Lists the signed-in user's songs and lets them add, edit or delete songs, up to three in all.
 * initView and onResume fetch the list through OkhttpManager on a worker thread, and the decrypted
 * reply goes through mhandler to the main thread. There it builds the adapter, sets the add
 * button's text or hides it, or swaps back to the first page when the list is empty. Rows remove a
 * song from the screen at once and ask the server to delete it. Editing writes the row's name,
 * price and id into a map taken from the Add_song activity, then opens the edit page in the same
 * container.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.ServerAnswer;
import com.zalnovel.dongdonglive.model.SonglistBean;
import com.zalnovel.dongdonglive.presenter.OkhttpManager;
import com.zalnovel.dongdonglive.view.activity.Add_song;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONTokener;

public class AddSongLastPage extends BaseFragment implements View.OnClickListener {
    private ListView songList;
    private Button addSongList;
    private Dialog deleteSong;
    /**
     * Holds this fragment so anonymous handler and adapter classes can use it as a click listener
     * and a context source; it is set in initView.
     */
    private AddSongLastPage addsonglastpage;
    private Map<String,String> songInfoList;
    /**
     * Set from each successful list reply; the adapter built from it shares the same List object,
     * so rows it removes also leave this field.
     */
    private List<SonglistBean.DataBean.SongBean> song;

    /**
     * Created with the fragment on the main thread, so network callbacks post their result here
     * before touching views. Only a successful HTTP reply is sent, and msg.obj is always a
     * SonglistBean. A reply to a page that is gone or in the background is dropped: onResume asks
     * again.
     */
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(!isResumed()){
                return;
            }
            SonglistBean songlistBean = (SonglistBean) msg.obj;

            if("0".equals(songlistBean.getCode())){
                 song=songlistBean.getData().getSong();
                 SonglistAdapter songlistAdapter=new SonglistAdapter(song);
                 songList.setAdapter(songlistAdapter);
                 // The button text counts the slots left out of three, e.g. one song gives "two
                 // more can be added", two gives "one more", and three or more hides the button.
                 if(song.size()==1){
                     addSongList.setText("+ 您还可以添加两首歌曲");
                 }else if (song.size()==2){
                     addSongList.setText("+ 您还可以添加一首歌曲");
                 }else if(song.size()>=3){
                     addSongList.setVisibility(View.GONE);
                 }else if(song.size()==0){
                     // An empty list sends the user back to the first page, which only offers to
                     // add a song.
                     FragmentTransaction ft=getFragmentManager().beginTransaction();
                     ft.replace(R.id.fl_songlist_container,new AddSongFristPage()).commit();

                 }
            }else{
                Toast.makeText(addsonglastpage.getContext(), "获取歌曲列表失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public View initView() {
        // Must be set before any row is drawn or any list reply is handled, since both dereference
        // it.
        addsonglastpage=this;
        View lview=View.inflate(getActivity(),R.layout.fragment_add_song_songlist,null);
        songList= (ListView) lview.findViewById(R.id.lv_songlist);
        addSongList= (Button) lview.findViewById(R.id.btn_add_songlist);
        lview.findViewById(R.id.menu_return).setOnClickListener(this);
        ((TextView)lview.findViewById(R.id.tv_title)).setText("编辑才艺");
        addSongList.setOnClickListener(this);

        // The id of the signed-in user, taken from the MySelfInfo singleton, selects whose songs
        // are fetched.
        String id= MySelfInfo.getInstance().getId();

        requestSongList(id);

        return lview;
    }

    @Override
    public void onClick(View v) {
        // The transaction is begun for every click but committed only in the cases that replace
        // the container.
        FragmentTransaction ft=getFragmentManager().beginTransaction();
        switch (v.getId()){
            case R.id.btn_add_songlist:
                ft.replace(R.id.fl_songlist_container,new AddSongSecondPage()).commit();
                break;

            // Rows register this fragment on their edit view, so this case opens the same entry
            // form as the add button.
            case R.id.item_song_edit:

                ft.replace(R.id.fl_songlist_container,new AddSongSecondPage()).commit();
                break;
            case R.id.menu_return:
                // Closing the activity ends the whole song editor, not just this page.
                Add_song activity = (Add_song) getActivity();
                activity.finish();
                break;

        }
    }
    /**
     * 删除歌曲
     * @param songID
     */
    private void deleteSong(String songID){
        // The row is removed locally without waiting for this reply. A failure, or an answer
        // without code "0", asks for the list again, so the song shows once more.
        OkhttpManager.getInstance().deleteSong(songID, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requestSongList(MySelfInfo.getInstance().getId());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    // string() reads the whole body and closes it; the text is encrypted and must
                    // pass through getDecryptData before it is JSON.
                    String deleteReponse=response.body().string();
                    String deletesong=OkhttpManager.getInstance().getDecryptData(false, deleteReponse);
                    JSONTokener jsonTokener = new JSONTokener(deletesong);
                    Object id = jsonTokener.nextTo("code");
                    // Code "0" means the delete succeeded. Nothing more is done, because the row
                    // was already taken off the screen.
                    if("0".equals(new Gson().fromJson(deletesong, ServerAnswer.class).getCode())){
                        return;
                    }
                }
                response.close();
                // Routes a non-2xx status, or a reply without code "0", into the same re-fetch
                // path as a network error.
                onFailure(call, new IOException("HTTP " + response.code()));
            }
        });
    }

    /**
     * 获取歌曲列表
     * @param tvid
     */
    private void requestSongList(String tvid){
        // Runs on an OkHttp worker thread. A failure or a non-2xx reply (closed unread) sends
        // nothing, so the list already on screen stays.
        OkhttpManager.getInstance().checkSongList(tvid, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    // Decrypted with the same getDecryptData call as the delete reply before Gson
                    // maps it onto SonglistBean.
                    String songListResponse = response.body().string();
                    String songList=OkhttpManager.getInstance().getDecryptData(false, songListResponse);
                    Gson gson=new Gson();
                    SonglistBean songlistBean = gson.fromJson(songList, SonglistBean.class);
                    // The message goes to mhandler, since views may only be touched on the main
                    // thread.
                    Message message=mhandler.obtainMessage();
                    message.obj=songlistBean;
                    mhandler.sendMessage(message);
                } else {
                    response.close();
                }
            }
        });
    }
    /**
     * Adapter over the fetched songs. Its constructor also syncs the add button with the list
     * size, so every new list sets the remaining-slot text again.
     */
    private class SonglistAdapter extends BaseAdapter{
        private List<SonglistBean.DataBean.SongBean> list;
        /**
         * Called on the main thread from mhandler, so it can change addSongList directly.
         */
        private SonglistAdapter(List<SonglistBean.DataBean.SongBean> list) {
            this.list=list;
            if(list.size()==1){
                addSongList.setVisibility(View.VISIBLE);
                addSongList.setText("+ 您还可以添加两首歌曲");
            }else if (list.size()==2){
                addSongList.setVisibility(View.VISIBLE);
                addSongList.setText("+ 您还可以添加一首歌曲");
            }else if(list.size()>=3){
                addSongList.setVisibility(View.GONE);
            }else if(song.size()==0){
                FragmentTransaction ft=getFragmentManager().beginTransaction();
                ft.replace(R.id.fl_songlist_container,new AddSongFristPage()).commit();

            }
        }

        @Override
        public int getCount() {
            // The row count follows the live list, so a removal followed by notifyDataSetChanged
            // shrinks the view at once.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. With at most
            // three songs this costs little.
            View view = View.inflate(getActivity(), R.layout.item_me_songlist, null);
            TextView songList_name = (TextView) view.findViewById(R.id.tv_songlist_songname);
            TextView songList_price = (TextView) view.findViewById(R.id.item_song_price);

            LinearLayout song_edit = (LinearLayout) view.findViewById(R.id.item_song_edit);
            LinearLayout song_del = (LinearLayout) view.findViewById(R.id.item_song_del);


            song_edit.setOnClickListener(addsonglastpage);
            song_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new dialog is made for each delete tap and kept in a field, so both its
                    // buttons can dismiss the one that is showing.
                    deleteSong=new Dialog(getActivity(), R.style.Dialog);
                    View dialog = View.inflate(getActivity(),R.layout.delete_song,null);
                    Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
                    Button negativeButton = (Button)dialog.findViewById(R.id.negativeButton);

                    deleteSong.setContentView(dialog);
                    deleteSong.show();

                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The id is read before the row is removed. After remove(position),
                            // that index would point at the next song or past the end.
                            deleteSong(list.get(position).getId());

                            list.remove(position);
                            notifyDataSetChanged();
                            deleteSong.dismiss();
                            // Runs the same size check again after the removal, e.g. deleting one
                            // of three songs leaves two, so the hidden add button shows again with
                            // "one more can be added".
                            if(list.size()==1){
                                addSongList.setVisibility(View.VISIBLE);
                                addSongList.setText("+ 您还可以添加两首歌曲");
                            }else if (list.size()==2){
                                addSongList.setVisibility(View.VISIBLE);
                                addSongList.setText("+ 您还可以添加一首歌曲");
                            }else if(list.size()>=3){
                                addSongList.setVisibility(View.GONE);
                            }else if(song.size()==0){
                                FragmentTransaction ft=getFragmentManager().beginTransaction();
                                ft.replace(R.id.fl_songlist_container,new AddSongFristPage()).commit();
                            }
                        }
                    });
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteSong.dismiss();
                        }
                    });
                }
            });

            song_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name and price are read back from the views in the row that holds the edit
                    // button, not from the list entry. This is the text on screen, price suffix
                    // included.
                    ViewGroup parent = (ViewGroup) v.getParent();
                    TextView name = (TextView) parent.findViewById(R.id.tv_songlist_songname);
                    TextView price = (TextView) parent.findViewById(R.id.item_song_price);
                    String nameReturn=name.getText().toString().trim();
                    String priceReturn=price.getText().toString().trim();

                    Log.e("选中的歌曲",list.get(position).getId().toString());

                    Map<String, String> songInfoList = new HashMap<>();
                    Add_song activity = (Add_song) getActivity();
                    // The values go into the map the Add_song activity returns, so the edit page
                    // can read them after this fragment is replaced.
                    songInfoList = activity.getSongInfoList();

                    songInfoList.put("name",nameReturn);
                    songInfoList.put("price",priceReturn);

                    // The id is what tells the edit page which stored song to update.
                    String id = list.get(position).getId();
                    songInfoList.put("id",id);
                    FragmentTransaction ft=getFragmentManager().beginTransaction();
                    ft.replace(R.id.fl_songlist_container,new RefreshSongSecondPage()).commit();
                    
                }
            });

            //获取数据对象
            SonglistBean.DataBean.SongBean songBean = list.get(position);
            songList_name.setText(songBean.getName());
            // The price is shown with the unit suffix appended, e.g. 2000 becomes "2000元宝".
            songList_price.setText(songBean.getPrice()+"元宝");
            return view;
        }
    }

    /**
     * Fetches the list again each time the page returns to the foreground, so an add or edit made
     * on another page shows up here.
     */
    @Override
    public void onResume() {

        String id= MySelfInfo.getInstance().getId();
        requestSongList(id);
        super.onResume();
    }
}
