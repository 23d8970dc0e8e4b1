/*
 * Reads the device advertising ID by binding directly to the Play services identifier service and
 * talking to it through raw Binder transactions. fetchAdvertisingIdAsync runs the lookup on a new
 * thread and stores the result in SdkState.advertisingId. getAdvertisingIdInfo binds the service,
 * blocks until AdvertisingIdConnection hands over the binder, makes two calls through
 * AdvertisingIdBinder, and then unbinds. Failures, including checked ones, are rethrown unchanged
 * through sneakyThrow.
 */
package com.dropbox.mfsdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import com.dropbox.mfsdk.base.SdkState;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient2 {

    /**
     * A failure is only printed, so SdkState.advertisingId keeps its previous value.
     */
    public static void fetchAdvertisingIdAsync(final Context context) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    SdkState.advertisingId = getAdvertisingIdInfo(context).getAdvertisingId();
                    Log.i("AdvId", SdkState.advertisingId + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public static AdvertisingIdInfo getAdvertisingIdInfo(final Context context) {
        try {
            // Service connection callbacks arrive on the main thread. Blocking there in takeBinder
            // would wait forever for a callback that cannot run.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot be called from the main thread");
            } else {
                // Throws NameNotFoundException when the Play Store package is absent, which ends
                // the lookup before any binding is made.
                context.getPackageManager().getPackageInfo("com.android.vending", 0);

                AdvertisingIdInfo advertisingIdInfo;

                AdvertisingIdConnection connection = new AdvertisingIdConnection();
                Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                intent.setPackage("com.google.android.gms");
                // BIND_AUTO_CREATE starts the service if needed. A false return means the binding
                // could not be made.
                if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {

                    try {

                        // Blocks with no timeout until onServiceConnected puts the binder into the
                        // queue.
                        AdvertisingIdBinder binder = new AdvertisingIdBinder(connection.takeBinder());

                        // The boolean read back from the second transaction is stored as
                        // limitAdTracking.
                        advertisingIdInfo = new AdvertisingIdInfo(binder.getId(), binder.setOptOut(true));

                    } finally {
                        // Unbinding is in a finally block, so the connection is released even when
                        // a transaction throws.
                        context.unbindService(connection);
                    }

                } else {
                    throw new IOException("Google Play connection failed");
                }

                return advertisingIdInfo;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }


    public static final class AdvertisingIdInfo {
        private final String advertisingId;
        /**
         * Stored but not exposed: only the advertising ID has a getter.
         */
        private final boolean limitAdTracking;

        AdvertisingIdInfo(String adId, boolean limitAdTracking) {
            this.advertisingId = adId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getAdvertisingId() {
            return this.advertisingId;
        }
    }

    private static final class AdvertisingIdConnection implements ServiceConnection {

        /**
         * Guards against a second takeBinder call, which would otherwise wait on a queue that gets
         * no second binder.
         */
        boolean bound = false;
        /**
         * Capacity one holds the single binder delivered by one connection.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        private AdvertisingIdConnection() {

        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // An interrupt while putting is swallowed, and in that case takeBinder keeps
                // waiting.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }

        }

        /**
         * Does nothing on disconnect, so a caller already waiting in takeBinder is not released.
         */
        public void onServiceDisconnected(ComponentName name) {

        }

        public IBinder takeBinder() {
            try {
                if (this.bound) {
                    throw new IllegalStateException();
                } else {
                    this.bound = true;
                    return this.binderQueue.take();
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

    }

    private static final class AdvertisingIdBinder implements IInterface {

        private IBinder remote;

        public AdvertisingIdBinder(IBinder remote) {
            this.remote = remote;
        }

        public IBinder asBinder() {
            return this.remote;
        }

        /**
         * The interface token must match the service descriptor. The first transaction code
         * returns the ID string, and readException rethrows any error that the service reported.
         */
        public String getId() {
            try {
                String id;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");

                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    id = reply.readString();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return id;
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        /**
         * Sends the flag as an int through the next transaction code; a nonzero int in the reply
         * is read as true.
         */
        public boolean setOptOut(boolean optOut) {
            try {
                boolean adTrack;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    data.writeInt(optOut ? 1 : 0);
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                    adTrack = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return adTrack;
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }

}
