/*
 * Pairs each of three SpapiErr codes with an error message string and an info icon drawable. The
 * code serves as each entry's index for IndexedBy.
 */
package com.privario.nucleussmart.controls.util

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.util.IndexedBy
import com.privario.spapi.err.SpapiErr

enum class MvbtError(override val index: SpapiErr,
                     @StringRes val message: Int,
                     @DrawableRes val icon: Int) : IndexedBy<SpapiErr> {
    MVBT_BATTERY_TOO_LOW_ERROR(SpapiErr.BATTERY_TOO_LOW, R.string.error_mvbt_battery_too_low, R.drawable.info_mvbt_battery_low),
    MVBT_INCREASE_COIL_OFF_ERROR(SpapiErr.MVBT_INCREASE_COIL_OFF_ERROR, R.string.error_mvbt_increase_coil_off, R.drawable.info_mvbt_coil_off),
    MVBT_COMPLIANCE_ERROR(SpapiErr.COMPLIANCE_ERROR, R.string.error_mvbt_upper_limit_reached, R.drawable.info_mvbt_upper_limit_reached)
    ;

    /**
     * The finder searches values(), so only the three listed codes can resolve to an MvbtError.
     */
    companion object : IndexedBy.Finder<SpapiErr, MvbtError> {
        override val values: Array<MvbtError>
            get() = MvbtError.values()
    }
}
