/*
 * Holds shared color constants, one reusable Paint, and fields for chart and bar bitmaps with
 * their keys. drawVerticalLine draws a full-height line with its x position clamped so the stroke
 * stays on the canvas. Each call rewrites the style, width and color of the shared paint, so no
 * draw can rely on paint state left by an earlier call.
 */
package app.fuel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

public final class BitmapCache {
    public static final int charcoal = Color.parseColor("#333333");
    public static final int darkGrey = Color.parseColor("#333333");
    public static final int lavender = Color.parseColor("#CFA2F6");
    public static final int lightGrey = Color.parseColor("#999999");
    public final int density;
    public final Paint paint;
    public List barKey;
    public kotlin.Triple chartKey;
    public Bitmap barBitmap;
    public Bitmap chartBitmap;

    public BitmapCache(final int density) {
        this.density = density;
        // This one Paint is reused and its style is reset on every draw.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final void drawVerticalLine(final Canvas canvas, final int x, final int width, final int height, final float strokeWidth, final int color) {
        // halfStroke is how far the stroke spreads on each side of x. For example, strokeWidth 4
        // gives 2, so on a canvas 100 wide x is held within [2, 98].
        float halfStroke = strokeWidth / (float) 2;
        float maxX = (float) width - halfStroke;
        // If the canvas is narrower than the stroke, maxX falls below halfStroke, and coerceIn
        // would throw on the inverted range. Raising maxX to halfStroke makes such a line sit at
        // halfStroke instead.
        if (Float.compare(maxX, halfStroke) < 0) {
            maxX = halfStroke;
        }

        // Keep the whole stroke inside the canvas.
        float left = kotlin.ranges.RangesKt.coerceIn((float) x, halfStroke, maxX);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setColor(color);
        canvas.drawLine(left, 0.0F, left, (float) height, this.paint);
    }
}
