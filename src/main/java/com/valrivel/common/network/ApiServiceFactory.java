/*
 * Builds one OkHttpClient with 30-second timeouts and one Retrofit on top of it, and create hands
 * out services from that Retrofit. putDomain fills a shared map of base URLs that
 * DomainInterceptor reads on every request, so a registration also affects services created
 * earlier. DomainInterceptor is added first, so ErrorInterceptor sees the rewritten request.
 */
package com.valrivel.common.network;

import com.valrivel.common.network.interceptor.ErrorInterceptor;
import com.valrivel.lib_log.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates Retrofit services (RxJava2 + Gson) on one shared OkHttpClient. A request that carries a
 * "Domain-Name: key" header is sent to the base URL registered under that key with putDomain;
 * the header itself is removed before the request goes out.
 */
public class ApiServiceFactory {
    private static final String DOMAIN_HEADER = "Domain-Name";
    /**
     * Retrofit needs an absolute base URL. Relative endpoint paths resolve against this host
     * unless a registered Domain-Name key redirects them.
     */
    private static final String PLACEHOLDER_BASE_URL = "https://www.host.example";

    /**
     * putDomain and the interceptor can run on different threads at once, which ConcurrentHashMap
     * allows.
     */
    private static final Map<String, HttpUrl> DOMAINS = new ConcurrentHashMap<>();

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .addInterceptor(new DomainInterceptor())
            .addInterceptor(new ErrorInterceptor())
            .build();

    private static final Retrofit RETROFIT = new Retrofit.Builder()
            .client(CLIENT)
            .baseUrl(PLACEHOLDER_BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    private ApiServiceFactory() {
    }

    public static <T> T create(Class<T> service) {
        return RETROFIT.create(service);
    }

    /**
     * Registers the base URL for a Domain-Name key; a later call replaces it. A URL that cannot be
     * parsed is ignored (and logged).
     */
    public static void putDomain(String key, String url) {
        // A null url is treated like one that cannot be parsed, and a null key is rejected as
        // well.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (key == null || httpUrl == null) {
            Logger.e("ApiServiceFactory", "putDomain ignored: " + key + " -> " + url);
            return;
        }
        DOMAINS.put(key, httpUrl);
    }

    /**
     * Rewrites scheme, host and port (and prefixes the registered path) of requests that name a
     * domain key. Requests without the header, or with an unregistered key, keep their URL.
     */
    private static class DomainInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String key = request.header(DOMAIN_HEADER);
            if (key == null) {
                return chain.proceed(request);
            }
            // The header is stripped in both of the later branches, so the server never receives
            // it.
            Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_HEADER);
            HttpUrl domain = DOMAINS.get(key);
            if (domain == null) {
                Logger.e("ApiServiceFactory", "no url registered for domain " + key);
                // An unknown key leaves the URL as Retrofit built it, on the base URL's host.
                return chain.proceed(builder.build());
            }
            HttpUrl url = request.url();
            // Only scheme, host and port change, so query and fragment are kept. port() is the
            // registered explicit port, or the scheme's default, e.g. 443 for https.
            HttpUrl.Builder urlBuilder = url.newBuilder()
                    .scheme(domain.scheme())
                    .host(domain.host())
                    .port(domain.port());
            String prefix = domain.encodedPath();
            if (!"/".equals(prefix)) {
                if (prefix.endsWith("/")) {
                    prefix = prefix.substring(0, prefix.length() - 1);
                }
                urlBuilder.encodedPath(prefix + url.encodedPath());
            }
            return chain.proceed(builder.url(urlBuilder.build()).build());
        }
    }
}
