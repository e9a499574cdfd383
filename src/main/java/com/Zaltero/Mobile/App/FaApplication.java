/*
 * Application subclass that adds no behaviour to the platform default.
 */
package com.Zaltero.Mobile.App;

import android.app.Application;

public class FaApplication extends Application
{
}
