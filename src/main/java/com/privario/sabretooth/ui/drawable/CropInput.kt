package com.privario.sabretooth.ui.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import java.lang.ref.WeakReference

/**
 * Defines the amalgamation of different data necessary to perform a crop operation.
 */
internal data class CropInput(val resRef: WeakReference<Resources>, val bounds: Rect, val region: RectF, val bitmap: Bitmap)
