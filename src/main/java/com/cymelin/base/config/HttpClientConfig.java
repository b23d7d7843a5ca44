/*
 * Timeouts in milliseconds for the HTTP client: 20 s to read and 10 s to connect.
 */
package com.cymelin.base.config;

public class HttpClientConfig {
	
	public static final int HTTP_SOCKET_TIMEOUT = 20000;//读取连接超时时间
	
	public static final int HTTP_CONNECTION_TIMEOUT = 10000;//建立连接超时时间
}
