/*
 * Channel payment entry point taking shared JSON parameters, implemented per channel.
 */
package com.xf.bridge.wrapper;

import org.json.JSONObject;

public interface IWrapperIAP {
	//渠道支付：参数的定义，各渠道是公用的，但是渠道有自己的支付实现
	void pay(JSONObject data);
}
