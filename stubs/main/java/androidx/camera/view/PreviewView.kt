/*
 * Stand-in for the camera library's preview view (androidx.camera.view); see
 * androidx.camera.core.ImageCapture. It shows a plain grey area where the camera picture would be.
 */
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val surfaceProvider = Preview.SurfaceProvider { setBackgroundColor(Color.GRAY) }

    init {
        setBackgroundColor(Color.DKGRAY)
    }
}
