/*
 * Unchecked exception that downloadImg throws when the server answers 404.
 */
package com.cymelin.base.http;

/**
 * 服务器未找到文件
 */

@SuppressWarnings("serial")
class ServerNotFileException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServerNotFileException(String log) {
		super(log);
	}

}
