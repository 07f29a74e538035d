package com.privario.nucleussmart.welcome.ui.fragment

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.privario.nucleussmart.welcome.R

/**
 * The pages of the welcome tour, in the order they are shown. Pages with a title, a description
 * and an image are shown by [WelcomeGenericFragment].
 */
enum class WelcomeFragmentPage(
    val analyticsName: String,
    @DrawableRes val backgroundRes: Int,
    @StringRes val titleRes: Int = 0,
    @StringRes val descriptionRes: Int = 0,
    @DrawableRes val imageRes: Int = 0,
    private val isEnabled: Boolean = true
) {
    WELCOME("Welcome", R.drawable.bg_welcome_welcome),
    CONTROL(
        "Control", R.drawable.bg_welcome_tour_control,
        R.string.welcome_tour_control_title, R.string.welcome_tour_control_description, R.drawable.img_welcome_tour_control
    ),
    STATUS(
        "Status", R.drawable.bg_welcome_tour_status,
        R.string.welcome_tour_status_title, R.string.welcome_tour_status_description, R.drawable.img_welcome_tour_status
    ),
    FIND(
        "Find", R.drawable.bg_welcome_tour_find,
        R.string.welcome_tour_find_title, R.string.welcome_tour_find_description, R.drawable.img_welcome_tour_find
    ),
    READY_TO_LOGIN("Ready To Login", R.drawable.bg_welcome_ready_to_login);

    val hasContent: Boolean
        get() = titleRes != 0

    /**
     * Position of the page among the enabled pages, which is its position in the pager.
     */
    val adjustedOrdinal: Int
        get() = enabledValues().indexOf(this)

    companion object {

        fun enabledValues(): List<WelcomeFragmentPage> = values().filter { it.isEnabled }

        /**
         * The enabled page at pager position [index].
         */
        fun get(index: Int): WelcomeFragmentPage = enabledValues()[index]
    }
}
