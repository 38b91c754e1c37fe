/*
 * Sets and reads two device settings held by the remote service: the stay-on-while-plugged-in flag
 * and the automatic time flag. Set requests carry a Bundle with a boolean under "enable"; get
 * requests carry nothing. Every reply puts its status in arg1. Successful get replies put the
 * value in arg2, which handleMessage turns into a boolean for the matching typed callback.
 */
package com.ralrero.andext;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ralrero.andextservice.AndExtMessages;

public class AndExtSystemSettings extends AndExtBase {
    private static final String TAG = "AndExtSystemSettings";

    public AndExtSystemSettings(AndExt andExt) {
        super(andExt);
    }

    public static abstract class GetStayOnWhilePluggedInCallback extends ResultCallback {
        public abstract void onResult(boolean stayOn);
    }

    public static abstract class GetAutoTimeCallback extends ResultCallback {
        public abstract void onResult(boolean enabled);
    }

    /**
     * Each request constant mirrors a code in AndExtMessages, so a reply's what tells which
     * operation it answers.
     */
    private static final int REQ_SET_STAYONWHILEPLUGGEDIN =
            AndExtMessages.MSG_SETTINGS_SET_STAY_ON_WHILE_PLUGGED_IN;
    private static final int REQ_GET_STAYONWHILEPLUGGEDIN =
            AndExtMessages.MSG_SETTINGS_GET_STAY_ON_WHILE_PLUGGED_IN;

    private static final int REQ_SET_AUTOTIME = AndExtMessages.MSG_SETTINGS_SET_AUTO_TIME;
    private static final int REQ_GET_AUTOTIME = AndExtMessages.MSG_SETTINGS_GET_AUTO_TIME;

    @Override
    boolean handleMessage(Message msg, ResultCallback callback) {
        switch (msg.what) {
            // Set replies are reported only as a status, through onError, even when the status is
            // SUCCESS (0).
            case REQ_SET_STAYONWHILEPLUGGEDIN:
                callback.onError(msg.arg1);
                return true;
            case REQ_GET_STAYONWHILEPLUGGEDIN:
                if (msg.arg1 == AndExtErrors.SUCCESS) {
                    // A callback of another type gets nothing on success, but the reply is still
                    // marked handled.
                    if (callback instanceof GetStayOnWhilePluggedInCallback) {
                        boolean stayOn;
                        // Any positive arg2 means true and 0 or a negative value means false, so
                        // arg2 = 1 gives stayOn true and arg2 = 0 gives false.
                        if (msg.arg2 > 0)
                            stayOn = true;
                        else
                            stayOn = false;
                        ((GetStayOnWhilePluggedInCallback)callback).onResult(stayOn);
                    }
                } else {
                    callback.onError(msg.arg1);
                }
                return true;
            case REQ_SET_AUTOTIME:{
                callback.onError(msg.arg1);
                return true;
            }
            case REQ_GET_AUTOTIME:
                if (msg.arg1 == AndExtErrors.SUCCESS) {
                    if (callback instanceof GetAutoTimeCallback) {
                        boolean enabled;
                        // The same rule as the stay-on flag applies: arg2 > 0 means enabled,
                        // otherwise disabled.
                        if (msg.arg2 > 0)
                            enabled = true;
                        else
                            enabled = false;
                        ((GetAutoTimeCallback)callback).onResult(enabled);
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
     * @param enable
     * @param callback
     * @throws RemoteException
     */
    public void setStayOnWhilePluggedIn(boolean enable, ResultCallback callback) throws RemoteException {
        Log.d(TAG, "setStayOnWhilePluggedIn: " + enable);

        Bundle reqData = new Bundle();
        // The service reads the value from the "enable" key; setAutoTime uses the same key, and
        // the message code tells the two apart.
        reqData.putBoolean("enable", enable);
        Message msg = Message.obtain(null, REQ_SET_STAYONWHILEPLUGGEDIN, reqData);
        // The reply handler is created on the calling thread, which needs a Looper. It keeps the
        // callback for handleMessage, which calls onError on it without a null check.
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }

    /**
     *
     * @param callback
     * @throws RemoteException
     */
    public void getStayOnWhilePluggedIn(GetStayOnWhilePluggedInCallback callback) throws RemoteException {
        Log.d(TAG, "getStayOnWhilePluggedIn");
        // No payload is sent; the request is identified by its message code alone.
        Message msg = Message.obtain(null, REQ_GET_STAYONWHILEPLUGGEDIN);
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }

    /**
     *
     * @param enable
     * @param callback
     * @throws RemoteException
     */
    public void setAutoTime(boolean enable, ResultCallback callback) throws RemoteException {
        Log.d(TAG, "setAutoTime: " + enable);

        Bundle reqData = new Bundle();
        reqData.putBoolean("enable", enable);
        Message msg = Message.obtain(null, REQ_SET_AUTOTIME, reqData);
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }

    /**
     *
     * @param callback
     * @throws RemoteException
     */
    public void getAutoTime(GetAutoTimeCallback callback) throws RemoteException {
        Log.d(TAG, "getAutoTime");
        Message msg = Message.obtain(null, REQ_GET_AUTOTIME);
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }
}
