/*
 * Entry point that owns one ServiceManager. connect binds to the remote service, and the module
 * classes built with this object pass their request messages through sendMessage, which only works
 * after the connection callback has reported success.
 */
package com.ralrero.andext;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;

public class AndExt {
    private final ServiceManager mServiceManager;

    public AndExt(Context context) {
        mServiceManager = new ServiceManager(context);
    }

    public boolean connect(ConnectionCallback callback) {
        return mServiceManager.connectService(callback);
    }

    /**
     *
     * @return SERVICE_NOT_CONNECTED if fails
     */
    public int disconnect() {
        return mServiceManager.disconnectService();
    }

    public boolean isServiceConnected() {
        return mServiceManager.isServiceConnected();
    }

    void sendMessage(Message message) throws RemoteException {
        mServiceManager.sendMessage(message);
    }
}
