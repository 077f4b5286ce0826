/*
 * Wraps the chat endpoints through one shared instance. Each call adds the signed-in
 * authorization, asks the portal API and unwraps the server's envelope, so subscribers see only
 * the data or an error.
 */
package com.solrino.chat.repository;

import com.solrino.chat.api.ChatApi;
import com.solrino.chat.bean.ChatMsgItem;
import com.solrino.chat.bean.ChatResult;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.lib_base.base.BaseRepository;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The chat data: the portal's conversations, messages and chat files. An answer whose code is not
 * 200 comes out as an error with the server's message.
 */
public class ChatRepository extends BaseRepository {
    private static final ChatRepository INSTANCE = new ChatRepository();

    public static ChatRepository getInstance() {
        return INSTANCE;
    }

    public Observable<List<ChatMsgItem>> getMessages(String contact) {
        return portalApi(ChatApi.class).getMessages(getAuthorization(), contact).map(ChatRepository::data);
    }

    public Observable<ChatMsgItem> sendMessage(ChatMsgItem message) {
        return portalApi(ChatApi.class).sendMessage(getAuthorization(), message).map(ChatRepository::data);
    }

    /** Uploads the local file; emits its path on the server. */
    public Observable<String> upload(File file) {
        // Sends the file as the multipart part "file" under its own name, typed as raw bytes, so
        // the server gets no content type from the file itself.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return portalApi(ChatApi.class).upload(getAuthorization(), part).map(result -> data(result).getPath());
    }

    public Observable<String> getAudioUrl(String path) {
        return portalApi(ChatApi.class).getAudioUrl(getAuthorization(), path).map(result -> data(result).getUrl());
    }

    /**
     * An exception thrown inside map turns into onError on the stream. So a code other than 200,
     * or an answer with no data, reaches the subscriber as a ResponseThrowable with the server's
     * code and message.
     */
    private static <T> T data(ChatResult<T> result) throws ResponseThrowable {
        if (result.getCode() != 200 || result.getData() == null) {
            throw new ResponseThrowable(null, result.getCode(), result.getMessage());
        }
        return result.getData();
    }
}
