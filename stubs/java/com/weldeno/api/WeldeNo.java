// Stand-in for the channel SDK com.weldeno.api, its sign-in and billing (not rebuilt here).
// Plain answers: init finishes and login signs in a fresh guest, each unless a test asked for a
// failure, and a payment stays unpaid unless a test's own call set it paid. It keeps what it was
// last handed in the static fields below, for tests to read.
package com.weldeno.api;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

public class WeldeNo {

	// Set only by a test: the next logins fail with this message.
	public static String loginFailure;
	// Set only by a test: init finishes with a false result.
	public static boolean initFails;
	// Set only by a test's own call: payments succeed.
	public static boolean paid;

	public static int orientation;
	public static String roleName, order, cpOrder, goodsName;
	public static int level, goodsNum;
	public static float money;
	public static Intent payResult;
	public static int requestCode, resultCode;
	private static int guests;

	public static void init(Activity activity, int orientation, InitCallBack callBack) {
		WeldeNo.orientation = orientation;
		callBack.initFinished(!initFails);
	}

	public static void login(Activity activity, LoginCallBack callBack, boolean auto) {
		if (loginFailure != null) {
			callBack.failed(loginFailure);
			return;
		}
		String uid = "guest" + ++guests;
		callBack.success(uid, uid, UUID.randomUUID().toString());
	}

	public static void switchAccount(Activity activity, SwitchAccountCallBack callBack) {
		callBack.finish();
	}

	public static void enterGame(Activity activity, String serverId, String serverName,
			String roleId, String roleName, int level, EnterGameCallBack callBack) {
		WeldeNo.roleName = roleName;
		WeldeNo.level = level;
		callBack.success();
	}

	public static void updateLevel(String roleName, int level, UpdateRoleCallBack callBack) {
		WeldeNo.roleName = roleName;
		WeldeNo.level = level;
		callBack.success();
	}

	public static void handleBackAction(Activity activity, ExitCallBack callBack) {
		callBack.exit();
	}

	public static void onlinePay(Activity activity, String order, float money, int goodsNum,
			String goodsName, String cpOrder, PayCallBack callBack) {
		WeldeNo.order = order;
		WeldeNo.money = money;
		WeldeNo.goodsNum = goodsNum;
		WeldeNo.goodsName = goodsName;
		WeldeNo.cpOrder = cpOrder;
		if (paid) {
			callBack.success(order);
		} else {
			callBack.failed("unpaid");
		}
	}

	public static void handleCHPayStatus(Activity activity, Intent data, int requestCode,
			int resultCode) {
		payResult = data;
		WeldeNo.requestCode = requestCode;
		WeldeNo.resultCode = resultCode;
	}
}
