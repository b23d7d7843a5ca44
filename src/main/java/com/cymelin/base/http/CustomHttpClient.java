/*
 * Apache HttpClient subclass whose connect and read timeouts come from HttpClientConfig.
 * getInstance lazily creates one shared client, and newInstance gives a separate client with its
 * own params.
 */
package com.cymelin.base.http;

import com.cymelin.base.config.HttpClientConfig;

import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * HttpClient，默认超时取自 HttpClientConfig；getInstance 为共用实例
 */
public class CustomHttpClient extends DefaultHttpClient {

    private static CustomHttpClient instance;

    private CustomHttpClient() {
        // 共用实例会被多个线程同时使用，需要连接池
        super(new PoolingClientConnectionManager());
        modifyTimeoutParams(HttpClientConfig.HTTP_CONNECTION_TIMEOUT, HttpClientConfig.HTTP_SOCKET_TIMEOUT);
    }

    /**
     * synchronized so two threads calling at once cannot create two shared clients.
     */
    public static synchronized CustomHttpClient getInstance() {
        if (instance == null) {
            instance = new CustomHttpClient();
        }
        return instance;
    }

    public static CustomHttpClient newInstance() {
        return new CustomHttpClient();
    }

    /**
     * Writes into this client's own params. On the shared instance the change applies to every
     * later request by any caller.
     */
    public void modifyTimeoutParams(int connectTimeout, int socketTimeout) {
        HttpConnectionParams.setConnectionTimeout(getParams(), connectTimeout);
        HttpConnectionParams.setSoTimeout(getParams(), socketTimeout);
    }
}
