/*
 * Receives HttpReq's response text, empty on failure, on a worker thread.
 */
package com.xf.bridge.tool.http;

public interface RespCallBack {
	public void execute(String result);
}
