/*
 * Wraps the next live cue, which may be null. Equality and hashing follow that cue, and a null cue
 * hashes to 0.
 */
package app.fuel;

import kotlin.jvm.internal.Intrinsics;

public final class LiveState {
    public final LiveCue next;

    public LiveState(LiveCue liveCue) {
        this.next = liveCue;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof LiveState) && Intrinsics.areEqual(this.next, ((LiveState) obj).next);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        LiveCue liveCue = this.next;
        return liveCue == null ? 0 : liveCue.hashCode();
    }

    @Override
    public final String toString() {
        return "Live(next=" + this.next + ")";
    }
}
