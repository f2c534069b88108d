/*
 * Builds the RemoteViews for a fuel summary data view. Each frame's page is NoPlan, Done or Feed,
 * and the chart layout is optional. The constructor reads the ViewConfig size once to pick which
 * optional rows fit, a scale factor and the content width, and every padding, text size and bitmap
 * after that is scaled through scale and toPx. buildPageViews sets the shared paddings, sizes and
 * gravity first, then fills in the page-specific sections, then draws or reuses the chart bitmap.
 * Progress-bar and chart bitmaps are kept in a BitmapCache keyed by the inputs that shape them, so
 * an unchanged frame reuses the last bitmap. buildPlaceholderViews gives a text-only layout with
 * most sections hidden.
 */
package app.fuel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RemoteViews
import com.prisalor.fuelplanner.R
import io.hammerhead.karooext.models.ViewConfig
import plan.PlanFormatter.formatSeconds
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Every field is computed once from the config at construction, so a changed view size or
 * alignment needs a new builder.
 */
class SummaryViewBuilder(private val context: Context, config: ViewConfig) {
    // Optional rows, enabled as the view gets taller.
    private val rows: Set<SummaryRow> = buildSet {
        // The thresholds are in the same units as viewSize. For example, a height of 500 enables
        // THEN and EATEN but not CHART.
        val viewHeight = config.viewSize.second
        if (viewHeight >= 560) add(SummaryRow.CHART)
        if (viewHeight >= 450) add(SummaryRow.THEN)
        if (viewHeight >= 400) add(SummaryRow.EATEN)
    }

    /**
     * Chooses which of the two goal labels is used when the EATEN row is off.
     */
    private val rightAligned = config.alignment == ViewConfig.Alignment.RIGHT
    /**
     * Only the horizontal part comes from alignment; callers OR in a vertical flag per view.
     */
    private val gravity = when (config.alignment) {
        ViewConfig.Alignment.LEFT -> Gravity.START
        ViewConfig.Alignment.CENTER -> Gravity.CENTER_HORIZONTAL
        ViewConfig.Alignment.RIGHT -> Gravity.END
    }

    // Scales the layout down to fit both the view width (480 px reference) and the height the enabled rows need.
    private val scale: Float = run {
        // Property initializers run in declaration order, so rows must already be set here, and
        // anything that calls toPx must be declared after scale, or it would read scale as 0.
        val (viewWidth, viewHeight) = config.viewSize
        val widthScale = if (viewWidth > 0) viewWidth / 480f else 1f
        // Worked example: a 480x400 view enables only EATEN, requiredHeight gives 418, and
        // heightScale is 400/418, about 0.957. With width scale 1 and density 2, scale becomes
        // about 0.957. A non-positive height falls back to the width scale.
        val heightScale = if (viewHeight > 0) viewHeight / requiredHeight(rows) else widthScale
        min(widthScale, min(heightScale, context.resources.displayMetrics.density))
    }

    /**
     * Removes the contentWrapper's 16-unit left and right padding. At scale 1 a 480 px view gives
     * 448. Very narrow views can make this zero or negative, which the bar and chart width checks
     * then hide.
     */
    private val contentWidth = config.viewSize.first.toInt() - (2 * toPx(16f))

    private val barHeight = toPx(18f)

    val chartWidth = contentWidth
    val chartHeight = toPx(96f)
    /**
     * The chart needs the CHART row and positive bitmap dimensions.
     */
    val showChart = SummaryRow.CHART in rows && chartWidth > 0 && chartHeight > 0

    /**
     * The cache lives as long as this builder, so bitmaps are reused across repeated
     * buildPageViews calls.
     */
    private val bitmapCache = BitmapCache(context.resources.displayMetrics.densityDpi)
    /**
     * Used only to measure text. Each measurement overwrites textSize, so callers set the size
     * right before measuring.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private fun setVisible(views: RemoteViews, id: Int, visible: Boolean) {
        views.setViewVisibility(id, if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Draws a rounded track with a rounded fill of the given progress. The cache holds only the
     * last bar drawn. The key lists every input that changes the pixels, so any different width,
     * height, fill or colour forces a redraw.
     */
    private fun setProgressBar(views: RemoteViews, viewId: Int, width: Int, progress: Double, fillColor: Int) {
        val bitmap = if (width > 0 && barHeight > 0) {
            // Progress is clamped first. For example, width 300 with progress 0.5 gives a fill of
            // 150, and progress 1.3 gives 300.
            val fillWidth = (progress.coerceIn(0.0, 1.0) * width).roundToInt()
            // The key uses the rounded fill width, so progress changes smaller than one pixel
            // reuse the cached bitmap.
            val key = listOf(width, barHeight, fillWidth, fillColor)
            val cached = bitmapCache.barBitmap
            if (cached == null || key != bitmapCache.barKey) {
                // RGB_565 has no alpha, so the bitmap is erased to black to paint the corners
                // outside the rounded track.
                val created = Bitmap.createBitmap(width, barHeight, Bitmap.Config.RGB_565)
                created.density = bitmapCache.density
                created.eraseColor(Color.BLACK)
                val canvas = Canvas(created)
                val height = barHeight.toFloat()
                val radius = height / 2f
                val track = RectF(0f, 0f, width.toFloat(), height)
                val barPaint = bitmapCache.paint
                barPaint.style = Paint.Style.FILL
                barPaint.color = BitmapCache.charcoal
                canvas.drawRoundRect(track, radius, radius, barPaint)
                // Clipping to the track's rounded outline keeps even a fill narrower than the bar
                // height inside the track's shape.
                if (fillWidth > 0) {
                    canvas.save()
                    val clip = Path()
                    clip.addRoundRect(track, radius, radius, Path.Direction.CW)
                    canvas.clipPath(clip)
                    barPaint.color = fillColor
                    canvas.drawRoundRect(RectF(0f, 0f, fillWidth.toFloat(), height), radius, radius, barPaint)
                    canvas.restore()
                }
                bitmapCache.barKey = key
                bitmapCache.barBitmap = created
                created
            } else {
                cached
            }
        } else {
            null
        }
        // A missing bitmap, caused by a non-positive width or bar height, hides the image view
        // instead of showing a stale one.
        setVisible(views, viewId, bitmap != null)
        if (bitmap != null) {
            views.setImageViewBitmap(viewId, bitmap)
        }
    }

    /**
     * Both amount texts shrink by one shared factor, so the 60:28 size ratio between eaten and
     * planned stays fixed.
     */
    private fun setAmountText(views: RemoteViews, eatenG: Int, plannedTotalG: Int, width: Int) {
        val eaten = "${eatenG}g"
        val planned = "of ${plannedTotalG}g"
        views.setTextViewText(R.id.eatenAmount, eaten)
        views.setTextViewText(R.id.plannedAmount, planned)
        val gap = toPx(8f)
        val eatenSize = 60f * scale
        val plannedSize = scale * 28f
        // The 8-unit gap matches the left padding that buildPageViews gives plannedAmount.
        val fitScale = fitTextScale(width, gap, eaten to eatenSize, planned to plannedSize)
        views.setTextViewTextSize(R.id.eatenAmount, TypedValue.COMPLEX_UNIT_PX, eatenSize * fitScale)
        views.setTextViewTextSize(R.id.plannedAmount, TypedValue.COMPLEX_UNIT_PX, plannedSize * fitScale)
    }

    // Factor (at most 1) that shrinks the texts so they and the reserved width fit in 92% of the width.
    private fun fitTextScale(width: Int, reservedWidth: Int, vararg items: Pair<String, Float>): Float {
        // Each text is measured at its own size and the widths are summed. For example, 200 px of
        // text plus 100 px reserved in a 300 px width gives 300*0.92/300 = 0.92.
        val measuredText = items.sumOf { (text, size) ->
            paint.textSize = size
            paint.measureText(text).toDouble()
        }.toFloat()
        val totalText = reservedWidth.toFloat() + measuredText
        // A non-positive width or nothing to measure leaves sizes unchanged at factor 1.
        return if (width <= 0 || totalText <= 0f) 1f else minOf(1f, width * 0.92f / totalText)
    }

    /**
     * Returns a text size in px: the 36-unit size shrunk to fit the width, but never below 14
     * units. At scale 1, a fit factor of 0.3 would give 10.8, so 14 is returned.
     */
    private fun remainingTextHeightPx(text: String, width: Int): Float {
        val textScale = fitTextScale(width, 0, text to scale * 36f)
        return max(14f * scale, scale * 36f * textScale)
    }

    /**
     * Rounds to whole pixels. For example, 16 at scale 0.957 is 15.3, which becomes 15.
     */
    private fun toPx(dp: Float): Int = dp.times(scale).roundToInt()

    fun buildPageViews(page: Page, chartData: ChartLayout?): RemoteViews {
        // A fresh RemoteViews is built on every call, so every visibility that varies between
        // pages has to be set explicitly each time.
        val views = RemoteViews(context.packageName, R.layout.summary)

        // The horizontal 16-unit padding here is what contentWidth subtracts.
        views.setViewPadding(R.id.contentWrapper, toPx(16f), toPx(4f), toPx(16f), toPx(4f))
        views.setViewPadding(R.id.headerTitle, 0, 0, 0, toPx(6f))
        views.setViewPadding(R.id.topSection, toPx(16f), toPx(10f), toPx(16f), toPx(10f))
        views.setViewPadding(R.id.remainingLabel, 0, 0, toPx(12f), 0)
        views.setViewPadding(R.id.arrowText, toPx(8f), 0, 0, 0)
        views.setViewPadding(R.id.progressSlotValue, 0, toPx(8f), 0, 0)
        views.setViewPadding(R.id.amountSection, 0, toPx(8f), 0, 0)
        views.setViewPadding(R.id.goalColumn, 0, 0, toPx(16f), 0)
        views.setViewPadding(R.id.plannedAmount, toPx(8f), 0, 0, 0)
        views.setViewPadding(R.id.progressBar, 0, toPx(6f), 0, 0)
        views.setViewPadding(R.id.thenSlot, 0, toPx(8f), 0, 0)
        views.setViewPadding(R.id.thenLabel, 0, 0, toPx(12f), 0)
        views.setViewPadding(R.id.chartLabel, 0, toPx(8f), 0, 0)
        views.setViewPadding(R.id.trendChart, 0, toPx(2f), 0, 0)
        views.setViewPadding(R.id.progressSlotContent, 0, toPx(8f), 0, 0)
        views.setViewPadding(R.id.progressSlotLabel, 0, 0, toPx(12f), 0)
        views.setViewPadding(R.id.progressSlotLabelWhenRight, toPx(12f), 0, 0, 0)

        // Base sizes for shared labels. The Feed branch sets its own sizes for the views it
        // resizes later.
        TEXT_SIZE_RULES.forEach { (textViewId, sizeSp) ->
            views.setTextViewTextSize(textViewId, TypedValue.COMPLEX_UNIT_PX, sizeSp * scale)
        }
        views.setInt(R.id.headerRow, "setGravity", gravity or Gravity.BOTTOM)
        views.setInt(R.id.labelText, "setGravity", gravity or Gravity.CENTER_VERTICAL)
        views.setInt(R.id.goalText, "setGravity", gravity)
        views.setInt(R.id.captionRow, "setGravity", gravity or Gravity.BOTTOM)
        views.setInt(R.id.thenText, "setGravity", gravity or Gravity.CENTER_VERTICAL)
        views.setInt(R.id.progressSlotNotice, "setGravity", gravity)
        views.setInt(R.id.progressSlotValue, "setGravity", gravity)

        when (page) {
            is NoPlan -> setStatusMessage(views, R.string.planEmptyMessage, context.getString(R.string.noPlanStatus))
            is Done -> setStatusMessage(views, R.string.planCompleteMessage, "${page.eatenG}g of ${page.plannedTotalG}g", page)
            is Feed -> {
                // bg colours the top section and the progress-bar fill; fg colours the texts in
                // TEXT_COLOR_IDS.
                val (bg, fg) = ToneColors.colorsFor(page.color)
                // A zero or negative amount hides the remaining label and replaces the arrow with
                // the skip marker.
                val skip = page.grams <= 0

                views.setTextViewText(R.id.headerTitle, context.getString(R.string.eatNowLabel))
                views.setViewVisibility(R.id.progressSlotNotice, View.GONE)
                views.setViewVisibility(R.id.progressSlotValue, View.GONE)
                setVisible(views, R.id.typeBadge, true)

                // Only a page due now gets a white badge with padding, and that padding is taken
                // out of textWidth below.
                val badgeBg = when {
                    page.now -> Color.WHITE
                    else -> Color.TRANSPARENT
                }
                val badgePad = when {
                    page.now -> toPx(6f)
                    else -> 0
                }
                views.setInt(R.id.typeBadge, "setBackgroundColor", badgeBg)
                views.setViewPadding(R.id.typeBadge, badgePad, badgePad, badgePad, badgePad)
                views.setInt(R.id.topSection, "setBackgroundColor", bg)

                val remaining = when {
                    skip -> null
                    else -> context.getString(R.string.remaining)
                }
                val digit = "${page.grams}g"
                // The arrow follows the sign of page.arrow, and zero shows none.
                val arrow = when {
                    skip -> "· SKIP"
                    else -> when {
                        page.arrow > 0 -> "▲"
                        page.arrow < 0 -> "▼"
                        else -> null
                    }
                }

                setVisible(views, R.id.remainingLabel, remaining != null)
                setVisible(views, R.id.arrowText, arrow != null)

                views.setTextViewText(R.id.remainingDigit, digit)
                views.setTextViewText(R.id.arrowText, arrow ?: "")

                // Removes topSection's 16-unit side padding and the badge padding. At scale 1 with
                // content 448 and a page due now: 448 - 32 - 12 = 404.
                val textWidth = contentWidth - (2 * toPx(16f)) - badgePad * 2

                // These reserves match the right padding of remainingLabel and the left padding of
                // arrowText, and a hidden view reserves nothing.
                val labelReserve = when {
                    remaining != null -> toPx(12f)
                    else -> 0
                }
                val arrowReserve = when {
                    arrow != null -> toPx(8f)
                    else -> 0
                }
                val reservedWidth = labelReserve + arrowReserve

                // One factor shrinks all three texts together, keeping their 56:112:56
                // proportions. An absent label is measured as an empty string of width 0.
                val fitScale = fitTextScale(
                    textWidth,
                    reservedWidth,
                    (remaining ?: "") to scale * 56f,
                    digit to scale * 112f,
                    (arrow ?: "") to scale * 56f
                )
                views.setTextViewTextSize(R.id.remainingLabel, TypedValue.COMPLEX_UNIT_PX, scale * 56f * fitScale)
                views.setTextViewTextSize(R.id.remainingDigit, TypedValue.COMPLEX_UNIT_PX, scale * 112f * fitScale)
                views.setTextViewTextSize(R.id.arrowText, TypedValue.COMPLEX_UNIT_PX, scale * 56f * fitScale)
                views.setTextViewText(R.id.labelText, page.typeLine)
                views.setTextViewTextSize(R.id.labelText, TypedValue.COMPLEX_UNIT_PX, remainingTextHeightPx(page.typeLine, textWidth))
                TEXT_COLOR_IDS.forEach { views.setTextColor(it, fg) }
                // Shows the hold text when due now, otherwise the formatted countdown in
                // secondsToGo.
                val goal = if (page.now) context.getString(R.string.hold) else formatSeconds(page.secondsToGo)
                // With EATEN there is a two-column amount row and a full-width bar; without it,
                // the goal sits beside a narrower bar in progressSlotContent.
                when {
                    SummaryRow.EATEN in rows -> {
                        setVisible(views, R.id.amountSection, true)
                        setVisible(views, R.id.goalColumn, true)
                        views.setViewVisibility(R.id.progressSlotContent, View.GONE)
                        // The goal column and the amount texts each fit into half the content
                        // width.
                        val amountContentWidth = contentWidth / 2
                        views.setTextViewText(R.id.goalText, goal)
                        // The extra 16 units are the goalColumn's right padding.
                        views.setTextViewTextSize(R.id.goalText, TypedValue.COMPLEX_UNIT_PX, scale * 60f * fitTextScale(amountContentWidth - toPx(16f), 0, goal to scale * 60f))
                        setAmountText(views, page.eatenG, page.plannedTotalG, amountContentWidth)
                        setProgressBar(views, R.id.progressBar, contentWidth, page.progress, bg)
                    }

                    else -> {
                        views.setViewVisibility(R.id.amountSection, View.GONE)
                        views.setViewVisibility(R.id.progressBar, View.GONE)
                        setVisible(views, R.id.progressSlotContent, true)
                        val primaryLabelView = when {
                            rightAligned -> R.id.progressSlotLabelWhenRight
                            else -> R.id.progressSlotLabel
                        }
                        setVisible(views, R.id.progressSlotLabelWhenRight, rightAligned)
                        setVisible(views, R.id.progressSlotLabel, !rightAligned)
                        views.setTextViewText(primaryLabelView, goal)
                        // The goal is fitted to half the content width, and the bar takes what
                        // remains.
                        val goalSize = scale * 68f * fitTextScale(contentWidth / 2, 0, goal to scale * 68f)
                        views.setTextViewTextSize(primaryLabelView, TypedValue.COMPLEX_UNIT_PX, goalSize)
                        // The bar width is the content width minus the label's 12-unit padding and
                        // the goal's measured width at its final size. For example, 448 - 12 - 100
                        // = 336. A goal wider than the space makes the width non-positive, and
                        // setProgressBar then hides the bar.
                        val progressBarWidth = contentWidth - toPx(12f) - paint.apply { textSize = goalSize }.measureText(goal).roundToInt()
                        setProgressBar(views, R.id.progressSlotBar, progressBarWidth, page.progress, bg)
                    }
                }

                val firstChoice = page.then
                // The next item is shown only when the page has one and the THEN row fits.
                val thenText = when {
                    firstChoice != null && SummaryRow.THEN in rows -> firstChoice
                    else -> null
                }

                setVisible(views, R.id.thenSlot, thenText != null)
                views.setTextViewText(R.id.thenText, thenText ?: "")

                thenText?.run {
                    val payoffTextWidth = contentWidth - toPx(12f)
                    // The space for the text is what is left after the thenLabel's 12-unit padding
                    // and its width at the 28-unit size that TEXT_SIZE_RULES gives it.
                    val prefixWidth = payoffTextWidth - paint.apply { textSize = scale * 28f }.measureText(context.getString(R.string.thenLabel)).roundToInt()
                    // Inside run, this is the then text being sized.
                    views.setTextViewTextSize(R.id.thenText, TypedValue.COMPLEX_UNIT_PX, remainingTextHeightPx(this, prefixWidth))
                }
            }
        }

        val overlay = when {
            showChart && chartData != null && chartWidth > 0 && chartHeight > 0 -> {
                // The chart is redrawn only when the layout data or its size change. Whether an
                // equal-content ChartLayout reuses the bitmap depends on ChartLayout's equals.
                val key = Triple(chartData, chartWidth, chartHeight)
                val cached = bitmapCache.chartBitmap
                if (cached == null || key != bitmapCache.chartKey) {
                    // The bitmap is erased to black because RGB_565 has no transparency.
                    val created = Bitmap.createBitmap(chartWidth, chartHeight, Bitmap.Config.RGB_565)
                    created.density = bitmapCache.density
                    created.eraseColor(Color.BLACK)
                    val canvas = Canvas(created)
                    // Stroke widths are relative to a 96 px high chart.
                    val unit = chartHeight / 96f
                    val chartPaint = bitmapCache.paint
                    chartPaint.style = Paint.Style.FILL
                    chartPaint.color = BitmapCache.darkGrey
                    // Draw order sets stacking: grey segments, then tone-coloured fills, then
                    // outlines, then the plan-end line, and last the now line on top. Empty or
                    // inverted rects are skipped.
                    for (rect in chartData.segs) {
                        if (rect.r > rect.l && rect.b > rect.t) {
                            canvas.drawRect(rect.l.toFloat(), rect.t.toFloat(), rect.r.toFloat(), rect.b.toFloat(), chartPaint)
                        }
                    }
                    for ((rect, color) in chartData.filled) {
                        // The first colour of the tone pair, the background tone, is used as the
                        // fill.
                        chartPaint.color = ToneColors.colorsFor(color).first
                        if (rect.r > rect.l && rect.b > rect.t) {
                            canvas.drawRect(rect.l.toFloat(), rect.t.toFloat(), rect.r.toFloat(), rect.b.toFloat(), chartPaint)
                        }
                    }
                    // Worked example: a 96 px chart gives unit 1 and a 2 px outline, while a 48 px
                    // chart gives unit 0.5 and a 1 px outline, which is also the minimum.
                    val thinStroke = unit * 2f
                    val outlineWidth = max(1f, thinStroke)
                    chartPaint.color = BitmapCache.lavender
                    for (rect in chartData.outlines) {
                        if (rect.r > rect.l && rect.b > rect.t) {
                            // A stroke is centred on its path, so insetting by half the width
                            // keeps the outline inside the rect's bounds.
                            val inset = outlineWidth / 2f
                            val left = rect.l.toFloat()
                            val top = rect.t.toFloat()
                            val right = rect.r.toFloat()
                            val bottom = rect.b.toFloat()
                            val insetRect = RectF(left + inset, top + inset, right - inset, bottom - inset)
                            if (insetRect.width() > 0f && insetRect.height() > 0f) {
                                // Style is set for each rect because the fill fallback below
                                // switches the shared paint to FILL.
                                chartPaint.style = Paint.Style.STROKE
                                chartPaint.strokeWidth = outlineWidth
                                canvas.drawRect(insetRect, chartPaint)
                            } else {
                                // Too small for an inset outline: fill it instead.
                                chartPaint.style = Paint.Style.FILL
                                canvas.drawRect(left, top, right, bottom, chartPaint)
                            }
                        }
                    }
                    chartData.planEndX?.let {
                        bitmapCache.drawVerticalLine(canvas, it, chartWidth, chartHeight, max(1f, thinStroke), BitmapCache.lightGrey)
                    }
                    // The now marker is drawn last and thicker, at 3 units, so it stays visible
                    // over everything else.
                    bitmapCache.drawVerticalLine(canvas, chartData.nowX, chartWidth, chartHeight, max(1f, unit * 3f), Color.WHITE)
                    bitmapCache.chartKey = key
                    bitmapCache.chartBitmap = created
                    created
                } else {
                    cached
                }
            }
            else -> null
        }
        // The label and the chart image are shown or hidden together.
        setVisible(views, R.id.chartLabel, overlay != null)
        setVisible(views, R.id.trendChart, overlay != null)
        if (overlay != null) {
            views.setImageViewBitmap(R.id.trendChart, overlay)
        }

        return views
    }

    /**
     * The amount row appears only for a Done page when EATEN is enabled. Otherwise the status
     * string is shown in progressSlotValue.
     */
    private fun setStatusMessage(views: RemoteViews, messageRes: Int, status: String, amount: Done? = null) {
        views.setTextViewText(R.id.headerTitle, context.getString(R.string.summaryTitle))
        // These are hidden because a fresh RemoteViews would otherwise show the layout's defaults
        // for the badge, bar, next item and progress slot.
        HIDDEN_IDS_FOR_MESSAGE.forEach { views.setViewVisibility(it, View.GONE) }
        setVisible(views, R.id.progressSlotNotice, true)
        views.setTextViewText(R.id.progressSlotNotice, context.getString(messageRes))
        val showAmountRow = amount != null && SummaryRow.EATEN in rows
        setVisible(views, R.id.amountSection, showAmountRow)
        views.setViewVisibility(R.id.goalColumn, View.GONE)
        // The status string shows only when the amount row does not. For example, a Done page in a
        // view under 400 high shows its grams text here instead.
        setVisible(views, R.id.progressSlotValue, !showAmountRow)
        views.setTextViewText(R.id.progressSlotValue, status)
        if (amount != null && showAmountRow) {
            // The goal column is hidden here, so the amounts fit the full content width rather
            // than half.
            setAmountText(views, amount.eatenG, amount.plannedTotalG, contentWidth)
        }
    }

    /**
     * Sets no padding, text size, colour or bitmap, so the layout's default sizes apply. For a
     * Feed page, one notice line joins the amount and the goal.
     */
    fun buildPlaceholderViews(page: Page): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.summary)
        HIDDEN_IDS_FOR_SUMMARY.forEach { views.setViewVisibility(it, View.GONE) }
        setVisible(views, R.id.progressSlotNotice, true)
        val (titleRes, message) = when (page) {
            is NoPlan -> R.string.summaryTitle to context.getString(R.string.planEmptyMessage)
            is Done -> R.string.summaryTitle to context.getString(R.string.planCompleteMessage)
            is Feed -> {
                // Matches the Feed view's rule: zero or negative grams show the skip form.
                val amount = if (page.grams <= 0) "0g · SKIP" else "${context.getString(R.string.remaining)} ${page.grams}g"
                val goal = if (page.now) context.getString(R.string.hold) else formatSeconds(page.secondsToGo)
                R.string.eatNowLabel to "$amount · $goal"
            }
        }
        views.setTextViewText(R.id.headerTitle, context.getString(titleRes))
        views.setTextViewText(R.id.progressSlotNotice, message)
        return views
    }

    /**
     * requiredHeight lives here so the scale initializer can call it before the instance is fully
     * built.
     */
    private companion object {
        // Unscaled text sizes, multiplied by the scale factor.
        private val TEXT_SIZE_RULES = listOf(
            R.id.headerTitle to 32f,
            R.id.goalCaption to 32f,
            R.id.eatenCaption to 32f,
            R.id.chartLabel to 32f,
            R.id.thenLabel to 28f,
            R.id.progressSlotNotice to 44f,
            R.id.progressSlotValue to 28f
        )
    /**
     * These views take the tone's foreground colour, and only on Feed pages.
     */
    private val TEXT_COLOR_IDS = listOf(
        R.id.remainingLabel,
        R.id.remainingDigit,
        R.id.arrowText,
        R.id.labelText
    )

    // Views hidden while a status message is shown, and in the placeholder layout.
    private val HIDDEN_IDS_FOR_MESSAGE = listOf(
        R.id.typeBadge,
        R.id.progressBar,
        R.id.thenSlot,
        R.id.progressSlotContent
    )
    /**
     * The placeholder also hides the status value, amounts and chart, leaving only the header and
     * the notice.
     */
    private val HIDDEN_IDS_FOR_SUMMARY = listOf(
        R.id.typeBadge,
        R.id.progressSlotValue,
        R.id.amountSection,
        R.id.progressBar,
        R.id.thenSlot,
        R.id.chartLabel,
        R.id.trendChart,
        R.id.progressSlotContent
    )

        // Unscaled height needed by the base layout plus the enabled rows.
        fun requiredHeight(rows: Set<SummaryRow>): Float {
            // Worked values: with EATEN, 271 + 60*1.25 + 48 + 6 + 18 = 418; without it, 271 + 85 +
            // 8 = 364.
            var height = 271f + if (SummaryRow.EATEN in rows) max(60f, 60f) * 1.25f + 48f + 6f + 18f else max(85f, 18f) + 8f
            if (SummaryRow.THEN in rows) {
                // THEN adds 53, so EATEN plus THEN needs 471.
                height += max(35f, 45f) + 8f
            }
            // The chart adds 146, so all three rows need 617.
            return if (SummaryRow.CHART in rows) height + 146f else height
        }
    }
}
