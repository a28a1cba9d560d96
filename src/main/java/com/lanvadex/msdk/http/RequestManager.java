/*
 * Each public method names one endpoint and builds or completes its form, then hands it to post.
 * The path is appended to serverUrl as it is, so the address must end with the separator the
 * server expects. post turns the form into bytes before starting its thread, so changes made to
 * the params afterwards don't reach that request.
 */
package com.lanvadex.msdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// Talks to our own server: each request POSTs form fields to serverUrl + path on a background
// thread, and its callback runs on the main thread.
public class RequestManager {

	/**
	 * Used as both the connect and the read timeout, in milliseconds; exceeding either one raises
	 * SocketTimeoutException, which is reported through onRequestTimeout.
	 */
	private static final int TIMEOUT_MS = 10000;

	private final String serverUrl;
	/**
	 * Created on the main looper, so answers run there even though the request itself runs on its
	 * own thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public RequestManager(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void loginPlatformRequst(RequestParams params, String uid, String token, String ext,
			LoginInfomayi info, RequestCallBack callBack, InitBeanmayi init, boolean flag) {
		// Writes into the caller's params, replacing any uid, token or ext already there.
		params.put("uid", uid);
		params.put("token", token);
		params.put("ext", ext);
		post("login", params, callBack);
	}

	public void logout(String token, RequestCallBack callBack, boolean flag) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		post("logout", params, callBack);
	}

	public void statisticsOnline(boolean online, Context context, InitBeanmayi init,
			RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// Reads the stored session token at call time, so the token is empty before any login.
		params.put("token", LoginInfomayi.zhognshangToken);
		params.put("online", online ? "1" : "0");
		post("online", params, callBack);
	}

	public void order(RequestParams params, RequestCallBack callBack) {
		post("order", params, callBack);
	}

	// Nobody waits for this answer.
	public void role(RequestParams params) {
		// A null callback makes post skip the dispatch to the main thread at the end.
		post("role", params, null);
	}

	private void post(final String path, RequestParams params, final RequestCallBack callBack) {
		// Encoded on the calling thread, so the worker thread never reads the RequestParams, which
		// callers can still change.
		final byte[] form = params.toString().getBytes(StandardCharsets.UTF_8);
		new Thread(() -> {
			Runnable answer;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
				connection.setConnectTimeout(TIMEOUT_MS);
				connection.setReadTimeout(TIMEOUT_MS);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.getOutputStream().write(form);
				// Only 200 counts as success; any other status, for example 500, goes to
				// onRequestError as "HTTP 500".
				int status = connection.getResponseCode();
				if (status == HttpURLConnection.HTTP_OK) {
					String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
					answer = () -> callBack.onRequestSuccess(body);
				} else {
					answer = () -> callBack.onRequestError("HTTP " + status);
				}
				connection.disconnect();
			} catch (SocketTimeoutException e) {
				answer = () -> callBack.onRequestTimeout(e.toString());
			} catch (IOException e) {
				answer = () -> callBack.onRequestError(e.toString());
			}
			// The Runnables call methods on callBack, so this check keeps the fire-and-forget role
			// request from a NullPointerException.
			if (callBack != null) {
				mainHandler.post(answer);
			}
		}).start();
	}
}
