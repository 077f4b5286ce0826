/*
 * Router provider for area domains. getDomain returns a Domain directly, while queryAreaDomains
 * delivers a SelectAreaDomainBean through an RxJava Observable.
 */
package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.bean.SelectAreaDomainBean;

import io.reactivex.Observable;

public interface AreaService extends IProvider {

    void refresh();

    Domain getDomain();

    Observable<SelectAreaDomainBean> queryAreaDomains(String queryString);
}
