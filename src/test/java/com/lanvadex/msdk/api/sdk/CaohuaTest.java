/*
 * Drives Caohua against the WeldeNo stub and a local OwnServer listening on the port from the
 * config asset, with a listener that records each callback as "name code". setUp resets the stub's
 * static switches and the stored token so that tests don't leak into each other, and it requires
 * init to succeed before any test runs. Server answers arrive through the main looper, so tests
 * read results with next(), which idles that looper while it polls.
 */
package com.lanvadex.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.server.OwnServer;
import com.weldeno.api.WeldeNo;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaohuaTest {

	/**
	 * Callbacks in the order they arrive, taken from the front by next().
	 */
	private final List<String> heard = new ArrayList<>();
	private Bundle lastBundle;
	private Activity activity;
	private Caohua platform;
	private OwnServer server;

	@Before
	public void setUp() throws Exception {
		WeldeNo.loginFailure = null;
		WeldeNo.initFails = false;
		WeldeNo.paid = false;
		LoginInfomayi.zhognshangToken = "";
		// setup() takes the activity through its create, start and resume steps.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		String serverUrl = OutilTool.readPropertites(activity, OutilString.CONFIG_FILE).getProperty("serverurl");
		// The server listens on the same port that the SDK will post to, read from serverurl.
		server = OwnServer.start(new URL(serverUrl).getPort());
		platform = new Caohua(activity, new InitBeanmayi(), new TgPlatFormListener() {
			public void InitCallback(int code, Bundle bundle) { hear("init", code, bundle); }
			public void LoginCallback(int code, Bundle bundle) { hear("login", code, bundle); }
			public void ChangeAccountCallback(int code, Bundle bundle) { hear("change", code, bundle); }
			public void ExitCallback(int code, Bundle bundle) { hear("exit", code, bundle); }
			public void payCallback(int code, Bundle bundle) { hear("pay", code, bundle); }
		});
		// The first test reads isexit from the bundle that this call leaves behind.
		platform.init(true);
		assertEquals("init 1", next());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void hear(String what, int code, Bundle bundle) {
		heard.add(what + " " + code);
		lastBundle = bundle;
	}

	// Runs the main looper until the condition holds, as the game's main thread would.
	private void await(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 500 rounds of 10 ms, about five seconds, without failing; the caller's
		// assertion then reports the miss.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String next() throws InterruptedException {
		await(() -> !heard.isEmpty());
		// "nothing" makes a missing callback fail the assertEquals with a readable message instead
		// of an exception.
		return heard.isEmpty() ? "nothing" : heard.remove(0);
	}

	private String login() throws InterruptedException {
		platform.login();
		assertEquals("login 1", next());
		return lastBundle.getString("uid");
	}

	@Test
	public void initHandsBackIsExitAndOrientation() throws Exception {
		// lastBundle is still the one from setUp's init(true); 2 is the orientation that the stub
		// recorded from Caohua's call.
		assertTrue(lastBundle.getBoolean("isexit"));
		assertEquals(2, WeldeNo.orientation);

		WeldeNo.initFails = true;
		platform.init(false);
		assertEquals("init 2", next());
	}

	@Test
	public void loginIsCheckedByOwnServer() throws Exception {
		String uid = login();
		String token = lastBundle.getString("token");
		// The game's token must be the server's session token, and the server must map it to the
		// uid the game received.
		assertEquals(token, LoginInfomayi.zhognshangToken);
		assertEquals(uid, server.tokens.get(token));
	}

	@Test
	public void loginFailsWhenChannelOrOwnServerFails() throws Exception {
		WeldeNo.loginFailure = "cancelled";
		platform.login();
		assertEquals("login 2", next());

		WeldeNo.loginFailure = null;
		// With the server stopped the login POST can't connect, and this must still end in login 2
		// with the token left empty.
		server.stop();
		platform.login();
		assertEquals("login 2", next());
		assertEquals("", LoginInfomayi.zhognshangToken);
	}

	@Test
	public void switchAccountLogsInAnother() throws Exception {
		String uid = login();
		// Each stub login makes a new guest, so a switch that logs in again gives a different uid.
		platform.changeAccount1(activity);
		assertEquals("change 1", next());
		assertNotEquals(uid, lastBundle.getString("uid"));

		WeldeNo.loginFailure = "cancelled";
		platform.changeAccount1(activity);
		assertEquals("change 2", next());
	}

	@Test
	public void exitLogsOut() throws Exception {
		login();
		String token = LoginInfomayi.zhognshangToken;
		platform.exitGame(activity);
		assertEquals("exit 1", next());
		assertEquals("", LoginInfomayi.zhognshangToken);
		// The logout reaches the server after exit 1 is heard, so the test waits for the token to
		// disappear.
		await(() -> !server.tokens.containsKey(token));
		assertFalse(server.tokens.containsKey(token));
	}

	private HashMap<String, String> payInfo() {
		HashMap<String, String> info = new HashMap<>();
		info.put("server", "s1");
		info.put("serverName", "First");
		info.put("roleid", "r1");
		info.put("rolename", "Hero");
		info.put("roleLevel", "7");
		info.put("money", "6.0");
		info.put("goodsNum", "60");
		info.put("goodName", "gems");
		return info;
	}

	@Test
	public void payGoesThroughOwnOrder() throws Exception {
		login();
		platform.pay(activity, payInfo());
		// Once logged in, the order is accepted but the stub leaves the payment unpaid, which
		// gives pay 2.
		assertEquals("pay 2", next());

		WeldeNo.paid = true;
		platform.pay(activity, payInfo());
		assertEquals("pay 1", next());
		// These pin how pay info reaches onlinePay: the server's order id arrives as both order
		// ids, and goodsNum and roleLevel arrive parsed to ints.
		assertTrue(server.orders.containsKey(WeldeNo.order));
		assertEquals(WeldeNo.order, WeldeNo.cpOrder);
		assertEquals("*gems", WeldeNo.goodsName);
		assertEquals(60, WeldeNo.goodsNum);
		assertEquals(7, WeldeNo.level);

		HashMap<String, String> info = payInfo();
		// Without roleLevel the payment must still go through, with level 0.
		info.remove("roleLevel");
		platform.pay(activity, info);
		assertEquals("pay 1", next());
		assertEquals(0, WeldeNo.level);
	}

	@Test
	public void payFailsWhenOrderIsRefusedOrInfoIsNotNumeric() throws Exception {
		WeldeNo.paid = true;
		// Before any login the token is empty, so the server refuses the order and payPaltform is
		// never reached, even though paid is set.
		platform.pay(activity, payInfo());
		assertEquals("pay 2", next());

		login();
		HashMap<String, String> info = payInfo();
		// A goodsNum that isn't numeric must give pay 2 even though the order is accepted.
		info.put("goodsNum", "sixty");
		platform.pay(activity, info);
		assertEquals("pay 2", next());
	}

	@Test
	public void roleLevelReachesChannelAndOwnServer() throws Exception {
		login();
		HashMap<String, String> infos = new HashMap<>();
		infos.put("rolename", "Hero");
		// An empty roleLevel must reach the channel as level 0 instead of throwing.
		infos.put("roleLevel", "");
		platform.sendInfoAboutGame("postRoleLevel", infos);
		assertEquals(0, WeldeNo.level);
		assertEquals("Hero", WeldeNo.roleName);
		// role is posted without a callback, so only the server's list shows that the event
		// arrived.
		await(() -> !server.roles.isEmpty());
		assertEquals("postRoleLevel", server.roles.get(0).get("fun"));
	}

	@Test
	public void activityResultReachesChannel() {
		Intent data = new Intent("paid");
		// There is no server round trip here, so the stub's fields are checked without waiting.
		platform.onActivityResult(3, Activity.RESULT_OK, data);
		assertEquals(data, WeldeNo.payResult);
		assertEquals(3, WeldeNo.requestCode);
		assertEquals(Activity.RESULT_OK, WeldeNo.resultCode);
	}
}
