package app.fuel;

import com.prisalor.fuelplanner.data.PlanBlockSnap;
import com.prisalor.fuelplanner.data.PlanSnapshot;
import com.prisalor.fuelplanner.extension.NextFuelDataType;

import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import live.feed.LiveFeed;

/**
 * Combines elapsed milliseconds, the plan snapshot and the live state into a Cue; a null snapshot
 * yields null.
 */
public final class CueComputeCoroutine extends SuspendLambda implements Function4 {
   public double elapsedMs;
   public PlanSnapshot snapshot;
   public LiveState live;
   public final NextFuelDataType dataType;

   public CueComputeCoroutine(NextFuelDataType dataType, Continuation completion) {
      super(4, completion);
      this.dataType = dataType;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      double elapsedMs = this.elapsedMs;
      PlanSnapshot snapshot = this.snapshot;
      LiveState live = this.live;
      // For example, 90500 ms becomes 90.5 s.
      double nowSec = elapsedMs / 1000.0;
      String label = null;
      Object cue = null;
      if (snapshot != null) {
         List blocks = snapshot.blocks;
         if (live == null) {
            // Without live state, cue the first block that has not ended yet.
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
               // A block whose end equals now counts as finished.
               if (((PlanBlockSnap) indexed.getValue()).getEndSec() > nowSec) {
                  break;
               }
               index = nextIndex;
            }
            if (indexed != null) {
               PlanBlockSnap block = (PlanBlockSnap) indexed.getValue();
               String blockLabel = block.label;
               int blockIndex = indexed.getIndex();
               String feedLabel = FeedLabels.feedLabel(blockLabel, new Integer(blockIndex), blocks.size());
               String big = MathKt.roundToInt(block.plannedG) + "g";
               // Rounded to the nearest second; a block ending at 600 s with now at 90.5 s gives
               // 510, since 509.5 rounds up.
               int secondsToGo = MathKt.roundToInt(block.getEndSec() - nowSec);
               double grams = block.plannedG;
               double capG = block.capG;
               cue = new Cue(feedLabel, grams, capG, big, secondsToGo);
            }
            // Null once every block has ended.
            return cue;
         }

         LiveCue next = live.next;
         if (next != null) {
            NextFuelDataTypeCompanion companion = NextFuelDataType.Companion;
            Integer blockIndex = next.blockIndex;
            PlanBlockSnap block;
            if (blockIndex != null) {
               block = (PlanBlockSnap) CollectionsKt.getOrNull(blocks, blockIndex.intValue());
            } else {
               block = null;
            }
            if (block != null) {
               label = block.label;
               cue = label;
            }
            String feedLabel = FeedLabels.feedLabel(label, blockIndex, blocks.size());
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
