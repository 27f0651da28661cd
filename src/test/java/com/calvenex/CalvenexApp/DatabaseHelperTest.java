/*
 * Checks against Robolectric's SQLite that addDevice fills both URLs from the default strings and
 * that updateDeviceUrls rewrites only the row it is given an id for.
 */
package com.calvenex.CalvenexApp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void newDevicesGetDefaultUrlsAndUpdatesChangeOneRow() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.addDevice("Pump");
        db.addDevice("Heater");
        List<DatabaseHelper.Device> devices = db.getAllDevices();
        // Index 0 is Pump because getAllDevices sorts by id.
        assertEquals("http://192.168.4.1", devices.get(0).localUrl);
        assertEquals("https://example.com", devices.get(0).remoteUrl);

        db.updateDeviceUrls(devices.get(1).id, "http://127.0.0.1/", "https://remote.example.com/");

        devices = db.getAllDevices();
        // The first device keeps its defaults after the second one's update.
        assertEquals("http://192.168.4.1", devices.get(0).localUrl);
        assertEquals("https://example.com", devices.get(0).remoteUrl);
        assertEquals("Heater", devices.get(1).name);
        assertEquals("http://127.0.0.1/", devices.get(1).localUrl);
        assertEquals("https://remote.example.com/", devices.get(1).remoteUrl);
    }
}
