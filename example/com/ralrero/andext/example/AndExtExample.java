/*
 * Walks through one app session against the bound AndExtService under Robolectric. It registers
 * the service's binder for its component, connects, and sends bank-host and USB-mode requests
 * whose callbacks print what they hear. The service's handler runs on the main looper, so requests
 * are answered only when idle() drains it. Each batch of calls is therefore followed by one idle.
 */
package com.ralrero.andext.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.RemoteException;

import com.ralrero.andext.AndExt;
import com.ralrero.andext.AndExtPrivateSim;
import com.ralrero.andext.AndExtUSB;
import com.ralrero.andext.ConnectionCallback;
import com.ralrero.andext.ResultCallback;
import com.ralrero.andextservice.AndExtService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses the library as an app does, with the stand-in device service of stubs/ bound under
 * Robolectric. Run it with: mvn -B -q test -Dtest=AndExtExample
 */
@RunWith(RobolectricTestRunner.class)
public class AndExtExample {

    @Test
    public void run() throws RemoteException {
        // The host's part: the device would run the service; here Robolectric hosts the stand-in.
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its create step. onBind gets null because the
        // service returns the same messenger binder whatever intent it is given.
        AndExtService service = Robolectric.setupService(AndExtService.class);
        // From here, a bindService call for this exact component hands the messenger binder to the
        // caller's connection, which is how connect() reaches the service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(
                "com.ralrero.andextservice", "com.ralrero.andextservice.AndExtService"),
                service.onBind(null));

        // The app's part.
        AndExt andExt = new AndExt(app);
        andExt.connect(new ConnectionCallback() {
            @Override
            public void onServiceConnected() {
                System.out.println("connected");
            }

            @Override
            public void onServiceDisconnected() {
                System.out.println("disconnected");
            }
        });
        // The bind result is delivered on the main looper, so the link only exists after this
        // idle; requests sent before connecting throw RemoteException.
        idle();

        AndExtPrivateSim sim = new AndExtPrivateSim(andExt);
        // onError also receives AndExtErrors.SUCCESS, so this prints the status of every set, not
        // only of failures.
        sim.setBankHost("bank.example.org", new ResultCallback() {
            @Override
            public void onError(int errorCode) {
                System.out.println("setBankHost status: " + errorCode);
            }
        });
        // Sent without waiting for the set: the service's handler takes messages in order, so this
        // get reads the host just stored.
        sim.getBankHost(new AndExtPrivateSim.GetBankHostCallback() {
            @Override
            public void onResult(String bankHost) {
                System.out.println("bank host: " + bankHost);
            }
        });

        AndExtUSB usb = new AndExtUSB(andExt);
        usb.setUsbMode(AndExtUSB.UsbMode.ECR, new ResultCallback() {
            @Override
            public void onError(int errorCode) {
                System.out.println("setUsbMode status: " + errorCode);
            }
        });
        usb.getUsbMode(new AndExtUSB.GetUsbModeCallback() {
            @Override
            public void onResult(AndExtUSB.UsbMode mode) {
                System.out.println("USB mode: " + mode);
            }
        });
        // One idle runs both queued requests on the service's handler and delivers all four
        // replies.
        idle();

        // disconnect returns an AndExtErrors code: SUCCESS here, SERVICE_NOT_CONNECTED when
        // nothing is connected.
        System.out.println("disconnect: " + andExt.disconnect());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
