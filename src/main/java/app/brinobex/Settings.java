/*
 * Holds one device token in a final field, forming a small value type whose text form is also
 * built from that token alone.
 */
package app.brinobex;

import kotlin.jvm.internal.Intrinsics;

/**
 * Equality and hash depend only on deviceToken.
 */
public final class Settings {
    public final String deviceToken;

    public Settings(String deviceToken) {
        // A null token is rejected here, so hashCode never sees null.
        Intrinsics.checkNotNullParameter(deviceToken, "deviceToken");
        this.deviceToken = deviceToken;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false instead of throwing.
        if (!(obj instanceof Settings)) {
            return false;
        }
        Settings settings = (Settings) obj;
        return Intrinsics.areEqual(this.deviceToken, settings.deviceToken);
    }

    @Override
    public final int hashCode() {
        return this.deviceToken.hashCode();
    }

    @Override
    public final String toString() {
        // A token of abc gives Settings(deviceToken=abc).
        return new StringBuilder("Settings(deviceToken=").append(this.deviceToken).append(')').toString();
    }
}
