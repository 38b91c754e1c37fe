/*
 * Binds to the remote service by explicit component name and keeps the Messenger that all module
 * requests are sent through. connectService starts the bind. The ServiceConnection later sets
 * mMessenger and serviceConnected and notifies the ConnectionCallback, and sendMessage refuses to
 * send until then. disconnectService and a lost connection both clear that state.
 */
package com.ralrero.andext;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

class ServiceManager {
    private static final String LOG_TAG = "ServiceManager";
    private static final String SERVICE_PACKAGE_NAME = "com.ralrero.andextservice";
    private static final String SERVICE_NAME = "com.ralrero.andextservice.AndExtService";
    private final Context mContext;

    private Messenger mMessenger;
    /**
     * Volatile, so reads from other threads see the updates made by the connection callbacks,
     * which the framework runs on the main thread.
     */
    private volatile boolean serviceConnected;
    private ConnectionCallback callback;

    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    ServiceManager(Context context) {
        mContext = context;
        serviceConnected = false;
    }

    public boolean isServiceConnected() {
        return serviceConnected;
    }

    public boolean connectService(ConnectionCallback callback) {
        Log.d(LOG_TAG, "connectService()");

        // An existing connection is reused, and the callback passed here is then not stored.
        if (serviceConnected) {
            Log.d(LOG_TAG, "service is connected!");
            return true;
        }

        this.callback = callback;
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(SERVICE_PACKAGE_NAME, SERVICE_NAME);
        intent.setComponent(componentName);
        // true only means the bind was started; onServiceConnected arrives later, and sendMessage
        // throws until it does.
        boolean result = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        Log.d(LOG_TAG, "bind Service result: " + result);

        return result;
    }

    /**
     *
     * @return SERVICE_NOT_CONNECTED if fails.
     *          SUCCESS if not failed.
     */
    public int disconnectService() {
        Log.d(LOG_TAG, "Disconnect AndExt Service");

        // Before onServiceConnected, or after a disconnect, this returns SERVICE_NOT_CONNECTED;
        // a binding still registered (pending, or left by a dead service) is released all the same.
        if (!serviceConnected) {
            Log.e(LOG_TAG, "service not connected!");
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "disconnectService IllegalArgumentException: " + e);
            }
            return AndExtErrors.SERVICE_NOT_CONNECTED;
        }

        // unbindService throws IllegalArgumentException when the connection is not registered, so
        // that case is logged and ignored. An explicit unbind does not trigger
        // onServiceDisconnected, so the state is cleared here and the ConnectionCallback is not
        // told.
        try {
            mContext.unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "disconnectService IllegalArgumentException: " + e);
        }

        serviceConnected = false;
        mMessenger = null;
        return AndExtErrors.SUCCESS;
    }

    void sendMessage(Message message) throws RemoteException {
        // A null Messenger means there is no live connection, which is reported as a
        // RemoteException just like a failed send.
        if (mMessenger != null)
            mMessenger.send(message);
        else {
            throw new RemoteException("service not connected");
        }
    }

    private final ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected");
            // linkToDeath fails when the binder is already dead; that failure is rethrown as an
            // unchecked exception from the connection callback.
            try {
                // Register Death Recipient if necessary
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                throw new RuntimeException("SDK service link to death error.", e);
            }
            mMessenger = new Messenger(service);
            serviceConnected = true;
            if (callback == null) {
                Log.e(LOG_TAG, "callback is NULL");
            } else {
                callback.onServiceConnected();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected, release the binder object");
            // The framework calls this when the service process goes away. The binding stays
            // registered, so the connection may be delivered again through onServiceConnected.
            serviceConnected = false;
            mMessenger = null;
            if (callback == null) {
                Log.e(LOG_TAG, "callback is NULL");
            } else {
                callback.onServiceDisconnected();
            }
        }
    };
    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Only logs the death; the connection state is cleared by onServiceDisconnected.
            Log.d(LOG_TAG, "SDK service is dead. Reconnecting...");
        }
    };

}
