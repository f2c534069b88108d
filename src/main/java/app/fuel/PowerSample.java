/*
 * Most recent power reading, null when none, with the elapsed-realtime millisecond timestamp of
 * that reading. Both fields are volatile, so other threads see each write.
 */
package app.fuel;

public final class PowerSample {
    public volatile Double power;
    public volatile long timestampMs;
}
