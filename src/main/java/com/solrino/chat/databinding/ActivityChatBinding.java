/*
 * Holds direct references to the chat screen's views so code can reach them without looking them
 * up by id. The implementation class fills every field once, in its constructor.
 */
package com.solrino.chat.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for activity_chat: the message list and the input bar (voice/keyboard switch, text
 * input or press-to-talk button, more and send).
 */
public abstract class ActivityChatBinding extends ViewDataBinding {

    public final ImageView btnKeyboard;

    public final ImageView btnMore;

    public final Button btnRecord;

    public final Button btnSend;

    public final ImageView btnVoice;

    public final EditText etInput;

    public final RecyclerView rvChat;

    /**
     * Takes the views already found in the inflated layout and stores them as they are. The fields
     * are public and final, so callers read them directly but cannot replace them.
     */
    protected ActivityChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  ImageView btnKeyboard, ImageView btnMore, Button btnRecord, Button btnSend,
                                  ImageView btnVoice, EditText etInput, RecyclerView rvChat) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnKeyboard = btnKeyboard;
        this.btnMore = btnMore;
        this.btnRecord = btnRecord;
        this.btnSend = btnSend;
        this.btnVoice = btnVoice;
        this.etInput = etInput;
        this.rvChat = rvChat;
    }
}
