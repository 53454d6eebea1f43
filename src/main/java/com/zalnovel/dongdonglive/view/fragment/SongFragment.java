/*
 * Shows a live room's song list and lets the viewer request a song at one of five prices.
 * newInstance packs the last paid price, the request type, a LiveHelper and the song list into
 * arguments, and initView unpacks them and lists the songs. Tapping a song hides the list, shows
 * the price panel, builds the price steps with setPriceList, fills mSongEntity and draws the
 * anchors and labels in addPriceSelector. Two mirrored seek bars snap to steps of 25 and set
 * mPosition, which setPriceColor highlights. Send checks the balance against the chosen step and
 * hands the request to LiveHelper.sendSongConsume.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.adapter.CommonBaseAdapter;
import com.zalnovel.dongdonglive.adapter.ViewHolder;
import com.zalnovel.dongdonglive.model.CurLiveInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.SongEntity;
import com.zalnovel.dongdonglive.model.SongListInfo;
import com.zalnovel.dongdonglive.presenter.LiveHelper;
import com.zalnovel.dongdonglive.utils.DensityUtils;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SongFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ListView lvSongDesin;
    private RelativeLayout rlSongDesin;
    private TextView btnSendOk;
    /**
     * -1 means no earlier price; otherwise the steps start above this price when it is at least
     * the song's own price.
     */
    private int mSongPriceLast = -1;
    private int mReqSongId;
    private LiveHelper mLiveHelper;
    private List<SongListInfo> mSongList;

    /**
     * LiveHelper and the list travel as Serializable arguments, so they are restored with the
     * fragment when it is recreated.
     */
    public static SongFragment newInstance(int songPriceLast, int reqSongId,
                                           LiveHelper liveHelper, ArrayList<SongListInfo> songListInfo) {
        SongFragment songFragment = new SongFragment();
        Bundle args = new Bundle();
        args.putInt("mSongPriceLast", songPriceLast);
        args.putInt("mReqSongId", reqSongId);
        args.putSerializable("mLiveHelper", liveHelper);
        args.putSerializable("mSongListInfo", songListInfo);
        songFragment.setArguments(args);
        return songFragment;
    }
    @Override
    public View initView() {
        Bundle arguments = getArguments();
        mSongPriceLast = arguments.getInt("mSongPriceLast");
        mReqSongId = arguments.getInt("mReqSongId");
        mLiveHelper = (LiveHelper) arguments.getSerializable("mLiveHelper");
        // The stored value is the ArrayList given to newInstance; the cast is unchecked.
        mSongList = (List<SongListInfo>) arguments.getSerializable("mSongListInfo");

        View view = View.inflate(context, R.layout.song_fragment, null);
        lvSongDesin = (ListView) view.findViewById(R.id.lv_song_desin);
        rlSongDesin = (RelativeLayout) view.findViewById(R.id.rl_song_desin);
        btnSendOk = (TextView) view.findViewById(R.id.btn_send_ok);
        tvSongName = (TextView) view.findViewById(R.id.tv_song_name);
        mSeekBar = (SeekBar) view.findViewById(R.id.sb_tool_handle);
        mSeekbarWg = (SeekBar) view.findViewById(R.id.sb_tool_widget);
        mTextContainer = (RelativeLayout) view.findViewById(R.id.rl_text_container);
        mPointContainer = (RelativeLayout) view.findViewById(R.id.rl_point_container);

        btnSendOk.setOnClickListener(this);
        lvSongDesin.setOnItemClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekbarWg.setOnSeekBarChangeListener(this);

        // With no songs no adapter is set, so the list stays empty and onItemClick cannot fire.
        if (mSongList == null || mSongList.size() == 0) {
            Toast.makeText(context, "主播暂未添加歌曲列表", Toast.LENGTH_SHORT).show();
        } else {
            lvSongDesin.setAdapter(new CommonBaseAdapter<SongListInfo>(context, mSongList, R.layout.item_song_list) {
                @Override
                public void convert(ViewHolder holder, int i) {
                    holder.setText(R.id.tv_song_name, mSongList.get(i).getName());
                    TextView songPrice = (TextView) holder.getView(R.id.tv_song_price);
                    songPrice.setText(mSongList.get(i).getPrice());
                    songPrice.setVisibility(View.VISIBLE);
                }
            });
        }
        return view;
    }

    private SongEntity mSongEntity = new SongEntity();
    private SongListInfo songListSelected;
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The song price must be an integer string, or parseInt throws NumberFormatException.
        int price = Integer.parseInt(mSongList.get(i).getPrice());
        String acerVal = MySelfInfo.getInstance().getAcerVal();
        if (acerVal == null){
            acerVal = "0";
        }
        Long.parseLong(acerVal);

        lvSongDesin.setVisibility(View.GONE);
        rlSongDesin.setVisibility(View.VISIBLE);
        songListSelected = mSongList.get(i);
        // initPrice must be set before setPriceList, because every step is 20% of it.
        initPrice = price;
        // Example with a song price of 1000: if the last price was 1200, the steps are 1400, 1600,
        // 1800, 2000, 2200; with no last price (-1) they are 1000, 1200, 1400, 1600, 1800.
        if (mSongPriceLast != -1 && (mSongPriceLast >= price)){
            setPriceList(mSongPriceLast, false);
        }else{
            setPriceList(price, true);
        }

        mSongEntity.setCode(5);										// 点歌CODE
        mSongEntity.setLevel(Integer.parseInt(MySelfInfo.getInstance().getLevel()));		// 用户等级
        mSongEntity.setType(mReqSongId);										// 点歌动作
        mSongEntity.setAvatarUrl(MySelfInfo.getInstance().getAvatar());
        mSongEntity.setSendName(MySelfInfo.getInstance().getNickName());
        mSongEntity.setSongName(songListSelected.getName());
        // The list price is stored for now; send replaces it with the chosen step.
        mSongEntity.setSongPrice(price);
        addPriceSelector();
    }

    private SeekBar mSeekBar, mSeekbarWg;
    private TextView tvSongName;
    private RelativeLayout mTextContainer;
    private RelativeLayout mPointContainer;
    private int initPrice;
    private List<Integer> mPriceList;

    private void addPriceSelector() {
        tvSongName.setText(mSongEntity.getSongName());

        //根据容器宽度和要显示的锚点个数，算出ImageView左间距增量
        int mWidth = mPointContainer.getWidth();
        // mPriceList always has five entries, so the width minus 5dp is split into four gaps.
        // Example: width 410px at 2x density gives (410 - 10) / 4 = 100px per step.
        int mIVAddWidth = (mWidth - DensityUtils.dp2px(context, 5)) / (mPriceList.size() - 1);

        Drawable drawbable = context.getResources().getDrawable(R.drawable.ic_live_yuanbao);
        // The coin icon is drawn at 60% of its minimum size beside each label.
        drawbable.setBounds(0, 0, (int) (drawbable.getMinimumWidth() * 0.6), (int) (drawbable.getMinimumHeight() * 0.6));
        for (int j = 0; j < mPriceList.size(); j++){
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ic_song_price_normal);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // A new view is not measured yet, so getWidth() is 0 and the anchor sits at
            // mIVAddWidth * j, the same x as its label.
            imageView.setX((mIVAddWidth - imageView.getWidth()) * j);

            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setText(mPriceList.get(j) + "");
            tv.setCompoundDrawables(null, null, drawbable, null);
            tv.setCompoundDrawablePadding(3);
            tv.setX(mIVAddWidth * j);
            // Labels are added in price order, so index j here matches index j in mPriceList,
            // which setPriceColor relies on.
            mTextViewList.add(tv);

            mTextContainer.addView(tv);
            mPointContainer.addView(imageView);
        }
        setPriceColor();
    }

    /**
     * Always produces five prices. With b true the first is the given price; with b false it
     * starts one step above it. Each step adds initPrice * 0.2 and truncates to int, so initPrice
     * 1001 adds 200.2: 1001 becomes 1201.
     */
    public void setPriceList(int songPriceLast, boolean b) {
        mPriceList = new ArrayList<>();
        int price = songPriceLast;
        if (b){
            //首次进入
            mPriceList.add(price);
        }else{
            //再次进入
            price = (int) (price + initPrice * 0.2);
            mPriceList.add(price);
        }
        for (int i = 0; i < 4; i++){
            price = (int) (price + initPrice * 0.2);
            mPriceList.add(price);
        }
    }
    private List<TextView> mTextViewList = new ArrayList<>();

    /**
     * Index of the chosen price step, 0 to 4. It is set by the seek bars and reset to 0 after a
     * send.
     */
    private int mPosition = 0;
    private void setPriceColor() {
        for (int j = 0; j < mPriceList.size(); j++){
            TextView textView = mTextViewList.get(j);
            // The chosen label is drawn at 15sp in the selected color, and all others at 13sp.
            if (j == mPosition){
                textView.setTextColor(context.getResources().getColor(R.color.textselected));
                textView.setTextSize(15);
            }else{
                textView.setTextColor(context.getResources().getColor(R.color.textselect));
                textView.setTextSize(13);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_send_ok:

                // Balance minus the chosen price. A non-numeric balance throws here; a missing one
                // counts as 0. The panel is hidden before the check, so a short balance also
                // closes it.
                String acerVal = MySelfInfo.getInstance().getAcerVal();
                int tmp = (acerVal == null ? 0 : Integer.parseInt(acerVal)) - mPriceList.get(mPosition);
                rlSongDesin.setVisibility(View.INVISIBLE);
                if (tmp < 0){
                    Toast.makeText(context, "余额不足！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The chosen step replaces the list price stored in onItemClick, and it is also
                // passed as the amount to charge.
                mSongEntity.setSongPrice(mPriceList.get(mPosition));
                mLiveHelper.sendSongConsume(mSongEntity, CurLiveInfo.getLiveId(), mReqSongId, songListSelected.getId(), CurLiveInfo.getHostID(), mSongEntity.getSongPrice());
                mPosition = 0;
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Keeps both bars at the same progress. Setting a bar to its current value does not notify
        // again, so the two calls settle after one round.
        mSeekBar.setProgress(i);
        mSeekbarWg.setProgress(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Integer division snaps down: progress 60 gives position 2 and moves both bars back to
        // 50, and progress 100 gives 4, the last price.
        mPosition = progress / 25;

        mSeekBar.setProgress(mPosition * 25);
        mSeekbarWg.setProgress(mPosition * 25);
        setPriceColor();
    }

    @Override
    public void onDestroy() {
        // Drops the context and the LiveHelper when the fragment is destroyed.
        context = null;
        mLiveHelper = null;
        super.onDestroy();
    }
}
