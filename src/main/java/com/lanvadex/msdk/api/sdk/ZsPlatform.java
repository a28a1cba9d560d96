/*
 * Holds the flow that every channel shares. The constructor reads the server address from the
 * config asset, and login and pay go through abstract hooks that a subclass fills in. Server
 * answers pass through accepted before they reach the game's listener. A login answer stores the
 * session token in LoginInfomayi's static field, and fields() then adds it to every pay and event
 * request, so requests made before a login carry an empty token. Pay first asks the server for an
 * order and hands off to payPaltform only once that order is accepted.
 */
package com.lanvadex.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.http.RequestManager;
import com.lanvadex.msdk.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// The SDK's base: the game's calls and our own server. A channel adapter fills in the rest.
public abstract class ZsPlatform {

	protected Context context;
	protected InitBeanmayi init;
	protected RequestManager requestManager;
	protected boolean upingData25g;
	private final TgPlatFormListener listener;

	public ZsPlatform(Context context, InitBeanmayi init, TgPlatFormListener listener) {
		this.context = context;
		this.init = init;
		this.listener = listener;
		// The properties come back empty when the asset can't be read, and the server address is
		// then null.
		requestManager = new RequestManager(OutilTool.readPropertites(context,
				OutilString.CONFIG_FILE).getProperty("serverurl"));
	}

	public void init(boolean isExit) {
		initPaltform(listener, isExit);
	}

	public void login() {
		// Type 1 is the value that loginGetCallBack sends to LoginCallback; any other type goes to
		// ChangeAccountCallback.
		loginPaltform(new RequestParams(), loginInfo(), 1);
	}

	protected LoginInfomayi loginInfo() {
		return new LoginInfomayi();
	}

	// Our own server's answer to a login: type 1 is a first login, any other a switch.
	protected void loginGetCallBack(String content, int type) {
		Bundle bundle = new Bundle();
		JSONObject data = accepted(content);
		// The code stays 2 and the bundle stays empty unless the answer is accepted and its data
		// has both uid and token. For example, {"code":1,"data":{"uid":"7"}} still gives 2 and
		// leaves the stored token as it was.
		int code = 2;
		if (data != null && data.has("uid") && data.has("token")) {
			// Storing the token here lets fields() attach it to later order and role requests.
			LoginInfomayi.zhognshangToken = data.optString("token");
			bundle.putString("uid", data.optString("uid"));
			bundle.putString("token", LoginInfomayi.zhognshangToken);
			code = 1;
		}
		if (type == 1) {
			listener.LoginCallback(code, bundle);
		} else {
			listener.ChangeAccountCallback(code, bundle);
		}
	}

	// Asks our own server for an order, then the channel pays it.
	public void pay(final Context ctx, final HashMap<String, String> info) {
		// Built before the request, so the same params, token included, reach payPaltform along
		// with the order data.
		final RequestParams params = fields(info);
		requestManager.order(params, new RequestCallBack() {

			@Override
			public void onRequestSuccess(String content) {
				// A refused code, an unparsable body or an accepted answer without a data object
				// all give null here, and so a failure with an empty bundle.
				JSONObject data = accepted(content);
				if (data == null) {
					listener.payCallback(2, new Bundle());
				} else {
					payPaltform(params, ctx, info, data);
				}
			}

			// Non-200 statuses, connection errors and timeouts all end in the same failure code,
			// and the message is dropped.
			@Override
			public void onRequestError(String errorMsg) {
				listener.payCallback(2, new Bundle());
			}

			@Override
			public void onRequestTimeout(String errorMsg) {
				listener.payCallback(2, new Bundle());
			}
		});
	}

	// Every game event is reported to our own server.
	public void sendInfoAboutGame(String funName, HashMap<String, String> infos) {
		RequestParams params = fields(infos);
		// Put after the info fields, so an info key named fun is overwritten; no callback is
		// given, so the game never hears whether the server accepted the event.
		params.put("fun", funName);
		requestManager.role(params);
	}

	/**
	 * The token goes in first, so an info entry keyed token replaces its value. The other fields
	 * follow the HashMap's iteration order, which is unspecified.
	 */
	private static RequestParams fields(HashMap<String, String> info) {
		RequestParams params = new RequestParams();
		params.put("token", LoginInfomayi.zhognshangToken);
		for (Map.Entry<String, String> field : info.entrySet()) {
			params.put(field.getKey(), field.getValue());
		}
		return params;
	}

	// The "data" of an answer {"code":1,"msg":"...","data":{...}}; null when it was refused.
	private static JSONObject accepted(String content) {
		// optInt gives 0 when code is missing or not a number, so such answers count as refused.
		// optJSONObject gives null when data is absent or not an object, and malformed JSON lands
		// in the catch.
		try {
			JSONObject answer = new JSONObject(content);
			return answer.optInt("code") == 1 ? answer.optJSONObject("data") : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The lifecycle and intent hooks do nothing here; a subclass overrides the ones it needs, as
	 * the test shows for onActivityResult.
	 */
	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	/**
	 * Receives the listener that the constructor stored, so the subclass reports init and exit
	 * results to it directly.
	 */
	protected abstract void initPaltform(TgPlatFormListener listener, boolean isExit);

	protected abstract void loginPaltform(RequestParams params, LoginInfomayi loginInfo, int type);

	public abstract void changeAccount1(Context context);

	protected abstract void payPaltform(RequestParams params, Context ctx,
			HashMap<String, String> info, JSONObject data);

	public abstract void exitGame(Context context);

	// The rest are not offered by every channel.
	protected abstract void game_more_realname_login(Bundle b, int i);

	protected abstract void game_more_realname();

	public abstract void tgpla_qq_members(HashMap<String, String> map, TgQQvipListener tgQQvipListener);

	protected abstract void overTimePlatfromDeal();

	protected abstract void polling_judge();
}
