/*
 * Declares one call that yields, as an Observable, the wrapped list of message entities for a
 * message type and a size.
 */
package com.solrino.module_message.repository;

import com.valrivel.lib_base.bean.BaseRequestBean;
import com.valrivel.lib_db.entity.MessageEntity;

import java.util.List;

import io.reactivex.Observable;

/**
 * Where the message lists come from.
 */
public interface MessageDataSource {
    Observable<BaseRequestBean<List<MessageEntity>>> getMessageList(String msgType, int size);
}
