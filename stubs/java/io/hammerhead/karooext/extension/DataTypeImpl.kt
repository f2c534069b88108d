// Stand-in for the bike computer's SDK: a data field an extension offers. The device starts its
// view with a ViewConfig and a ViewEmitter that receives what the field draws.
package io.hammerhead.karooext.extension

import android.content.Context
import io.hammerhead.karooext.internal.ViewEmitter
import io.hammerhead.karooext.models.ViewConfig

abstract class DataTypeImpl(val extension: String, val typeId: String) {
    open fun startView(context: Context, config: ViewConfig, emitter: ViewEmitter) {}
}
