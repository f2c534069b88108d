package com.prisalor.fuelplanner.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.RemoteViews
import java.io.File

/** Draws a data field's views into a PNG, as the bike computer would show them. */
object FieldSnapshots {
    /**
     * Applies [views] to a [width] x [height] px frame on black and saves it as
     * target/screenshots/[name].png. Real pixels need `@GraphicsMode(GraphicsMode.Mode.NATIVE)`
     * on the calling test class.
     */
    fun savePng(context: Context, views: RemoteViews, width: Int, height: Int, name: String): File {
        val frame = FrameLayout(context)
        frame.addView(views.apply(context, frame))
        frame.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
        )
        frame.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLACK)
        frame.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
