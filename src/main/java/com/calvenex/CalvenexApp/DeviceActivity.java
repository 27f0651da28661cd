/*
 * Shows one stored device's local and remote URLs on two buttons and opens either one in
 * WebViewActivity, first checking the network on a background thread. The device is chosen by the
 * "device_id" intent extra, and every lookup re-reads all devices from DatabaseHelper and matches
 * on that id, so each button sees the latest saved URLs. Each background check posts its result to
 * the main thread through mainHandler, where the progress dialog is dismissed and the page or an
 * error dialog is shown. A long press opens a dialog that saves a new URL and refreshes the button
 * labels.
 */
package com.calvenex.CalvenexApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.calvenex.CalvenexApp.utils.NetworkManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceActivity extends AppCompatActivity {

	private static final String TAG = "DeviceActivity";

	private MaterialButton btnLocal;
	private MaterialButton btnRemote;
	private TextView tvDeviceName;
	private DatabaseHelper dbHelper;
	/**
	 * Defaults to -1 when the intent has no "device_id" extra; then no device matches, the buttons
	 * keep their layout text, and Local shows "Device URL not found".
	 */
	private int deviceId;
	private String deviceName;
	/**
	 * A single thread, so network checks from repeated clicks run one after another in click
	 * order.
	 */
	private ExecutorService executorService;
	/**
	 * Bound to the main looper so results from the executor can touch views and dialogs.
	 */
	private Handler mainHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);

		// Initialize threading components
		executorService = Executors.newSingleThreadExecutor();
		mainHandler = new Handler(Looper.getMainLooper());

		dbHelper = new DatabaseHelper(this);
		deviceId = getIntent().getIntExtra("device_id", -1);
		deviceName = getIntent().getStringExtra("device_name");

		// Initialize views
		tvDeviceName = findViewById(R.id.tvDeviceName);
		btnLocal = findViewById(R.id.btnLocal);
		btnRemote = findViewById(R.id.btnRemote);

		// Set device name
		tvDeviceName.setText(deviceName);

		// Load saved URLs
		loadDeviceUrls();

		// Set click listeners
		btnLocal.setOnClickListener(v -> openLocalUrl());
		btnRemote.setOnClickListener(v -> openRemoteUrl());

		// Long click for edit
		btnLocal.setOnLongClickListener(v -> {
			Toast.makeText(this, "Long press to edit URL", Toast.LENGTH_SHORT).show();
			return false;
		});
		btnRemote.setOnLongClickListener(v -> {
			Toast.makeText(this, "Long press to edit URL", Toast.LENGTH_SHORT).show();
			return false;
		});

		// These calls replace the listeners set just above, because a view holds one long-click
		// listener, so a long press opens the edit dialog.
		btnLocal.setOnLongClickListener(v -> {
			showUrlEditDialog(true);
			// Returning true consumes the long press, so no ordinary click and no URL opening
			// follows it.
			return true;
		});
		btnRemote.setOnLongClickListener(v -> {
			showUrlEditDialog(false);
			return true;
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown() lets an already queued check finish but takes no new ones; the posted
		// callbacks guard against the destroyed activity with isDestroyed().
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdown();
		}
	}

	/**
	 * Runs on the main thread; if no device matches, both labels stay unchanged.
	 */
	private void loadDeviceUrls() {
		List < DatabaseHelper.Device > devices = dbHelper.getAllDevices();
		for (DatabaseHelper.Device device: devices) {
			if (device.id == deviceId) {
				// Shorten URLs for display
				btnLocal.setText("LOCAL: " + shortenUrl(device.localUrl));
				btnRemote.setText("REMOTE: " + shortenUrl(device.remoteUrl));
				break;
			}
		}
	}

	private String shortenUrl(String url) {
		// A 30-character URL keeps its first 22 characters plus "...", giving 25; URLs of 25
		// characters or fewer are shown whole.
		if (url.length() > 25) {
			return url.substring(0, 22) + "...";
		}
		return url;
	}

	private void openLocalUrl() {
		List<DatabaseHelper.Device> devices = dbHelper.getAllDevices();
		String localUrl = null;

		for (DatabaseHelper.Device device : devices) {
			if (device.id == deviceId) {
				localUrl = device.localUrl;
				break;
			}
		}

		// Also reached when the matching device has a null localUrl.
		if (localUrl == null) {
			Toast.makeText(this, "Device URL not found", Toast.LENGTH_SHORT).show();
			return;
		}

		// The lambdas below need an effectively final copy, since localUrl is reassigned in the
		// loop.
		final String finalUrl = localUrl;

		// Show progress dialog
		AlertDialog progressDialog = new AlertDialog.Builder(this)
			.setTitle("Connecting to Device")
			.setMessage("🔍 Checking connection to " + deviceName + "...")
			.setCancelable(false)
			.create();

		progressDialog.show();

		// Check connection in background
		executorService.execute(() -> {
			// One NetworkManager is made per check and shut down on the main thread once the
			// result is posted.
			NetworkManager networkManager = new NetworkManager(this);
			String ipAddress = extractIpFromUrl(finalUrl);

			Log.d(TAG, "Checking connection to IP: " + ipAddress);
			boolean canConnect = networkManager.canConnectToNvlqDevice(ipAddress);

			// The progress dialog cannot be cancelled, so it is dismissed here whatever the
			// result, unless the screen was closed or rotated meanwhile and can show no more
			// dialogs. The NetworkManager made for this check is shut down once the answer is in.
			mainHandler.post(() -> {
				networkManager.shutdown();
				if (isDestroyed()) {
					return;
				}
				progressDialog.dismiss();

				if (canConnect) {
					// Connection successful
					openWebPage(finalUrl, "Local Access - " + deviceName);
					} else {
					// Show connection failed dialog with options
					showConnectionFailedDialog(finalUrl, ipAddress);
				}
			});
		});
	}

	private String extractIpFromUrl(String url) {
		try {
			// Remove protocol and path
			String cleanUrl = url.replace("http://", "")
			.replace("https://", "");

			// Get host part (before first slash)
			String host = cleanUrl.split("/")[0];

			// Remove port if present
			String[] parts = host.split(":");
			return parts[0];

		} catch (Exception e) {
			Log.e(TAG, "Error extracting IP from URL: " + e.getMessage());
			// Reached only when parsing throws, for example on a null URL; the check then targets
			// this fixed address.
			return "192.168.4.1"; // Default fallback
		}
	}

	/**
	 * Shown when the device check fails; "Open Anyway" skips the check and opens the local URL
	 * regardless.
	 */
	private void showConnectionFailedDialog(String localUrl, String ipAddress) {
		String message = "❌ Could not connect to " + deviceName + "\n\n";
		message += "Details:\n";
		message += "• IP Address: " + ipAddress + "\n";
		message += "• URL: " + localUrl + "\n\n";
		message += "Possible solutions:\n";
		message += "1. Check if device is powered on\n";
		message += "2. Verify Wi-Fi connection\n";
		message += "3. Check device IP configuration\n\n";
		message += "You can still try to access the device.";

		new AlertDialog.Builder(this)
			.setTitle("Connection Failed")
			.setMessage(message)
			.setPositiveButton("Check Network", (dialog, which) -> {
				NetworkManager networkManager = new NetworkManager(this);
				networkManager.openWifiSettings();
			})
			.setNeutralButton("Open Anyway", (dialog, which) -> {
				// Try to open anyway
				openWebPage(localUrl, "Local Access - " + deviceName);
			})
			.setNegativeButton("Cancel", null)
			.setIcon(R.drawable.ic_logo)
			.show();
	}

	/**
	 * Checks general internet access rather than the device itself; the remote URL is read from
	 * the database only after the check passes.
	 */
	private void openRemoteUrl() {
		// Show progress dialog
		AlertDialog progressDialog = new AlertDialog.Builder(this)
			.setTitle("Checking Connection")
			.setMessage("🔍 Checking internet connection...")
			.setCancelable(false)
			.create();

		progressDialog.show();

		// Check connection in background
		executorService.execute(() -> {
			NetworkManager networkManager = new NetworkManager(this);
			boolean hasInternet = networkManager.isInternetAvailable();

			mainHandler.post(() -> {
				networkManager.shutdown();
				if (isDestroyed()) {
					return;
				}
				progressDialog.dismiss();

				if (hasInternet) {
					// Internet available, proceed with remote URL
					proceedWithRemoteUrl();
					} else {
					// No internet, show dialog
					showNoInternetDialog();
				}
			});
		});
	}

	/**
	 * If no device matches, nothing opens and no message is shown.
	 */
	private void proceedWithRemoteUrl() {
		List < DatabaseHelper.Device > devices = dbHelper.getAllDevices();
		for (DatabaseHelper.Device device: devices) {
			if (device.id == deviceId) {
				openWebPage(device.remoteUrl, "Remote Access - " + deviceName);
				break;
			}
		}
	}

	private void showNoInternetDialog() {
		new AlertDialog.Builder(this)
			.setTitle("Internet Required")
			.setMessage("Remote access requires an active internet connection.\n\n" +
				"Please check your internet connection and try again.")
			.setPositiveButton("Check Network", (dialog, which) -> {
				// Open network settings
				NetworkManager networkManager = new NetworkManager(this);
				networkManager.openNetworkSettings();
			})
			.setNegativeButton("Cancel", null)
			.setIcon(R.drawable.ic_cloud)
			.show();
	}

	/**
	 * WebViewActivity receives the page through the "url" and "title" extras.
	 */
	private void openWebPage(String url, String title) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * Prefills the field with the URL currently stored for this device, or leaves it empty if none
	 * matches.
	 */
	private void showUrlEditDialog(boolean isLocal) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(isLocal ? "Edit Local URL" : "Edit Remote URL");

		View view = getLayoutInflater().inflate(R.layout.dialog_edit_url, null);
		TextInputEditText etUrl = view.findViewById(R.id.etUrl);

		// Load current value
		List < DatabaseHelper.Device > devices = dbHelper.getAllDevices();
		for (DatabaseHelper.Device device: devices) {
			if (device.id == deviceId) {
				etUrl.setText(isLocal ? device.localUrl : device.remoteUrl);
				break;
			}
		}

		builder.setView(view);
		// Input that is empty after trimming is ignored, so the dialog closes with nothing saved.
		builder.setPositiveButton("Save", (dialog, which) -> {
			String newUrl = etUrl.getText().toString().trim();
			if (!newUrl.isEmpty()) {
				// Update in database
				List < DatabaseHelper.Device > currentDevices = dbHelper.getAllDevices();
				for (DatabaseHelper.Device device: currentDevices) {
					if (device.id == deviceId) {
						if (isLocal) {
							dbHelper.updateDeviceUrls(deviceId, newUrl, device.remoteUrl);
							} else {
							dbHelper.updateDeviceUrls(deviceId, device.localUrl, newUrl);
						}
						// Reload URLs
						loadDeviceUrls();
						Toast.makeText(this, "URL updated", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}
}
