package com.calvenex.CalvenexApp.utils;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @Test
    public void checksAnswerNoWhenNothingIsThere() {
        NetworkManager networkManager = new NetworkManager(RuntimeEnvironment.getApplication());
        // Nothing listens on this machine's web port.
        assertFalse(networkManager.canConnectToNvlqDevice("127.0.0.1"));
        // The host that DeviceActivity takes from an IPv6 URL such as http://[fe80::1]/.
        assertFalse(networkManager.canConnectToNvlqDevice("[fe80"));
        // Robolectric's Wi-Fi has no DHCP info until a test sets it.
        assertFalse(networkManager.detectNvlqDevice());
        // Robolectric's active network lacks the internet capability until a test adds it.
        assertFalse(networkManager.isInternetAvailable());
        networkManager.shutdown();
    }
}
