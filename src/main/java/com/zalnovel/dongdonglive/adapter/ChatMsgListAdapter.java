package com.zalnovel.dongdonglive.adapter;

import android.content.Context;
import android.widget.ListView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.ChatEntity;

import java.util.List;

/**
 * The live room's chat: each row shows the sender's level and name, then the text (type 0) or
 * the arrival notice (type 1).
 */
public class ChatMsgListAdapter extends CommonBaseAdapter<ChatEntity> {

    public ChatMsgListAdapter(Context context, ListView listView, List<ChatEntity> list) {
        super(context, list, R.layout.item_chat_msg);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        ChatEntity entity = mDatas.get(position);
        String text = entity.getType() == 1
                ? mContext.getString(R.string.chat_member_arrival) : entity.getContext();
        holder.setText(R.id.tv_chat_level, "Lv." + entity.getLevel())
                .setText(R.id.tv_chat_name, entity.getSendName())
                .setText(R.id.tv_chat_text, text);
    }
}
