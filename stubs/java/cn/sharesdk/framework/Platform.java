// Stand-in for ShareSDK's Platform (sign-in/sharing service, not served): no platform client is installed
// on this machine, so isClientValid() is false and no account is ever authorised.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    /** Without a client there is no user to show: the listener hears a cancel. */
    public void showUser(String account) {
        if (listener != null) listener.onCancel(this, 8);
    }

    public void removeAccount(boolean removeCookie) {
        db.values.clear();
    }

    public static class PlatformDb {
        final HashMap<String, String> values = new HashMap<String, String>();

        public String get(String key) {
            return values.get(key);
        }
    }
}
