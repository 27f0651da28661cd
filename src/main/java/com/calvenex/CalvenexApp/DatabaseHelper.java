/*
 * Keeps one SQLite table of saved devices and offers listing, adding, deleting and URL updates
 * over it. Each method opens the helper's readable or writable database when it is called. Rows
 * come back sorted by id, so the list keeps the order in which devices were added. New rows take
 * both URLs from string resources through the stored context, and later edits change only those
 * two columns, found by id.
 */
package com.calvenex.CalvenexApp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stores the saved devices, each with a name and the URLs of its local and remote pages.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade instead of onCreate on
     * databases that already exist.
     */
    private static final String DATABASE_NAME = "calvenex.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DEVICES = "devices";

    /**
     * Needed only by addDevice, to read the default URL strings.
     */
    private final Context context;

    /**
     * Holds one row; id is the primary key that deleteDevice and updateDeviceUrls select by.
     */
    public static class Device {
        public int id;
        public String name;
        public String localUrl;
        public String remoteUrl;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses a deleted one, so sorting by id gives
        // insertion order even after deletions. NOT NULL on all three text columns makes an insert
        // with a null value fail, and insert then returns -1 without throwing.
        db.execSQL("CREATE TABLE " + TABLE_DEVICES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT NOT NULL, local_url TEXT NOT NULL, remote_url TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /**
     * Every saved device, in the order they were added.
     */
    public ArrayList<Device> getAllDevices() {
        ArrayList<Device> devices = new ArrayList<>();
        // The indexes 0 to 3 read below follow this projection's order, and "id" is the ORDER BY
        // clause. try-with-resources closes the cursor even if a read throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_DEVICES,
                new String[]{"id", "name", "local_url", "remote_url"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                Device device = new Device();
                device.id = cursor.getInt(0);
                device.name = cursor.getString(1);
                device.localUrl = cursor.getString(2);
                device.remoteUrl = cursor.getString(3);
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Saves a device with the app's default URLs, which the user edits on the device screen.
     */
    public void addDevice(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("local_url", context.getString(R.string.default_local_url));
        values.put("remote_url", context.getString(R.string.default_remote_url));
        // The returned row id is not kept; callers reread getAllDevices to learn it.
        getWritableDatabase().insert(TABLE_DEVICES, null, values);
    }

    public void deleteDevice(int id) {
        // An id with no row deletes nothing and raises nothing.
        getWritableDatabase().delete(TABLE_DEVICES, "id = ?", new String[]{String.valueOf(id)});
    }

    public void updateDeviceUrls(int id, String localUrl, String remoteUrl) {
        ContentValues values = new ContentValues();
        values.put("local_url", localUrl);
        values.put("remote_url", remoteUrl);
        // The id is bound as a string argument, and name and id keep their values.
        getWritableDatabase().update(TABLE_DEVICES, values, "id = ?", new String[]{String.valueOf(id)});
    }
}
