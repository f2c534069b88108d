/*
 * Immutable value holding an alert's title, optional detail text and tone. Equality, hashing and
 * the string form all use these three fields, so two alerts with the same text and tone compare
 * equal and hash alike.
 */
package app.fuel;

public final class AlertCopy {
    public final String title;
    public final String detail;
    public final AlertKind tone;

    public AlertCopy(final String title, final String detail, final AlertKind tone) {
        // title must not be null because hashCode calls title.hashCode() directly, so a null title
        // throws here at construction. detail may be null and hashes as 0.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.detail = detail;
        this.tone = tone;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AlertCopy)) {
            return false;
        }
        final AlertCopy that = (AlertCopy) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.detail, that.detail)) {
            return false;
        }
        return this.tone == that.tone;
    }

    @Override
    public int hashCode() {
        int result = this.title.hashCode();
        result = 31 * result + (detail == null ? 0 : detail.hashCode());
        // Hashing needs a non-null tone, because tone is dereferenced here without a null guard.
        result = 31 * result + tone.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "AlertCopy(title=" + title + ", detail=" + detail + ", tone=" + tone + ')';
    }
}
