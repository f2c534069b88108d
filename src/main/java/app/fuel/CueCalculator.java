package app.fuel;

import java.util.ArrayList;

import live.feed.FeedCalc;
import live.feed.LiveBlock;
import live.feed.LiveFeed;
import live.feed.LivePlan;

public final class CueCalculator {
   public int lastIndex;
   public int nextBlock;
   public final FeedCalc calc;
   public final ArrayList cues;

   public CueCalculator(LivePlan plan) {
      this.calc = new FeedCalc(plan);
      this.cues = new ArrayList<>();
   }

   /**
    * Returns the cue for the feed at the calculator's cursor, or null when the plan has no further
    * feed.
    */
   public final LiveCue nextCue() {
      FeedCalc calc = this.calc;
      int cursor = calc.cursor;
      ArrayList blocks = calc.blocks;
      int size = blocks.size();
      Integer noIndex = null;
      LiveCue none = null;
      boolean dynamic = calc.dynamic;
      LiveFeed feed;
      if (cursor < size) {
         LiveBlock block = (LiveBlock) blocks.get(calc.cursor);
         // Dynamic mode recomputes the amount, but the block's planned grams are still passed as
         // plannedG.
         int grams = dynamic ? calc.gramsFor(calc.cursor) : block.grams;
         feed = new LiveFeed((int) Math.ceil(calc.dueSec(calc.cursor)), grams, block.grams, false);
      } else if (dynamic) {
         // Past the planned blocks, extra feeds repeat every interval after the plan's end.
         double interval = calc.intervalSec;
         // A zero or negative interval, or repeating turned off, yields no cue; this also keeps
         // the loop below from running forever.
         if (!(interval <= 0.0) && calc.repeatEnabled) {
            int repeat = calc.lastRepeat + 1;
            double repeatValue;
            double offset;
            // For example, interval 600 s, offset 0, duration 3600 s and lastRepeat 2 steps
            // through 1800, 2400 and 3000 s, then stops at repeat 6, which is 3600 s.
            while (true) {
               repeatValue = repeat;
               double at = repeatValue * interval;
               offset = calc.offsetSec;
               if (!(at + offset < calc.plan.durationSec)) {
                  break;
               }
               repeat++;
            }
            int grams = calc.roundGrams(calc.gramsDueAt(calc.elapsedSec()));
            feed = new LiveFeed((int) Math.ceil(repeatValue * interval + offset), grams, grams, true);
         } else {
            feed = null;
         }
      } else {
         feed = null;
      }
      // Extra feeds carry no block index, while planned feeds carry nextBlock.
      return feed != null ? new LiveCue(feed, !feed.extra ? Integer.valueOf(nextBlock) : noIndex) : none;
   }
}
