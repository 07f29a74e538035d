package com.privario.remoteassist.chat.av.renderer

import android.content.Context
import android.util.Size
import android.view.TextureView
import android.view.View
import com.opentok.android.BaseVideoRenderer
import com.privario.remoteassist.chat.av.RotationDegree
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Renders video frames into a [TextureView], turned by the screen rotation and mirrored for the
 * front camera. The frame size is 0x0 until the first frame.
 */
class TextureViewRenderer(context: Context) : BaseVideoRenderer() {

    private val textureView = TextureView(context)

    private val frameSizeSubject = BehaviorSubject.createDefault(Size(0, 0))

    val frameSize: Size
        get() = frameSizeSubject.value!!

    val frameSizeObservable: Observable<Size> = frameSizeSubject.distinctUntilChanged()

    var screenRotation: RotationDegree = RotationDegree.NO
        set(value) {
            field = value
            textureView.rotation = value.degree
        }

    var isFrontCamera: Boolean = false
        set(value) {
            field = value
            textureView.scaleX = if (value) -1f else 1f
        }

    /** One of the STYLE_VIDEO_FILL or STYLE_VIDEO_FIT values. */
    var scaleStyle: String = STYLE_VIDEO_FILL
        private set

    override fun getView(): View = textureView

    override fun onFrame(frame: Frame) {
        frameSizeSubject.onNext(Size(frame.width, frame.height))
    }

    override fun setStyle(key: String, value: String) {
        if (key == STYLE_VIDEO_SCALE) {
            scaleStyle = value
        }
    }

    override fun onVideoPropertiesChanged(videoEnabled: Boolean) {
        textureView.visibility = if (videoEnabled) View.VISIBLE else View.INVISIBLE
    }
}
