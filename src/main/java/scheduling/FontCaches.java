/*
 * Static cache and provider shared by every CachingFontLoader instance.
 */
package scheduling;

import support.KeyedCache;

public abstract class FontCaches {
    public static final KeyedCache sharedCache = new KeyedCache(4);
    public static final PlanRow defaultProvider = new PlanRow(0);
}
