/*
 * Runs HTTP GET and POST requests on a fixed pool of 20 threads and reports each result to a
 * RequestListener: onComplete receives the response body as text, and onError receives a status
 * line or exception text. POSTs go through one DefaultHttpClient that is built on first use, kept
 * in a static field, and configured with timeouts, a per-route connection cap and the http and
 * https schemes. GETs create a new default client on every call. Listener callbacks run on the
 * pool thread, not on the caller's thread.
 */
package com.norvalia.network;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 异步请求类
 */
public class AsyncRequstInfo {
    /**
     * Read timeout in milliseconds, applied as the socket timeout of the shared client.
     */
    private static final int TIMEOUT_SOCKET = 20000;
    /**
     * Connections allowed per route by the shared connection manager.
     */
    private static final int MAX_CONNECTION_COUNT = 400;
    /**
     * Timeout in milliseconds for opening a connection.
     */
    private static final int TIMEOUT_CONNECTION = 30000;
    private static final String UTF_8 = "UTF-8";
    /**
     * Milliseconds to wait for a free connection from the manager, set through
     * ConnManagerParams.setTimeout.
     */
    private static final int TIMEOUT_CONN = 20000;
    private static HttpClient httpClient = null;
    /**
     * Every request from either method is queued here, so at most 20 run at once and the rest wait
     * in the queue.
     */
    static ExecutorService pool = Executors.newFixedThreadPool(20);


    private static HttpClient getHttpClient() {

        // After the first call the cached client is returned, so later settings are never rebuilt.
        if (httpClient != null)
            return httpClient;

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // With expect-continue off, the POST body is sent at once instead of waiting for a 100
        // Continue reply.
        HttpProtocolParams.setUseExpectContinue(params, false);
        ConnManagerParams.setTimeout(params, TIMEOUT_CONN);
        ConnPerRouteBean cRouteBean = new ConnPerRouteBean(
                MAX_CONNECTION_COUNT);

        ConnManagerParams.setMaxConnectionsPerRoute(params, cRouteBean);
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        // A pooling manager lets the single shared client serve requests from several pool threads
        // at the same time.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        httpClient = new DefaultHttpClient(ccm, params);
        return httpClient;
    }

    /**
     * post 请求
     */
    public static void requstPost(final String url, final List<NameValuePair> parameters, final RequestListener listener) {
        pool.submit(new Runnable() {

            @Override
            public void run() {
                HttpPost post = new HttpPost(url);
                try {
                    if (parameters != null) {
                        post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
                    }
                    HttpClient client = getHttpClient();
                    HttpResponse response;
                    response = client.execute(post);
                    HttpEntity entity = response.getEntity();
                    // Only status 200 with a body counts as success. Otherwise the body is
                    // consumed so that its connection goes back to the manager, and the listener
                    // gets the status line, for example "HTTP/1.1 500 Internal Server Error".
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && entity != null) {
                        listener.onComplete(EntityUtils.toString(entity, "utf-8"));
                    } else {
                        if (entity != null) entity.consumeContent();
                        listener.onError(response.getStatusLine().toString());
                    }
                } catch (Exception e) {
                    listener.onError(e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * get 请求
     */
    public static void requestGet(final String url, final RequestListener listener) {
        pool.submit(new Runnable() {

            @Override
            public void run() {
                HttpGet httpGet = new HttpGet(url);
                // Does not use getHttpClient, so GETs have none of the timeouts or the pooling set
                // up there.
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    System.out.println("llslslslslsls--" + httpResponse);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        listener.onComplete(EntityUtils.toString(httpResponse.getEntity(), "utf-8"));
                    } else {
                        listener.onError(httpResponse.getStatusLine().toString());
                    }
                } catch (IOException e) {
                    listener.onError(e.toString());
                    e.printStackTrace();
                }
            }
        });
    }


}
