/*
 * Holds one shared platform canvas, and unwraps a Compose canvas to its Android canvas by a cast
 * that requires an AndroidCanvas receiver.
 */
package app.graphics

import androidx.compose.ui.graphics.AndroidCanvas
import androidx.compose.ui.graphics.Canvas

val sharedCanvas = android.graphics.Canvas()

fun Canvas.asAndroidCanvas(): android.graphics.Canvas =
    (this as AndroidCanvas).internalCanvas
