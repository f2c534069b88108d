/*
 * Loads typefaces for font requests through a cache. resolve normalizes the family, builds a
 * FontRequest and passes it to loadCached. loadCached returns a cached entry only if it is loaded;
 * otherwise it loads through LoadTask outside the lock and stores the result only when it is
 * loaded and no entry appeared meanwhile. Every instance takes FontCaches.sharedCache, so all
 * loaders share one cache.
 */
package scheduling;

import caches.LruCache;
import app.brinobex.Binder;
import support.KeyedCache;

public final class CachingFontLoader implements FontLoader {

    public final SortComparator store;
    public final FontResolver fontResolver;
    public final KeyedCache loaderCache;
    public final TypefaceCache typefaceCache;
    public final Binder semaphore;
    public final PlanPredicate loader;

    public CachingFontLoader(SortComparator store, DefaultFontResolver fontResolver) {
        KeyedCache loaderCache = FontCaches.sharedCache;
        TypefaceCache typefaceCache = new TypefaceCache(FontCaches.defaultProvider);
        Binder semaphore = new Binder(2);
        this.store = store;
        this.fontResolver = fontResolver;
        this.loaderCache = loaderCache;
        this.typefaceCache = typefaceCache;
        this.semaphore = semaphore;
        this.loader = new PlanPredicate(0, this);
    }

    public final FontTypeface loadCached(final FontRequest fontRequest) {
        KeyedCache loaderCache = this.loaderCache;
        LoadTask task = new LoadTask(this, 0, fontRequest);
        FontTypeface fontTypeface;
        // The lookup and the later store each take the cache lock, while the load itself runs
        // unlocked so other requests can use the cache.
        synchronized ((LockHandle) loaderCache.lock) {
            fontTypeface = (FontTypeface) ((LruCache) loaderCache.store).get(fontRequest);
            if (fontTypeface != null) {
                if (fontTypeface.isLoaded()) {
                    return fontTypeface;
                }
                // a cached entry that is not loaded is dropped and loaded again
                ((LruCache) loaderCache.store).remove(fontRequest);
            }
        }
        try {
            fontTypeface = (FontTypeface) task.invoke(new LoadTask(loaderCache, 1, fontRequest));
        } catch (Exception e ) {
            IllegalStateException illegalStateException = new IllegalStateException("Could not load font", e);
            throw illegalStateException;
        }
        synchronized ((LockHandle) loaderCache.lock) {
            // If another call stored an entry during the load, that entry stays and this call
            // still returns its own result; an unloaded result is returned but not cached, so the
            // next call loads again.
            if (((LruCache) loaderCache.store).get(fontRequest) == null && fontTypeface.isLoaded()) {
                ((LruCache) loaderCache.store).put(fontRequest, fontTypeface);
            }
        }
        return fontTypeface;
    }

    @Override
    public final FontTypeface resolve(BitmapCache font, FontDescriptor family, int style_weight, int style) {
        FontResolver resolver = this.fontResolver;
        resolver.getClass();
        FontDescriptor respec = resolver.normalize(family);
        this.store.getClass();
        FontRequest fontRequest = new FontRequest(font, respec, style_weight, style, null);
        return (FontTypeface) this.loadCached(fontRequest);
    }
}
