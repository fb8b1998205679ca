/*
 * Drives the real app under Robolectric on the JVM rather than on a phone. run reads scans line by
 * line from standard input, where !reset clicks the reset button, and prints toasts, focus and
 * rows after each. signIn stores any username without a check, and settle stops waiting after 10
 * seconds even if calls are still open.
 */
package cosmos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.utopiainventorymanagement.R;
import com.example.utopiainventorymanagement.activity.VerifyBoxLabelActivity;
import com.example.utopiainventorymanagement.http.CosmosProductClient;
import com.example.utopiainventorymanagement.scheduled.CosmosInboundShipmentVerificationSaveJob;
import com.example.utopiainventorymanagement.service.UserDataService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the device, its barcode scanner and the sign-in, with Robolectric as the host: the
 * README's start runs main(username, warehouseCode [, data file]).
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

    public static void main(String[] args) {
        System.setProperty("device.username", args[0]);
        System.setProperty("device.warehouse", args[1]);
        System.setProperty("device.data", args.length > 2 ? args[2] : "stubs/cosmos/sample.json");
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        CosmosServer server = new CosmosServer(0, new File(System.getProperty("device.data")));
        pointAt(server.url());
        signIn(System.getProperty("device.username"), System.getProperty("device.warehouse"));
        VerifyBoxLabelActivity activity = Robolectric.buildActivity(VerifyBoxLabelActivity.class).setup().get();
        startRequestedServices();
        settle();
        show(activity);

        BufferedReader scanner = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = scanner.readLine()) != null; ) {
            System.out.println("> " + line);
            if (line.equals("!reset")) {
                activity.findViewById(R.id.resetBtn).performClick();
            } else {
                scan(activity, line);
            }
            settle();
            show(activity);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CosmosInboundShipmentVerificationSaveJob.INTERVAL_MILLIS));
        settle();
        server.stop();
    }

    /** Sets the app's Cosmos server setting. */
    public static void pointAt(String serverUrl) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(CosmosProductClient.SERVER_URL_SETTING, serverUrl).commit();
    }

    /** Stand-in for the sign-in: it takes any user. */
    public static void signIn(String username, String warehouseCode) {
        UserDataService.getInstance().setUsername(username);
        UserDataService.getInstance().setWarehouseCode(warehouseCode);
    }

    /** Starts each service that the app asked for, as Android would. */
    public static void startRequestedServices() throws ClassNotFoundException {
        int startId = 0;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class), intent)
                    .create().startCommand(0, ++startId);
        }
    }

    /**
     * The scanner: types text into the field that has focus, then presses and releases Enter there,
     * as a keyboard sends it.
     */
    public static void scan(VerifyBoxLabelActivity activity, String text) {
        View field = activity.getWindow().getDecorView().findFocus();
        if (field instanceof EditText) {
            ((EditText) field).setText(text);
        }
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Lets the app run until its requests to the Cosmos server are answered and what it posts to the
     * next 100 ms has run, 10 seconds at most.
     */
    public static void settle() throws InterruptedException {
        CosmosProductClient.initializeBaseUrl(RuntimeEnvironment.getApplication());
        Dispatcher requests = ((OkHttpClient) CosmosProductClient.getInstance().callFactory()).dispatcher();
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            Thread.sleep(10);
            mainLooper.idleFor(Duration.ofMillis(10));
        } while ((requests.runningCallsCount() > 0 || mainLooper.getNextScheduledTaskTime().toMillis() > 0
                && mainLooper.getNextScheduledTaskTime().toMillis() < SystemClock.uptimeMillis() + 100) && System.currentTimeMillis() < deadline);
    }

    private int toastsShown;

    private void show(VerifyBoxLabelActivity activity) {
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View focus = activity.getWindow().getDecorView().findFocus();
        System.out.println("focus: " + (focus == null ? "none" : activity.getResources().getResourceEntryName(focus.getId())));
        ListView list = activity.findViewById(R.id.verificationList);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            TextView row = (TextView) rows.getView(i, null, list);
            boolean passed = ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor() == activity.getColor(R.color.verificationPassed);
            System.out.println("row " + (i + 1) + ": " + row.getText() + (passed ? "  [passed]" : "  [failed]"));
        }
    }
}
