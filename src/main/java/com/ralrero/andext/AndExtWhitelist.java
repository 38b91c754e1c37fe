/*
 * Writes and reads package lists kept by the remote service, one list per WhitelistType. The type
 * crosses as its ordinal under "type". A list crosses as one comma-joined string under
 * "whitelist", which handleMessage splits back into an array on get. Set replies report only a
 * status, through onError; a successful get reply hands the array to a GetWhitelistCallback.
 */
package com.ralrero.andext;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ralrero.andextservice.AndExtMessages;

public class AndExtWhitelist extends AndExtBase {
    private static final String TAG = "AndExtWhitelist";

    /**
     * Only ordinals reach the service, so reordering or inserting constants changes which list
     * each type names.
     */
    public enum WhitelistType {
        /**
         * App Autostart whitelist.
         */
        AUTOSTART_WHITELIST,
        /**
         * App USB permission whitelist.
         */
        USB_PERMISSION_WHITELIST,
        /**
         * App Hide pinned first whitelist.
         */
        HIDE_APP_PINNED_WHITELIST,
        /**
         * App to skip permission verify whitelist.
         */
        PACKAGE_INSTALLER_WHITELIST
    }

    public static abstract class GetWhitelistCallback extends ResultCallback {
        public abstract void onResult(String[] list);
    }

    public AndExtWhitelist(AndExt andExt) {
        super(andExt);
    }

    private static final int REQ_SET_WHITELIST = AndExtMessages.MSG_WHITELIST_SET_LIST;
    private static final int REQ_GET_WHITELIST = AndExtMessages.MSG_WHITELIST_GET_LIST;

    @Override
    boolean handleMessage(Message msg, ResultCallback callback) {
        switch (msg.what) {
            case REQ_SET_WHITELIST:{
                // The status arrives through onError, SUCCESS included.
                callback.onError(msg.arg1);
                return true;
            }
            case REQ_GET_WHITELIST:
                if (msg.arg1 == AndExtErrors.SUCCESS) {
                    if (callback instanceof GetWhitelistCallback) {
                        String list = ((Bundle) msg.obj).getString("whitelist");
                        String[] array = null;
                        // A reply without the key yields a null array. Otherwise split(",") turns
                        // "a,b" into {"a", "b"} and drops trailing empty entries.
                        if (list != null) {
                            array = list.split(",");
                        }
                        ((GetWhitelistCallback)callback).onResult(array);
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
     * Set whitelist.
     * @param type
     * @param list
     * @param res
     * @throws NullPointerException if list and res are null
     * @throws RemoteException
     */
    public void setWhitelist(WhitelistType type, String[] list, ResultCallback res) throws RemoteException {
        Log.d(TAG,"setWhitelist "+type.ordinal()+" "+list);

        // A null list with a callback is rejected with INVALID_PARAMETER before anything is sent,
        // and the callback runs synchronously.
        if (list == null && res != null) {
            res.onError(AndExtErrors.INVALID_PARAMETER);
            return;
        }

        Bundle reqData = new Bundle();
        StringBuilder sb = new StringBuilder();
        // Joins the entries with commas and no trailing separator: {"a", "b", "c"} becomes
        // "a,b,c", and an empty array becomes an empty string.
        for (int i = 0; i < list.length; i++) {
            sb.append(list[i]);
            if (i < (list.length - 1)) {
                sb.append(",");
            }
        }
        reqData.putString("whitelist", sb.toString());
        reqData.putInt("type", type.ordinal());
        Message msg = Message.obtain(null, REQ_SET_WHITELIST, reqData);
        msg.replyTo = new Messenger(new  IncomingHandler(this, res));
        mAndExt.sendMessage(msg);
    }

    public void getWhitelist(WhitelistType type, GetWhitelistCallback callback) throws RemoteException {
        Log.d(TAG, "getWhitelist");

        Bundle reqData = new Bundle();
        // Get requests carry only the type, as its ordinal under the same "type" key that set
        // requests use.
        reqData.putInt("type", type.ordinal());
        Message msg = Message.obtain(null, REQ_GET_WHITELIST, reqData);
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }
}
