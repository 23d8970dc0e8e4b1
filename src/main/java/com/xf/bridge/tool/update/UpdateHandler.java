/*
 * Drives a progress dialog for an APK update from Update's DOWN_* messages and starts the
 * download. updateAPK posts DOWN_START first, so the dialog exists before later messages use pd.
 * It then runs Update.startDownFileFromServer on a new thread and turns any thrown exception into
 * a DOWN_ERROR toast. Sizes arrive in bytes and are shown in kilobytes. On DOWN_OK the dialog text
 * changes and installation starts.
 */
package com.xf.bridge.tool.update;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.xf.bridge.tool.ActivityTool;

public class UpdateHandler {
    public static ProgressDialog pd;
    /**
     * Bound to the looper of whichever thread first loads this class, which is where handleMessage
     * and every dialog call run.
     */
    public static Handler handler = new Handler()
    {
    	@SuppressLint("NewApi")
		public void handleMessage(Message msg) { 
    		super.handleMessage(msg);
    		Bundle data;
	    	switch(msg.what) {
	    		case Update.DOWN_START:
	    			pd = new ProgressDialog(ActivityTool.getContext());
	    			pd.setCanceledOnTouchOutside(false);
	    			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    			pd.setProgressNumberFormat("%1d kb/%2d kb");
	    			pd.setMessage("正在下载更新包");
	    			pd.setCancelable(false);
	    			pd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int i) {
	    	            	// Cancel ends the whole process rather than only stopping the
	    	            	// download.
	    	            	System.exit(0);
	    	            }
	    	        });
	    			pd.show();
	    			break;
	    		case Update.DOWN_ERROR:
	    			data = msg.getData();
	    			Toast.makeText(ActivityTool.getContext().getApplicationContext(), data.getString("DOWN_ERROR"), 3).show();
	    			break;
	    		case Update.DOWN_PROGRESS:
	    			data = msg.getData();
	    			int process = data.getInt("DOWN_PROGRESS");
	    			// Integer division to kilobytes to match the kb label; e.g. 1724 bytes shows
	    			// as 1.
	    			process = process / 1024;
	    			pd.setProgress(process);
	    			break;
	    		case Update.DOWN_MAX:
	    			data = msg.getData();
	    			int max = data.getInt("DOWN_MAX");
	    			// A DOWN_MAX of -1 (unknown length) becomes 0 here.
	    			max = max / 1024;
	    			pd.setMax(max);
	    			break;
	    		case Update.DOWN_OK:
	    			pd.setMessage("正在安装apk");
	    			Update.patchAndInstallAPK();
	    			break;
	    		default:
	    		    break;
	    	}
        }
    };	
    
    public static void updateAPK(final String path)
    {
    	Message msgStart = new Message();
        msgStart.what = Update.DOWN_START;
        handler.sendMessage(msgStart);
        // Runs after DOWN_START is posted but before the download thread starts, so extWritePath
        // is set by the time the download reads it.
        Update.init(ActivityTool.getContext());
        new Thread()
        {
        	public void run()
        	{
		       try
		       {
		    	   Update.startDownFileFromServer(path, handler);
		       }
		       catch(Exception e)
		       {
		    	  Message msgFailed = new Message();
		    	  msgFailed.what = Update.DOWN_ERROR;
		    	  Bundle dataFailed = new Bundle();
		    	  dataFailed.putString("DOWN_ERROR", e.toString());
		    	  msgFailed.setData(dataFailed);
		    	  handler.sendMessage(msgFailed);
		    	  e.printStackTrace();
		       }
        	}
        }.start();
    }
}
