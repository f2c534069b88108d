package app.fuel;

import com.prisalor.fuelplanner.data.PlanBlockSnap;
import com.prisalor.fuelplanner.data.PlanSnapshot;
import live.feed.LiveFeed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Builds the fuel status for the current moment and, when the chart is enabled, its pixel layout,
 * from the plan snapshot, live state and logged feeds.
 */
public final class PlanTimelineContinuation extends N1.i_2 implements T1.h {
    public final PlanSettings settings;
    public double timeMillis;
    public PlanSnapshot snapshot;
    public LiveState fuelState;
    public List fuelBlocks;

    public PlanTimelineContinuation(PlanSettings settings, L1.d_2 completion) {
        this.settings = settings;
        super(5, completion);
    }

    @Override
    public final Object n(Object obj) {
        M1.a_2 coroutineSingletons = M1.a_2.COROUTINE_SUSPENDED;
        a.a_2.o0(obj);
        double nowMillis = this.timeMillis;
        PlanSnapshot snap = this.snapshot;
        LiveState live = this.fuelState;
        List fed = this.fuelBlocks;
        // Timestamps on feeds and blocks are in seconds, so the millisecond clock is converted
        // once here.
        double now = nowMillis / 1000.0;
        // A present live state means its next entry decides the upcoming feed; otherwise the next
        // one comes from the plan's block times.
        boolean feeding = live != null;
        FuelState cal = live != null ? live.next : null;
        U1.i_2.e(fed, "fed");
        Object status;
        computeStatus:
        {
            // Without a snapshot the status is NoPlan and the chart below is skipped too.
            if (snap == null) {
                status = NoPlan.instance;
            } else {
                int eatenTotal = 0;
                for (Object item : fed) {
                    eatenTotal += ((FedFeed) item).eatenG;
                }
                List blocks = snap.blocks;
                double plannedSum = 0.0;
                for (Object block : blocks) {
                    plannedSum += ((PlanBlockSnap) block).grams;
                }
                int totalGrams = I1.m_2.I(plannedSum);
                PlanBlockSnap firstBlock = (PlanBlockSnap) I1.l_2.g0(blocks);
                // Default scale for colouring, 0.0 when the plan has no blocks; a matched block's
                // own scale replaces it further down.
                double scale = firstBlock != null ? firstBlock.scale : 0.0;
                // Feeds logged within the last 20 seconds count as just fed
                ArrayList recent = new ArrayList<>();
                for (Object item : fed) {
                    double ageS = now - ((FedFeed) item).timeS;
                    // Feeds stamped later than now give a negative age and are left out.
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
                    if (recentIterator.hasNext()) {
                        int latestTime = ((FedFeed) latest).timeS;
                        do {
                            Object candidate = recentIterator.next();
                            int candidateTime = ((FedFeed) candidate).timeS;
                            // Strict comparison keeps the earliest-listed feed when several share
                            // the newest time.
                            if (latestTime < candidateTime) {
                                latest = candidate;
                                latestTime = candidateTime;
                            }
                        } while (recentIterator.hasNext());
                    }
                }
                FedFeed justFed = (FedFeed) latest;
                if (justFed != null) {
                    Integer blockIndex = justFed.blockIndex;
                    boolean offPlan = justFed.offPlan || blockIndex == null;
                    int eaten = justFed.eatenG;
                    int planned = justFed.plannedG;
                    int comparison = T0.j_2.T(U1.i_2.f(eaten, planned), -1, 1);
                    String text = a.a_2.P(snap, eaten, planned, offPlan, blockIndex);
                    if (blockIndex != null) {
                        PlanBlockSnap block = (PlanBlockSnap) I1.l_2.c0(blockIndex.intValue(), blocks);
                        Double blockScale;
                        if (block != null) {
                            blockScale = block.scale;
                        } else {
                            blockScale = null;
                        }
                        if (blockScale != null) {
                            scale = blockScale;
                        }
                    }
                    FeedColor color = a.a_2.r(scale, eaten, planned);
                    String hint = offPlan ? null : a.a_2.O(feeding, snap, blockIndex);
                    // A just-logged feed shows zero seconds to go and full progress.
                    status = new FeedStatus(eaten, comparison, text, color, 0, true, 1.0, eatenTotal, totalGrams, hint);
                } else {
                    Integer blockIndex;
                    boolean offPlan;
                    int eaten;
                    int planned;
                    double feedAt;
                    // The next block is the first whose feed time is strictly after now. With
                    // blocks at 600 s and 1200 s and now at 1200 s, none qualifies and the plan
                    // counts as done.
                    if (!feeding) {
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
                        planned = I1.m_2.I(((PlanBlockSnap) blocks.get(nextIndex)).grams);
                        feedAt = ((PlanBlockSnap) blocks.get(nextIndex)).feedAtS();
                        blockIndex = nextIndex;
                        // Without a live feed nothing has been eaten for this block yet, so the
                        // planned amount is shown as the amount.
                        eaten = planned;
                        offPlan = false;
                    } else {
                        // Feeding with no further entry means no feed remains.
                        if (cal == null) {
                            status = new Done(eatenTotal, totalGrams);
                            break computeStatus;
                        }
                        LiveFeed feed = cal.feed;
                        feedAt = feed.timeS;
                        boolean feedOffPlan = feed.offPlan;
                        blockIndex = cal.blockIndex;
                        offPlan = feedOffPlan || blockIndex == null;
                        eaten = feed.grams;
                        planned = feed.plannedG;
                    }
                    ArrayList earlier = new ArrayList<>();
                    Iterator fedIterator = fed.iterator();
                    while (fedIterator.hasNext()) {
                        Object item = fedIterator.next();
                        // Only feeds at or before now count toward the last feed time; with none,
                        // progress is measured from time zero.
                        if (((FedFeed) item).timeS <= now) {
                            earlier.add(item);
                        }
                    }
                    Iterator earlierIterator = earlier.iterator();
                    Integer lastFedAt;
                    if (!earlierIterator.hasNext()) {
                        lastFedAt = null;
                    } else {
                        lastFedAt = ((FedFeed) earlierIterator.next()).timeS;
                        while (earlierIterator.hasNext()) {
                            Integer candidate = ((FedFeed) earlierIterator.next()).timeS;
                            if (lastFedAt.compareTo(candidate) < 0) {
                                lastFedAt = candidate;
                            }
                        }
                    }
                    double lastFedAtS = lastFedAt != null ? lastFedAt.intValue() : 0.0;
                    // Share of the wait already elapsed. Last fed at 600 s, next at 1200 s and now
                    // at 900 s give 300 / 600 = 0.5. When the next feed is not after the last one,
                    // progress is 1.0.
                    double progress = feedAt > lastFedAtS ? T0.j_2.R((now - lastFedAtS) / (feedAt - lastFedAtS), 0.0, 1.0) : 1.0;
                    int comparison = T0.j_2.T(U1.i_2.f(eaten, planned), -1, 1);
                    String text = a.a_2.P(snap, eaten, planned, offPlan, blockIndex);
                    if (blockIndex != null) {
                        PlanBlockSnap block = (PlanBlockSnap) I1.l_2.c0(blockIndex.intValue(), blocks);
                        Double blockScale;
                        if (block != null) {
                            blockScale = block.scale;
                        } else {
                            blockScale = null;
                        }
                        if (blockScale != null) {
                            scale = blockScale;
                        }
                    }
                    FeedColor color = a.a_2.r(scale, eaten, planned);
                    // Negative only in the live branch, when the live feed's time is already past.
                    int secondsUntil = I1.m_2.I(feedAt - now);
                    String hint = offPlan ? null : a.a_2.O(feeding, snap, blockIndex);
                    status = new FeedStatus(eaten, comparison, text, color, secondsUntil, false, progress, eatenTotal, totalGrams, hint);
                }
            }
        }
        ChartPixels chart;
        if (snap != null && this.settings.chartEnabled) {
            FuelState current = live != null ? live.next : null;
            ArrayList intenseBlocks = new ArrayList<>();
            List blocks = snap.blocks;
            for (Object block : blocks) {
                // Only blocks with positive intensity get a background segment; 80 percent becomes
                // 0.8.
                if (((PlanBlockSnap) block).intensityPct > 0) {
                    intenseBlocks.add(block);
                }
            }
            ArrayList segments = new ArrayList<>(I1.n_2.V(intenseBlocks, 10));
            for (PlanBlockSnap block : (ArrayList<PlanBlockSnap>) intenseBlocks) {
                double start = block.startS;
                // Block durations are in minutes while the axis is in seconds.
                double duration = block.durationMin * 60.0;
                segments.add(new ChartSeg(start, duration, block.intensityPct / 100.0));
            }
            PlanBlockSnap firstBlock = (PlanBlockSnap) I1.l_2.g0(blocks);
            double firstScale = firstBlock != null ? firstBlock.scale : 0.0;
            InPlanFilter inPlan = new InPlanFilter(0, snap);
            ArrayList bars = new ArrayList<>();
            Iterator blockIterator = blocks.iterator();
            int index = 0;
            while (blockIterator.hasNext()) {
                Object item = blockIterator.next();
                int nextIndex = index + 1;
                if (index < 0) {
                    I1.m_2.Q();
                    throw null;
                }
                PlanBlockSnap block = (PlanBlockSnap) item;
                int planned = I1.m_2.I(block.grams);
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
                    if (feedBlock != null && feedBlock.intValue() == index) {
                        break;
                    }
                }
                // A block with no matching feed keeps its planned bar with no eaten amount and no
                // colour.
                FedFeed match = (FedFeed) found;
                int feedAt = (int) block.feedAtS();
                Integer plannedBoxed = planned;
                Integer eaten = match != null ? Integer.valueOf(match.eatenG) : null;
                FeedColor color;
                if (match != null) {
                    color = a.a_2.r(block.scale, match.eatenG, planned);
                } else {
                    color = null;
                }
                bars.add(new ChartBar(feedAt, plannedBoxed, eaten, color));
                index = nextIndex;
            }
            // Feeds that fail the in-plan check get bars of their own with no planned amount,
            // coloured with the first block's scale.
            ArrayList outsidePlanFeeds = new ArrayList<>();
            Iterator fedIterator = fed.iterator();
            while (fedIterator.hasNext()) {
                Object item = fedIterator.next();
                if (!(Boolean) inPlan.invoke((FedFeed) item)) {
                    outsidePlanFeeds.add(item);
                }
            }
            List sortedOutside = I1.l_2.j0(outsidePlanFeeds, new SortComparator(1));
            for (FedFeed feed : (List<FedFeed>) sortedOutside) {
                int eaten = feed.eatenG;
                bars.add(new ChartBar(feed.timeS, null, eaten, a.a_2.r(firstScale, eaten, feed.plannedG)));
            }
            if (current != null) {
                LiveFeed liveFeed = current.feed;
                // An off-plan live feed is drawn as a planned-only bar, unless a logged feed
                // already shows at the same second.
                if (liveFeed.offPlan || current.blockIndex == null) {
                    boolean alreadyShown = false;
                    if (!sortedOutside.isEmpty()) {
                        Iterator outsideIterator = sortedOutside.iterator();
                        while (outsideIterator.hasNext()) {
                            if (((FedFeed) outsideIterator.next()).timeS == liveFeed.timeS) {
                                alreadyShown = true;
                                break;
                            }
                        }
                    }
                    if (!alreadyShown) {
                        bars.add(new ChartBar(liveFeed.timeS, liveFeed.grams, null, null));
                    }
                }
            }
            double plannedEnd = snap.totalDurationS;
            double max = Math.max(plannedEnd, now);
            Iterator barIterator = bars.iterator();
            Integer lastBarAt;
            if (!barIterator.hasNext()) {
                lastBarAt = null;
            } else {
                lastBarAt = ((ChartBar) barIterator.next()).timeS;
                while (barIterator.hasNext()) {
                    Integer candidate = ((ChartBar) barIterator.next()).timeS;
                    if (lastBarAt.compareTo(candidate) < 0) {
                        lastBarAt = candidate;
                    }
                }
            }
            // The axis has to reach the plan end, now and the latest bar.
            double max2 = Math.max(max, lastBarAt != null ? lastBarAt.intValue() : 0);
            boolean overhang = max2 > plannedEnd;
            // Anything past the plan end adds 5 percent of room and marks the plan end. With the
            // plan ending at 3600 s and now at 4000 s, the axis is 4200 s with a marker at 3600 s.
            double totalTrusted = overhang ? max2 * 1.05 : plannedEnd;
            // Keeps the axis length at least one second, also for an empty plan.
            if (totalTrusted < 1.0) {
                totalTrusted = 1.0;
            }
            Double plannedMarker = overhang ? Double.valueOf(plannedEnd) : null;
            PageChart pageChart = new PageChart(totalTrusted, plannedMarker, segments, bars, now);
            int widthPx = this.settings.chartWidthPx;
            // Marker size follows the chart width: 448 px gives 16 and 224 px gives 8 before the
            // bounds are applied.
            int markerSize = T0.j_2.T(widthPx * 16 / 448, 6, 20);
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
            // Tallest bar counts the larger of planned and eaten grams. The gram scale never drops
            // below 50 g, also when there are no bars.
            int maxGrams = Math.max(50, maxBarGrams != null ? maxBarGrams.intValue() : 0);
            ArrayList chartSegments = pageChart.segments;
            ArrayList segmentRects = new ArrayList<>(I1.n_2.V(chartSegments, 10));
            Iterator segmentIterator = chartSegments.iterator();
            int heightPx;
            while (true) {
                boolean hasNext = segmentIterator.hasNext();
                // Read on every pass, so the height stays set after the loop for the markers
                // below.
                heightPx = this.settings.chartHeightPx;
                if (!hasNext) {
                    break;
                }
                ChartSeg segment = (ChartSeg) segmentIterator.next();
                // Intensity is divided by 1.2 and scaled to 85 percent of the height. Intensity
                // 0.6 gives 0.5 × 0.85 = 0.425 of the height, which is 85 px on a 200 px chart.
                double barHeight = T0.j_2.R(segment.intensity / 1.2, 0.0, 1.0) * heightPx * 0.85;
                double start = segment.startS;
                int left = I1.m_2.m(pageChart, widthPx, start);
                // Pixel y grows downward, so segments rise from the bottom edge at heightPx.
                int top = heightPx - I1.m_2.I(barHeight);
                int right = I1.m_2.m(pageChart, widthPx, start + segment.durationS);
                segmentRects.add(new PixelRect(left, top, right, heightPx));
            }
            ArrayList filledMarkers = new ArrayList<>();
            for (ChartBar bar : (ArrayList<ChartBar>) bars) {
                Integer eaten = bar.eatenG;
                H1.j_2 marker;
                if (eaten != null) {
                    int eatenValue = eaten;
                    PixelRect rect = I1.m_2.l(maxGrams, heightPx, markerSize, widthPx, pageChart, bar.timeS, eatenValue, 3);
                    FeedColor color = bar.color;
                    // An eaten bar without a colour, such as an off-plan live feed, falls back to
                    // P500.
                    if (color == null) {
                        color = FeedColor.P500;
                    }
                    marker = new H1.j_2(rect, color);
                } else {
                    marker = null;
                }
                if (marker != null) {
                    filledMarkers.add(marker);
                }
            }
            // Outline markers come only from bars with a planned amount, so off-plan feeds show
            // just a filled marker.
            ArrayList outlineMarkers = new ArrayList<>();
            for (ChartBar bar : (ArrayList<ChartBar>) bars) {
                Number planned = bar.plannedG;
                PixelRect rect;
                if (planned != null) {
                    int plannedValue = planned.intValue();
                    rect = I1.m_2.l(maxGrams, heightPx, markerSize, widthPx, pageChart, bar.timeS, plannedValue, 0);
                } else {
                    rect = null;
                }
                if (rect != null) {
                    outlineMarkers.add(rect);
                }
            }
            int nowX = I1.m_2.m(pageChart, widthPx, pageChart.nowS);
            Number plannedEndS = pageChart.plannedEndS;
            // Plan-end line position exists only when the axis runs past the plan end.
            Integer plannedEndX = plannedEndS != null ? Integer.valueOf(I1.m_2.m(pageChart, widthPx, plannedEndS.doubleValue())) : null;
            chart = new ChartPixels(segmentRects, filledMarkers, outlineMarkers, nowX, plannedEndX);
        } else {
            chart = null;
        }
        return new H1.j_2(status, chart);
    }
}
