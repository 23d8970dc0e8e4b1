/*
 * Static bridge methods: unZipFile delegates to the ZLibUtils instance, getConfigStr sends the tag
 * to Unity's "TestFunc" and returns an empty string, and the other two methods return 0.
 */
package com.xf.util;

import com.xf.bridge.message.JavaMessage;

public class JavaInterface {

	public static int unZipFile(String zipPath,String folderPath){
		return ZLibUtils.GetInstance().unZipFile(zipPath, folderPath);
	}

	public static int unityLog(String condition,String stackTrace){
		String message= condition+stackTrace;
		try {
			// The exception is caught at once, so the message leaves nothing behind and the method
			// returns 0.
			throw new Exception(message);
		} catch (Exception e) {
		}
		return 0;
	}
	
	public static int getConfigInt(String tag){
		return 0;
	}

	public static String getConfigStr(String tag){
		JavaMessage.CallUnity("TestFunc",tag);
		return "";
	}	
}
