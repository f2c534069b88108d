package app.brinobex;

import kotlin.jvm.internal.Intrinsics;

/**
 * Equality and hash depend only on deviceToken.
 */
public final class Settings2 {
    public final String deviceToken;

    public Settings2(String str) {
        // A null token is rejected here, so hashCode never sees null.
        Intrinsics.checkNotNullParameter(str, "deviceToken");
        this.deviceToken = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Settings2)) {
            return false;
        }
        Settings2 settings2 = (Settings2) obj;
        return Intrinsics.areEqual(this.deviceToken, settings2.deviceToken);
    }

    @Override
    public final int hashCode() {
        return this.deviceToken.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("Settings(deviceToken=").append(this.deviceToken).append(')').toString();
    }
}
