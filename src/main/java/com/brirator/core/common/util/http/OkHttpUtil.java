/*
 * Sends text payloads by HTTP POST through one shared OkHttp client and hands the parsed result to
 * a ResultCallback on the UI thread. postJsonData compresses and encodes the JSON, and
 * postBase64Data then posts it asynchronously. A successful response body is decoded, uncompressed
 * and parsed with GsonUtil, which checks the signature of SignedEntity results. Network errors and
 * unreadable bodies are retried after a delay while retries remain, but an unsuccessful HTTP
 * status fails at once. Results reach the callback only through notifyResponse or notifyFailure.
 */
package com.brirator.core.common.util.http;

import android.annotation.SuppressLint;
import android.os.Build;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.brirator.core.common.util.CompressUtil;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.ThreadUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private static OkHttpUtil instance;
    private OkHttpClient client;

    @SuppressLint("NewApi")
    private OkHttpUtil() {

        // Only the connect timeout is set, at 15 seconds; read and write timeouts stay at OkHttp's
        // defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                //cookie加载
                .cookieJar(new CookieJar() {
                    // Kept in memory and keyed by the exact HttpUrl, so cookies go back only to a
                    // request for the same URL, and each save replaces that URL's list.
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<HttpUrl, List<Cookie>>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url);
                        return cookies == null ? new ArrayList<Cookie>() : cookies;
                    }
                })
                .followRedirects(true);
        // The TLS 1.2 setup applies only on API 16 to 20; any error there is logged and the client
        // is built with its defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                TlsUtil.enableTls12OnPreLollipop(builder);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        client = builder.build();
    }

    /**
     * Lazily creates the shared instance, taking the lock only while it is still null.
     */
    public static OkHttpUtil getInstance () {
        if(instance == null) {
            synchronized (OkHttpUtil.class) {
                if(instance == null) {
                    instance = new OkHttpUtil();
                }
            }
        }
        return instance;
    }

    public void postJsonData(final String url, String json, final ResultCallback callback, final Class clazz) {

        // A null result ends the call with a failure callback, and no request is sent.
        final String data = CompressUtil.compressAndEncode(json, true);
        if (data == null) {
            LogUtils.e("Post data cannot be empty！");
            notifyFailure(callback);
            return;
        }

        LogUtils.d("请求url:" + url);
        LogUtils.d("请求json:" + json);
        // A retryCount of 1 allows at most two attempts: the first, and one retry three seconds
        // after a failure.
        postBase64Data(url, data, callback, 1, clazz);
    }

    public void postBase64Data(final String url, final String data, final ResultCallback callback, final int retryCount, final Class clazz) {
        MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        LogUtils.d("请求data:" + data);
        RequestBody requestBody = null;
        try {
            requestBody = RequestBody.create(mediaType, data);

            // Asks the server to close the connection after this exchange instead of keeping it
            // alive.
            Request request = new Request.Builder().url(url)
                    .post(requestBody)
                    .header("Connection", "close")
                    .build();

            // Sent asynchronously through the Firebase Performance wrapper. OkHttp runs the
            // callbacks below on a worker thread, which is why results are posted to the UI
            // thread.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    LogUtils.e(e.getMessage());
                    retry();
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    // Only a 2xx status is parsed; any other status fails straight away without a
                    // retry.
                    if (response.isSuccessful()) {
                        Object obj = null;
                        try {
                            // Any exception from decoding or from GsonUtil.fromJson, including its
                            // signature path, sends control to retry.
                            String json = CompressUtil.decodeAndUnCompress(response.body().string(), true);
                            LogUtils.d("responseJson：" + json);
                            obj = GsonUtil.getInstance().fromJson(json, clazz);
                        } catch (Exception e) {
                            LogUtils.e("读取服务器返回的数据出错!");
                            e.printStackTrace();
                            retry();
                            return ;
                        }
                        notifyResponse(obj, callback);
                    } else {
                        notifyFailure(callback);
                        LogUtils.d("okhttp respone  is fail "+response.toString());
                    }
                }

                // Each retry repeats the whole request with one fewer retry left; at zero the
                // callback gets onFailure instead.
                private void retry() {
                    if (retryCount > 0) {
                        ThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postBase64Data(url, data, callback, retryCount - 1, clazz);
                            }
                        }, 3 * 1000);
                    } else {
                        // 服务器异常提示
                        notifyFailure(callback);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the request cannot be built or queued, for example for an invalid URL;
            // no retry is made here.
            e.printStackTrace();
            notifyFailure(callback);
        }
    }

    /**
     * A null callback is ignored; otherwise onFailure runs on the UI thread through ThreadUtil.
     */
    private void notifyFailure(final ResultCallback<Object> callback) {
        if (callback == null) {
            return ;
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    /**
     * Follows the same pattern as notifyFailure, passing the parsed object to onResponse on the UI
     * thread.
     */
    private void notifyResponse(final Object result, final ResultCallback<Object> callback) {
        if (callback == null) {
            return ;
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }
}
