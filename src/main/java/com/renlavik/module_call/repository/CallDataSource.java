/*
 * Contract for call-server operations. It matches CallApi's four requests one for one and returns
 * the same Observable types. The number is the account each request is made for.
 */
package com.renlavik.module_call.repository;

import com.renlavik.module_call.bean.CallRecordsBean;
import com.renlavik.module_call.bean.RTCParamsBean;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * The calls of an account on the call server (see {@link com.renlavik.module_call.api.CallApi}).
 */
public interface CallDataSource {
    Observable<ResponseBody> call(String number);

    Observable<ResponseBody> hangUp(String number);

    Observable<RTCParamsBean> getRtcParams(String number, String callId);

    /**
     * CalledRecordsModel counts pages from 1 and passes its PAGE_SIZE of 20.
     */
    Observable<CallRecordsBean> getCallRecords(String number, int currentPage, int pageSize);
}
