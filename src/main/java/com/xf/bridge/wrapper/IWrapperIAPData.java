/*
 * Callbacks for billing start and success, each carrying JSON data.
 */
package com.xf.bridge.wrapper;

import org.json.JSONObject;

public interface IWrapperIAPData {
	//计费开始
	void onPayStart(JSONObject data);
	//计费成功
	void onPaySuccess(JSONObject data);
}
