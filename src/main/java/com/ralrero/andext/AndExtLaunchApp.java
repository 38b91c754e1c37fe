/*
 * Sends an Intent to the remote service as a launch request and reports the reply to the caller's
 * callback, with the reply's arg1 carrying the status code.
 */
package com.ralrero.andext;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralrero.andextservice.AndExtMessages;

public class AndExtLaunchApp extends AndExtBase {
    private static final String TAG = "LaunchApp";

    public AndExtLaunchApp(AndExt andExt) {
        super(andExt);
    }

    public static abstract class LaunchAppCallback extends ResultCallback {
        public abstract void onResult(String res);
    }

    /**
     * The message code shared with the service; handleMessage matches replies by this same value
     * in msg.what.
     */
    private static final int LAUNCHAPP = AndExtMessages.MSG_LAUNCH_APP;

    @Override
    boolean handleMessage(Message msg, ResultCallback callback) {
        switch (msg.what) {
            case LAUNCHAPP:
                // On success a LaunchAppCallback receives the fixed string "1"; a plain
                // ResultCallback, and any nonzero arg1, get the status through onError instead.
                if (msg.arg1 == AndExtErrors.SUCCESS && callback instanceof LaunchAppCallback) {
                    ((LaunchAppCallback)callback).onResult("1");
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
     * @param intent
     * @param callback mandatory
     * @throws RemoteException
     */
    public void launchApp(Intent intent, ResultCallback callback) throws RemoteException {
        // The Intent travels as msg.obj, so it is parceled into the service process. The reply
        // handler is built on the calling thread, which therefore needs a Looper. The callback is
        // mandatory because handleMessage calls it without a null check.
        Message msg = Message.obtain(null, LAUNCHAPP, intent);
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }
}
