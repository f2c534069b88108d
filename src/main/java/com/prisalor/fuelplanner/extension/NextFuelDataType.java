package com.prisalor.fuelplanner.extension;

import com.prisalor.fuelplanner.R;

import app.fuel.CueFlows;
import app.fuel.Cue;
import app.fuel.DataTypeAction;
import app.fuel.FlowFailureLogger;
import app.fuel.NextFuelViewRunner;
import app.fuel.ToneColors;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import plan.PlanFormatter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import io.hammerhead.karooext.BrinobexSystemService;
import io.hammerhead.karooext.extension.DataTypeImpl;
import io.hammerhead.karooext.internal.ViewEmitter;
import io.hammerhead.karooext.models.UpdateGraphicConfig;
import io.hammerhead.karooext.models.ViewConfig;

import java.util.Locale;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

/**
 * Data type showing the next fuelling cue as a coloured tile, laid out in the
 * alignment from the Brinobex ViewConfig.
 */
public final class NextFuelDataType extends DataTypeImpl {

    public final BrinobexSystemService brinobex;

    public NextFuelDataType(BrinobexSystemService brinobex, String extension) {
        super(extension, "next-fuel");
        this.brinobex = brinobex;
    }

    /**
     * Grey used only for the placeholder text when there is no cue.
     */
    public static final int mutedColor = Color.parseColor("#444444");

    /**
     * Builds the cue tile: uppercase label, formatted time and the cue text, in the
     * configured Brinobex alignment. With no cue, shows a centred placeholder.
     */
    public static RemoteViews buildViews(Context context,
                                         Cue cue,
                                         ViewConfig.Alignment align) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_text_only);

        if (cue == null) {
            // A background colour of 0 is fully transparent, and the second row is hidden, so only
            // the centred placeholder shows.
            views.setInt(R.id.summary_root, "setBackgroundColor", 0);
            views.setViewVisibility(R.id.summary_second_row, View.GONE);
            // The placeholder text depends on whether a cue list has been loaded.
            String placeholder = CueFlows.plan.getValue() == null
                ? context.getString(R.string.next_fuel_load_failed)
                : context.getString(R.string.next_fuel_ready);
            views.setTextViewText(R.id.summary_details, placeholder);
            views.setTextColor(R.id.summary_details, mutedColor);
            views.setInt(R.id.summary_details, "setGravity", Gravity.CENTER);
            return views;
        }

        // The tile colours depend only on grams and capG. The first value of the pair is the
        // background and the second is the text colour.
        Pair<Integer, Integer> c = ToneColors.colorsFor(
            PlanFormatter.toneInputs(cue.grams, cue.capG));
        int bg = c.getFirst();
        int fg = c.getSecond();
        views.setInt(R.id.summary_root, "setBackgroundColor", bg);
        // Both branches set the second row's visibility explicitly, so a view built with a cue
        // always shows it.
        views.setViewVisibility(R.id.summary_second_row, View.VISIBLE);

        // Locale.ROOT keeps the uppercase label the same on every device locale, for example an
        // "i" in a Turkish locale.
        String title = cue.label.toUpperCase(Locale.ROOT);
        views.setTextViewText(R.id.summary_title, title);
        views.setTextColor(R.id.summary_title, fg);
        views.setTextViewText(R.id.summary_time, PlanFormatter.formatSeconds(cue.secondsToGo));
        views.setTextColor(R.id.summary_time, fg);
        views.setTextViewText(R.id.summary_details, cue.big);
        views.setTextColor(R.id.summary_details, fg);

        // Map the Brinobex alignment to horizontal gravity; the text is always centred vertically.
        int gravity;
        // Any alignment other than these three throws NoWhenBranchMatchedException, so a new ViewConfig
        // alignment needs its own case here.
        switch (align) {
            case LEFT:   gravity = Gravity.START;  break;
            case CENTER: gravity = Gravity.CENTER_HORIZONTAL; break;
            case RIGHT:  gravity = Gravity.END;    break;
            default: throw new NoWhenBranchMatchedException();
        }
        views.setInt(R.id.summary_details, "setGravity", gravity | Gravity.CENTER_VERTICAL);
        return views;
    }

    @Override
    public final void startView(Context context,
                                ViewConfig config,
                                ViewEmitter emitter) {
        // Sent before the placeholder and before the runner starts.
        emitter.onNext(new UpdateGraphicConfig(false, null));

        CoroutineScope handle = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(JobKt.Job(null)).plus(new FlowFailureLogger(CoroutineExceptionHandler.Key, 1)));

        // Paint the placeholder before the flow below delivers data.
        RemoteViews initial = buildViews(context, null, config.getAlignment());
        try {
            emitter.updateView(initial);
        } catch (Throwable e) {
            // A failed placeholder paint is only logged. The runner is still launched below.
            Log.w("FuelPlanner", "updateView failed", e);
        }

        // Launched only after the synchronous placeholder update, so any view the runner pushes
        // replaces the placeholder.
        BuildersKt.launch(handle, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            new NextFuelViewRunner(this, emitter, context, config));

        // Registered last so that this cancellable holds the handle of the scope the runner was
        // launched in.
        emitter.setCancellable(new DataTypeAction(handle, 1));
    }
}
