package app.fuel;

import java.util.ArrayList;

import live.feed.LiveBlock;
import live.feed.LiveDecision;
import live.feed.LiveFeed;
import live.feed.LiveFeedSession;
import live.feed.LivePlan;

public final class CueCalculator {
   public int lastIndex;
   public int nextBlock;
   public final LiveFeedSession calc;
   public final ArrayList<LiveDecision> cues;

   public CueCalculator(LivePlan plan) {
      this.calc = new LiveFeedSession(plan);
      this.cues = new ArrayList<>();
   }

   /**
    * Returns the cue for the feed at the calculator's cursor, or null when the plan has no further
    * feed.
    */
   public final LiveCue nextCue() {
      LiveFeedSession calc = this.calc;
      int cursor = calc.pending;
      ArrayList blocks = calc.blocks;
      int size = blocks.size();
      Integer noIndex = null;
      LiveCue none = null;
      boolean dynamic = calc.fixedLevels;
      LiveFeed feed;
      if (cursor < size) {
         LiveBlock block = (LiveBlock) blocks.get(calc.pending);
         // Dynamic mode recomputes the amount, but the block's planned grams are still passed as
         // plannedG.
         int grams = dynamic ? calc.feedAmount(calc.pending) : block.plannedFeedG;
         feed = new LiveFeed((int) Math.ceil(calc.blockEndSec(calc.pending)), grams, block.plannedFeedG, false);
      } else if (dynamic) {
         // Past the planned blocks, extra feeds repeat every interval after the plan's end.
         double interval = calc.blockDuration;
         // A zero or negative interval, or repeating turned off, yields no cue; this also keeps
         // the loop below from running forever.
         if (!(interval <= 0.0) && calc.done) {
            int repeat = calc.maxSecs + 1;
            double repeatValue;
            double offset;
            // For example, interval 600 s, offset 0, duration 3600 s and lastRepeat 2 steps
            // through 1800, 2400 and 3000 s, then stops at repeat 6, which is 3600 s.
            while (true) {
               repeatValue = repeat;
               double at = repeatValue * interval;
               offset = calc.initialBalance;
               if (!(at + offset < calc.input.totalDurationS)) {
                  break;
               }
               repeat++;
            }
            int grams = calc.roundGrams(calc.interpolatePower(calc.averageRate()));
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
