/*
 * Holds the one string preferences key named "device_token", which WriteDeviceTokenAction uses
 * when storing the token.
 */
package app.brinobex;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class DeviceTokenKey {
    public static final Preferences.Key<String> deviceTokenKey;

    static {
        deviceTokenKey = PreferencesKeys.stringKey("device_token");
    }
}
