/*
 * Shows the stored devices in a list and lets the user add, open or delete them. Rows come from
 * DatabaseHelper into deviceList, which the inner adapter reads by position; loadDevices refreshes
 * it on create, on every resume and after each save. Adding a device first runs a check on a
 * single background thread. Its boolean result is posted back to the main thread, where it picks
 * either the name-entry dialog or a network help dialog. Tapping a row opens DeviceActivity with
 * that device's id and name, and a long press asks before deleting.
 */
package com.calvenex.CalvenexApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.calvenex.CalvenexApp.utils.NetworkManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    private DatabaseHelper dbHelper;
    private DeviceAdapter adapter;
    /**
     * Replaced as a whole by loadDevices rather than refilled, so the adapter must read this field
     * each time instead of keeping its own reference. It starts empty, so the adapter reports zero
     * rows before the first load.
     */
    private ArrayList<DatabaseHelper.Device> deviceList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MaterialToolbar toolbar;

    /**
     * A single worker thread, so repeated Auto-Detect runs queue one after another instead of
     * overlapping.
     */
    private ExecutorService executorService;
    /**
     * Bound to the main looper so work finished on the worker thread can touch views and dialogs.
     */
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize background operations
        executorService = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        dbHelper = new DatabaseHelper(this);

        // Setup Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Setup RecyclerView
        recyclerView = findViewById(R.id.devicesRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This animation replays each time loadDevices calls scheduleLayoutAnimation, not only on
        // first display.
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down));
        adapter = new DeviceAdapter();
        recyclerView.setAdapter(adapter);

        // FAB Click
        ExtendedFloatingActionButton fab = findViewById(R.id.fabAddDevice);
        fab.setOnClickListener(view -> startAddDeviceFlow());

        // Load devices
        loadDevices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so shutdown is not repeated. shutdown still lets queued tasks finish, and those
        // can post back after the activity is gone, so the posted block checks isDestroyed.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }

    private void startAddDeviceFlow() {
        // Not cancelable, so Back or an outside tap cannot close it while the check runs; only the
        // posted result block dismisses it.
        AlertDialog progressDialog = new AlertDialog.Builder(this)
                .setTitle("Setting Up Device")
                .setMessage("\ud83d\udd0d Checking for NVLQ devices...")
                .setCancelable(false)
                .create();

        progressDialog.show();

        // Check in background thread
        executorService.execute(() -> {
            // Created and used on the worker thread, so detection stays off the UI thread.
            NetworkManager networkManager = new NetworkManager(this);
            boolean foundDevice = networkManager.detectNvlqDevice();

            // Dialogs may only be shown from the main thread. shutdown runs before the isDestroyed
            // check, so it happens even when the screen is gone.
            mainHandler.post(() -> {
                networkManager.shutdown();
                // A screen closed or rotated meanwhile can show no more dialogs.
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();

                if (foundDevice) {
                    showDeviceNameInputDialog();
                } else {
                    showNetworkCheckDialog();
                }
            });
        });
    }

    private void showDeviceNameInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add New Device");

        // Inflated with a null parent because the dialog supplies its own container.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_add_device, null);
        TextInputEditText etDeviceName = dialogView.findViewById(R.id.etDeviceName);

        builder.setView(dialogView);

        builder.setPositiveButton("Save", (dialog, which) -> {
            // Trimmed so a name of only spaces counts as empty. For example, "  " becomes "" and
            // shows the prompt toast instead of saving. The dialog closes after the click either
            // way.
            String name = etDeviceName.getText().toString().trim();
            if (!name.isEmpty()) {
                dbHelper.addDevice(name);
                // Reloaded so the new row appears without waiting for the next resume.
                loadDevices();
                Toast.makeText(this, "\u2705 Device added successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Please enter device name", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Auto-open keyboard
        etDeviceName.requestFocus();
        // Set after show so the dialog's window exists, and the field focused just above gets the
        // keyboard.
        dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void showNetworkCheckDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Device Setup")
                .setMessage("Unable to detect NVLQ device automatically.\n\n" +
                        "Please ensure:\n" +
                        "1. Device is powered on\n" +
                        "2. Connected to device's Wi-Fi\n" +
                        "3. Device is in setup mode\n\n" +
                        "You can still add the device manually.")
                .setIcon(R.drawable.ic_logo)
                .setCancelable(true);

        builder.setPositiveButton("Check Network", (dialog, which) -> {
            NetworkManager networkManager = new NetworkManager(this);
            networkManager.openWifiSettings();
        });

        // Starts the whole detection flow again, with a fresh progress dialog.
        builder.setNeutralButton("Auto-Detect", (dialog, which) -> {
            startAddDeviceFlow();
        });

        // Skips detection and goes straight to name entry.
        builder.setNegativeButton("Add Manually", (dialog, which) -> showDeviceNameInputDialog());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the superclass, which returns false for items it does not handle.
        if (item.getItemId() == R.id.menu_about) {
            showAboutDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadDevices() {
        // The query runs here on the UI thread. A full data-set change is sent because rows may
        // have been added, removed or reordered since the last load.
        deviceList = dbHelper.getAllDevices();
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    private void showAboutDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Calvenex App")
                .setMessage("Professional Device Manager\n\n" +
                        "Version 1.0\n" +
                        "With Smart Background Detection\n\n" +
                        "Features:\n" +
                        "\u2022 Auto NVLQ device detection\n" +
                        "\u2022 Background connection checks\n" +
                        "\u2022 Professional user experience")
                .setPositiveButton("OK", null)
                .setIcon(R.drawable.logo)
                .show();
    }

    /**
     * position is captured at long-press time and is read again only when Delete is clicked. The
     * list must therefore keep the same order in between.
     */
    private void showDeleteDialog(int position) {
        new AlertDialog.Builder(this)
                .setTitle("Delete Device")
                .setMessage("Are you sure you want to delete this device?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    DatabaseHelper.Device device = deviceList.get(position);
                    // The table row is removed by id, then the in-memory row at the same position.
                    // This keeps list and table in step without a reload, and notifyItemRemoved
                    // animates just that row.
                    dbHelper.deleteDevice(device.id);
                    deviceList.remove(position);
                    adapter.notifyItemRemoved(position);
                    Toast.makeText(MainActivity.this, "Device deleted", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the list matching the database each time the screen returns to view. On first
        // start this follows right after onCreate's own load.
        loadDevices();
    }

    // Device Adapter
    private class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_device, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Reads the activity's current deviceList field, so rows always reflect the most
            // recent load or removal.
            DatabaseHelper.Device device = deviceList.get(position);
            holder.tvDeviceName.setText(device.name);
        }

        @Override
        public int getItemCount() {
            // Must match deviceList exactly, or onBindViewHolder would index past its end.
            return deviceList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvDeviceName;

            ViewHolder(View itemView) {
                super(itemView);
                tvDeviceName = itemView.findViewById(R.id.tvDeviceName);

                // Listeners are set once per holder, and the row is looked up at click time.
                // getAdapterPosition gives NO_POSITION while a removal is still pending, and such
                // clicks are ignored.
                itemView.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        DatabaseHelper.Device device = deviceList.get(position);
                        Intent intent = new Intent(MainActivity.this, DeviceActivity.class);
                        // "device_id" and "device_name" are the extra keys the opened screen has
                        // to read.
                        intent.putExtra("device_id", device.id);
                        intent.putExtra("device_name", device.name);
                        startActivity(intent);
                    }
                });

                itemView.setOnLongClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        showDeleteDialog(position);
                        // Returning true consumes the long press so no ordinary click follows. The
                        // false branch lets the event go on unhandled.
                        return true;
                    }
                    return false;
                });
            }
        }
    }
}
