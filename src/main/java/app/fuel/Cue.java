/*
 * Immutable value for what the next-fuel field shows: a feed label, the gram amount, a cap in
 * grams, the display text and the whole seconds until the feed. Equality and hashing cover all
 * five fields.
 */
package app.fuel;

import kotlin.jvm.internal.Intrinsics;

public final class Cue {
   public final String label;
   public final double grams;
   public final double capG;
   public final String big;
   public final int secondsToGo;

   public Cue(String label, double grams, double capG, String big, int secondsToGo) {
      this.label = label;
      this.grams = grams;
      this.capG = capG;
      this.big = big;
      this.secondsToGo = secondsToGo;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Cue)) {
         return false;
      } else {
         Cue cue = (Cue) other;
         if (!Intrinsics.areEqual(this.label, cue.label)) {
            return false;
         } else if (Double.compare(this.grams, cue.grams) != 0) {
            return false;
         } else if (Double.compare(this.capG, cue.capG) != 0) {
            return false;
         } else if (!Intrinsics.areEqual(this.big, cue.big)) {
            return false;
         } else {
            return this.secondsToGo == cue.secondsToGo;
         }
      }
   }

   @Override
   public final int hashCode() {
      // The usual 31-multiplier chain runs over the fields in declaration order. It dereferences
      // label and big directly, so both must be non-null here, even though equals accepts nulls.
      int labelHash = this.label.hashCode() * 31;
      int gramsHash = (Double.hashCode(this.grams) + labelHash) * 31;
      int bigHash = (this.big.hashCode() + (Double.hashCode(this.capG) + gramsHash) * 31) * 31;
      return Integer.hashCode(this.secondsToGo) + bigHash;
   }

   @Override
   public final String toString() {
      return "Cue(label=" + this.label + ", grams=" + this.grams + ", capG=" + this.capG + ", big=" + this.big
            + ", secondsToGo=" + this.secondsToGo + ')';
   }
}
