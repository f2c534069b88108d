/*
 * Turns a plan snapshot, optional live state and the list of logged feeds into a pair: the fuel
 * status to show now and, only when the settings enable the chart, its pixel layout. pageStateFor
 * does the work in two passes. The first chooses a NoPlan, Done or Feed status. The second builds
 * timeline segments and bars and scales them into rectangles through xOf and markerRect. labelLine
 * and thenLine supply the text rows of a Feed status. Nothing is kept between calls; every value
 * is recomputed from the arguments, with times in seconds apart from the incoming clock in
 * milliseconds.
 */
package app.fuel;

import com.prisalor.fuelplanner.data.PlanBlockSnap;
import com.prisalor.fuelplanner.data.PlanSnapshot;
import live.feed.LiveFeed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import plan.PlanFormatter;

/**
 * Builds the fuel status for the current moment and, when the chart is enabled, its pixel layout,
 * from the plan snapshot, live state and logged feeds: the fuel page's state.
 */
public final class FuelPageState {
    /**
     * Returns the status first and the chart second; the chart is null when snap is null or the
     * chart setting is off. fed must not be null, and its list order matters for the block bars,
     * which take the last matching entry rather than the latest time.
     */
    public static Pair<Page, ChartLayout> pageStateFor(SummaryViewBuilder settings, double nowMillis, PlanSnapshot snap, LiveState live, List<FedFeed> fed) {
        // Converts the clock to seconds so it compares with atSec and feedAtS; e.g. 905000.0 ms
        // becomes 905.0 s.
        double now = nowMillis / 1000.0;
        // The presence of live state decides, further down, whether the next feed comes from the
        // live cue or from the plan's own block times.
        boolean feeding = live != null;
        LiveCue nextCue = live != null ? live.next : null;
        Intrinsics.checkNotNull(fed, "fed");
        Page status;
        computeStatus:
        {
            if (snap == null) {
                status = NoPlan.instance;
            } else {
                // Sum of all logged grams, including feeds off the plan and feeds later than now;
                // every Feed and Done status shows it beside the planned total.
                int eatenTotal = 0;
                for (Object item : fed) {
                    eatenTotal += ((FedFeed) item).grams;
                }
                List blocks = snap.blocks;
                double plannedSum = 0.0;
                for (Object block : blocks) {
                    plannedSum += ((PlanBlockSnap) block).grams;
                }
                // The planned total is rounded once after summing, so 12.4 g and 12.4 g give 25
                // rather than 24.
                int totalGrams = MathKt.roundToInt(plannedSum);
                PlanBlockSnap firstBlock = (PlanBlockSnap) CollectionsKt.firstOrNull(blocks);
                // The colour scale falls back to the first block's capG, or 0.0 for an empty plan,
                // whenever the feed has no valid block.
                double scale = firstBlock != null ? firstBlock.capG : 0.0;
                // Feeds logged within the last 20 seconds count as just fed
                ArrayList recent = new ArrayList<>();
                for (Object item : fed) {
                    double ageS = now - ((FedFeed) item).atSec;
                    // Feeds timed after now have a negative age and are left out; e.g. at now 905
                    // a feed at 890 counts, one at 885 does not.
                    if (ageS >= 0.0 && ageS < 20.0) {
                        recent.add(item);
                    }
                }
                Iterator recentIterator = recent.iterator();
                Object latest;
                if (!recentIterator.hasNext()) {
                    latest = null;
                } else {
                    latest = recentIterator.next();
                    // Keeps the latest atSec among the recent feeds; on a tie the one earlier in
                    // the list wins, because the comparison is strict.
                    if (recentIterator.hasNext()) {
                        int latestTime = ((FedFeed) latest).atSec;
                        do {
                            Object candidate = recentIterator.next();
                            int candidateTime = ((FedFeed) candidate).atSec;
                            if (latestTime < candidateTime) {
                                latest = candidate;
                                latestTime = candidateTime;
                            }
                        } while (recentIterator.hasNext());
                    }
                }
                FedFeed justFed = (FedFeed) latest;
                // A recent feed takes over the status: it is shown as already fed, with zero
                // seconds to go and full progress, until it ages past 20 seconds.
                if (justFed != null) {
                    Integer blockIndex = justFed.blockIndex;
                    // A feed counts as off plan when it is flagged extra or has no block; off-plan
                    // feeds get the generic label and no "then" hint.
                    boolean offPlan = justFed.extra || blockIndex == null;
                    int eaten = justFed.grams;
                    int planned = justFed.plannedG;
                    // The comparison is -1, 0 or 1 for less, equal or more than planned; e.g. 25 g
                    // eaten against 30 g planned gives -1.
                    int comparison = RangesKt.coerceIn(Intrinsics.compare(eaten, planned), -1, 1);
                    String text = labelLine(snap, eaten, offPlan, blockIndex);
                    // Colours against the feed's own block capG when the index is in range; an
                    // index past the end of the plan keeps the fallback scale.
                    if (blockIndex != null) {
                        PlanBlockSnap block = (PlanBlockSnap) CollectionsKt.getOrNull(blocks, blockIndex.intValue());
                        Double blockScale;
                        if (block != null) {
                            blockScale = block.capG;
                        } else {
                            blockScale = null;
                        }
                        if (blockScale != null) {
                            scale = blockScale;
                        }
                    }
                    ChartColorKind color = PlanFormatter.toneInputs(eaten, scale);
                    // thenLine needs a non-null blockIndex, which offPlan being false guarantees.
                    String hint = offPlan ? null : thenLine(snap, blockIndex);
                    status = new Feed(eaten, comparison, text, color, 0, true, 1.0, eatenTotal, totalGrams, hint);
                } else {
                    Integer blockIndex;
                    boolean offPlan;
                    int eaten;
                    int planned;
                    double feedAt;
                    if (!feeding) {
                        // Without live state, the next feed is the first block in list order whose
                        // feedAtS is still after now, and it is assumed eaten as planned. -1 means
                        // every block's time has passed, which yields Done.
                        Iterator blockIterator = blocks.iterator();
                        int nextIndex = 0;
                        while (true) {
                            if (!blockIterator.hasNext()) {
                                nextIndex = -1;
                                break;
                            }
                            if (((PlanBlockSnap) blockIterator.next()).feedAtS() > now) {
                                break;
                            }
                            nextIndex++;
                        }
                        if (nextIndex < 0) {
                            status = new Done(eatenTotal, totalGrams);
                            break computeStatus;
                        }
                        planned = MathKt.roundToInt(((PlanBlockSnap) blocks.get(nextIndex)).grams);
                        feedAt = ((PlanBlockSnap) blocks.get(nextIndex)).feedAtS();
                        blockIndex = nextIndex;
                        eaten = planned;
                        offPlan = false;
                    } else {
                        // With live state but no next cue, the plan counts as finished.
                        if (nextCue == null) {
                            status = new Done(eatenTotal, totalGrams);
                            break computeStatus;
                        }
                        LiveFeed feed = nextCue.feed;
                        feedAt = feed.atSec;
                        boolean feedOffPlan = feed.extra;
                        blockIndex = nextCue.blockIndex;
                        offPlan = feedOffPlan || blockIndex == null;
                        eaten = feed.grams;
                        planned = feed.plannedG;
                    }
                    // The last feed at or before now marks where the countdown starts; feeds timed
                    // in the future are ignored here.
                    ArrayList earlier = new ArrayList<>();
                    Iterator fedIterator = fed.iterator();
                    while (fedIterator.hasNext()) {
                        Object item = fedIterator.next();
                        if (((FedFeed) item).atSec <= now) {
                            earlier.add(item);
                        }
                    }
                    Iterator earlierIterator = earlier.iterator();
                    Integer lastFedAt;
                    if (!earlierIterator.hasNext()) {
                        lastFedAt = null;
                    } else {
                        lastFedAt = ((FedFeed) earlierIterator.next()).atSec;
                        while (earlierIterator.hasNext()) {
                            Integer candidate = ((FedFeed) earlierIterator.next()).atSec;
                            if (lastFedAt.compareTo(candidate) < 0) {
                                lastFedAt = candidate;
                            }
                        }
                    }
                    // With no earlier feed, the countdown runs from second 0 of the plan.
                    double lastFedAtS = lastFedAt != null ? lastFedAt.intValue() : 0.0;
                    // Progress is the elapsed share of the gap between the last feed and the next
                    // one; e.g. last feed 600, next 1200 and now 900 give 0.5. When the next feed
                    // is not later than the last one, progress is 1.0.
                    double progress = feedAt > lastFedAtS ? RangesKt.coerceIn((now - lastFedAtS) / (feedAt - lastFedAtS), 0.0, 1.0) : 1.0;
                    int comparison = RangesKt.coerceIn(Intrinsics.compare(eaten, planned), -1, 1);
                    String text = labelLine(snap, eaten, offPlan, blockIndex);
                    if (blockIndex != null) {
                        PlanBlockSnap block = (PlanBlockSnap) CollectionsKt.getOrNull(blocks, blockIndex.intValue());
                        Double blockScale;
                        if (block != null) {
                            blockScale = block.capG;
                        } else {
                            blockScale = null;
                        }
                        if (blockScale != null) {
                            scale = blockScale;
                        }
                    }
                    ChartColorKind color = PlanFormatter.toneInputs(eaten, scale);
                    // Seconds left are rounded, and a live cue whose time has passed gives a
                    // negative value.
                    int secondsUntil = MathKt.roundToInt(feedAt - now);
                    String hint = offPlan ? null : thenLine(snap, blockIndex);
                    status = new Feed(eaten, comparison, text, color, secondsUntil, false, progress, eatenTotal, totalGrams, hint);
                }
            }
        }
        ChartLayout chart;
        // The chart is laid out only with a plan and with the chart setting on; the status above
        // does not depend on it.
        if (snap != null && settings.getShowChart()) {
            LiveCue current = live != null ? live.next : null;
            // Only blocks with positive intensity become background segments. Minutes become
            // seconds and percent becomes a fraction; e.g. 80% over 15 min gives 0.8 over 900 s.
            ArrayList intenseBlocks = new ArrayList<>();
            List blocks = snap.blocks;
            for (Object block : blocks) {
                if (((PlanBlockSnap) block).intensityPct > 0) {
                    intenseBlocks.add(block);
                }
            }
            ArrayList segments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(intenseBlocks, 10));
            for (PlanBlockSnap block : (ArrayList<PlanBlockSnap>) intenseBlocks) {
                double start = block.startS;
                double duration = block.durationMin * 60.0;
                segments.add(new ChartSeg(start, duration, block.intensityPct / 100.0));
            }
            PlanBlockSnap firstBlock = (PlanBlockSnap) CollectionsKt.firstOrNull(blocks);
            double firstScale = firstBlock != null ? firstBlock.capG : 0.0;
            // inPlan decides which logged feeds belong to plan blocks; the feeds it rejects are
            // drawn as their own bars after the block bars.
            PlanPredicate inPlan = new PlanPredicate(0, snap);
            ArrayList bars = new ArrayList<>();
            // Adds one bar per block, in block order, placed at the block's feed time truncated to
            // whole seconds.
            Iterator blockIterator = blocks.iterator();
            int index = 0;
            while (blockIterator.hasNext()) {
                Object item = blockIterator.next();
                int nextIndex = index + 1;
                // Guards against the running index wrapping past the largest int.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                PlanBlockSnap block = (PlanBlockSnap) item;
                int planned = MathKt.roundToInt(block.grams);
                // Latest in-plan feed logged against this block
                ListIterator reversed = fed.listIterator(fed.size());
                Object found;
                while (true) {
                    if (!reversed.hasPrevious()) {
                        found = null;
                        break;
                    }
                    found = reversed.previous();
                    FedFeed feed = (FedFeed) found;
                    if (!(Boolean) inPlan.invoke(feed)) {
                        continue;
                    }
                    Integer feedBlock = feed.blockIndex;
                    // The scan runs from the end of fed, so the bar takes the last matching entry
                    // in list order.
                    if (feedBlock != null && feedBlock.intValue() == index) {
                        break;
                    }
                }
                FedFeed match = (FedFeed) found;
                int feedAt = (int) block.feedAtS();
                Integer eaten = match != null ? Integer.valueOf(match.grams) : null;
                ChartColorKind color;
                // Unfed blocks get no eaten value and no colour, so only their planned outline is
                // drawn.
                if (match != null) {
                    color = PlanFormatter.toneInputs(match.grams, block.capG);
                } else {
                    color = null;
                }
                bars.add(new ChartBar(feedAt, planned, eaten, color));
                index = nextIndex;
            }
            ArrayList outsidePlanFeeds = new ArrayList<>();
            Iterator fedIterator = fed.iterator();
            while (fedIterator.hasNext()) {
                Object item = fedIterator.next();
                if (!(Boolean) inPlan.invoke((FedFeed) item)) {
                    outsidePlanFeeds.add(item);
                }
            }
            List sortedOutside = CollectionsKt.sortedWith(outsidePlanFeeds, new SortComparator(1));
            // Outside-plan feeds become bars with no planned grams, coloured against the first
            // block's capG.
            for (FedFeed feed : (List<FedFeed>) sortedOutside) {
                int eaten = feed.grams;
                bars.add(new ChartBar(feed.atSec, null, eaten, PlanFormatter.toneInputs(eaten, firstScale)));
            }
            // An off-plan live cue adds an outline-only bar at its time, carrying its grams as
            // planned, unless an outside-plan feed already sits at that exact second.
            if (current != null) {
                LiveFeed liveFeed = current.feed;
                if (liveFeed.extra || current.blockIndex == null) {
                    boolean alreadyShown = false;
                    if (!sortedOutside.isEmpty()) {
                        Iterator outsideIterator = sortedOutside.iterator();
                        while (outsideIterator.hasNext()) {
                            if (((FedFeed) outsideIterator.next()).atSec == liveFeed.atSec) {
                                alreadyShown = true;
                                break;
                            }
                        }
                    }
                    if (!alreadyShown) {
                        bars.add(new ChartBar(liveFeed.atSec, liveFeed.grams, null, null));
                    }
                }
            }
            // The axis covers the plan end, now and the latest bar. When anything runs past the
            // plan end, 5% headroom is added and a plan-end marker is kept; e.g. plan end 3600 and
            // now 4000 give a span of 4200 with the marker at 3600.
            double plannedEnd = snap.totalDurationS;
            double max = Math.max(plannedEnd, now);
            Iterator barIterator = bars.iterator();
            Integer lastBarAt;
            if (!barIterator.hasNext()) {
                lastBarAt = null;
            } else {
                lastBarAt = ((ChartBar) barIterator.next()).atSec;
                while (barIterator.hasNext()) {
                    Integer candidate = ((ChartBar) barIterator.next()).atSec;
                    if (lastBarAt.compareTo(candidate) < 0) {
                        lastBarAt = candidate;
                    }
                }
            }
            double max2 = Math.max(max, lastBarAt != null ? lastBarAt.intValue() : 0);
            boolean overhang = max2 > plannedEnd;
            double spanSec = overhang ? max2 * 1.05 : plannedEnd;
            // A floor of 1 second keeps xOf from dividing by zero when the plan has no length.
            if (spanSec < 1.0) {
                spanSec = 1.0;
            }
            Double plannedMarker = overhang ? Double.valueOf(plannedEnd) : null;
            PageChart pageChart = new PageChart(spanSec, plannedMarker, segments, bars, now);
            int widthPx = settings.getChartWidth();
            // Marker width follows chart width at 16 px per 448 px with integer division, clamped
            // to 6..20; e.g. 448 gives 16, 224 gives 8 and 100 gives 6.
            int markerSize = RangesKt.coerceIn(widthPx * 16 / 448, 6, 20);
            // The vertical scale is the largest planned or eaten grams of any bar, never below 50,
            // so a few small feeds do not fill the full height.
            Iterator gramsIterator = bars.iterator();
            Integer maxBarGrams;
            if (!gramsIterator.hasNext()) {
                maxBarGrams = null;
            } else {
                ChartBar first = (ChartBar) gramsIterator.next();
                Integer firstPlanned = first.plannedG;
                int firstPlannedValue = firstPlanned != null ? firstPlanned.intValue() : 0;
                Integer firstEaten = first.eatenG;
                maxBarGrams = Math.max(firstPlannedValue, firstEaten != null ? firstEaten.intValue() : 0);
                while (gramsIterator.hasNext()) {
                    ChartBar bar = (ChartBar) gramsIterator.next();
                    Integer barPlanned = bar.plannedG;
                    int barPlannedValue = barPlanned != null ? barPlanned.intValue() : 0;
                    Integer barEaten = bar.eatenG;
                    Integer candidate = Math.max(barPlannedValue, barEaten != null ? barEaten.intValue() : 0);
                    if (maxBarGrams.compareTo(candidate) < 0) {
                        maxBarGrams = candidate;
                    }
                }
            }
            int maxGrams = Math.max(50, maxBarGrams != null ? maxBarGrams.intValue() : 0);
            ArrayList chartSegments = pageChart.segs;
            ArrayList segmentRects = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chartSegments, 10));
            Iterator segmentIterator = chartSegments.iterator();
            int heightPx;
            // heightPx is read from the settings on every pass, including the last, so it is set
            // for later use even when there are no segments.
            while (true) {
                boolean hasNext = segmentIterator.hasNext();
                heightPx = settings.getChartHeight();
                if (!hasNext) {
                    break;
                }
                ChartSeg segment = (ChartSeg) segmentIterator.next();
                // Segment height reaches 85% of the chart at intensity 1.2 and is capped there;
                // e.g. intensity 0.6 gives 0.5 × 0.85, which is 42.5% of the height.
                double barHeight = RangesKt.coerceIn(segment.intensity / 1.2, 0.0, 1.0) * heightPx * 0.85;
                double start = segment.startSec;
                int left = xOf(pageChart, widthPx, start);
                int top = heightPx - MathKt.roundToInt(barHeight);
                int right = xOf(pageChart, widthPx, start + segment.durSec);
                segmentRects.add(new PixelRect(left, top, right, heightPx));
            }
            ArrayList filledMarkers = new ArrayList<>();
            // Bars with eaten grams get a filled marker inset by 3 px on each side, coloured P500
            // when the bar has no colour.
            for (ChartBar bar : (ArrayList<ChartBar>) bars) {
                Integer eaten = bar.eatenG;
                Pair marker;
                if (eaten != null) {
                    int eatenValue = eaten;
                    PixelRect rect = markerRect(maxGrams, heightPx, markerSize, widthPx, pageChart, bar.atSec, eatenValue, 3);
                    ChartColorKind color = bar.color;
                    if (color == null) {
                        color = ChartColorKind.P500;
                    }
                    marker = new Pair(rect, color);
                } else {
                    marker = null;
                }
                if (marker != null) {
                    filledMarkers.add(marker);
                }
            }
            ArrayList outlineMarkers = new ArrayList<>();
            // Bars with planned grams get a full-width outline marker, so an eaten marker on the
            // same bar sits inside it.
            for (ChartBar bar : (ArrayList<ChartBar>) bars) {
                Number planned = bar.plannedG;
                PixelRect rect;
                if (planned != null) {
                    int plannedValue = planned.intValue();
                    rect = markerRect(maxGrams, heightPx, markerSize, widthPx, pageChart, bar.atSec, plannedValue, 0);
                } else {
                    rect = null;
                }
                if (rect != null) {
                    outlineMarkers.add(rect);
                }
            }
            int nowX = xOf(pageChart, widthPx, pageChart.nowSec);
            Number plannedEndS = pageChart.planEndSec;
            // A plan-end x exists only when the span was stretched past the plan end.
            Integer plannedEndX = plannedEndS != null ? Integer.valueOf(xOf(pageChart, widthPx, plannedEndS.doubleValue())) : null;
            chart = new ChartLayout(segmentRects, filledMarkers, outlineMarkers, nowX, plannedEndX);
        } else {
            chart = null;
        }
        return new Pair<>(status, chart);
    }

    // The label line: the block's compact label with its counter ("20Gel · 2/6"), the skip reason
    // when nothing is to be eaten, or "Extra time" for a feed off the plan.
    private static String labelLine(PlanSnapshot snap, int eaten, boolean offPlan, Integer blockIndex) {
        // offPlan is tested before blockIndex is unboxed, and callers pass a non-null index
        // whenever offPlan is false. An index outside the plan also falls back to the generic
        // label with the plan size.
        PlanBlockSnap block = offPlan ? null : CollectionsKt.getOrNull(snap.blocks, blockIndex.intValue());
        if (block == null) {
            return FeedLabels.INSTANCE.feedLabel(null, null, snap.blocks.size());
        }
        // Zero or negative grams mean the block is skipped, so its skip reason replaces the
        // counter.
        if (eaten <= 0) {
            return FeedLabels.INSTANCE.skipReason(block.label);
        }
        return FeedLabels.INSTANCE.feedLabel(block.label, blockIndex, snap.blocks.size());
    }

    // The "then" line: the feed of the block after blockIndex ("EAT 30g · 30Bar"), or null after
    // the last block, which hides the row.
    private static String thenLine(PlanSnapshot snap, Integer blockIndex) {
        // Past the last block, getOrNull returns null. Otherwise the next block's grams are
        // rounded, and its label goes through formatLabel with 16.
        PlanBlockSnap next = CollectionsKt.getOrNull(snap.blocks, blockIndex.intValue() + 1);
        if (next == null) {
            return null;
        }
        return FeedLabels.INSTANCE.formatEatGrams(MathKt.roundToInt(next.grams)) + " · " + Labels.formatLabel(next.label, 16);
    }

    // The x of a time on the chart's axis, kept within the chart.
    private static int xOf(PageChart chart, int widthPx, double seconds) {
        // Maps seconds linearly onto 0..widthPx and clamps the result; e.g. 1800 s on a 3600 s
        // span over 448 px gives 224, and times past the span stay at the right edge.
        return RangesKt.coerceIn(MathKt.roundToInt(seconds / chart.spanSec * widthPx), 0, widthPx);
    }

    // A bar's marker: markerSize wide, centred on its time, rising from the bottom edge to its
    // share of maxGrams; inset pixels narrow the eaten (filled) marker inside the planned outline.
    private static PixelRect markerRect(int maxGrams, int heightPx, int markerSize, int widthPx, PageChart chart, int atSec, int grams, int inset) {
        int x = xOf(chart, widthPx, atSec);
        // Height is the bar's share of maxGrams, clamped so that larger bars stop at the top; e.g.
        // 25 of 50 g on a 100 px chart gives a top of 50.
        int top = heightPx - MathKt.roundToInt(RangesKt.coerceIn((double) grams / maxGrams, 0.0, 1.0) * heightPx);
        // The sides sit half a marker either side of x, moved in by inset; e.g. x 224, size 16 and
        // inset 3 give 219 to 229, while the outline spans 216 to 232.
        return new PixelRect(x - markerSize / 2 + inset, top, x - markerSize / 2 + markerSize - inset, heightPx);
    }
}
