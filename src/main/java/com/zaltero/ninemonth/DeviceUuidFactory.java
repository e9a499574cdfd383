package com.zaltero.ninemonth;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuidFactory {

    protected static final String PREFS_FILE = "device_id1108.xml";
    protected static final String PREFS_DEVICE_ID = "JRdevice_id";
    protected static UUID uuid;
    private String Device_id;
    private boolean bUUID = false;
    public DeviceUuidFactory(Context context) throws UnsupportedEncodingException {
    	
    	if (uuid == null ) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences( PREFS_FILE, 0);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null );
                    
                    if (id != null) {
                        // Use the id previously computed and stored in the prefs file
                    	Device_id = id;

                    } else {

                        final String androidId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

                        // Use the device id unless it's missing, in which case fall back on the Android ID,
                        // unless it's empty, then fall back on a random UUID; the result is stored
                        // to a prefs file
                        if (null == androidId) {
                        	String NewAndroidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
                        	if("".equals(NewAndroidId))
                        	{
                        		uuid = UUID.randomUUID();
                        		bUUID = true;
                        	}
                        	else
                        	{
                    			Device_id = NewAndroidId;

                        	}                           	
                        }
                        else
                        {
                        	Device_id = androidId;
                        }
                        
                        if (bUUID)
                        {
                        	prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                        }
                        else
                        {
                        	prefs.edit().putString(PREFS_DEVICE_ID, Device_id).commit();
                        }
                    }
                }
            }
        }  	
    }

    public String getDeviceUuid(){
        // No id found: the random uuid, which a later instance shares as it skips the lookup.
        return Device_id == null ? uuid.toString() : Device_id;
    }
}
