/*
 * Fetches the current privacy-terms version through LoginRepository's shared LoginApi. The single
 * instance is built eagerly when the class loads, and the call sends no Authorization header.
 */
package com.solrino.login.data.repository;

import com.solrino.login.bean.UserPrivacyEntity;
import com.valrivel.lib_base.base.BaseRepository;

import io.reactivex.Observable;

/**
 * The privacy terms' current version.
 */
public class PrivacyRepository extends BaseRepository {
    private static final PrivacyRepository INSTANCE = new PrivacyRepository();

    public static PrivacyRepository getInstance() {
        return INSTANCE;
    }

    public Observable<UserPrivacyEntity> getPrivacyVersion() {
        return LoginRepository.getInstance().api().getPrivacyVersion();
    }
}
