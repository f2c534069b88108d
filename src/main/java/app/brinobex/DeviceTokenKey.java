package app.brinobex;

import preferences.PreferencesKey;

public abstract class DeviceTokenKey {
    public static final PreferencesKey deviceTokenKey;

    static {
        String str = "device_token";

        // The device token is stored under this name. It is absent from SettingsStore.keys.
        deviceTokenKey = new PreferencesKey(str);
    }
}
