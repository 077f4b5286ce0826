/*
 * Holds the state of a network-check screen in LiveData: a host name and an integer status. The
 * host is resolved lazily on the first getHost call. It comes from the host part of the portal URL
 * of the area service found through ARouter, and "ncp.example" is used when that yields nothing.
 * The status starts with no value until setStatus is called.
 */
package com.valrivel.tools.help.viewmodel;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.service.AreaService;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;

public class NetworkCheckViewModel extends BaseViewModel {

    private MutableLiveData<String> host;
    private MutableLiveData<Integer> status;

    public NetworkCheckViewModel(Application application) {
        super(application);
    }

    /**
     * The host is resolved only once, when the LiveData is first created; later area changes are
     * not picked up by repeated calls.
     */
    public MutableLiveData<String> getHost() {
        if (host == null) {
            host = new MutableLiveData<>();
            String areaHost = resolveAreaHost();
            // Covers every null return from resolveAreaHost, including a portal URL that parses
            // but has no host part.
            if (TextUtils.isEmpty(areaHost)){
                host.setValue("ncp.example");
            }else{
                host.setValue(areaHost);
            }
        }
        return host;
    }

    public MutableLiveData<Integer> getStatus() {
        if (status == null) {
            status = new MutableLiveData<>();
        }
        return status;
    }

    /**
     * Goes through getStatus so that the LiveData exists before the value is set.
     */
    public void setStatus(int value) {
        getStatus().setValue(value);
    }


    /**
     * Returns null when the service is not found, the domain or its portal URL is missing or
     * empty, or parsing throws.
     */
    public  String resolveAreaHost(){
        AreaService areaService = (AreaService) ARouter.getInstance().build("/router_module_area/service_area").navigation();
        if (areaService!=null){
            Domain domain = areaService.getDomain();
            if (domain!=null && !TextUtils.isEmpty(domain.getPortal_url())){
                try {
                    return Uri.parse(domain.getPortal_url()).getHost();
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }
}
