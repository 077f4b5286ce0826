/*
 * Lazily created single instance that serves MessageDataSource by calling MessageApi. The
 * constructor builds the API proxy and, when the stored domain has a portal URL, registers it
 * under "portal_url". getMessageList adds the current authorization and a fixed sendUxin value of
 * "1" to each request.
 */
package com.solrino.module_message.repository;

import android.text.TextUtils;

import com.solrino.module_message.api.MessageApi;
import com.valrivel.common.network.ApiServiceFactory;
import com.valrivel.lib_base.base.BaseRepository;
import com.valrivel.lib_base.bean.BaseRequestBean;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_db.entity.MessageEntity;

import io.reactivex.Observable;

import java.util.List;

public class MessageRepository extends BaseRepository implements MessageDataSource {


    MessageApi messageApi;

    /**
     * 单例模式
     */
    public static MessageRepository getInstance() {
        //双重检测机制
        if (instance == null) {
            // Double-checked locking, together with the volatile field below, lets only one thread
            // build the instance.
            synchronized (MessageRepository.class) {
                if (instance == null) {
                    instance = new MessageRepository();
                }
            }
        }
        return instance;
    }

    private MessageRepository() {
        messageApi = ApiServiceFactory.create(MessageApi.class);
        Domain domain = getDomain();
        // The domain is read only once, while the single instance is built. If the portal URL is
        // absent then, no domain is registered by this class.
        if (domain != null && !TextUtils.isEmpty(domain.getPortal_url())) {
            //设置Domain-Name
            ApiServiceFactory.putDomain("portal_url", domain.getPortal_url());
        }
    }

    private static volatile MessageRepository instance = null;

    @Override
    public Observable<BaseRequestBean<List<MessageEntity>>> getMessageList(String msgType, int size) {
        // The authorization is read again on every call, so each request carries the current
        // value.
        return messageApi.fetchMessages(getAuthorization(), msgType, size, "1");
    }
}
