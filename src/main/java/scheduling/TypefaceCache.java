/*
 * Builds a typeface map from a combined context of the DEFAULT_TYPEFACE failure logger, the
 * PlanMarker dispatcher, an empty element and a JobElement built from null, keeping the provider
 * alongside.
 */
package scheduling;

import context.ContextElement;
import markers.PlanMarker;
import format.PlanFormatter;
import app.fuel.FlowFailureLogger;
import flow.FlowKind;
import flow.JobElement;
import flow.ScopeFactory;
import dispatch.Dispatcher;
import maps.TypefaceMap;

public final class TypefaceCache  {

    public final TypefaceMap typefaces;

    public final PlanRow provider;
    public static final FlowFailureLogger DEFAULT_TYPEFACE;

    public TypefaceCache(PlanRow provider) {
        ContextElement empty = ContextElement.EMPTY;
        this.provider = provider;
        Dispatcher dispatcher = PlanMarker.dispatcher;
        FlowFailureLogger handler = DEFAULT_TYPEFACE;
        handler.getClass();
        this.typefaces = ScopeFactory.wrap(PlanFormatter.combine(handler, dispatcher).plus(empty).plus(new JobElement(null)));
    }

    static {
        // Created once in the static initializer, so every TypefaceCache combines the same logger
        // instance.
        DEFAULT_TYPEFACE = new FlowFailureLogger(FlowKind.DEFAULT, 2);
    }
}
