/*
 * Fetches the privacy version from PrivacyRepository on an io thread. On success, the JSON stored
 * under PrivacyManager.KEY_PRIVACY_VERSION is overwritten. A failure is only logged, so any
 * earlier stored version stays in place; the service is looked up through its router path.
 */
package com.solrino.login.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.login.bean.UserPrivacyEntity;
import com.solrino.login.data.repository.PrivacyRepository;
import com.solrino.login.privacy.PrivacyManager;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.lib_base.service.PrivacyVersionService;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.JsonUtils;

import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the privacy version and caches it as JSON under "user_privacy_version".
 * init does nothing.
 */
@Route(path = "/router_module_login/service_privacy_version")
public class PrivacyVersionFetcher implements PrivacyVersionService {
    @Override
    public void fetchPrivacyVersion() {
        PrivacyRepository.getInstance().getPrivacyVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<UserPrivacyEntity>() {

                    @Override
                    public void onSuccess(UserPrivacyEntity userPrivacyEntity) {
                        // The entity is serialized as it arrived, with no check on its content.
                        SpUtils.putString(PrivacyManager.KEY_PRIVACY_VERSION, JsonUtils.toJson(userPrivacyEntity));
                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.e("getVersionInfo error: " + responseThrowable.getMessage());
                    }
                });
    }

    @Override
    public void init(Context context) {

    }
}
