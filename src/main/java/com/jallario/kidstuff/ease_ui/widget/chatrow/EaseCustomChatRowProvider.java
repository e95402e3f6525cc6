package com.jallario.kidstuff.ease_ui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * 自定义聊天行可用的提供者接口
 * 包括需要自定义聊天行类型的计数，以及获取自定义聊天行的方案
 * Provider to return the custom chatrow type and view.
 */
public interface EaseCustomChatRowProvider {
	/**
	 * 返回自定义聊天行的数量，0表示不使用自定义聊天行
	 * get the number of custom chatrow
	 * @return - 0 means not using custom chatrow
	 */
    int getCustomChatRowTypeCount();
    
    /**
     * 获取消息的聊天行类型
     * get chatrow type
     * @param message
     * @return
     */
    int getCustomChatRowType(EMMessage message);
    
    /**
     * 获取新的聊天行实例
     * get the chatrow view
     * @param message
     * @param position
     * @param adapter
     * @return
     */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
