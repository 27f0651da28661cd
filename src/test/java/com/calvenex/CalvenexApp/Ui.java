package com.calvenex.CalvenexApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Waits for what the app's background checks post back to the main thread. */
final class Ui {

    private Ui() {
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The showing dialog with that title, once it is shown. */
    static AlertDialog dialogTitled(String title) throws InterruptedException {
        idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView titleView = dialog == null ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            return dialog.isShowing() && titleView != null && title.contentEquals(titleView.getText());
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until a background check posts its answer to the main thread, then runs it. */
    static void idleAfterCheck() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device list, laid out so that its rows exist. */
    static RecyclerView deviceList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.devicesRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        return list;
    }

    /** The next activity that the given one starts, once it is started. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
