/*
 * Channel-side account actions (login, logout, custom events), each taking JSON parameters.
 */
package com.xf.bridge.wrapper;

import org.json.JSONObject;

public interface IWrapperAccount {
	//渠道登录
	void login(JSONObject data);
	//渠道注销
	void logout(JSONObject data);
	//自定义事件
	void customEvent(JSONObject data);
}
