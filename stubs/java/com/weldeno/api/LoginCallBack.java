// Stand-in for the channel SDK com.weldeno.api (not rebuilt here): see WeldeNo.
package com.weldeno.api;

public interface LoginCallBack {

	void failed(String msgError);

	void success(String username, String uid, String accessToken);

	void exit();
}
