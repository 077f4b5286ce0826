/*
 * Holds the chat screen's state for one contact and talks to ChatRepository. A load merges server
 * messages with the device's unsent ones, a send goes through upload and then send, and a forward
 * reuses that chain for another receiver. Every change to the list is published as a new
 * ArrayList, so observers get a fresh object even when only an item's state changed. Unsent
 * messages live in SpUtils under a key made of the signed-in user and the contact, so
 * contactAccount must be set before any load or send.
 */
package com.solrino.chat.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.solrino.chat.R;
import com.solrino.chat.bean.ChatMsgItem;
import com.solrino.chat.repository.ChatRepository;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.transformer.RxTransformers;
import com.valrivel.lib_base.bean.SelectResult;
import com.valrivel.lib_base.mvvm.event.SingleLiveEvent;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.JsonUtils;
import com.valrivel.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;

/**
 * The conversation with one contact. The list holds the server's messages, oldest first, followed
 * by what this device sent and the server has not taken: such a message stays in the list marked
 * failed and is kept on the device (under its local id) until it is sent again, so a reload shows
 * it too. Image and voice files are uploaded before their message is sent.
 */
public class ChatActivityViewModel extends BaseViewModel {
    /**
     * Prefix of the stored key. The full key adds the signed-in user name and the contact account,
     * so each pair of users has its own unsent list.
     */
    private static final String KEY_UNSENT = "chat_unsent_";
    /**
     * Prefix of the id a message gets when its send fails, so it can be found again in the unsent
     * store.
     */
    private static final String LOCAL_ID = "local-";

    private final MutableLiveData<List<ChatMsgItem>> messageList = new MutableLiveData<>(new ArrayList<>());
    private final SingleLiveEvent<String> audioUrl = new SingleLiveEvent<>();

    /**
     * Used as the query for loading, as the receiver of new messages and in the storage key; set
     * it before loading or sending.
     */
    private String contactAccount;
    private String contactRealName;
    private String contactPhone;
    /**
     * Held until forwardMessageTo runs and not cleared afterwards, so a second forward sends the
     * same message again.
     */
    private ChatMsgItem forwardMessage;

    public ChatActivityViewModel(@NonNull Application application) {
        super(application);
    }

    public void setContactAccount(String contactAccount) {
        this.contactAccount = contactAccount;
    }

    public void setContactRealName(String contactRealName) {
        this.contactRealName = contactRealName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    /** The messages shown, oldest first; each change is a new list. */
    public MutableLiveData<List<ChatMsgItem>> getMessageList() {
        return messageList;
    }

    /** The URL of the voice message to play, once per request. */
    public SingleLiveEvent<String> getAudioUrl() {
        return audioUrl;
    }

    /**
     * Loads the conversation. The first load (refresh false) shows the loading dialog; a refresh
     * (new messages arrived) runs quietly. A failure keeps the list as it is.
     */
    public void loadMessages(boolean refresh, Context context) {
        if (!refresh) {
            setLoading(true);
        }
        ChatRepository.getInstance().getMessages(contactAccount)
                .compose(RxTransformers.schedulersTransformer())
                .subscribe(new ResponseObserver<List<ChatMsgItem>>() {
                    @Override
                    public void onSuccess(List<ChatMsgItem> messages) {
                        // Server messages come first, oldest first, then the stored unsent ones in
                        // the order they failed, so failed messages sit at the end of a loaded
                        // list.
                        setLoading(false);
                        List<ChatMsgItem> list = new ArrayList<>(messages);
                        list.addAll(readUnsent());
                        messageList.setValue(list);
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        // Clears the loading state on failure too, so the first load's dialog
                        // closes either way.
                        setLoading(false);
                        Logger.e("chat::load failed: " + e.getMessage());
                        ToastUtils.show(context.getString(R.string.chat_load_failed, e.getMessage()));
                    }
                });
    }

    public void reloadMessages() {
        loadMessages(true, getApplication());
    }

    /**
     * Sends a new message (or one again): it is added to the list as sending, its file (if a local
     * one) is uploaded, then the message goes to the contact. On success it takes the server's id;
     * on failure it stays in the list as failed and is kept on the device.
     */
    public void sendMessage(ChatMsgItem item) {
        item.setReceiver_id(contactAccount);
        item.setSendTime(System.currentTimeMillis());
        item.setSendState(ChatMsgItem.STATE_SENDING);
        // Copies the list before adding, so the list already published is not changed in place and
        // observers get a new object.
        List<ChatMsgItem> list = new ArrayList<>(current());
        list.add(item);
        messageList.setValue(list);

        // Runs the upload and then the send as one chain. If the upload fails, the send is skipped
        // and onFailure handles both cases alike.
        upload(item)
                .flatMap(ready -> ChatRepository.getInstance().sendMessage(ready))
                .compose(RxTransformers.schedulersTransformer())
                .subscribe(new ResponseObserver<ChatMsgItem>() {
                    @Override
                    public void onSuccess(ChatMsgItem sent) {
                        // Changes the same item that is in the list, then republishes a copy of
                        // the list so observers redraw its new state.
                        item.setMsgId(sent.getMsgId());
                        item.setSendTime(sent.getSendTime());
                        item.setSendState(ChatMsgItem.STATE_SENT);
                        messageList.setValue(new ArrayList<>(current()));
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        Logger.e("chat::send failed: " + e.getMessage());
                        // Makes a fresh local id on each failure, replacing the item's id. The
                        // stored copy is found again only by this id, which deleteMessageById
                        // matches exactly.
                        item.setMsgId(LOCAL_ID + UUID.randomUUID());
                        item.setSendState(ChatMsgItem.STATE_FAILED);
                        List<ChatMsgItem> unsent = readUnsent();
                        unsent.add(item);
                        // Writes the whole list back as JSON with the item's fields as they are
                        // now, including its local path if the upload did not finish.
                        writeUnsent(unsent);
                        messageList.setValue(new ArrayList<>(current()));
                    }
                });
    }

    /** Uploads the message's image or voice file while it is a local file; emits the message. */
    private Observable<ChatMsgItem> upload(ChatMsgItem item) {
        // An image is uploaded only while picPathType is 0. After the upload the path becomes the
        // server's and the flag becomes 1, so a resend skips the upload.
        if (item.getMsgType() == 21 && item.getPicPathType() == 0) {
            return ChatRepository.getInstance().upload(new File(item.getPicPath())).map(path -> {
                item.setPicPath(path);
                item.setPicPathType(1);
                return item;
            });
        }
        // A voice file has no such flag: it is uploaded only if a local file exists at audioPath.
        // A server path is not a local file, so it is sent as is.
        if (item.getMsgType() == 31 && new File(item.getAudioPath()).isFile()) {
            return ChatRepository.getInstance().upload(new File(item.getAudioPath())).map(path -> {
                item.setAudioPath(path);
                return item;
            });
        }
        // Text, and files already on the server, go straight to the send.
        return Observable.just(item);
    }

    /** Forgets the unsent message kept on the device under this id. */
    public void deleteMessageById(String msgId) {
        // A null or empty id matches nothing, so nothing is rewritten.
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        // Only the device store changes; the list shown is left alone, and removeMessage handles
        // that.
        List<ChatMsgItem> unsent = readUnsent();
        List<ChatMsgItem> kept = new ArrayList<>();
        for (ChatMsgItem item : unsent) {
            if (!msgId.equals(item.getMsgId())) {
                kept.add(item);
            }
        }
        writeUnsent(kept);
    }

    /** Takes the message out of the list shown. */
    public void removeMessage(ChatMsgItem item) {
        List<ChatMsgItem> list = new ArrayList<>(current());
        // Removes the first entry equal to item. ChatMsgItem does not override equals, so only the
        // same object matches.
        list.remove(item);
        messageList.setValue(list);
    }

    /** The message the next {@link #forwardMessageTo} sends. */
    public void setForwardMessage(ChatMsgItem item) {
        this.forwardMessage = item;
    }

    /** Sends a copy of the forward message to the chosen person; its files are not sent again. */
    public void forwardMessageTo(SelectResult selectResult) {
        if (forwardMessage == null) {
            return;
        }
        // The copy takes the content, with the signed-in user as sender. Its id, send time and
        // state stay unset, and it never enters the list shown.
        ChatMsgItem copy = new ChatMsgItem();
        copy.setMsgType(forwardMessage.getMsgType());
        copy.setText(forwardMessage.getText());
        copy.setPicPath(forwardMessage.getPicPath());
        copy.setPicPathType(forwardMessage.getPicPathType());
        copy.setAudioPath(forwardMessage.getAudioPath());
        copy.setAudioDuration(forwardMessage.getAudioDuration());
        copy.setSender_id(UserInfoUtils.getUserName());
        copy.setSender_realName(UserInfoUtils.getRealName());
        copy.setReceiver_id(selectResult.getUsername());
        upload(copy)
                .flatMap(ready -> ChatRepository.getInstance().sendMessage(ready))
                .compose(RxTransformers.schedulersTransformer())
                .subscribe(new ResponseObserver<ChatMsgItem>() {
                    @Override
                    public void onSuccess(ChatMsgItem sent) {
                        ToastUtils.show(getApplication().getString(R.string.chat_forwarded));
                        // Reloads only when the forward went to this chat's contact, the one case
                        // where the new message belongs in this list.
                        if (selectResult.getUsername().equals(contactAccount)) {
                            reloadMessages();
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        ToastUtils.show(getApplication().getString(R.string.chat_forward_failed, e.getMessage()));
                    }
                });
    }

    /** Asks the server where the voice file plays from; the URL comes out of {@link #getAudioUrl()}. */
    public void requestAudioUrl(String audioPath) {
        ChatRepository.getInstance().getAudioUrl(audioPath)
                .compose(RxTransformers.schedulersTransformer())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onSuccess(String url) {
                        // SingleLiveEvent delivers each URL once, so a screen that comes back does
                        // not replay the last voice message.
                        audioUrl.setValue(url);
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        ToastUtils.show(getApplication().getString(R.string.chat_audio_failed, e.getMessage()));
                    }
                });
    }

    /**
     * Falls back to an empty list when the LiveData holds null. Callers copy it before changing
     * it, since that empty list cannot be changed.
     */
    private List<ChatMsgItem> current() {
        List<ChatMsgItem> list = messageList.getValue();
        return list == null ? Collections.<ChatMsgItem>emptyList() : list;
    }

    /** The unsent messages of this conversation kept on the device, oldest first. */
    private List<ChatMsgItem> readUnsent() {
        // An absent key gives an empty string and so an empty list. A null from fromJson also
        // becomes a new empty list that can be changed, so callers can always add to the result.
        String json = SpUtils.getString(unsentKey(), "");
        List<ChatMsgItem> unsent = TextUtils.isEmpty(json) ? null
                : JsonUtils.fromJson(json, new TypeToken<List<ChatMsgItem>>() {
                }.getType());
        return unsent == null ? new ArrayList<>() : unsent;
    }

    private void writeUnsent(List<ChatMsgItem> unsent) {
        SpUtils.putString(unsentKey(), JsonUtils.toJson(unsent));
    }

    private String unsentKey() {
        // Example: user "u1" and contact "c2" give "chat_unsent_u1_c2".
        return KEY_UNSENT + UserInfoUtils.getUserName() + "_" + contactAccount;
    }
}
