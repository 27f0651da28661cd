package com.calvenex.CalvenexApp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Network checks for the device screens. Callers run the checks off the main thread and call
 * shutdown once the answer is in.
 */
public class NetworkManager {

    /** A device serves its http:// page on this port. */
    private static final int DEVICE_PORT = 80;
    private static final int TIMEOUT_MS = 3000;

    private final Context context;
    /**
     * Probes run here so that the time limit also covers resolving a host name, which the socket's
     * own connect timeout does not.
     */
    private final ExecutorService probeExecutor = Executors.newSingleThreadExecutor();

    public NetworkManager(Context context) {
        this.context = context;
    }

    /**
     * True when the device's web port at that address accepts a connection within the time limit.
     */
    public boolean canConnectToNvlqDevice(String ip) {
        try {
            return probeExecutor.submit(() -> {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(ip, DEVICE_PORT), TIMEOUT_MS);
                    return true;
                }
            }).get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A device in setup mode is the access point of the Wi-Fi that the phone has joined, so it is
     * probed at that network's gateway. Without Wi-Fi there is nothing to probe.
     */
    public boolean detectNvlqDevice() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return false;
        }
        // DhcpInfo holds the address with its first byte lowest.
        int gateway = dhcpInfo.gateway;
        String ip = (gateway & 0xff) + "." + (gateway >> 8 & 0xff) + "." + (gateway >> 16 & 0xff) + "." + (gateway >>> 24);
        return canConnectToNvlqDevice(ip);
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public void openWifiSettings() {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public void openNetworkSettings() {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public void shutdown() {
        probeExecutor.shutdownNow();
    }
}
