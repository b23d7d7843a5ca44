/*
 * Runs blocking HTTP GET and POST calls and turns the replies into HttpResultJson. Each JSON
 * method first checks the network. It then builds the request, asks for gzip, and executes it
 * through a helper that may resend on timeout-type errors. A 200 reply is read as a JSON object,
 * and any other status is mapped to a fail code and message. Failures before a response exists
 * return the result with no code set. downloadImg instead hands the raw entity to the caller and
 * signals failure with null or an exception.
 */
package com.cymelin.base.http;

import android.content.Context;

import com.cymelin.R;
import com.cymelin.base.util.NetUtils;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.activity.MyApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 网络请求解析类
 */
public class NetService {

    private final static String TAG = "NetService";

	/**
	 * POSTs params as a UTF-8 form body. resultCode is 2 for no network or a non-200 status, and 1
	 * only when the body parses as JSON.
	 */
	public static HttpResultJson httpPostReturnJson(Context context,
			String url, List<NameValuePair> params) {
		HttpResultJson result = new HttpResultJson();
		if (!NetUtils.checkNetwork(context)) {
			result.setResultCode(2);
			result.setFailCode(HttpFailCode.NONETWORK);
			result.setFailMessage(context
					.getString(R.string.toast_no_network));
			return result;
		}

		HttpClient client = CustomHttpClient.getInstance();
		CustomHttpPost request = null;

		try {
			request = new CustomHttpPost(url);
		} catch (IllegalArgumentException e) {
			// A malformed URL returns the result untouched, with no result or fail code set.
			return result;
		}

		// Compression of the reply is found later from its first bytes, not from response headers.
		request.addHeader("Accept-Encoding", "GZIP");
		HttpEntity requestEntity = null;
		try {
			// A null or empty list sends the POST with no body.
			if (params != null && params.size() > 0) {
				requestEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			}
		} catch (UnsupportedEncodingException e) {
			return result;
		}
		if (requestEntity != null) {
			request.setEntity(requestEntity);
		}

		// 获取响应对象
		HttpResponse httpResponse = null;

		try {
			httpResponse = executeHttpPost(client, request);
		} catch (Exception e) {
			// Any execution failure, including a retry that gives up, is swallowed here and the
			// caller gets the bare result.
			return result;
		}

		StatusLine statusResponse = httpResponse.getStatusLine();
		int statusCode = statusResponse.getStatusCode();

		if (statusCode != HttpStatus.SC_OK) {
			// The unread body is consumed so the connection can be released.
			EntityUtils.consumeQuietly(httpResponse.getEntity());
			result.setResultCode(2);
			if (statusCode == HttpStatus.SC_NOT_FOUND) {
				result.setFailCode(HttpFailCode.HTTP_404);

				result.setFailMessage(MyApplication.getAppContext().getString(R.string.toast_http_404));

			} else if (statusCode >= 500) {
				result.setFailCode(HttpFailCode.SERVER_ERROR);

				result.setFailMessage(MyApplication.getAppContext().getString(R.string.toast_system_busy));

			} else {

				// Other non-200 statuses, for example 403, keep the raw status as the fail code
				// and the reason phrase as the message.
				result.setFailCode(statusCode);
				result.setFailMessage(statusResponse.getReasonPhrase());
			}
		} else {
			parseResponseToJsonObject(httpResponse, result);
		}

		return result;
	}

	/**
	 * 不用接受返回字段验证结果
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @return
	 */
	public static HttpResultJson httpGetReturnJsonNoValidation(
			Context context, String url, List<NameValuePair> params) {
		HttpResultJson result = new HttpResultJson();
		if (!NetUtils.checkNetwork(context)) {
			result.setResultCode(2);
			result.setFailCode(HttpFailCode.NONETWORK);
			result.setFailMessage(context
					.getString(R.string.toast_no_network));
			return result;
		}
		HttpClient client = CustomHttpClient.getInstance();
		CustomHttpGet request = null;
		// Builds the query by hand: params [a=1, b="x y"] turn the url into url?a=1&b=x+y, because
		// URLEncoder turns a space into '+'. The counter puts an '&' after every pair except the
		// last.
		int i = 0;
		if (params != null && params.size() > 0) {
			url += "?";
		}
		if (params != null) {
			for (NameValuePair item : params) {
				try {
					if (i < params.size() - 1)
						url += item.getName() + "="
								+ URLEncoder.encode(item.getValue(), "UTF-8")
								+ "&";
					else
						url += item.getName() + "="
								+ URLEncoder.encode(item.getValue(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				i++;
			}
		}
		LogUtil.d(TAG, "get_url=" + url);
		try {
			request = new CustomHttpGet(url);
		} catch (IllegalArgumentException e) {
			return result;
		}
		request.addHeader("Accept-Encoding", "GZIP");
		// 获取响应对象
		HttpResponse httpResponse = null;
		try {
			httpResponse = executeHttpGet(client, request);
		} catch (Exception e) {
			return result;
		}
		StatusLine statusResponse = httpResponse.getStatusLine();
		int statusCode = statusResponse.getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			EntityUtils.consumeQuietly(httpResponse.getEntity());
			result.setResultCode(2);
			if (statusCode == HttpStatus.SC_NOT_FOUND) {
				result.setFailCode(HttpFailCode.HTTP_404);

				result.setFailMessage(MyApplication.getAppContext().getString(R.string.toast_http_404));

			} else if (statusCode >= 500) {
				result.setFailCode(HttpFailCode.SERVER_ERROR);

				result.setFailMessage(MyApplication.getAppContext().getString( R.string.toast_system_busy));

			} else {
				result.setFailCode(statusCode);
				result.setFailMessage(statusResponse.getReasonPhrase());
			}
		} else {
			parseResponseToJsonObject(httpResponse, result);
		}
		return result;
	}

	/**
	 * Does the same as httpGetReturnJson, but a pair whose value is null is left out of the query
	 * string.
	 */
	public static HttpResultJson httpGetReturnJson(Context context,
			String url, List<NameValuePair> params) {
		HttpResultJson result = new HttpResultJson();
		if (!NetUtils.checkNetwork(context)) {
			result.setResultCode(2);
			result.setFailCode(HttpFailCode.NONETWORK);
			result.setFailMessage(context
					.getString(R.string.toast_no_network));
			return result;
		}
		HttpClient client = CustomHttpClient.getInstance();
		CustomHttpGet request = null;

		int i = 0;
		if (params != null && params.size() > 0) {
			url += "?";
		}
		if (params != null) {
			for (NameValuePair item : params) {
				try {
					if (i < params.size() - 1) {
						if (item.getValue() != null) {
							url += item.getName() + "="
									+ URLEncoder.encode(item.getValue(), "UTF-8")
									+ "&";
						}
					} else {
						if (item.getValue() != null) {
							url += item.getName() + "="
									+ URLEncoder.encode(item.getValue(), "UTF-8");
						}
					}
				}

				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				i++;
			}
		}

		LogUtil.d(TAG, "get_url=" + url);

		try {
			request = new CustomHttpGet(url);
		} catch (IllegalArgumentException e) {
			return result;
		}

		request.addHeader("Accept-Encoding", "GZIP");

		// 获取响应对象
		HttpResponse httpResponse = null;

		try {
			httpResponse = executeHttpGet(client, request);
		} catch (Exception e) {
			return result;
		}

		StatusLine statusResponse = httpResponse.getStatusLine();
		int statusCode = statusResponse.getStatusCode();

		if (statusCode != HttpStatus.SC_OK) {
			EntityUtils.consumeQuietly(httpResponse.getEntity());
			result.setResultCode(2);
			if (statusCode == HttpStatus.SC_NOT_FOUND) {
				result.setFailCode(HttpFailCode.HTTP_404);

				result.setFailMessage(MyApplication.getAppContext().getString(R.string.toast_http_404));

			} else if (statusCode >= 500) {
				result.setFailCode(HttpFailCode.SERVER_ERROR);

				result.setFailMessage(MyApplication.getAppContext().getString(R.string.toast_system_busy));

			} else {
				result.setFailCode(statusCode);
				result.setFailMessage(statusResponse.getReasonPhrase());
			}
		} else {
			parseResponseToJsonObject(httpResponse, result);
		}

		return result;
	}

	/**
	 * Downloads with its own client from newInstance, so the timeout change does not touch the
	 * client from getInstance. Failure to execute returns null. A 404 throws
	 * ServerNotFileException, and any other non-200 status throws RuntimeException. An invalid URL
	 * lets IllegalArgumentException escape.
	 */
	public static HttpEntity downloadImg(Context context, String urlStr)
			throws Exception {
		LogUtil.d("Downloader", "request url is " + urlStr);

		CustomHttpClient customerClient = CustomHttpClient.newInstance();
		// Sets 10 s and 60 s timeouts, longer than the HttpClientConfig values, for image
		// transfers.
		customerClient.modifyTimeoutParams(10 * 1000, 60 * 1000);

		CustomHttpGet request = null;
		request = new CustomHttpGet(urlStr);
		// Resend is enabled so executeHttpGet may retry after timeout or socket errors.
		request.setResendEnabled(true);
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		try {
			httpResponse = executeHttpGet(customerClient, request);
			httpEntity = httpResponse.getEntity();
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			return null;
		}

		StatusLine statusResponse = httpResponse.getStatusLine();
		int statusCode = statusResponse.getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			EntityUtils.consumeQuietly(httpEntity);
			if (statusCode == HttpStatus.SC_NOT_FOUND) {
				throw new ServerNotFileException("ServerNotFile");
			} else {
				throw new RuntimeException("request url failed");
			}
		}
		// The entity is returned unread, so the caller must read or consume it to free the
		// connection.
		return httpEntity;
	}

	/**
	 * Retries by calling itself with the same request when the IOException is a timeout, unknown
	 * host, pool timeout or SocketException and the request allows resend. The count of attempts
	 * is left to isNeedResend alone.
	 */
	private static HttpResponse executeHttpGet(HttpClient client,
			CustomHttpGet request) throws IOException, ClientProtocolException {
		HttpResponse httpResponse = null;
		try {
			httpResponse = client.execute(request);
		} catch (ClientProtocolException e) {
			// ClientProtocolException is itself an IOException, so it is caught first to rethrow
			// it without any retry.
			throw e;
		} catch (IOException e) {
			e.printStackTrace();

			if ((e instanceof ConnectTimeoutException
					|| e instanceof SocketTimeoutException
					|| e instanceof UnknownHostException
					|| e instanceof ConnectionPoolTimeoutException || e instanceof SocketException)
					&& request.isNeedResend()) {
				httpResponse = executeHttpGet(client, request);
			} else {
				throw e;
			}
		}
		return httpResponse;
	}

	/**
	 * Works like executeHttpGet, but its retry set leaves out SocketException, so that error goes
	 * straight to the caller.
	 */
	private static HttpResponse executeHttpPost(HttpClient client,
			CustomHttpPost request) throws IOException, ClientProtocolException {
		HttpResponse httpResponse = null;

		try {
			httpResponse = client.execute(request);
		} catch (ClientProtocolException e) {
			throw e;
		} catch (IOException e) {
			if ((e instanceof ConnectTimeoutException
					|| e instanceof SocketTimeoutException
					|| e instanceof UnknownHostException || e instanceof ConnectionPoolTimeoutException)
					&& request.isNeedResend()) {
				httpResponse = executeHttpPost(client, request);
			} else {
				throw e;
			}
		}
		return httpResponse;
	}

	/**
	 * Sets resultCode to 1 only after the whole body parses as a JSON object. A read or parse
	 * error leaves the code as it was. The entity is consumed in finally in either case.
	 */
	private static HttpResultJson parseResponseToJsonObject(
			HttpResponse httpResponse, HttpResultJson result) {

		HttpEntity httpEntity = httpResponse.getEntity();
		try {

			result.setJson(new JSONObject(reponseToString(httpEntity)));
			result.setResultCode(1);

		} catch (Exception e) {
		} finally {
			if (httpEntity != null) {
				try {
					httpEntity.consumeContent();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Reads the full body as text and picks gzip or plain reading from the stream's first two
	 * bytes.
	 */
	private static String reponseToString(HttpEntity httpEntity)
			throws IOException {

		InputStream inputStream = httpEntity.getContent();
		BufferedInputStream bis = new BufferedInputStream(inputStream);
		// The mark lets the two peeked bytes be reset and read again, so the gzip stream still
		// sees its full header.
		bis.mark(2);

		InputStream readStream;

		// read the header of the stream
		byte[] header = new byte[2];
		int result = bis.read(header);

		// reset the stream to be beginning
		bis.reset();

		// get check int value
		int headerValue = 0;
		// On an empty body read returns -1, headerValue stays 0 and the body is read as plain.
		if (result != -1) {
			headerValue = Utils.byteToShort(header);
		}

		// create new stream according to compress tag (gzip header bytes 0x1F 0x8B)
		if (headerValue == 8075) {
			readStream = new GZIPInputStream(bis);
		} else {
			readStream = bis;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Copies the body into memory in 512-byte chunks.
		byte[] sBuffer = new byte[512];
		int readSize = 0;

		while ((readSize = readStream.read(sBuffer)) != -1) {
			baos.write(sBuffer, 0, readSize);
		}
		
		readStream.close();
		baos.close();
		// Bytes are decoded with the platform default charset.
		return new String(baos.toByteArray());

	}

	/**
	 * Callback that reports upload progress as a percentage.
	 */
	public interface UpdateFileProgressListener {
		public void progress(int progressPercent);
	}
}
