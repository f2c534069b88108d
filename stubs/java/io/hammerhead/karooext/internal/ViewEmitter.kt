// Stand-in for the bike computer's SDK: the channel a data field draws into. It keeps what it is
// sent, so the device (or a test) can read the field's configuration and its latest views.
package io.hammerhead.karooext.internal

import android.widget.RemoteViews
import io.hammerhead.karooext.models.UpdateGraphicConfig

class ViewEmitter {
    val configs = mutableListOf<UpdateGraphicConfig>()
    val views = java.util.Collections.synchronizedList(mutableListOf<RemoteViews>())
    private var cancellable: (() -> Unit)? = null

    fun onNext(config: UpdateGraphicConfig) { configs += config }

    fun updateView(view: RemoteViews) { views += view }

    fun setCancellable(cancel: () -> Unit) { cancellable = cancel }

    /** The device stops the view: runs what the field registered. */
    fun cancel() { cancellable?.invoke() }
}
