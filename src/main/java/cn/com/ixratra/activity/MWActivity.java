/*
 * An empty concrete subclass that inherits all of the base activity's behavior.
 */
package cn.com.ixratra.activity;

public class MWActivity extends MWBaseActivity {
}
