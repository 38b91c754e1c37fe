/*
 * STAND-IN: the device's privileged AndExt service, which these machines lack. It runs under
 * Robolectric for the tests and the example only and is not part of the library. It answers each
 * code of AndExtMessages as the modules expect: reboot asks PowerManager, stay-on and auto time
 * live in Settings.Global, launch app starts the Intent; what only the device has (bank host, USB
 * mode, serial port, whitelists) is kept in this service's fields.
 */
package com.ralrero.andextservice;

import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.ralrero.andext.AndExtErrors;
import com.ralrero.andext.AndExtWhitelist;

public class AndExtService extends Service implements AndExtMessages {
    private static final String TAG = "AndExtService";
    /** What Android's own setting stores for "stay on" with any charger. */
    private static final int STAY_ON_ANY_PLUG = BatteryManager.BATTERY_PLUGGED_AC
            | BatteryManager.BATTERY_PLUGGED_USB | BatteryManager.BATTERY_PLUGGED_WIRELESS;

    private String bankHost;
    private String usbMode = "normal";
    private boolean serialPortEnabled;
    private final String[] whitelists = new String[AndExtWhitelist.WhitelistType.values().length];

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message reply = Message.obtain(null, msg.what);
            reply.arg1 = handle(msg, reply);
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                Log.e(TAG, "reply failed: " + e);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /** Does the request and fills the reply's value; returns the AndExtErrors status. */
    private int handle(Message msg, Message reply) {
        Bundle req = msg.obj instanceof Bundle ? (Bundle) msg.obj : new Bundle();
        Bundle value = new Bundle();
        reply.obj = value;
        switch (msg.what) {
            case MSG_POWERMANAGER_REBOOT:
                getSystemService(PowerManager.class).reboot(null);
                return AndExtErrors.SUCCESS;
            case MSG_PRIVATESIM_SET_BANK_HOST:
                if (!req.containsKey("bankhost")) {
                    return AndExtErrors.INVALID_PARAMETER;
                }
                bankHost = req.getString("bankhost");
                return AndExtErrors.SUCCESS;
            case MSG_PRIVATESIM_GET_BANK_HOST:
                value.putString("bankhost", bankHost);
                return AndExtErrors.SUCCESS;
            case MSG_USB_SET_USB_MODE: {
                String mode = req.getString("usbmode");
                if (!"normal".equals(mode) && !"ecr".equals(mode)) {
                    return AndExtErrors.INVALID_PARAMETER;
                }
                usbMode = mode;
                return AndExtErrors.SUCCESS;
            }
            case MSG_USB_GET_USB_MODE:
                value.putString("usbmode", usbMode);
                return AndExtErrors.SUCCESS;
            case MSG_SETTINGS_SET_STAY_ON_WHILE_PLUGGED_IN:
                Settings.Global.putInt(getContentResolver(), Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                        req.getBoolean("enable") ? STAY_ON_ANY_PLUG : 0);
                return AndExtErrors.SUCCESS;
            case MSG_SETTINGS_GET_STAY_ON_WHILE_PLUGGED_IN:
                reply.arg2 = Settings.Global.getInt(getContentResolver(),
                        Settings.Global.STAY_ON_WHILE_PLUGGED_IN, 0);
                return AndExtErrors.SUCCESS;
            case MSG_SETTINGS_SET_AUTO_TIME:
                Settings.Global.putInt(getContentResolver(), Settings.Global.AUTO_TIME,
                        req.getBoolean("enable") ? 1 : 0);
                return AndExtErrors.SUCCESS;
            case MSG_SETTINGS_GET_AUTO_TIME:
                reply.arg2 = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0);
                return AndExtErrors.SUCCESS;
            case MSG_USB_SET_SERIAL_PORT:
                serialPortEnabled = req.getBoolean("enabled");
                return AndExtErrors.SUCCESS;
            case MSG_USB_GET_SERIAL_PORT:
                value.putBoolean("enabled", serialPortEnabled);
                return AndExtErrors.SUCCESS;
            case MSG_WHITELIST_SET_LIST:
            case MSG_WHITELIST_GET_LIST: {
                int type = req.getInt("type", -1);
                if (type < 0 || type >= whitelists.length) {
                    return AndExtErrors.INVALID_PARAMETER;
                }
                if (msg.what == MSG_WHITELIST_SET_LIST) {
                    whitelists[type] = req.getString("whitelist");
                } else {
                    value.putString("whitelist", whitelists[type]);
                }
                return AndExtErrors.SUCCESS;
            }
            case MSG_LAUNCH_APP:
                if (!(msg.obj instanceof Intent)) {
                    return AndExtErrors.INVALID_PARAMETER;
                }
                startActivity(new Intent((Intent) msg.obj).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return AndExtErrors.SUCCESS;
            default:
                return AndExtErrors.REQUEST_NOT_SUPPORTED;
        }
    }
}
