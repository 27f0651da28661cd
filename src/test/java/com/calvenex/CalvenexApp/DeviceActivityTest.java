/*
 * Drives the device screen the way a user reaches it: a device is saved, the app is launched, its
 * first row is tapped, and the intent this records starts DeviceActivity. Tests change the saved
 * URLs before opening the screen, then check the shown text, the URL edit dialogs, and the page or
 * settings intent that each button leads to. Local checks succeed only while a loopback listener
 * on port 80 is open, and remote checks succeed only when the test gives the active network the
 * internet capability. Ui waits for the results that background checks post back to the main
 * thread.
 */
package com.calvenex.CalvenexApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    private static final String LOOPBACK_URL = "http://127.0.0.1/";

    /**
     * saveDevice takes index 0 as Pump's id, which holds only while each test starts with no rows.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    private int id;

    @Before
    public void saveDevice() {
        db.addDevice("Pump");
        // Kept so that a test can change the URLs before openDevice, and the screen then reads
        // them.
        id = db.getAllDevices().get(0).id;
    }

    /** DeviceActivity, started as a tap on the device's row in the list starts it. */
    private static ActivityController<DeviceActivity> deviceScreen() throws Exception {
        // Launch, lay out the list and tap the first row. Robolectric only records the intent this
        // starts, so it is used to build DeviceActivity, and setup runs create, start and resume.
        Activity main = AppStart.launch();
        Ui.deviceList(main).getChildAt(0).performClick();
        return Robolectric.buildActivity(DeviceActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static Activity openDevice() throws Exception {
        return deviceScreen().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent that opens the page, checked. */
    private static Intent assertOpensPage(Activity activity, String url, String title) throws Exception {
        // Ui.nextStarted waits because the page is started only after a background check.
        Intent intent = Ui.nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
        return intent;
    }

    @Test
    public void showsNameAndShortenedUrls() throws Exception {
        db.updateDeviceUrls(id, "http://192.168.4.1", "https://remote.example.com/pump/42");
        Activity activity = openDevice();

        assertEquals("Pump", text(activity, R.id.tvDeviceName));
        assertEquals("LOCAL: http://192.168.4.1", text(activity, R.id.btnLocal));
        // The longer remote URL is expected cut short and ending in three dots, while the shorter
        // local one is shown whole.
        assertEquals("REMOTE: https://remote.example...", text(activity, R.id.btnRemote));
    }

    @Test
    public void longPressEditsThatUrlOnly() throws Exception {
        Activity activity = openDevice();

        activity.findViewById(R.id.btnLocal).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView url = dialog.findViewById(R.id.etUrl);
        assertEquals("http://192.168.4.1", url.getText().toString());
        url.setText(LOOPBACK_URL);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so the button text and the database are
        // updated before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("LOCAL: " + LOOPBACK_URL, text(activity, R.id.btnLocal));
        assertEquals(LOOPBACK_URL, db.getAllDevices().get(0).localUrl);
        // Editing the local URL leaves the remote one at its default.
        assertEquals("https://example.com", db.getAllDevices().get(0).remoteUrl);

        activity.findViewById(R.id.btnRemote).performLongClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.etUrl)).setText("  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com", db.getAllDevices().get(0).remoteUrl);
    }

    @Test
    public void localAccessOpensTheDevicePage() throws Exception {
        db.updateDeviceUrls(id, LOOPBACK_URL, "https://example.com");
        Activity activity = openDevice();

        Intent page;
        // A listener on loopback port 80 gives the screen's connection check something to reach.
        // It is closed only after the page intent is seen.
        try (ServerSocket device = new ServerSocket(80, 1, InetAddress.getLoopbackAddress())) {
            activity.findViewById(R.id.btnLocal).performClick();
            page = assertOpensPage(activity, LOOPBACK_URL, "Local Access - Pump");
        }

        // Feeds that intent to WebViewActivity to show that both extras reach the WebView and the
        // toolbar.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(LOOPBACK_URL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Local Access - Pump", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void localAccessWithoutAnswerOffersOpenAnywayAndSettings() throws Exception {
        db.updateDeviceUrls(id, LOOPBACK_URL, "https://example.com");
        Activity activity = openDevice();

        // Nothing listens on port 80, so the check fails; the neutral button still opens the page,
        // and on a second try the positive one opens Wi-Fi settings.
        activity.findViewById(R.id.btnLocal).performClick();
        Ui.click(Ui.dialogTitled("Connection Failed"), DialogInterface.BUTTON_NEUTRAL);
        assertOpensPage(activity, LOOPBACK_URL, "Local Access - Pump");

        activity.findViewById(R.id.btnLocal).performClick();
        Ui.click(Ui.dialogTitled("Connection Failed"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Ui.nextStarted(activity).getAction());
    }

    @Test
    public void remoteAccessOpensTheRemotePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network has no internet capability until one is added here, and remote access
        // needs it.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Activity activity = openDevice();

        activity.findViewById(R.id.btnRemote).performClick();
        assertOpensPage(activity, "https://example.com", "Remote Access - Pump");
    }

    @Test
    public void remoteAccessWithoutInternetOffersNetworkSettings() throws Exception {
        // No capability is added, so the internet check answers no.
        Activity activity = openDevice();

        activity.findViewById(R.id.btnRemote).performClick();
        Ui.click(Ui.dialogTitled("Internet Required"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, Ui.nextStarted(activity).getAction());
    }

    @Test
    public void checksEndingAfterTheScreenIsLeftShowNoMoreDialogs() throws Exception {
        db.updateDeviceUrls(id, LOOPBACK_URL, "https://example.com");
        // Each button starts a background check behind a progress dialog. The screen is destroyed
        // mid-check, idleAfterCheck runs what the check posts back, and assertSame shows that no
        // newer dialog appeared.
        for (int button : new int[] {R.id.btnLocal, R.id.btnRemote}) {
            ActivityController<DeviceActivity> screen = deviceScreen();
            screen.get().findViewById(button).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            screen.pause().stop().destroy();
            Ui.idleAfterCheck();
            assertSame(progress, ShadowDialog.getLatestDialog());
        }
    }
}
