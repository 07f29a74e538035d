package com.privario.sabretooth.di

/**
 * A simple impl of the [AppSpecificDao]. An app needing this would implement this interface and override [appValue]
 */
class AppSpecificDaoImpl(appName: String) : AppSpecificDao {
    /**
     * Computed once at construction; for appName "X" the value is "This is X specific value".
     */
    override val appValue = "This is $appName specific value"
}
