// Stand-in for the afinal library's FinalHttp: sends the AjaxParams as an x-www-form-urlencoded
// UTF-8 form through loopj's AsyncHttpClient and answers the AjaxCallBack on the main thread.
package net.tsz.afinal;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.entity.StringEntity;

public class FinalHttp {

    private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    private static AsyncHttpClient sClient;

    public FinalHttp() {
    }

    private static synchronized AsyncHttpClient client() {
        if (sClient == null) {
            sClient = new AsyncHttpClient() {
                // loopj hands every request one shared HttpContext; concurrent requests then read each
                // other's (already released) connection from it. Each request gets its own context.
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                        HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                        Context context) {
                    return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                            contentType, responseHandler, context);
                }
            };
            // loopj's second argument is the pause between retries, not a connection or read
            // timeout, so with zero retries a failed request goes straight to onFailure; afinal's
            // own FinalHttp retries failed requests instead.
            sClient.setMaxRetriesAndTimeout(0, 1000);
        }
        return sClient;
    }

    /** POSTs the params as the body; the url keeps its own query string. */
    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        String body = params == null ? "" : params.toEncodedString();
        client().post(null, url, new StringEntity(body, StandardCharsets.UTF_8), FORM_TYPE,
                new Handler<T>(callBack));
    }

    /** GETs the url with the params added to its query string. */
    public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        String query = params == null ? "" : params.toEncodedString();
        if (query.length() > 0) {
            if (url.indexOf('?') < 0) {
                url = url + "?" + query;
            } else if (url.endsWith("?") || url.endsWith("&")) {
                url = url + query;
            } else {
                url = url + "&" + query;
            }
        }
        client().get(url, new Handler<T>(callBack));
    }

    /** Turns loopj's answer into the AjaxCallBack calls, on the main looper. */
    private static class Handler<T> extends AsyncHttpResponseHandler {
        private final AjaxCallBack<T> mCallBack;

        Handler(AjaxCallBack<T> callBack) {
            super(Looper.getMainLooper());
            mCallBack = callBack;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String text = text(responseBody);
            if (statusCode != 200) {
                fail(new Exception("HTTP " + statusCode), statusCode, text);
                return;
            }
            if (mCallBack != null) {
                ((AjaxCallBack<Object>) mCallBack).onSuccess(text);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            fail(error, statusCode, text(responseBody));
        }

        private void fail(Throwable error, int statusCode, String text) {
            if (error == null) {
                error = new Exception("HTTP " + statusCode);
            }
            String msg = text.length() > 0 ? text : String.valueOf(error);
            if (mCallBack != null) {
                mCallBack.onFailure(error, statusCode, msg);
            }
        }

        private static String text(byte[] body) {
            if (body == null) {
                return "";
            }
            String s = new String(body, StandardCharsets.UTF_8);
            return s.startsWith("\uFEFF") ? s.substring(1) : s;
        }
    }
}
