/*
 * OkHttp interceptor that lets every response pass through unchanged and, when its status is not
 * 200, logs the request and response details and posts a NetErrorEvent on the LiveBus.
 */
package com.valrivel.common.network.interceptor;

import com.valrivel.common.network.beans.NetErrorEvent;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ErrorInterceptor  implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Failures that throw from proceed propagate without producing an event.
        Response response = chain.proceed(chain.request());

        int responseCode = response.code();
        // Any code other than exactly 200 counts, so 201 or 204 are reported as errors too.
        if (responseCode != 200) {
            String requestUrl = chain.request().url().toString();
            String scheme = chain.request().url().scheme();
            String host = chain.request().url().host();
            String responseMessage = response.message();
            String requestMethod = chain.request().method();
            // 构建错误事件对象
            NetErrorEvent errorEvent = new NetErrorEvent();
            errorEvent.setScheme(scheme);
            errorEvent.setHost(host);
            errorEvent.setMethod(requestMethod);
            errorEvent.setRequestUrl(requestUrl);
            errorEvent.setResponseCode(responseCode);
            errorEvent.setResponseMessage(responseMessage);
            Logger.e("ErrorInterceptor",errorEvent.toString());
            // Posted after logging; the response is still returned so the caller sees it as
            // normal.
            LiveBus.get(NetErrorEvent.class).post(errorEvent);
        }
        return response;
    }

}
