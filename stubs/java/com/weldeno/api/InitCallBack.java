// Stand-in for the channel SDK com.weldeno.api (not rebuilt here): see WeldeNo.
package com.weldeno.api;

public interface InitCallBack {

	void updateDialogClosed();

	void initFinished(boolean result);

	void exit();
}
