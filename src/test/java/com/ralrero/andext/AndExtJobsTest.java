/*
 * Drives each request module against AndExtService bound through Robolectric, checking both what
 * the callbacks report and the side effects (reboot count, Settings.Global values, started
 * activity). Every callback appends to the one heard list, so a single list equality checks both
 * the values and the order of the replies. setUp registers a fresh service binder and builds the
 * modules before each test. Tests that need a link call connect(), which idles and then empties
 * heard, so only replies to the test's own requests are compared. Nothing is answered until idle()
 * drains the main looper.
 */
package com.ralrero.andext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.ralrero.andext.AndExtWhitelist.WhitelistType;
import com.ralrero.andextservice.AndExtService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job of shared/JOBS.md, run as an app runs the library, with the stand-in service bound. */
@RunWith(RobolectricTestRunner.class)
public class AndExtJobsTest {
    /**
     * The component the registered binder is tied to; a bindService call for any other name would
     * not receive the service's messenger.
     */
    private static final ComponentName SERVICE = new ComponentName(
            "com.ralrero.andextservice", "com.ralrero.andextservice.AndExtService");

    private Application app;
    private AndExt andExt;
    /** Everything the callbacks heard, in order. */
    private final List<Object> heard = new ArrayList<>();
    /**
     * Records the status of set requests; SUCCESS arrives here as well, so success and failure are
     * checked the same way.
     */
    private final ResultCallback status = new ResultCallback() {
        @Override
        public void onError(int errorCode) {
            heard.add(errorCode);
        }
    };
    /**
     * Connection changes are stored as strings so they can be compared in the same list as reply
     * values.
     */
    private final ConnectionCallback connection = new ConnectionCallback() {
        @Override
        public void onServiceConnected() {
            heard.add("connected");
        }

        @Override
        public void onServiceDisconnected() {
            heard.add("disconnected");
        }
    };
    // Fields, since AndExtBase holds modules weakly while replies are pending.
    private AndExtPowerManager power;
    private AndExtPrivateSim sim;
    private AndExtUSB usb;
    private AndExtSystemSettings settings;
    private AndExtWhitelist whitelist;
    private AndExtLaunchApp launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new service each test, so bank host, USB mode, serial port and whitelists start from
        // their field defaults rather than carrying over from an earlier test.
        AndExtService service = Robolectric.setupService(AndExtService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, service.onBind(null));
        andExt = new AndExt(app);
        power = new AndExtPowerManager(andExt);
        sim = new AndExtPrivateSim(andExt);
        usb = new AndExtUSB(andExt);
        settings = new AndExtSystemSettings(andExt);
        whitelist = new AndExtWhitelist(andExt);
        launcher = new AndExtLaunchApp(andExt);
    }

    /**
     * Asserts that connect accepted the bind, idles so onServiceConnected runs, then clears heard
     * so "connected" does not appear in later assertions.
     */
    private void connect() {
        assertTrue(andExt.connect(connection));
        idle();
        heard.clear();
    }

    /**
     * Runs all queued main-looper work, including tasks posted while it runs, so one call finishes
     * a whole request-and-reply chain.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsAndDisconnects() throws Exception {
        // Connects without the helper so that the "connected" entry stays in heard.
        andExt.connect(connection);
        idle();
        assertEquals(Arrays.asList("connected"), heard);
        assertTrue(andExt.isServiceConnected());

        assertEquals(AndExtErrors.SUCCESS, andExt.disconnect());
        assertFalse(andExt.isServiceConnected());
        // A second disconnect finds nothing connected and reports so instead of succeeding twice.
        assertEquals(AndExtErrors.SERVICE_NOT_CONNECTED, andExt.disconnect());
        // Once disconnected, a request fails at call time with RemoteException rather than being
        // queued, so its null callback is never reached.
        assertThrows(android.os.RemoteException.class, () -> sim.getBankHost(null));
    }

    @Test
    public void requestBeforeConnectThrowsAndDisconnectFails() {
        // The same holds before any connect: the call itself throws.
        assertThrows(android.os.RemoteException.class, () -> power.reboot(null));
        assertEquals(AndExtErrors.SERVICE_NOT_CONNECTED, andExt.disconnect());
    }

    @Test
    public void serviceGoingAwayIsHeardAndStopsRequests() {
        connect();
        // Simulates the service going away by calling the registered ServiceConnection directly.
        // Nothing unbinds it, so the binding stays registered, which the last check relies on.
        ServiceConnection bound = shadowOf(app).getBoundServiceConnections().get(0);
        // The callback runs synchronously here, so heard is checked without idling.
        bound.onServiceDisconnected(SERVICE);
        assertEquals(Arrays.asList("disconnected"), heard);
        assertFalse(andExt.isServiceConnected());
        assertThrows(android.os.RemoteException.class, () -> usb.getUsbMode(null));
        // The binding is still registered; disconnect must release it all the same.
        assertEquals(AndExtErrors.SERVICE_NOT_CONNECTED, andExt.disconnect());
        // disconnect still unbinds the connection even though it reports SERVICE_NOT_CONNECTED.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(bound));
    }

    @Test
    public void rebootsThroughPowerManager() throws Exception {
        connect();
        power.reboot(new AndExtPowerManager.RebootCallback() {
            @Override
            public void onResult() {
                heard.add("rebooted");
            }
        });
        idle();
        assertEquals(Arrays.asList("rebooted"), heard);
        // The service calls PowerManager.reboot, which Robolectric's shadow counts instead of
        // performing; one request gives exactly one reboot.
        assertEquals(1, shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted());
    }

    @Test
    public void setsAndGetsBankHost() throws Exception {
        connect();
        // Both requests are queued before idling, and the handler takes them in send order, so
        // heard holds SUCCESS and then "bank.local".
        sim.setBankHost("bank.local", status);
        sim.getBankHost(new AndExtPrivateSim.GetBankHostCallback() {
            @Override
            public void onResult(String bankHost) {
                heard.add(bankHost);
            }
        });
        idle();
        assertEquals(Arrays.asList(AndExtErrors.SUCCESS, "bank.local"), heard);
    }

    @Test
    public void serviceErrorReachesOnError() throws Exception {
        connect();
        // A null host comes back as INVALID_PARAMETER through the same onError path that carries
        // SUCCESS.
        sim.setBankHost(null, status);
        idle();
        assertEquals(Arrays.asList(AndExtErrors.INVALID_PARAMETER), heard);
    }

    @Test
    public void setsAndGetsUsbMode() throws Exception {
        connect();
        usb.setUsbMode(AndExtUSB.UsbMode.ECR, status);
        usb.getUsbMode(new AndExtUSB.GetUsbModeCallback() {
            @Override
            public void onResult(AndExtUSB.UsbMode mode) {
                heard.add(mode);
            }
        });
        idle();
        assertEquals(Arrays.asList(AndExtErrors.SUCCESS, AndExtUSB.UsbMode.ECR), heard);
    }

    @Test
    public void nullParametersAreRejectedWithoutSending() throws Exception {
        // Not connected: anything sent would throw RemoteException.
        usb.setUsbMode(null, status);
        whitelist.setWhitelist(WhitelistType.AUTOSTART_WHITELIST, null, status);
        // Both statuses are heard with no idle and no connection, so each check runs inside the
        // set call itself and nothing is sent.
        assertEquals(Arrays.asList(AndExtErrors.INVALID_PARAMETER, AndExtErrors.INVALID_PARAMETER), heard);
    }

    @Test
    public void setsAndGetsUsbSerialPort() throws Exception {
        connect();
        // Set and get are queued together, so the get reads the flag the set just stored.
        usb.setUsbSerialPortEnabled(true, status);
        usb.getUsbSerialPortEnabled(new AndExtUSB.GetUsbSerialPortEnabledCallback() {
            @Override
            public void onResult(boolean enabled) {
                heard.add(enabled);
            }
        });
        idle();
        assertEquals(Arrays.asList(AndExtErrors.SUCCESS, true), heard);
    }

    @Test
    public void setsAndGetsStayOnWhilePluggedIn() throws Exception {
        connect();
        // One callback object serves both rounds; heard keeps the replies apart by order.
        AndExtSystemSettings.GetStayOnWhilePluggedInCallback get =
                new AndExtSystemSettings.GetStayOnWhilePluggedInCallback() {
                    @Override
                    public void onResult(boolean stayOn) {
                        heard.add(stayOn);
                    }
                };
        settings.setStayOnWhilePluggedIn(true, status);
        settings.getStayOnWhilePluggedIn(get);
        idle();
        // When enabled, the service stores the sum of the AC, USB and wireless plug flags rather
        // than 1, so only a nonzero value is required here. The get callback still reports true.
        assertTrue(Settings.Global.getInt(app.getContentResolver(),
                Settings.Global.STAY_ON_WHILE_PLUGGED_IN) > 0);
        // Setting false writes 0, and the second get then reports false.
        settings.setStayOnWhilePluggedIn(false, status);
        settings.getStayOnWhilePluggedIn(get);
        idle();
        assertEquals(Arrays.asList(AndExtErrors.SUCCESS, true, AndExtErrors.SUCCESS, false), heard);
    }

    @Test
    public void setsAndGetsAutoTime() throws Exception {
        connect();
        AndExtSystemSettings.GetAutoTimeCallback get = new AndExtSystemSettings.GetAutoTimeCallback() {
            @Override
            public void onResult(boolean enabled) {
                heard.add(enabled);
            }
        };
        settings.setAutoTime(false, status);
        settings.getAutoTime(get);
        idle();
        // The service stores 1 or 0, so false reads back as exactly 0 from Settings.Global.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AUTO_TIME));
        settings.setAutoTime(true, status);
        settings.getAutoTime(get);
        idle();
        assertEquals(Arrays.asList(AndExtErrors.SUCCESS, false, AndExtErrors.SUCCESS, true), heard);
    }

    @Test
    public void whitelistTypesKeepTheirOwnLists() throws Exception {
        connect();
        AndExtWhitelist.GetWhitelistCallback get = new AndExtWhitelist.GetWhitelistCallback() {
            @Override
            public void onResult(String[] list) {
                heard.add(list);
            }
        };
        // Each whitelist type has its own slot in the service, indexed by the type, so the second
        // set leaves the first list intact.
        whitelist.setWhitelist(WhitelistType.AUTOSTART_WHITELIST, new String[] {"a.b", "c.d"}, status);
        whitelist.setWhitelist(WhitelistType.USB_PERMISSION_WHITELIST, new String[] {"e.f"}, status);
        whitelist.getWhitelist(WhitelistType.AUTOSTART_WHITELIST, get);
        whitelist.getWhitelist(WhitelistType.USB_PERMISSION_WHITELIST, get);
        idle();
        assertEquals(Arrays.asList(AndExtErrors.SUCCESS, AndExtErrors.SUCCESS), heard.subList(0, 2));
        // Arrays need assertArrayEquals for a content comparison, and heard holds Object, so the
        // entry is cast back to String[].
        assertArrayEquals(new String[] {"a.b", "c.d"}, (String[]) heard.get(2));
        assertArrayEquals(new String[] {"e.f"}, (String[]) heard.get(3));
    }

    @Test
    public void launchesApp() throws Exception {
        connect();
        // An explicit component lets the started activity be matched by component alone.
        Intent intent = new Intent().setClassName("com.example.app", "com.example.app.Main");
        launcher.launchApp(intent, new AndExtLaunchApp.LaunchAppCallback() {
            @Override
            public void onResult(String res) {
                heard.add(res);
            }
        });
        idle();
        // LaunchAppCallback receives its result as a String, here "1", not as an int status.
        assertEquals(Arrays.asList("1"), heard);
        // The service starts a copy of the intent with FLAG_ACTIVITY_NEW_TASK added, so only the
        // component is compared.
        assertEquals(intent.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        // A plain ResultCallback hears the status, as a set request's callback does.
        launcher.launchApp(intent, status);
        idle();
        // The second launch appends SUCCESS after the earlier "1".
        assertEquals(Arrays.asList("1", AndExtErrors.SUCCESS), heard);
    }
}
