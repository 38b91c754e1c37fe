/*
 * Sets and reads a bank host string held by the remote service. Requests and replies carry the
 * string in a Bundle under the key "bankhost", and the status code always rides in arg1. Set
 * replies are reported only as a status, while a successful get reply passes the string to a
 * GetBankHostCallback.
 */
package com.ralrero.andext;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ralrero.andextservice.AndExtMessages;

public class AndExtPrivateSim extends AndExtBase {
    private static final String TAG = "AndExtPrivateSim";

    public AndExtPrivateSim(AndExt andExt) {
        super(andExt);
    }

    public static abstract class GetBankHostCallback extends ResultCallback {
        public abstract void onResult(String bankHost);
    }

    private static final int REQ_SET_BANKHOST = AndExtMessages.MSG_PRIVATESIM_SET_BANK_HOST;
    private static final int REQ_GET_BANKHOST = AndExtMessages.MSG_PRIVATESIM_GET_BANK_HOST;

    @Override
    boolean handleMessage(Message msg, ResultCallback callback) {
        switch (msg.what) {
            // Set replies report their status through onError, SUCCESS included, so callers check
            // for code 0 there.
            case REQ_SET_BANKHOST:{
                callback.onError(msg.arg1);
                return true;
            }
            case REQ_GET_BANKHOST:
                if (msg.arg1 == AndExtErrors.SUCCESS) {
                    if (callback instanceof GetBankHostCallback) {
                        // Bundle.getString yields null when the service left the key out, so
                        // onResult may receive null.
                        String bankHost = ((Bundle) msg.obj).getString("bankhost");
                        ((GetBankHostCallback)callback).onResult(bankHost);
                    }
                } else {
                    callback.onError(msg.arg1);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     *
     * @param bankHost
     * @param callback
     * @throws RemoteException
     */
    public void setBankHost(String bankHost, ResultCallback callback) throws RemoteException {
        Log.d(TAG, "setBankHost: " + bankHost);

        Bundle reqData = new Bundle();
        // A null host is sent as an empty Bundle rather than as a null value under the key.
        if (bankHost != null) {
            reqData.putString("bankhost",bankHost);
        }
        Message msg = Message.obtain(null, REQ_SET_BANKHOST, reqData);
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }


    /**
     *
     * @param callback
     * @throws RemoteException
     */
    public void getBankHost(GetBankHostCallback callback) throws RemoteException {
        Log.d(TAG, "getBankHost");

        // Only the message code is sent; the reply's obj must be a Bundle for handleMessage's
        // cast.
        Message msg = Message.obtain(null, REQ_GET_BANKHOST);
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }
}
