/*
 * Builds one chat list row from the ease_row_chat layout and binds a message to it. The
 * constructor inflates the layout and looks up the three text views once, then calls setUpView, so
 * a reused row only needs setUpView again. The message's direction picks both the sender label and
 * the side the name and content sit on, and getContentText turns the body into the text that is
 * shown.
 */
package com.jallario.kidstuff.ease_ui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.jallario.kidstuff.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the chat list: the sender, the time and the message (its text, or a voice or picture
 * label). Sent messages stand on the right, received ones on the left.
 */
public class EaseChatRow extends LinearLayout {

    protected EMMessage message;
    protected int position;
    protected BaseAdapter adapter;

    protected TextView timeStampView;
    protected TextView userNameView;
    protected TextView contentView;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.adapter = adapter;
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's views to the row, so the
        // findViewById calls below search the row itself.
        LayoutInflater.from(context).inflate(R.layout.ease_row_chat, this);
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userNameView = (TextView) findViewById(R.id.tv_userid);
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        setUpView(message, position);
    }

    public EMMessage getMessage() {
        return message;
    }

    /**
     * Binds the row to a message (rows are reused by the list).
     */
    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        boolean send = message.direct() == EMMessage.Direct.SEND;
        int gravity = send ? Gravity.RIGHT : Gravity.LEFT;
        timeStampView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getMsgTime())));
        userNameView.setText(send ? "我" : message.getFrom());
        userNameView.setGravity(gravity);
        ((LayoutParams) contentView.getLayoutParams()).gravity = gravity;
        contentView.setText(getContentText(message));
        // Changing gravity on the existing layout params does not lay the view out again by
        // itself, so a reused row would keep its old side without this request.
        contentView.requestLayout();
    }

    public static String getContentText(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case VOICE:
                // Voice rows show the length followed by a double-quote mark, e.g. length 5 gives
                // [语音] 5". These casts rely on the body class matching the message type; any other
                // type shows empty text.
                return "[语音] " + ((EMVoiceMessageBody) message.getBody()).getLength() + "\"";
            case IMAGE:
                return "[图片]";
            default:
                return "";
        }
    }
}
