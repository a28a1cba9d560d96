/*
 * Receives the SDK's results: a successful login or switch brings uid and token in the bundle,
 * while pay failures bring an empty bundle.
 */
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

// The game's ears: code 1 = success, 2 = failure.
public interface TgPlatFormListener {

	void InitCallback(int code, Bundle bundle);

	void LoginCallback(int code, Bundle bundle);

	void ChangeAccountCallback(int code, Bundle bundle);

	void ExitCallback(int code, Bundle bundle);

	void payCallback(int code, Bundle bundle);
}
