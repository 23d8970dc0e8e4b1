/*
 * Callbacks delivering channel login and registration results as JSON objects.
 */
package com.xf.bridge.wrapper;

import org.json.JSONObject;

public interface IWrapperAccountData {
	//渠道登录结果
	void onLogin(JSONObject data);
	//渠道注册结果
	void onRegister(JSONObject data);
}
