/*
 * Renders a fuel page as RemoteViews for a graphic data field. startView first switches the
 * emitter to a custom graphic. In preview it paints the static sample page once; otherwise it
 * launches a FuelPageRefresher coroutine on the IO dispatcher and registers a cancel action built
 * around the same scope. renderPage wraps the builder so that a render failure becomes a text-only
 * frame or null instead of an exception.
 */
package com.prisalor.fuelplanner.extension;

import app.fuel.ChartColorKind;
import app.fuel.ChartLayout;
import app.fuel.DataTypeAction;
import app.fuel.Feed;
import app.fuel.FlowFailureLogger;
import app.fuel.FuelPageRefresher;
import app.fuel.Page;
import app.fuel.SummaryViewBuilder;

import kotlin.Result;
import kotlin.ResultKt;

import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import io.hammerhead.karooext.BrinobexSystemService;
import io.hammerhead.karooext.extension.DataTypeImpl;
import io.hammerhead.karooext.internal.ViewEmitter;
import io.hammerhead.karooext.models.UpdateGraphicConfig;
import io.hammerhead.karooext.models.ViewConfig;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

/**
 * Data type that draws the fuel page as a graphic view. The preview shows a
 * sample page; otherwise a coroutine keeps the view updated until cancelled.
 */
public final class FuelPageDataType extends DataTypeImpl {

    /**
     * Stored at construction and handed to code outside this file through the instance; nothing in
     * this file reads it.
     */
    public final BrinobexSystemService brinobex;

    public FuelPageDataType(BrinobexSystemService brinobex, String extension) {
        // "fuel-page" is the type id for this data type, passed to the base class together with
        // the extension id.
        super(extension, "fuel-page");
        this.brinobex = brinobex;
    }

    @Override
    public final void startView(Context context,
                                ViewConfig config,
                                ViewEmitter emitter) {
        // Sent before any updateView call on both paths, so the graphic config is in place before
        // the first view arrives.
        emitter.onNext(new UpdateGraphicConfig(false, null));

        // One builder per view start, used for the preview render or passed to the refresher.
        final SummaryViewBuilder builder = new SummaryViewBuilder(context, config);

        // Preview mode renders once and returns early, so no coroutine is launched and no cancel
        // action is registered.
        if (config.getPreview()) {
            RemoteViews views = renderPage(builder, defaultPage, null);
            if (views != null) {
                try {
                    // A failed update is logged and swallowed so startView still returns normally.
                    emitter.updateView(views);
                } catch (Throwable e) {
                    Log.w("FuelPlanner", "updateView failed", e);
                }
            }
            return;
        }

        // The scope gets its own Job so the cancel action can stop everything launched in it at
        // once. FlowFailureLogger is added under CoroutineExceptionHandler.Key, so uncaught
        // failures in the refresher go to it instead of propagating.
        CoroutineScope handle = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(JobKt.Job(null)).plus(new FlowFailureLogger(CoroutineExceptionHandler.Key, 0)));
        BuildersKt.launch(handle, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            new FuelPageRefresher(this, builder, emitter));
        // Registered after the launch and wrapping the same scope, so the emitter's cancellation
        // can reach the running refresher.
        emitter.setCancellable(new DataTypeAction(handle, 0));
    }

    // Sample page shown in the data type preview.
    public static final Page defaultPage = new Feed(
        25,
        0,
        "20Gel · 2/6",
        ChartColorKind.P500,
        900,
        false,
        0.5,
        75,
        240,
        "EAT 30g · 30Bar"
    );

    /**
     * Builds the page views, falling back to the text-only frame when that fails.
     * Returns null when both attempts fail.
     */
    public static RemoteViews renderPage(SummaryViewBuilder builder, Page page, ChartLayout chart) {
        // Holds either the built views or a kotlin Result.Failure; the instanceof checks below
        // tell the two apart.
        Object built;
        try {
            built = builder.buildPageViews(page, chart);
        } catch (Throwable e) {
            // A thrown exception is turned into a Failure value so both attempts can share one
            // check path.
            built = ResultKt.createFailure(e);
        }
        Throwable failure = built instanceof Result.Failure ? ((Result.Failure) built).exception : null;
        if (failure != null) {
            try {
                Log.w("FuelPlanner", "StemNotes page render failed; showing the text-only frame", failure);
                // The fallback is given the page only, with no chart layout.
                built = builder.buildPlaceholderViews(page);
            } catch (Throwable e) {
                built = ResultKt.createFailure(e);
            }
        }
        // Checked again after the fallback. If the first attempt succeeded, built is still the
        // views and this is null.
        Throwable textFailure = built instanceof Result.Failure ? ((Result.Failure) built).exception : null;
        if (textFailure != null) {
            Log.w("FuelPlanner", "StemNotes page text-only frame failed", textFailure);
        }
        // Example: both builds throw, so built is a Failure and null is returned; the first build
        // throws and the fallback succeeds, so the fallback views are returned.
        return (RemoteViews) (built instanceof Result.Failure ? null : built);
    }
}
