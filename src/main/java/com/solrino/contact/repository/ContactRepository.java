/*
 * Shared single instance that adds the signed-in authorization to a contact search. It returns the
 * server's answer as is, code and message included, for the caller to check.
 */
package com.solrino.contact.repository;

import com.solrino.contact.api.ContactApi;
import com.solrino.contact.bean.request.QueryUserResult;
import com.valrivel.lib_base.base.BaseRepository;

import io.reactivex.Observable;

/**
 * The contact data: the portal's contact search.
 */
public class ContactRepository extends BaseRepository {
    private static final ContactRepository INSTANCE = new ContactRepository();

    public static ContactRepository getInstance() {
        return INSTANCE;
    }

    public Observable<QueryUserResult> queryUser(String keyword) {
        return portalApi(ContactApi.class).queryUser(getAuthorization(), keyword);
    }
}
