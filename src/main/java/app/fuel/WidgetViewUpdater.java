/*
 * Renders each emitted Cue into RemoteViews for the next-fuel field, using the alignment from the
 * view's configuration, and pushes them to the view emitter. The context and configuration are
 * fixed when the updater is built.
 */
package app.fuel;

import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.prisalor.fuelplanner.extension.NextFuelDataType;

import io.hammerhead.karooext.internal.ViewEmitter;
import io.hammerhead.karooext.models.ViewConfig;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class WidgetViewUpdater implements FlowCollector {
    public final NextFuelDataType dataType;
    public final ViewEmitter emitter;
    public final Context context;
    public final ViewConfig viewConfig;

    public WidgetViewUpdater(NextFuelDataType dataType, ViewEmitter emitter, Context context, ViewConfig viewConfig) {
        this.dataType = dataType;
        this.emitter = emitter;
        this.context = context;
        this.viewConfig = viewConfig;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Cue cue = (Cue) value;
        ViewConfig.Alignment alignment = viewConfig.getAlignment();
        RemoteViews views = NextFuelDataType.buildViews(context, cue, alignment);
        // A failing update is logged under the FuelPlanner tag and swallowed. Emit still returns
        // normally, so later cues keep being rendered and the collecting flow is not cancelled.
        try {
            emitter.updateView(views);
        } catch (Throwable t) {
            Log.w("FuelPlanner", "updateView failed", t);
        }
        return Unit.INSTANCE;
    }
}
