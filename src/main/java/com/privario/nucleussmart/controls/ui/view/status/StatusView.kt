/*
 * Base view that stores the side it shows and an availability flag, and ties its visibility to
 * that flag. setSide records laterality and locus before calling sideUpdated. Only isAvailable is
 * carried through a save and restore, by way of SavedState.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import androidx.customview.view.AbsSavedState

import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.readBooleanCompat
import com.privario.sabretooth.util.setInvisible
import com.privario.sabretooth.util.writeBooleanCompat

/**
 * Base class for custom view that displays some status information to the user
 */
abstract class StatusView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs), StatusItem {

    override var isAvailable: Boolean = false
        set(value) {
            field = value
            // Every write to isAvailable, including the one made on restore, also updates
            // visibility.
            this.setInvisible(!value)
        }

    var laterality: Laterality? = null
        private set
    var locus: Locus? = null
        private set

    /**
     * Called when the side has been updated
     */
    abstract fun sideUpdated()

    override fun setSide(laterality: Laterality, locus: Locus?) {
        this.laterality = laterality
        this.locus = locus
        // This runs after both fields are set, so subclasses read the new values.
        sideUpdated()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Any other state type throws here.
        state as SavedState
        super.onRestoreInstanceState(state.superState)
        isAvailable = state.isAvailable
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The code falls back to EMPTY_STATE because the AbsSavedState constructor does not accept
        // a null super state.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).apply {
            isAvailable = this@StatusView.isAvailable
        }
    }

    class SavedState : AbsSavedState {
        var isAvailable: Boolean = false

        constructor(superState: Parcelable) : super(superState)

        private constructor(parcel: Parcel, classLoader: ClassLoader?) : super(
                parcel,
                classLoader
        ) {
            // The flag is read after the super constructor has read its own data, matching the
            // order used in writeToParcel.
            isAvailable = parcel.readBooleanCompat()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeBooleanCompat(isAvailable)
        }

        companion object CREATOR : Parcelable.ClassLoaderCreator<SavedState> {
            /**
             * Without a loader, the state is read with a null class loader.
             */
            override fun createFromParcel(parcel: Parcel) = SavedState(parcel, null)
            override fun createFromParcel(source: Parcel, loader: ClassLoader) =
                    SavedState(source, loader)

            override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
        }
    }
}
