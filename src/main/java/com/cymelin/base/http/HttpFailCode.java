/*
 * Failure codes stored in HttpResultJson. All are far below zero, so they stay apart from the raw
 * HTTP statuses that NetService also stores as fail codes.
 */
package com.cymelin.base.http;

public class HttpFailCode {
	
	public static final int UNDEFINED 			 		= -65535;
	public static final int	NONETWORK 					= -65534;//未开启网络

	public static final int CONNECT_TIME_OUT			= -65533;//连接超时
	public static final int SOCKET_TIME_OUT				= -65532;//socket超时
	public static final int SERVER_ERROR 				= -65531;//服务错误，500以上
	public static final int HTTP_404 					= -65530;//404
	public static final int UN_KNOWN_HOST				= -65529;//未知host
	
	public static final int INVALID_RETURN_RESULT		= -65528;//无效返回result
}
