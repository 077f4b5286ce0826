/*
 * Loads the list of template kinds for the template screen. loadMouldTypes raises the loading flag
 * and runs the request through the shared scheduler and error transformers. On reply it lowers the
 * flag and either posts the kinds to mouldTypes or posts the failure message to the UI change's
 * error event.
 */
package com.solrino.module_notify.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.solrino.module_notify.bean.MouldTypeBean;
import com.solrino.module_notify.repository.NotifyRepository;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.transformer.RxTransformers;
import com.valrivel.lib_base.mvvm.event.SingleLiveEvent;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;

import java.util.List;

/**
 * The kinds of notice templates, from the server; the screen shows one tab per kind.
 */
public class MouldActivityViewModel extends BaseViewModel {
    /**
     * Holds the kinds from the last successful load; the screen observes it to build one tab per
     * kind.
     */
    private final SingleLiveEvent<List<MouldTypeBean.DataBean>> mouldTypes = new SingleLiveEvent<>();

    public MouldActivityViewModel(@NonNull Application application) {
        super(application);
    }

    /** The kinds, each time they are loaded (null or empty: none). */
    public SingleLiveEvent<List<MouldTypeBean.DataBean>> getMouldTypes() {
        return mouldTypes;
    }

    public void loadMouldTypes() {
        setLoading(true);
        NotifyRepository.getInstance().getMouldTypes()
                .compose(RxTransformers.schedulersTransformer())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new ResponseObserver<MouldTypeBean>() {
                    @Override
                    public void onSuccess(MouldTypeBean bean) {
                        setLoading(false);
                        // The server's list is posted as it came, so observers must handle null as
                        // well as an empty list.
                        mouldTypes.setValue(bean.getData());
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        setLoading(false);
                        getUiChange().getErrorEvent().setValue(e.getMessage());
                    }
                });
    }
}
