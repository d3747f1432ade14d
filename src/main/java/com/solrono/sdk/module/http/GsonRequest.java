/*
 * A Volley request that decodes a JSON response into an object of a given class with Gson and
 * hands the result or error to an IDataCallback. Volley calls parseNetworkResponse with the raw
 * response, which turns the bytes into text through RequestManager.getRealString, logs it and
 * parses it; deliverResponse or deliverError then forward to the callback. Each request sends a
 * fixed set of device and SDK headers and replaces any retry policy it is given.
 */
package com.solrono.sdk.module.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.solrono.sdk.measureoperationapi.DebugUtil;
import com.solrono.sdk.measureoperationapi.SystemTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用Gson解析响应的请求类
 *
 * @param <T>
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson;
    /**
     * The target type passed to Gson.fromJson; the JSON must map onto its fields.
     */
    private final Class<T> clazz;
    /**
     * May be null, in which case results and errors are dropped.
     */
    private final IDataCallback<T> callback;
    private boolean shouldCache = false;
    private String url = null;

    /**
     * 构造函数
     *
     * @param method
     * @param url
     * @param clazz
     * @param callback
     * @param shouldCache
     */
    public GsonRequest(int method, String url,
                       Class<T> clazz, IDataCallback<T> callback, boolean shouldCache) {
        // No error listener goes to Volley; errors reach the callback through the overridden
        // deliverError.
        super(method, url, null);
        this.clazz = clazz;
        this.callback = callback;
        gson = new Gson();
        this.shouldCache = shouldCache;
        this.url = url;
        DebugUtil.printInfo("TAG", this.url);
    }

    /**
     * 构造函数
     *
     * @param method
     * @param url
     * @param clazz
     * @param callback
     */
    public GsonRequest(int method, String url,
                       Class<T> clazz, IDataCallback<T> callback) {
        this(method, url, clazz, callback, false);
    }

    /**
     * Every policy set on this request becomes a 40000 ms timeout with one retry and a backoff
     * multiplier of 1, so the retry also waits 40000 ms.
     */
    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // 始终使用固定的重试策略，忽略传入的策略
        return super.setRetryPolicy(new DefaultRetryPolicy(
                RequestManager.DEFAULT_TIMEOUT_MS, 1, 1f));
    }

    @Override
    protected Map<String, String> getParams() {
        // An empty map means no form parameters are sent with the request.
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("Accept-Charset", "UTF-8,*;q=0.5");
        headers.put("Cache-Control", "no-cache");
        // The language header follows the device's current system language.
        headers.put("Accept-Language", SystemTools.getCurrentSystemLanguage());

        // 增加手机相关信息
        headers.put("App-Version", SystemTools.sdkVersion);
        headers.put("Device-Model", SystemTools.deviceModel);
        headers.put("Device-Brand", SystemTools.deviceBrand);
        headers.put("System-Type", SystemTools.osName);
        headers.put("System-Version", SystemTools.osVersion);
        headers.put("App-Type", SystemTools.sdkName);
        headers.put("Token", "");
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(
            NetworkResponse response) {
        try {
            DebugUtil.printInfo("TAG", "Request Params=" + getParams());
            String json = RequestManager.getRealString(response.data);
            // 响应过长时分段输出
            if (json.length() > 3000) {
                // Example: a 7500-character body gives i = 2; the first log shows 0 to 3000, the
                // loop prints 3000 to 6000, and the last line prints 6000 to 7500. At exactly 6000
                // characters the last substring is empty.
                int i = json.length() / 3000;
                DebugUtil.printInfo("Dvn Debug "
                        + ("i=" + i + ",Response json:" + json.substring(0, 3000)));
                for (int j = 1; j < i; j++) {
                    String str = json.substring(j * 3000, (j + 1) * 3000);
                    DebugUtil.printInfo(str);
                }
                DebugUtil.printInfo(json.substring(i * 3000, json.length()));
            } else {
                DebugUtil.printInfo("Dvn Debug " + "Response json:" + json);
            }
            // Trimming removes surrounding whitespace before Gson parses, and the cache entry is
            // built from the response headers.
            return Response.success(
                    gson.fromJson(json.trim(), clazz),
                    HttpHeaderParser
                            .parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, including malformed JSON or an empty body, becomes a ParseError, which
            // Volley passes to deliverError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (callback != null) {
            callback.success(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (callback != null) {
            // Only the message text is forwarded, and it may be null when the error carries no
            // message.
            callback.fial(error.getMessage());
        }
    }
}
