/*
 * Runs GET and POST requests on a new background thread per call and gives the response text to a
 * RespCallBack from that same thread. Both paths catch every exception, so a non-null callback
 * receives a string either way: the body on success, or an empty string on failure. For GET, any
 * status other than 200 also gives an empty string. readStream drains a GET body into bytes before
 * it is decoded as UTF-8.
 */
package com.xf.bridge.tool.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpReq {
	/*
	 * url 发送请求的URL
	 * callBack 发送请求后的回调函数
	 */
	public static void request(final String url, final RespCallBack callBack) {
		// Because the work runs off the caller's thread, callBack.execute also runs on this worker
		// thread, and a caller that touches the UI must switch threads itself.
		new Thread(){
			public void run() {
				HttpURLConnection urlConnection = null;
				// Set only after a 200 status and a fully read body, so failures and other
				// statuses both reach the callback as an empty string.
				String result = "";
				try{
					URL realUrl = new URL(url);
					urlConnection = (HttpURLConnection)realUrl.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setRequestProperty("Content-Type", "json");
					urlConnection.setRequestProperty("encoding", "UTF-8");
					// Only connecting is limited to 5000 ms; no read timeout is set, so a stalled
					// body read can block this thread.
					urlConnection.setConnectTimeout(5000);
					urlConnection.setUseCaches(false);  
					int responseCode = urlConnection.getResponseCode();
					if(responseCode == HttpURLConnection.HTTP_OK) {
						InputStream in = new BufferedInputStream(urlConnection.getInputStream());
						byte[] data = readStream(in);
						result = new String(data, "UTF-8");
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				finally {
					// Disconnect happens before the callback, so the callback never runs while
					// this connection is open.
					if(null != urlConnection)
						urlConnection.disconnect();
				}
				if(callBack != null)
					callBack.execute(result);
			}
		}.start();
	}
	
	/**
	 * Copies at most 1024 bytes per read until read returns -1, then closes the input; e.g. a
	 * 2500-byte body needs at least three reads.
	 */
	private static byte[] readStream(InputStream in) throws Exception {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while((len = in.read(buffer)) != -1){
			bos.write(buffer, 0, len);
		}
		byte[] data = bos.toByteArray();
		in.close();
		bos.close();
		return data;
	}
	
	public static void sendPost(final String url, final String param, final RespCallBack callBack){
		Log.i("SysInfo","url:" + url);
		Log.i("SysInfo","param:" + param);
		new Thread(){
			public void run() {
				PrintWriter out = null;
				BufferedReader in = null;
				String result = "";
				try {
					URL realUrl = new URL(url);
					// Turning on output makes an HTTP connection send a POST, and param is written
					// as the raw body with no content type set here.
					URLConnection conn = realUrl.openConnection();
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setConnectTimeout(5000);
					out = new PrintWriter(conn.getOutputStream());
					out.print(param);
					out.flush();
					in = new BufferedReader( new InputStreamReader(conn.getInputStream()));
					String line;
					// readLine strips line terminators, so a multi-line response arrives joined
					// with no newlines.
					while ((line = in.readLine()) != null){
						result += line;
					}
				} catch(Exception e) {
					e.printStackTrace();
					// Drops any partial body that was read before the failure.
					result = "";
				}
				finally {
					try {
						if (out != null){
							out.close();
						}
						if (in != null){
							in.close();
						}
					}
					catch (IOException ex){
						ex.printStackTrace();
					}
				}
				if(callBack != null)
					callBack.execute(result);
			}
		}.start();
	}
}
