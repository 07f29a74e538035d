/*
 * Groups the places where demo mode is entered and exited, each carrying a readable label in from.
 */
package com.privario.nucleussmart.core.model

object DemoMode {
    enum class Enter(val from: String) {
        BURGER_MENU("Burger menu"),
        WELCOME_READY_TO_LOGIN("Welcome ready to login"),
        PAIRING_PREPARATION("Pairing preparation")
    }

    enum class Exit(val from: String) {
        ACTIONBAR_OVERLAY("Actionbar Overlay"),
        /**
         * BURGER_MENU exists in both Enter and Exit with the same label, so the label alone does
         * not tell an entry from an exit.
         */
        BURGER_MENU("Burger menu"),
        NOTIFICATION("Notification"),
        URL_INTERCEPTOR_REDIRECT("URL redirect"),
        BACK_BUTTON("Back button");
    }
}
