/*
 * Integer rectangle given by its left, top, right and bottom edges, compared and hashed by all
 * four.
 */
package app.fuel;

public final class PixelRect {
    public final int b;
    public final int l;
    public final int r;
    public final int t;

    /**
     * The arguments come in l, t, r, b order, even though the fields are declared b, l, r, t.
     */
    public PixelRect(int l, int t, int r, int b) {
        this.l = l;
        this.t = t;
        this.r = r;
        this.b = b;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PixelRect)) {
            return false;
        }
        PixelRect rect = (PixelRect) obj;
        return this.l == rect.l && this.t == rect.t && this.r == rect.r && this.b == rect.b;
    }

    @Override
    public final int hashCode() {
        // Edges are combined in l, t, r, b order, so swapping two edges usually changes the hash.
        return (((((Integer.hashCode(this.l) * 31) + Integer.hashCode(this.t)) * 31) + Integer.hashCode(this.r)) * 31) + Integer.hashCode(this.b);
    }

    @Override
    public final String toString() {
        return "Px(l=" + this.l + ", t=" + this.t + ", r=" + this.r + ", b=" + this.b + ')';
    }
}
