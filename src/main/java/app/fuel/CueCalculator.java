package app.fuel;

import java.util.ArrayList;

import live.feed.LiveBlock;
import live.feed.LiveDecision;
import live.feed.LiveFeed;
import live.feed.LiveFeedSession;
import live.feed.LivePlan;

public final class CueCalculator {
   public int lastSecond;
   public int nextBlock;
   public final LiveFeedSession session;
   public final ArrayList<LiveDecision> decisions;

   public CueCalculator(LivePlan plan) {
      this.session = new LiveFeedSession(plan);
      this.decisions = new ArrayList<>();
   }

   /**
    * Returns the cue for the feed at the calculator's cursor, or null when the plan has no further
    * feed.
    */
   public final LiveCue nextCue() {
      ArrayList blocks = session.blocks;
      LiveFeed feed;
      if (session.pending < blocks.size()) {
         LiveBlock block = (LiveBlock) blocks.get(session.pending);
         // Adaptive mode recomputes the amount, but the block's planned grams are still passed as
         // plannedG.
         int grams = session.adaptive ? session.feedAmount(session.pending) : block.plannedFeedG;
         feed = new LiveFeed((int) Math.ceil(session.cueTime(session.pending)), grams, block.plannedFeedG, false);
      } else if (session.adaptive) {
         // Past the planned blocks, extra feeds repeat every interval after the plan's end.
         double interval = session.extraInterval;
         // A zero or negative interval, or no power seen yet, yields no cue; this also keeps
         // the loop below from running forever.
         if (!(interval <= 0.0) && session.hasPower) {
            int repeat = session.extraCount + 1;
            double repeatValue;
            double offset;
            // For example, interval 600 s, offset 0, duration 3600 s and extraCount 2 steps
            // through 1800, 2400 and 3000 s, then stops at repeat 6, which is 3600 s.
            while (true) {
               repeatValue = repeat;
               double at = repeatValue * interval;
               offset = session.extraOffset;
               if (!(at + offset < session.input.totalDurationS)) {
                  break;
               }
               repeat++;
            }
            int grams = session.roundGrams(session.extraGrams(session.normalizedPower()));
            feed = new LiveFeed((int) Math.ceil(repeatValue * interval + offset), grams, grams, true);
         } else {
            feed = null;
         }
      } else {
         feed = null;
      }
      // Extra feeds carry no block index, while planned feeds carry nextBlock.
      return feed != null ? new LiveCue(feed, !feed.extra ? Integer.valueOf(nextBlock) : null) : null;
   }
}
