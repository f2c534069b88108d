/*
 * Holds the state of one suspended refreshView call on a LiveFeedUpdater; n stores the value it is
 * resumed with, flags planTickNum and calls refreshView again with itself.
 */
package app.fuel;

public final class PlanTimelineEntryContinuation extends N1.c_2 {
    public LiveFeedUpdater observedSnapSeq;
    public H1.j_2 pendingResult;
    public Object observedText;
    public int planTickNum;
    public final LiveFeedUpdater planDebug;

    public PlanTimelineEntryContinuation(LiveFeedUpdater liveFeedUpdater, L1.d_2 continuation) {
        super(continuation);
        this.planDebug = liveFeedUpdater;
    }

    @Override
    public final Object n(Object obj) {
        this.observedText = obj;
        // Sets the sign bit of planTickNum and keeps its lower bits unchanged.
        this.planTickNum = Integer.MIN_VALUE | this.planTickNum;
        return this.planDebug.refreshView(null, this);
    }
}
