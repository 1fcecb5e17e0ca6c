package com.lorberex.mechlion.chat.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent conversations shown in the chat list, one entry per row.
 */
public class ChatInfo {
    private List<Object> recentChatData = new ArrayList<>();

    public List<Object> getRecentChatData() {
        return recentChatData;
    }
}
