/*
 * Connects the inherited platform flow to the WeldeNo SDK. initPaltform reads the screen
 * orientation and the app id from the config properties, then starts WeldeNo. Login runs WeldeNo
 * login first and then exchanges the uid and token with the game's own server through
 * requestManager. Payment first reports the role through enterGame and starts onlinePay only once
 * that succeeds. Exit goes through handleBackAction, then a token logout and online statistics.
 * Every outcome goes to the stored TgPlatFormListener, with 1 for success and 2 for failure.
 */
package com.lanvadex.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldeno.api.WeldeNo;
import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.ExitCallBack;
import com.weldeno.api.InitCallBack;
import com.weldeno.api.LoginCallBack;
import com.weldeno.api.PayCallBack;
import com.weldeno.api.SwitchAccountCallBack;
import com.weldeno.api.UpdateRoleCallBack;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.http.RequestParams;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

public class Caohua extends ZsPlatform {

	/**
	 * Set only in initPaltform. Every later login, pay and exit callback reports through it, so
	 * initPaltform must run before any of them.
	 */
	private TgPlatFormListener tgPlatFormListener;
	/**
	 * Filled from CH_AppID in initPaltform and sent as appid by loginToMy. It is null if the
	 * property is absent.
	 */
	public String szAppId = "";// 游戏APPID

	public boolean isLogin = false;
	private final  String PREFS                     = "prefs";
	private InitBeanmayi bean;

	public Caohua(Context cxt, InitBeanmayi bean, TgPlatFormListener initListener) {
		super(cxt, bean, initListener);
		this.bean = bean;
	}

	@Override
	protected void initPaltform(final TgPlatFormListener listener, final boolean isExit) {
		tgPlatFormListener = listener;
		Properties poProperties = OutilTool.readPropertites(context,
				OutilString.CONFIG_FILE);
		String isLand = poProperties.getProperty("islandpro", "0");// 横竖屏判断，
		szAppId = poProperties.getProperty("CH_AppID");
		int orientation;
		if ("0".equals(isLand)) {
			orientation = 2;
		} else {
			orientation = 1;

		}
		// The context must be an Activity, or this cast throws a ClassCastException; the other
		// WeldeNo calls in this class need the same. The config value "0", which is also the default
		// when "islandpro" is absent, gives 2 here, and any other value gives 1.
		WeldeNo.init((Activity) context, orientation,
				new InitCallBack() {

					@Override
					public void updateDialogClosed() {
					}

					@Override
					public void initFinished(boolean result) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("isexit",isExit);
						// This reports 1 when the result is true, else 2. The isExit argument is
						// passed back unchanged under the key "isexit".
						tgPlatFormListener.InitCallback(result ? 1 : 2, bundle);

					}

					@Override
					public void exit() {
						((Activity) context).finish();
					}
				});

	}

	/**
	 * A type of 1 routes failures to LoginCallback, and any other type (changeAccount1 passes 2)
	 * routes them to ChangeAccountCallback. The params argument is not used; on success loginToMy
	 * gets a new RequestParams.
	 */
	@Override
	protected void loginPaltform(final RequestParams params,
			final LoginInfomayi loginInfo, final int type) {
		upingData25g = false;

		WeldeNo.login((Activity) context, new LoginCallBack() {

			@Override
			public void failed(String msgError) {
				if (type == 1) {
					tgPlatFormListener.LoginCallback(2, new Bundle());
				} else {
					tgPlatFormListener.ChangeAccountCallback(2,
							new Bundle());
				}
			}

			@Override
			public void success(String username, String uid,
					String accessToken) {
				// Only uid and accessToken go to the game server; username is not used.
				loginToMy(new RequestParams(), loginInfo, uid, accessToken,
						type);
			}

			@Override
			public void exit() {
				// Closing from the login screen reports ExitCallback with 1, the same code that
				// logoutget sends.
				tgPlatFormListener.ExitCallback(1, new Bundle());
			}
		}, false);
	}

	// 和自己服务器通信
	private void loginToMy(RequestParams parms, LoginInfomayi info, String uid,
			String token, int type) {
		// On success the reply is handed to the inherited loginGetCallBack with the same type. An
		// error and a timeout both report 2 to whichever callback the type selects.
		parms.put("appid", szAppId);
		requestManager.loginPlatformRequst(parms, uid, token, "",
				info, new RequestCallBack() {

					@Override
					public void onRequestSuccess(String content) {
						loginGetCallBack(content, type);
					}

					@Override
					public void onRequestError(String errorMsg) {
						if (type == 1) {
							tgPlatFormListener.LoginCallback(2, new Bundle());
						} else {
							tgPlatFormListener
									.ChangeAccountCallback(2, new Bundle());
						}

					}

					@Override
					public void onRequestTimeout(String errorMsg) {
						if (type == 1) {
							tgPlatFormListener.LoginCallback(2, new Bundle());
						} else {
							tgPlatFormListener
									.ChangeAccountCallback(2, new Bundle());
						}
					}
				}, init, false);

	}

	/**
	 * The switch uses the context argument, while the relogin that follows uses the inherited
	 * context field. It passes type 2, so its result arrives through ChangeAccountCallback.
	 */
	@Override
	public void changeAccount1(Context context) {
		upingData25g = false;
		WeldeNo.switchAccount((Activity) context,
				new SwitchAccountCallBack() {

					@Override
					public void finish() {
						loginPaltform(new RequestParams(), loginInfo(), 2);
					}
				});
	}

	@Override
	protected void payPaltform(final RequestParams params, Context ctx,
			final HashMap<String, String> info, final JSONObject data) {
		// A missing or empty roleLevel is sent as 0; any other is parsed before the try block, so it
		// must be a decimal integer string. The payment starts only after enterGame succeeds.
		String levelString = info.get("roleLevel");
		if(levelString==null || "".equals(levelString)){
			levelString = "0";
		}
		// For example, a roleLevel of "15" passes 15 here, and a missing or "" value passes 0. The
		// server id comes from the "server" key, whereas sendInfoAboutGame reads "serverId".
		WeldeNo.enterGame((Activity) context, info.get("server"),
				info.get("serverName"), info.get("roleid"), info.get("rolename"),
        Integer.parseInt(levelString), new EnterGameCallBack() {

					@Override
					public void success() {
						try {
							// If "order" is missing from data, or money or goodsNum are not
							// numeric, the exception is caught and printed, and payCallback reports
							// 2. The order string is used as both of the order arguments.
							final String order = data.getString("order");
							WeldeNo.onlinePay((Activity) context, order,
									Float.parseFloat(info.get("money")),
									Integer.parseInt(info.get("goodsNum")),
									"*"+info.get("goodName"),
									order,
									new PayCallBack() {

										@Override
										public void success(String content) {
											tgPlatFormListener.payCallback(1,
													new Bundle());
										}

										@Override
										public void failed(String error) {
											tgPlatFormListener.payCallback(2,
													new Bundle());
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
							tgPlatFormListener.payCallback(2, new Bundle());
						}

					}

					// Exiting during enterGame closes the activity without sending any
					// payCallback.
					@Override
					public void exit() {
						((Activity) context).finish();
					}
				});

	}

	@Override
	public void exitGame(Context context) {
		// logoutget runs only when WeldeNo calls exit on this callback.
		WeldeNo.handleBackAction((Activity) context, new ExitCallBack() {

			@Override
			public void exit() {
				logoutget();
			}
		});

	}




	/**
	 * Neither request's result changes what follows. The token is cleared and ExitCallback(1) is
	 * reported whatever the two requests return.
	 */
	public void logoutget() {
		requestManager.logout(LoginInfomayi.zhognshangToken,
				new RequestCallBack() {

					@Override
					public void onRequestTimeout(String errorMsg) {


					}

					@Override
					public void onRequestSuccess(String content) {


						System.out.println("注销Token成功");

					}

					@Override
					public void onRequestError(String errorMsg) {

					}
				}, false);

		//统计退出数据
		requestManager.statisticsOnline(false,
				context, init, new RequestCallBack() {

					@Override
					public void onRequestTimeout(String errorMsg) {
					}

					@Override
					public void onRequestSuccess(String content) {
					}

					@Override
					public void onRequestError(String errorMsg) {
					}
				});


		// Cleared only after its value has been passed to logout above.
		LoginInfomayi.zhognshangToken = "";
		tgPlatFormListener.ExitCallback(1, new Bundle());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override

	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Payment results that come back through onActivityResult are handed to WeldeNo after the
		// base class has processed them.
		WeldeNo.handleCHPayStatus((Activity) context, data, requestCode, resultCode);

	}

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
	}

	/**
	 * The real-name and QQ member hooks below do nothing for this platform.
	 */
	@Override
	protected void game_more_realname_login(Bundle b, int i) {

	}

	@Override
	protected void game_more_realname() {

	}

	// qq会员信息
	@Override
	public void tgpla_qq_members(HashMap<String, String> map,
			TgQQvipListener tgQQvipListener) {

	}

	/**
	 * The base class handles every event first. loginServer and createRoleInfo get nothing more
	 * here.
	 */
	@Override
	public void sendInfoAboutGame(String funName,
			HashMap<String, String> infos) {
		super.sendInfoAboutGame(funName, infos);
		if("loginServer".equals(funName) || "createRoleInfo".equals(funName)){
		}else if("postRoleLevel".equals(funName)){
			// The level is pushed to WeldeNo with the role name. A non-numeric roleLevel throws
			// inside the try, so the branch ends without the update and nothing is reported.
			try {
				String levelString = infos.get("roleLevel");
				if(levelString==null || "".equals(levelString)){
					levelString = "0";
				}
                WeldeNo.updateLevel(infos.get("rolename"),
                        Integer.parseInt(levelString),
						new UpdateRoleCallBack(){

                    @Override
                    public void success() {

                    }

                    @Override
                    public void failed(String arg0) {

                    }

                });
			} catch (Exception e) {

			}
		}else if("enterGameView".equals(funName)){
			try {
				String levelString = infos.get("roleLevel");
				if(levelString==null || "".equals(levelString)){
					levelString = "0";
				}
                // Unlike payPaltform, this enterGame ignores both callback results and does not
                // close the activity on exit.
                WeldeNo.enterGame((Activity) context,
                                infos.get("serverId"),
                                infos.get("serverName"),
                                infos.get("roleid"),
                                infos.get("rolename"),
                                Integer.parseInt(levelString),
								new EnterGameCallBack() {

									@Override
									public void success() {

									}

									@Override
									public void exit() {

									}

								});
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The timeout handling and the polling check are left empty for this platform.
	 */
	@Override
	protected void overTimePlatfromDeal() {
		
	}

	@Override
	protected void polling_judge() {

	}

}
