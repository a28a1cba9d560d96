// Stand-in for the channel SDK com.weldeno.api (not rebuilt here): see WeldeNo.
package com.weldeno.api;

public interface EnterGameCallBack {

	void success();

	void exit();
}
