package com.lanvadex.core;

// The answer of a request to our own server, delivered on the main thread.
public interface RequestCallBack {

	void onRequestSuccess(String content);

	void onRequestError(String errorMsg);

	void onRequestTimeout(String errorMsg);
}
