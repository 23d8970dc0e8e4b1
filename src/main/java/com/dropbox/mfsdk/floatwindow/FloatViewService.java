package com.dropbox.mfsdk.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dropbox.mfsdk.floatview.FloatManager;

/**
 * The float button as a bound service (when the game has more than one Activity). It shows the
 * same view as FloatManager, with one dot for any unread message.
 */
public class FloatViewService extends Service {
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        hideFloat();
        super.onDestroy();
    }

    public void showFloat() {
        FloatManager.getInstance().show();
    }

    public void hideFloat() {
        FloatManager.getInstance().hide();
    }

    public void showDot(boolean show) {
        FloatManager.getInstance().showDots(show, false, false);
    }

    public void openFeedback() {
        FloatManager.getInstance().openFeedback();
    }

    public void openUserCenter() {
        FloatManager.getInstance().openUserCenter();
    }

    public void openFs() {
        FloatManager.getInstance().openFs();
    }
}
