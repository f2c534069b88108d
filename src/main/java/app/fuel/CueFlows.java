/*
 * Holds three process-wide state flows shared by the fuel components: the current plan snapshot,
 * the live cue state, and the list of feeds already taken. The first two start null and the list
 * starts empty. addFeed updates the list with a compare-and-set retry loop and no lock.
 */
package app.fuel;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import com.prisalor.fuelplanner.data.PlanSnapshot;

public abstract class CueFlows {
   public static final MutableStateFlow<PlanSnapshot> plan = StateFlowKt.MutableStateFlow(null);
   public static final MutableStateFlow<LiveState> live = StateFlowKt.MutableStateFlow(null);
   public static final MutableStateFlow<List<FedFeed>> fedFeeds = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());

   // Adds the feed unless an equal one is already listed, keeping the list sorted by time.
   public static void addFeed(FedFeed feed) {
      MutableStateFlow flow;
      Object value;
      List list;
      // Each pass reads the current list and builds the new one. If another writer replaced the
      // value in the meantime, compareAndSet fails and the pass repeats.
      do {
         flow = CueFlows.fedFeeds;
         value = flow.getValue();
         list = (List) value;
         unchanged: {
            absent: {
               // An empty list skips the scan and goes straight to the append.
               if (list == null || !list.isEmpty()) {
                  Iterator iterator = list.iterator();
                  FedFeed existing;
                  do {
                     if (!iterator.hasNext()) {
                        break absent;
                     }
                     existing = (FedFeed) iterator.next();
                  } while (existing.atSec != feed.atSec || existing.grams != feed.grams);
                  break unchanged;
               }
            }
            // The feed is appended and the list is then sorted by atSec. For example, feeds at 600
            // s and 1800 s plus a new one at 1200 s give 600, 1200, 1800.
            list = CollectionsKt.sortedWith(CollectionsKt.plus(list, feed), new SortComparator(0));
         }
      } while (!flow.compareAndSet(value, list));
   }
}
