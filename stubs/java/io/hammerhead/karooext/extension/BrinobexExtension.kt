// Stand-in for the bike computer's SDK: the service base class an extension derives from. The
// device (BrinobexDevice) reads `types` to offer the extension's data fields.
package io.hammerhead.karooext.extension

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class BrinobexExtension(val extension: String, val version: String) : Service() {
    open val types: List<DataTypeImpl> = emptyList()

    override fun onBind(intent: Intent?): IBinder? = null
}
