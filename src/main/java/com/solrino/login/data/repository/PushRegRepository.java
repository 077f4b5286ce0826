/*
 * Clears the device's push registration on the portal through LoginRepository's shared LoginApi,
 * authorised with BaseRepository's getAuthorization. The single instance is built eagerly when the
 * class loads.
 */
package com.solrino.login.data.repository;

import com.valrivel.lib_base.base.BaseRepository;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * The device's push registration on the portal.
 */
public class PushRegRepository extends BaseRepository {
    private static final PushRegRepository INSTANCE = new PushRegRepository();

    public static PushRegRepository getInstance() {
        return INSTANCE;
    }

    public Observable<ResponseBody> clearRegId() {
        return LoginRepository.getInstance().api().clearRegId(getAuthorization());
    }
}
