/*
 * Flow collector whose behavior depends on kind; receiver holds the state it updates. Kind 0
 * follows ride state: it starts a live job while recording, and on idle it cancels that job and
 * resets the shared cue flows. Kind 1 stores the latest power reading, kind 2 tracks active hover,
 * focus and press interactions, kind 4 captures one value and stops the flow, and kind 5 forwards
 * values into a channel. Any other kind throws.
 */
package app.fuel;

import android.os.SystemClock;

import androidx.compose.foundation.interaction.FocusInteraction;
import androidx.compose.foundation.interaction.HoverInteraction;
import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.PressInteraction;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.prisalor.fuelplanner.extension.FuelPlannerExtension;

import io.hammerhead.karooext.models.DataPoint;
import io.hammerhead.karooext.models.RideState;
import io.hammerhead.karooext.models.StreamState;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.AbortFlowException;

public final class StreamCollector implements FlowCollector {
    public final int kind;
    public final Object receiver;

    public StreamCollector(int kind, Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (kind) {
            case 0: {
                RideState state = (RideState) value;
                boolean recording = state instanceof RideState.Recording;
                FuelPlannerExtension extension = (FuelPlannerExtension) this.receiver;
                if (recording) {
                    // A job is launched only when none is held, so repeated Recording emissions
                    // never start a second live job.
                    if (extension.getLiveJob() == null) {
                        extension.setLiveJob(BuildersKt.launch(extension.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RecordingCoroutine(extension)));
                    }
                } else if (state instanceof RideState.Idle) {
                    Job job = extension.getLiveJob();
                    if (job != null) {
                        job.cancel(null);
                    }
                    // The job reference is cleared so the next Recording state launches a fresh
                    // job.
                    extension.setLiveJob(null);
                    // Clearing plan and live and emptying fedFeeds resets every shared cue flow
                    // before the next ride.
                    CueFlows.plan.setValue(null);
                    CueFlows.live.setValue(null);
                    CueFlows.fedFeeds.setValue(EmptyList.INSTANCE);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                StreamState state = (StreamState) value;
                PowerSample sample = (PowerSample) this.receiver;
                boolean isStreaming = state instanceof StreamState.Streaming;
                Double power = null;
                StreamState.Streaming streaming;
                if (isStreaming) {
                    streaming = (StreamState.Streaming) state;
                } else {
                    streaming = null;
                }
                // A state that is not streaming, or a streaming state without a data point, stores
                // a null power.
                if (streaming != null) {
                    DataPoint dataPoint = streaming.getDataPoint();
                    if (dataPoint != null) {
                        Double fieldPower = (Double) dataPoint.getValues().get("FIELD_POWER_ID");
                        // Prefers the FIELD_POWER_ID entry in the data point's values and falls
                        // back to its single value when that key is absent.
                        power = fieldPower == null ? dataPoint.getSingleValue() : fieldPower;
                    }
                }
                sample.power = power;
                // The timestamp comes from elapsedRealtime, which counts from boot and is not
                // wall-clock time, so readers must compare it against that same clock.
                sample.timestampMs = SystemClock.elapsedRealtime();
                return Unit.INSTANCE;
            }
            case 2: {
                Interaction interaction = (Interaction) value;
                boolean hoverEnter = interaction instanceof HoverInteraction.Enter;
                SnapshotStateList interactions = (SnapshotStateList) this.receiver;
                // Hover, focus and press starts are added to the list.
                if (hoverEnter) {
                    interactions.add(interaction);
                } else if (interaction instanceof HoverInteraction.Exit) {
                    // Exit, Unfocus, Release and Cancel each carry the interaction that began
                    // them, and that interaction is removed, so the list holds only interactions
                    // still in progress. Other interaction types are ignored.
                    interactions.remove(((HoverInteraction.Exit) interaction).getEnter());
                } else if (interaction instanceof FocusInteraction.Focus) {
                    interactions.add(interaction);
                } else if (interaction instanceof FocusInteraction.Unfocus) {
                    interactions.remove(((FocusInteraction.Unfocus) interaction).getFocus());
                } else if (interaction instanceof PressInteraction.Press) {
                    interactions.add(interaction);
                } else if (interaction instanceof PressInteraction.Release) {
                    interactions.remove(((PressInteraction.Release) interaction).getPress());
                } else if (interaction instanceof PressInteraction.Cancel) {
                    interactions.remove(((PressInteraction.Cancel) interaction).getPress());
                }
                return Unit.INSTANCE;
            }
            case 4:
                ((Ref.ObjectRef) this.receiver).element = value;
                throw new AbortFlowException(this);
            case 5: {
                // send may suspend. When it does, COROUTINE_SUSPENDED is returned so the caller
                // suspends too; otherwise Unit signals completion.
                Object sent = ((SendChannel) this.receiver).send(value, continuation);
                return sent != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : sent;
            }
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
