package app.fuel;

import java.util.Comparator;


import kotlin.comparisons.ComparisonsKt;

/**
 * Every kind orders FedFeed by atSec (CueFlows uses kind 0, FuelPageState kind 1);
 * compareValues places nulls first.
 */
public final class SortComparator implements Comparator {
   public final int kind;

   public SortComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(Object a, Object b) {
      switch (this.kind) {
         case 0:
            return ComparisonsKt.compareValues(((FedFeed) a).atSec, ((FedFeed) b).atSec);
         default:
            return ComparisonsKt.compareValues(((FedFeed) a).atSec, ((FedFeed) b).atSec);
      }
   }
}
