/*
 * Application subclass that adds no behaviour beyond the platform's base Application.
 */
package com.calvenex.CalvenexApp;

import android.app.Application;

public class CalvenexApp extends Application {
}
