package com.valrivel.common.network.interceptor;

import com.jeremyliao.liveeventbus.b_2;
import com.valrivel.common.network.beans.NetErrorEvent;
import com.valrivel.lib_log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Reports every non-200 response as a NetErrorEvent, but always returns the original response, so
 * callers still see the failing status.
 */
public class ErrorInterceptor  implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        int responseCode = response.c();
        // Only exactly 200 passes; other success codes such as 201 or 204 are reported as errors
        // too.
        if (responseCode != 200) {
            String requestUrl = chain.request().a().l();
            String scheme = chain.request().a().c();
            String host = chain.request().a().i();
            String responseMessage = response.e();
            String requestMethod = chain.request().b();
            // 构建错误事件对象
            NetErrorEvent errorEvent = new NetErrorEvent();
            errorEvent.setScheme(scheme);
            errorEvent.setHost(host);
            errorEvent.setMethod(requestMethod);
            errorEvent.setRequestUrl(requestUrl);
            errorEvent.setResponseCode(responseCode);
            errorEvent.setResponseMessage(responseMessage);
            Logger.e("ResponseInterceptor",errorEvent.toString());
            b_2.a(NetErrorEvent.class).a(errorEvent);
        }
        return response;
    }

}
