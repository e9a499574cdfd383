/*
 * Declares an Activity subclass that adds no members of its own.
 */
package com.ws.epub;

import android.app.Activity;

public class MainActivity extends Activity {
}
