package com.privario.nucleussmart.core.model

/**
 * Defines the different popups presented to the user during an In App Update
 *
 * @property title name describing the popup
 */
enum class InAppUpdatePopup(val title: String) {
    /**
     * The title strings are a separate value from the enum constant name, so renaming a constant
     * leaves its title unchanged.
     */
    CONFIRM_DOWNLOAD_DIALOG("ConfirmDownloadAppUpdate"),
    CONFIRM_INSTALL_SNACKBAR("ConfirmInstallAppUpdate")
}
