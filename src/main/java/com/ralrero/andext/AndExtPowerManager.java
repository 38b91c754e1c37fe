/*
 * Asks the remote service to reboot the device and reports the outcome through a RebootCallback;
 * the request carries no data beyond its message code.
 */
package com.ralrero.andext;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralrero.andextservice.AndExtMessages;

public class AndExtPowerManager extends AndExtBase {

    public AndExtPowerManager(AndExt andExt) {
        super(andExt);
    }

    public static abstract class RebootCallback extends ResultCallback {
        /**
         * Called when there is a result for a request,
         * prior to any additional result callbacks being received.
         */
        public abstract void onResult();
    }

    private static final int REQ_REBOOT_SYS = AndExtMessages.MSG_POWERMANAGER_REBOOT;

    @Override
    boolean handleMessage(Message msg, ResultCallback callback) {
        switch (msg.what) {
            case REQ_REBOOT_SYS:{
                // Only a RebootCallback hears about the reply: onResult on SUCCESS, or onError
                // with the status otherwise. Any other callback gets no call, though the reply
                // still counts as handled.
                if (callback instanceof RebootCallback) {
                    if (msg.arg1 == AndExtErrors.SUCCESS) {
                        ((RebootCallback)callback).onResult();
                    } else {
                        callback.onError(msg.arg1);
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     *
     * @param callback mandatory
     * @throws RemoteException
     */
    public void reboot(RebootCallback callback) throws RemoteException {
        Message msg = Message.obtain(null, REQ_REBOOT_SYS);
        // Each request gets its own handler, so its reply is delivered to the callback bound here.
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }
}
