/*
 * Feeds a list view from the recent-chat collection held by a ChatInfo. Each count and item lookup
 * goes back to getRecentChatData, so the list follows that collection's current contents. getView
 * inflates a new listview_row_chat row on every call and looks up its avatar, name, last-message,
 * time and expand views.
 */
package com.lorberex.mechlion.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.chat.model.ChatInfo;

public class ChatListAdapter extends BaseAdapter {

    private ChatInfo chatInfo;

    private Context context;

    public ChatListAdapter(Context context, ChatInfo chatInfo) {
        this.context = context;
        this.chatInfo = chatInfo;
    }


    @Override
    public int getCount() {
        // Calls getRecentChatData on every count, so it must not return null while the list is
        // shown.
        return chatInfo.getRecentChatData().size();
    }

    @Override
    public Object getItem(int position) {
        return chatInfo.getRecentChatData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view passed in is replaced, so every row is a fresh inflation.
        convertView = View.inflate(context, R.layout.listview_row_chat, null);
        ImageView friendHead = convertView.findViewById(R.id.lvRow_friendHead);
        TextView friendName = convertView.findViewById(R.id.lvRow_friendName);
        TextView lastChatContent = convertView.findViewById(R.id.lvRow_lastChatContent);
        TextView lastChatTime = convertView.findViewById(R.id.lvRow_lastChatTime);
        ImageView expand = convertView.findViewById(R.id.lvRow_expand);
        return convertView;
    }
}
