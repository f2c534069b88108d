/*
 * Shifts the text of an ellipsized last line during drawing while reserving no margin itself. When
 * the line at the given start offset is the layout's last line and has ellipsized characters, the
 * span translates the canvas right by that line's left position plus the ellipsis width. It does
 * not translate in any other case.
 */
package ui.text;

import textlayout.TextMeasurer;
import textlayout.TextMeasurerHolder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import checks.Preconditions;

import common.Utils;

public final class EllipsisMarginSpan implements LeadingMarginSpan {
    @Override
    public final void drawLeadingMargin(Canvas canvas, Paint paint, int i, int i2, int i3, int i4, int i5, CharSequence charSequence, int i6, int i7, boolean z, Layout layout) {
        // With no layout or no paint there is nothing to measure, so the span draws nothing and
        // does not translate.
        if (layout != null) {
            if (paint == null) {
                return;
            }
            int lineForOffset = layout.getLineForOffset(i6);
            // Only the layout's final line is shifted; a line ending at index 2 of 4 lines returns
            // here.
            if (lineForOffset != layout.getLineCount() - 1) {
                return;
            }
            TextMeasurer measurer = TextMeasurerHolder.current;
            // Only an ellipsized last line is shifted
            if (layout.getEllipsisCount(lineForOffset) > 0) {
                float lineLeft = Utils.lineLeft(layout, lineForOffset, paint) + Utils.ellipsisWidth(layout, lineForOffset, paint);
                // A total offset of zero skips the translate, so the canvas is left untouched.
                if (lineLeft != 0.0f) {
                    Preconditions.checkNotNull(canvas);
                    canvas.translate(lineLeft, 0.0f);
                }
            }
        }
    }

    @Override
    public final int getLeadingMargin(boolean z) {
        // A zero margin keeps the span from reserving any width; the canvas translate is the only
        // movement it causes.
        return 0;
    }
}
