package app.fuel;

import com.prisalor.fuelplanner.data.PlanBlockSnap;
import com.prisalor.fuelplanner.data.PlanSnapshot;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import live.feed.LiveFeed;

/**
 * Combines elapsed milliseconds, the plan snapshot and the live state into a Cue; a null snapshot
 * yields null. The next-fuel field's view state.
 */
public final class CueBuilder {
   public static Cue buildViewState(double elapsedMs, PlanSnapshot snapshot, LiveState live) {
      // For example, 90500 ms becomes 90.5 s.
      double nowSec = elapsedMs / 1000.0;
      String label = null;
      Cue cue = null;
      if (snapshot != null) {
         List blocks = snapshot.blocks;
         if (live == null) {
            // Without live state, cue the first block whose feed time has not passed yet.
            Iterator iterator = blocks.iterator();
            int index = 0;
            IndexedValue indexed;
            while (true) {
               if (!iterator.hasNext()) {
                  indexed = null;
                  break;
               }
               int nextIndex = index + 1;
               // Guards against the running int index overflowing.
               if (index < 0) {
                  CollectionsKt.throwIndexOverflow();
                  throw null;
               }
               Object item = iterator.next();
               indexed = new IndexedValue(index, item);
               // A block whose feed time equals now counts as passed.
               if (((PlanBlockSnap) indexed.getValue()).feedAtS() > nowSec) {
                  break;
               }
               index = nextIndex;
            }
            if (indexed != null) {
               PlanBlockSnap block = (PlanBlockSnap) indexed.getValue();
               String blockLabel = block.label;
               int blockIndex = indexed.getIndex();
               String feedLabel = FeedLabels.INSTANCE.feedLabel(blockLabel, blockIndex, blocks.size());
               String big = MathKt.roundToInt(block.grams) + "g";
               // Rounded to the nearest second; a block fed at 600 s with now at 90.5 s gives
               // 510, since 509.5 rounds up.
               int secondsToGo = MathKt.roundToInt(block.feedAtS() - nowSec);
               double grams = block.grams;
               double capG = block.capG;
               cue = new Cue(feedLabel, grams, capG, big, secondsToGo);
            }
            // Null once every block's feed time has passed.
            return cue;
         }

         LiveCue next = live.next;
         if (next != null) {
            Integer blockIndex = next.blockIndex;
            PlanBlockSnap block;
            if (blockIndex != null) {
               block = (PlanBlockSnap) CollectionsKt.getOrNull(blocks, blockIndex.intValue());
            } else {
               block = null;
            }
            if (block != null) {
               label = block.label;
            }
            String feedLabel = FeedLabels.INSTANCE.feedLabel(label, blockIndex, blocks.size());
            double capG;
            // Extra feeds have no block, so they take the last block's cap, or 0 when there are no
            // blocks.
            if (block != null) {
               capG = block.capG;
            } else {
               PlanBlockSnap last = (PlanBlockSnap) CollectionsKt.lastOrNull(blocks);
               capG = last != null ? last.capG : 0.0;
            }
            LiveFeed feed = next.feed;
            int grams = feed.grams;
            double gramsValue = grams;
            int plannedG = feed.plannedG;
            // Arrow shows whether the feed is above or below the planned amount.
            String big = RangesKt.coerceIn(Intrinsics.compare(grams, plannedG), -1, 1) > 0 ? grams + "g \u2191"
                  : RangesKt.coerceIn(Intrinsics.compare(grams, plannedG), -1, 1) < 0 ? grams + "g \u2193" : grams + "g";
            // Becomes negative once the feed time has passed.
            int secondsToGo = MathKt.roundToInt(feed.atSec - nowSec);
            cue = new Cue(feedLabel, gramsValue, capG, big, secondsToGo);
         }
      }
      return cue;
   }
}
