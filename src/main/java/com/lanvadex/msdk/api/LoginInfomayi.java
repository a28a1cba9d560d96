package com.lanvadex.msdk.api;

public class LoginInfomayi {

	// The session token our own server gave at the last login; empty when logged out.
	public static String zhognshangToken = "";
}
