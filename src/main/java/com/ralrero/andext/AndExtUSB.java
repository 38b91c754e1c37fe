/*
 * Sets and reads two USB settings held by the remote service: the USB mode and whether the USB
 * serial port is enabled. The mode crosses the process boundary as a string in a Bundle under
 * "usbmode", converted by the two private mapping methods. The serial port flag is a boolean under
 * "enabled" in both directions. Replies carry the status in arg1, and successful get replies carry
 * their value in the Bundle in obj.
 */
package com.ralrero.andext;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ralrero.andextservice.AndExtMessages;

public class AndExtUSB extends AndExtBase {
    private static final String TAG = "AndExtUSB";

    public AndExtUSB(AndExt andExt) {
        super(andExt);
    }

    /**
     * The values that can be set or reported; each maps to a lowercase string sent to the service.
     */
    public enum UsbMode {
        NORMAL,
        ECR
    }
    public static abstract class GetUsbModeCallback extends ResultCallback {
        public abstract void onResult(UsbMode mode);
    }

    public static abstract class GetUsbSerialPortEnabledCallback extends ResultCallback {
        public abstract void onResult(boolean enabled);
    }

    private static final int REQ_SET_USBMODE = AndExtMessages.MSG_USB_SET_USB_MODE;
    private static final int REQ_GET_USBMODE = AndExtMessages.MSG_USB_GET_USB_MODE;
    private static final int REQ_SET_USBSERIALPORTENABLED = AndExtMessages.MSG_USB_SET_SERIAL_PORT;
    private static final int REQ_GET_USBSERIALPORTENABLED = AndExtMessages.MSG_USB_GET_SERIAL_PORT;

    @Override
    boolean handleMessage(Message msg, ResultCallback callback) {
        switch (msg.what) {
            // Set replies are reported only as a status, through onError, even when the status is
            // SUCCESS.
            case REQ_SET_USBMODE:
                callback.onError(msg.arg1);
                return true;
            case REQ_GET_USBMODE:
                if (msg.arg1 == AndExtErrors.SUCCESS) {
                    if (callback instanceof GetUsbModeCallback) {
                        // The reply's obj must be a Bundle; a missing or unknown "usbmode" value
                        // comes back as NORMAL through string2UsbMode.
                        UsbMode mode = string2UsbMode(((Bundle) msg.obj).getString("usbmode"));
                        ((GetUsbModeCallback)callback).onResult(mode);
                    }
                } else {
                    callback.onError(msg.arg1);
                }
                return true;
            case REQ_SET_USBSERIALPORTENABLED:
                callback.onError(msg.arg1);
                return true;
            case REQ_GET_USBSERIALPORTENABLED:
                if (msg.arg1 == AndExtErrors.SUCCESS) {
                    if (callback instanceof GetUsbSerialPortEnabledCallback) {
                        // Bundle.getBoolean returns false when the key is absent, so a reply
                        // without it reads as disabled.
                        boolean isEnabled = ((Bundle) msg.obj).getBoolean("enabled");
                        ((GetUsbSerialPortEnabledCallback)callback).onResult(isEnabled);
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
     * Maps NORMAL to "normal" and ECR to "ecr"; null gives the empty string.
     */
    private String usbMode2String(UsbMode mode) {
        if (mode == null) {
            return "";
        }
        switch (mode) {
            case NORMAL:
                return "normal";
            case ECR:
                return "ecr";
            default:
                return "";
        }
    }

    /**
     * Only the exact string "ecr" yields ECR. "normal", null, an empty string or any other value
     * yields NORMAL, so unexpected strings never cause an error here.
     */
    private UsbMode string2UsbMode(String value) {
        if ("ecr".equals(value)) {
            return UsbMode.ECR;
        }
        return UsbMode.NORMAL;
    }

    /**
     *
     * @param mode mandatory
     * @param callback mandatory
     * @throws RemoteException
     */
    public void setUsbMode(UsbMode mode, ResultCallback callback) throws RemoteException {
        Log.d(TAG, "setUsbMode: " + mode);

        // A null mode with a callback is rejected at once with INVALID_PARAMETER and nothing is
        // sent. The callback then fires synchronously, before this method returns.
        if (mode == null && callback != null) {
            callback.onError(AndExtErrors.INVALID_PARAMETER);
            return;
        }

        Bundle reqData = new Bundle();
        String modeName = usbMode2String(mode);
        reqData.putString("usbmode", modeName);
        Message msg = Message.obtain(null, REQ_SET_USBMODE, reqData);
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }
    /**
     * Get the USB mode.
     * @param callback
     * @throws RemoteException
     */
    public void getUsbMode(GetUsbModeCallback callback) throws RemoteException {
        Log.d(TAG, "getUSBMode");

        Message msg = Message.obtain(null, REQ_GET_USBMODE);
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }

    /**
     * Enable or disable the USB serial port.
     * @param enable
     * @param callback
     * @throws RemoteException
     */
    public void setUsbSerialPortEnabled(boolean enable, ResultCallback callback) throws RemoteException {
        Log.d(TAG, "setUsbSerialPortEnabled: " + enable);

        Bundle reqData = new Bundle();
        // handleMessage reads the same "enabled" key back from get replies.
        reqData.putBoolean("enabled", enable);
        Message msg = Message.obtain(null, REQ_SET_USBSERIALPORTENABLED, reqData);
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }
    /**
     * Get the USB serial port status.
     * @param callback
     * @throws RemoteException
     */
    public void getUsbSerialPortEnabled(GetUsbSerialPortEnabledCallback callback) throws RemoteException {
        Log.d(TAG, "getUsbSerialPortEnabled");

        // Each get call creates a new handler and Messenger, so overlapping requests each keep
        // their own callback.
        Message msg = Message.obtain(null, REQ_GET_USBSERIALPORTENABLED);
        msg.replyTo = new Messenger(new  IncomingHandler(this, callback));
        mAndExt.sendMessage(msg);
    }
}
