/*
 * Sends GET, form POST and form PUT requests through one shared OkHttp client with 60-second
 * timeouts and hands the results back on the main thread. Each public static method builds a
 * Request and passes it to execute. execute checks connectivity and queues the call. On a response
 * it either passes the body string through or converts it with GsonUtil into the type the Callback
 * subclass declares. Success and failure are both posted to a main-looper Handler, success after a
 * one-second delay.
 */
package com.evtaza.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evtaza.BaseApp;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private OkHttpClient client;
    /**
     * Created lazily in getInstance, which is synchronized so that concurrent first calls share
     * one client.
     */
    private static OkHttpUtils instance;
    private Handler mainHandler;

    private OkHttpUtils() {
        mainHandler = new Handler(Looper.getMainLooper());
        client = createClient();
    }

    private static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }


    public static void get(String url, Callback callback) {
        OkHttpUtils.getInstance().getWithoutParams(url, callback);
    }

    private void getWithoutParams(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        execute(callback, request);
    }

    public static void post(String url, Callback callback, List<Param> params) {
        OkHttpUtils.getInstance().doPost(url, callback, params);
    }

    private void doPost(String url, Callback callback, List<Param> params) {
        Request request = buildPostRequest(url, params);
        execute(callback, request);
    }

    private Request buildPostRequest(String url, List<Param> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Each Param becomes one form field in list order. An empty list gives an empty form body.
        for (Param param : params) {
            formBuilder.add(param.key, param.value);
        }
        FormBody formBody = formBuilder.build();
        return new Request.Builder().url(url).post(formBody).build();
    }

    private void execute(final Callback callback, Request request) {
        // When offline, no call is made and the callback gets neither onSuccess nor onError; only
        // a toast is shown.
        if (isNetworkAvailable()) {
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Runs on an OkHttp worker thread. The body is read fully into a string
                        // whatever the HTTP status code, so error bodies go through the same
                        // conversion.
                        String json = response.body().string();
                        Object obj = json; //convert to String
                        // A Callback<String> receives the raw body, and any other type argument
                        // triggers Gson conversion. A parse failure reaches onError through the
                        // catch below.
                        if (callback.resultType != String.class) {      // convert to a object
                            obj = GsonUtil.fromJson(json, callback.resultType);
                        }

                        deliverResult(callback, obj);
                    } catch (Exception e) {
                        LogUtil.error("OkHttpUtils", "convert json failure", e);
                        deliverError(callback, e);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(callback, e);
                }
            });
        } else {
            Toast.makeText(BaseApp.getContext(), "网络异常 请重新设置网络^_^", Toast.LENGTH_SHORT).show();
        }
    }

    private void deliverError(final Callback callback, final Exception e) {
        // Posted to the main looper so that onError runs on the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(e);
                    if (e instanceof SocketTimeoutException) {

                    } else if (e instanceof ConnectException) {

                    }
                }
            }
        });
    }

    private void deliverResult(final Callback callback, final Object obj) {
        // Success is delivered on the UI thread one second after the response is parsed.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(obj);

                }
            }
        }, 1000);
    }

    /**
     * put请求
     */
    public static void putWithParams(String url, Callback callback, List<Param> params) {
        OkHttpUtils.getInstance().doPut(url, callback, params);
    }

    private void doPut(String url, Callback callback, List<Param> params) {
        Request request = buildPutRequest(url, params);
        execute(callback, request);
    }

    private Request buildPutRequest(String url, List<Param> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Param param : params) {
            formBuilder.add(param.key, param.value);
        }
        FormBody formBody = formBuilder.build();
        return new Request.Builder().url(url).put(formBody).build();
    }


    public static abstract class Callback<T> {
        /**
         * Set once, in the constructor, from the subclass's type argument.
         */
        Type resultType;

        public Callback() {
            resultType = resolveType(getClass());
        }

        /**
         * getGenericSuperclass on an anonymous subclass such as new Callback<User>() {} returns
         * Callback<User>, so the result is User. A subclass of the raw Callback returns a plain
         * Class and is rejected with an exception.
         */
        static Type resolveType(Class<?> clazz) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) type;
            // canonicalize turns the type into Gson's own type implementations before it is used
            // for fromJson.
            return com.google.gson.internal.$Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        public abstract void onSuccess(T result);

        public abstract void onError(Exception e);

    }

    public static class Param {
        String key;
        String value;

        /**
         * Leaves key and value null.
         */
        public Param() {

        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    //创建OkHttpClient对象。
    private static OkHttpClient createClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The same 60-second limit applies to connecting, reading and writing.
            builder.writeTimeout(60, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.connectTimeout(60, TimeUnit.SECONDS);
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * 网络是否可用
     */
    private boolean isNetworkAvailable() {
        // A new NetworkUtils is created on every check, which is made against the application
        // context.
        NetworkUtils networkUtils = new NetworkUtils();
        boolean isConnected = networkUtils.isConnected(BaseApp.getContext());
        if (!isConnected) {
            return false;
        }
        return true;

    }


}
