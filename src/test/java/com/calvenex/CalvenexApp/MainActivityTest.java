/*
 * Launches the app in Robolectric and drives its device list: starting up, the about menu, adding
 * through the setup and name dialogs, deleting by long press, and opening a device by tap. Every
 * add first runs a background search for a device on the Wi-Fi. With no DHCP info nothing is found
 * and the Device Setup dialog appears, while a test that sets a gateway and opens a loopback
 * listener on port 80 goes straight to the name dialog. Each test checks its results both on
 * screen and in the database.
 */
package com.calvenex.CalvenexApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Used both to seed rows before launch and to read back what the screens saved.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Reads the row text of each child that the 320 by 400 layout in Ui.deviceList creates, so
     * only rows that fit are counted.
     */
    private static List<String> rows(Activity activity) {
        RecyclerView list = Ui.deviceList(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** Taps Add Device; with no Wi-Fi nothing is found, and Add Manually opens the name dialog. */
    private static void addThroughDialog(Activity activity, String name) throws Exception {
        activity.findViewById(R.id.fabAddDevice).performClick();
        Ui.click(Ui.dialogTitled("Device Setup"), DialogInterface.BUTTON_NEGATIVE);
        // Ui.dialogTitled waits, because the dialogs appear only after the background search ends.
        AlertDialog nameDialog = Ui.dialogTitled("Add New Device");
        ((TextView) nameDialog.findViewById(R.id.etDeviceName)).setText(name);
        Ui.click(nameDialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void startShowsTheDeviceList() throws Exception {
        db.addDevice("Pump");
        Activity activity = AppStart.launch();

        assertTrue(activity.getApplication() instanceof CalvenexApp);
        assertTrue(activity instanceof MainActivity);
        assertEquals("Calvenex", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(List.of("Pump"), rows(activity));
        assertTrue(activity.findViewById(R.id.fabAddDevice).isShown());
    }

    @Test
    public void aboutMenuOpensAboutDialog() throws Exception {
        Activity activity = AppStart.launch();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        Ui.dialogTitled("Calvenex App");
    }

    @Test
    public void addedDevicesAreListedInOrderAndKept() throws Exception {
        Activity activity = AppStart.launch();
        addThroughDialog(activity, "Pump");
        // The added names are expected to be listed as "Pump" and "Heater", so surrounding blanks
        // are trimmed before saving.
        addThroughDialog(activity, "  Heater ");
        assertEquals(List.of("Pump", "Heater"), rows(activity));

        // A name of only blanks gives a toast and adds no third row.
        addThroughDialog(activity, "   ");
        assertEquals("Please enter device name", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getAllDevices().size());

        // A fresh launch rereads the database, so both rows outlive the first activity.
        assertEquals(List.of("Pump", "Heater"), rows(AppStart.launch()));
    }

    @Test
    public void deleteRemovesOnlyThatDevice() throws Exception {
        db.addDevice("Pump");
        db.addDevice("Heater");
        Activity activity = AppStart.launch();

        // Row 0 is Pump, so only Heater should remain after confirming.
        Ui.deviceList(activity).getChildAt(0).performLongClick();
        Ui.click(Ui.dialogTitled("Delete Device"), DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of("Heater"), rows(activity));
        assertEquals("Heater", db.getAllDevices().get(0).name);
        assertEquals(1, db.getAllDevices().size());
    }

    @Test
    public void tapOpensTheDevice() throws Exception {
        db.addDevice("Pump");
        db.addDevice("Heater");
        Activity activity = AppStart.launch();

        Ui.deviceList(activity).getChildAt(1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing device_id extra fail against the stored id.
        assertEquals(db.getAllDevices().get(1).id, intent.getIntExtra("device_id", -1));
        assertEquals("Heater", intent.getStringExtra("device_name"));
    }

    @Test
    public void addFlowWithDeviceOnTheWifiAsksForItsName() throws Exception {
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0100007f; // 127.0.0.1, first byte lowest
        Context app = RuntimeEnvironment.getApplication();
        // The gateway lets detectNvlqDevice probe loopback, and the listener opened below answers
        // it, so the add flow skips Device Setup.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcpInfo);
        Activity activity = AppStart.launch();

        try (ServerSocket device = new ServerSocket(80, 1, InetAddress.getLoopbackAddress())) {
            activity.findViewById(R.id.fabAddDevice).performClick();
            Ui.dialogTitled("Add New Device");
        }
    }

    @Test
    public void addFlowWithNothingFoundOffersSettingsAndManualAdd() throws Exception {
        Activity activity = AppStart.launch();
        activity.findViewById(R.id.fabAddDevice).performClick();
        // The positive button opens Wi-Fi settings, and the negative one leads to the name dialog.
        Ui.click(Ui.dialogTitled("Device Setup"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.fabAddDevice).performClick();
        Ui.click(Ui.dialogTitled("Device Setup"), DialogInterface.BUTTON_NEGATIVE);
        Ui.dialogTitled("Add New Device");
    }

    @Test
    public void addFlowLeftWhileCheckingShowsNoMoreDialogs() throws Exception {
        // The tap starts the search and shows its progress dialog. The screen is then destroyed,
        // and after the search posts back, assertSame shows that no newer dialog was shown.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.fabAddDevice).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        Ui.idleAfterCheck();
        assertSame(progress, ShadowDialog.getLatestDialog());
    }
}
