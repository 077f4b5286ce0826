/*
 * Loads the templates of one kind for a single tab. loadMoulds sends the request with the kind's
 * id. On success it posts the list to moulds; on failure it posts the message to the error event,
 * which MouldFragment turns into a retry page. No loading flag is raised here.
 */
package com.solrino.module_notify.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.solrino.module_notify.bean.MouldBean;
import com.solrino.module_notify.repository.NotifyRepository;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.transformer.RxTransformers;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice templates of one kind (one tab of the template screen), from the server; a failure
 * is the UI change's error event.
 */
public class MouldViewModel extends BaseViewModel {
    /**
     * Written only on success, so after a failure it keeps the previous list.
     */
    private final MutableLiveData<List<MouldBean.DataBean>> moulds = new MutableLiveData<>();

    public MouldViewModel(@NonNull Application application) {
        super(application);
    }

    /** The kind's templates, once loaded (never a null list). */
    public MutableLiveData<List<MouldBean.DataBean>> getMoulds() {
        return moulds;
    }

    public void loadMoulds(String typeId) {
        NotifyRepository.getInstance().getMoulds(typeId)
                .compose(RxTransformers.schedulersTransformer())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new ResponseObserver<MouldBean>() {
                    @Override
                    public void onSuccess(MouldBean bean) {
                        // A null list from the server becomes an empty one, which MouldFragment
                        // shows as the empty page; a repeated load replaces the whole list.
                        moulds.setValue(bean.getData() == null ? new ArrayList<>() : bean.getData());
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        getUiChange().getErrorEvent().setValue(e.getMessage());
                    }
                });
    }
}
