/*
 * Wraps one shared OkHttp client and Retrofit instance behind a lazily created singleton and uses
 * them to send multipart file uploads. Each upload method builds an UploadService proxy, has
 * MultipartBodyBuilder assemble the body, and either subscribes the caller's UploadObserver or
 * hands back the raw observable. Methods that subscribe run the request on the RxJava IO scheduler
 * and deliver callbacks on the Android main thread. The static client and retrofit fields are
 * filled once by the constructor, so any method, cancelAll included, can run only after
 * getInstance has created the instance.
 */
package com.valrivel.common.network.api;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ApiClient instance;

    private static Retrofit retrofit;

    /**
     * Kept besides retrofit so cancelAll can reach the dispatcher that runs every call made
     * through this client.
     */
    private static OkHttpClient client;

    private ApiClient() {
        initRetrofit();
    }

    /**
     * The method lock ensures that concurrent first calls build only one instance, and so only one
     * client and Retrofit.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Builds a new Retrofit proxy for the interface on every call; the proxy shares the static
     * client.
     */
    private <T> T createService(Class<T> cls) {
        return retrofit.create(cls);
    }

    /**
     * 上传单个文件，使用RxJava2设计
     *
     * @param url         上传地址
     * @param file        上传文件
     * @param requestParams 请求参数
     * @param listener    监听器
     */
    public void uploadFile(String url, File file,  Map<String, String> requestParams, UploadObserver<ResponseBody> listener) {
        // Pairs this file with the caller's listener and hands the pair to the body builder.
        FileUploadProgressListener progressListener = new FileUploadProgressListener(file, listener);
        UploadService uploadService = createService(UploadService.class);
        MultipartBody body = MultipartBodyBuilder.createFileBody(file, requestParams, progressListener);
        // Nothing is sent until subscribe; subscribeOn keeps the blocking HTTP call off the main
        // thread, and observeOn moves the listener's callbacks onto the main thread.
        uploadService.upload(url, body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(listener);
    }

    /**
     * 上传多个个文件，使用RxJava2设计
     *
     * @param url         上传地址
     * @param files       上传文件
     * @param requestParams 请求参数
     * @param listener    监听器
     */
    public void uploadFiles(String url, List<File> files,  Map<String, String> requestParams, UploadObserver<ResponseBody> listener) {
        UploadService uploadService = createService(UploadService.class);
        // All files go into one multipart request, and the listener itself, not a per-file
        // wrapper, is passed to the builder.
        MultipartBody body = MultipartBodyBuilder.createFilesBody(files, requestParams, listener);
        uploadService.upload(url, body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(listener);
    }

    /**
     * 上传单个文件，使用RxJava2设计
     *
     * @param url         上传地址
     * @param file        上传文件
     * @param requestParams 请求参数
     * @param listener    监听器
     */
    public Observable uploadFileObservable(String url, File file,  Map<String, String> requestParams, UploadObserver<ResponseBody> listener) {
        FileUploadProgressListener progressListener = new FileUploadProgressListener(file, listener);
        UploadService uploadService = createService(UploadService.class);
        MultipartBody body = MultipartBodyBuilder.createFileBody(file, requestParams, progressListener);
        // No schedulers are applied and nothing is subscribed, so no request is sent until the
        // caller subscribes, on threads the caller picks.
        return uploadService.upload(url, body);
    }

    /**
     * Sends one request per file and uses the listener for progress and a failure; results go to
     * the observer below. An empty list yields an observable that completes at once.
     */
    public void uploadFilesMerged(String url, List<File> files,  Map<String, String> requestParams, UploadObserver<ResponseBody> listener) {
        UploadService uploadService = createService(UploadService.class);
        List<Observable<ResponseBody>> observables = new ArrayList<>();
        // Builds one body and one request per file, each with its own progress wrapper around the
        // same listener.
        for (int index = 0; index < files.size(); index++) {
            FileUploadProgressListener progressListener = new FileUploadProgressListener(files.get(index), listener);
            MultipartBody body =  MultipartBodyBuilder.createFileBody(files.get(index), requestParams, progressListener);
            observables.add(uploadService.upload(url, body));
        }

        // merge subscribes to every request at once, so the uploads run concurrently; the first
        // error ends the merged stream and disposes the requests still running.
        Observable.merge(observables)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        onResult(response);
                    }

                    public void onResult(ResponseBody response) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only failures reach the caller's listener.
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Cancels every upload queued or running on this client.
     */
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    private void initRetrofit() {
        // Connect attempts time out after 30 seconds, while reads and writes allow 300 seconds for
        // large bodies.
        client = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(300L, TimeUnit.SECONDS)
                .readTimeout(300L, TimeUnit.SECONDS)
                .build();
        // Retrofit needs a base URL, but the @Url argument of each upload replaces it when
        // absolute and is resolved against it when relative.
        retrofit = new Retrofit.Builder()
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //支持RxJava2
                .baseUrl("https://www.host.example")
                .build();
    }

    /**
     * Same flow as uploadFile, but it uses the overload that sends the token as a "token" request
     * header.
     */
    public void uploadFileWithToken(String url, File file,  String token, Map<String, String> requestParams, UploadObserver<ResponseBody> listener) {
        FileUploadProgressListener progressListener = new FileUploadProgressListener(file, listener);
        UploadService uploadService = createService(UploadService.class);
        MultipartBody body =  MultipartBodyBuilder.createFileBody(file, requestParams, progressListener);
        uploadService.upload(url, token, body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(listener);
    }
}
