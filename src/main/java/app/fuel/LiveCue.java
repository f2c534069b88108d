/*
 * Pairs a scheduled live feed with the index of the plan block it belongs to. Equality and hashing
 * compare both fields.
 */
package app.fuel;

import kotlin.jvm.internal.Intrinsics;

import live.feed.LiveFeed;

public final class LiveCue {
   public final LiveFeed feed;
   /**
    * Null for a feed that is not tied to a plan block.
    */
   public final Integer blockIndex;

   public LiveCue(LiveFeed feed, Integer blockIndex) {
      this.feed = feed;
      this.blockIndex = blockIndex;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof LiveCue)) {
         return false;
      } else {
         LiveCue cue = (LiveCue) other;
         if (!Intrinsics.areEqual(this.feed, cue.feed)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.blockIndex, cue.blockIndex);
         }
      }
   }

   @Override
   public final int hashCode() {
      // feed must be non-null here. A null blockIndex adds 0, so equal feeds with a null index and
      // with no index contribution hash alike.
      int feedHash = this.feed.hashCode() * 31;
      Integer blockIndex = this.blockIndex;
      return feedHash + (blockIndex == null ? 0 : blockIndex.hashCode());
   }

   @Override
   public final String toString() {
      return "LiveCue(feed=" + this.feed + ", blockIndex=" + this.blockIndex + ")";
   }
}
