/*
 * Downloads an APK to external storage and opens the system installer on it, reporting progress to
 * a caller-supplied Handler with the DOWN_* codes. init must run first, because it sets the shared
 * static Context and the per-package directory that the download and install steps read.
 * startDownFileFromServer sends DOWN_MAX, then one DOWN_PROGRESS per chunk, then DOWN_OK.
 * patchAndInstallAPK then installs new.apk from that directory on a background thread.
 */
package com.xf.bridge.tool.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Update 
{ 
	final public static int DOWN_START = 10;
	final public static int DOWN_ERROR = 11;
	final public static int DOWN_PROGRESS = 12;
	final public static int DOWN_OK = 13;
	final public static int DOWN_MAX = 14;
	
	/**
	 * Before init this is the bare storage root; init appends the package name so that files land
	 * in a per-package folder.
	 */
	public static String extWritePath = Environment.getExternalStorageDirectory() + File.separator;
	private static Context mctx = null;
    public static File file = null ;
    public static Handler handler = null;
    
    public static void init(Context ctx)
    {
    	mctx = ctx;
    	extWritePath = Environment.getExternalStorageDirectory() + File.separator + mctx.getPackageName() + File.separator;
    	File destDir = new File(extWritePath);
        if(!destDir.exists())
        	destDir.mkdirs();
    }
    
    /**
     * Blocks the calling thread for the whole transfer. When external storage is not mounted it
     * sends no message at all, and failures propagate as exceptions.
     */
    public static void startDownFileFromServer(String path,Handler hand) throws Exception
    { 
        handler = hand;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            URL url = new URL(path); 
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 超时时间5秒
            conn.setConnectTimeout(5000);
            // getContentLength returns -1 when the server gives no length, so the DOWN_MAX value
            // can be -1.
            int max = conn.getContentLength();
            Message msgMax = new Message();
            msgMax.what = DOWN_MAX;
            Bundle dataMax = new Bundle();
            dataMax.putInt("DOWN_MAX", max);
            msgMax.setData(dataMax);
            handler.sendMessage(msgMax);
            InputStream is = conn.getInputStream();
            // Names new.apk in extWritePath, the same file patchAndInstallAPK later installs;
            // FileOutputStream truncates any earlier download there.
            file = new File(extWritePath + "/new.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024]; 
            int len = 0; 
            int process = 0; 
            try {
                while ((len = bis .read(buffer)) != -1) 
                {
                    fos.write(buffer, 0, len);
                    // A running byte total, not a percentage; e.g. after chunks of 1024 and 700
                    // bytes, the second DOWN_PROGRESS carries 1724.
                    process += len;
                    Message msgProgress = new Message();
                    msgProgress.what = DOWN_PROGRESS;
                    Bundle dataProgress = new Bundle();
                	dataProgress.putInt("DOWN_PROGRESS", process);
                	msgProgress.setData(dataProgress);
                	handler.sendMessage(msgProgress);
                }
            } finally {
                // The streams close even when a read or write throws, but DOWN_OK is sent only
                // after the loop ends normally.
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
            Message msgDown = new Message();
            msgDown.what = DOWN_OK;
        	handler.sendMessage(msgDown);
        }
    }
    
    /**
     * Returns the installed package's own APK path from PackageManager. Before init, or when the
     * lookup fails, the exception is caught and an empty string is returned.
     */
    public static String getAPKPath()
    {
    	String result = "";
    	try
    	{
    		String packageName = mctx.getPackageName();  
    		ApplicationInfo appInfo = mctx.getPackageManager().getApplicationInfo(packageName, 0) ;  
    		result = appInfo.publicSourceDir;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return result;
    }
   
    //补丁安装
    public static void patchAndInstallAPK()
    {
    	(new Thread(new Runnable()
    	{
			@Override
			public void run() {
				// Hands the downloaded file to installApk from a new thread.
				String destPath = extWritePath + "new.apk";
                installApk(destPath);
			}})).start();
    }
    
    /**
     * Does nothing if the file is missing; otherwise it starts the package installer with an
     * ACTION_VIEW intent and a file URI.
     */
    public static void installApk(String apkUrl)
    {
    	File mfile=new File(apkUrl);  
        if(!mfile.exists())  
        {
        	return;  
        }  
        else  
        {
        	Intent intent = new Intent();  
        	intent.setAction("android.intent.action.VIEW");  
        	intent.setDataAndType(Uri.parse("file://" + apkUrl), "application/vnd.android.package-archive");  
        	Log.e("xf", "start action_view");
        	Log.e("xf", "apkUrl: " + apkUrl);
        	// NEW_TASK is required because mctx may not be an Activity context.
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	mctx.startActivity(intent);  
        }  
    }
}
