/*
 * Unbinds a push account from a user through LoginRepository's shared LoginApi. The instance is
 * built eagerly when the class loads. The Authorization value is taken from the caller as given,
 * not from getAuthorization.
 */
package com.solrino.login.data.repository;

import com.valrivel.lib_base.base.BaseRepository;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * The binding of push accounts to the user.
 */
public class PushAccountRepository extends BaseRepository {
    private static final PushAccountRepository INSTANCE = new PushAccountRepository();

    public static PushAccountRepository getInstance() {
        return INSTANCE;
    }

    public Observable<ResponseBody> unbindUmPushAccount(String authorization, String userName) {
        return LoginRepository.getInstance().api().unbindUmPushAccount(authorization, userName);
    }
}
