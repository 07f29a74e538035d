package com.privario.sabretooth.di

/**
 * Interface defines app specific behaviour
 */
interface AppSpecificDao {
    /**
     * Each implementation supplies its own string; the interface puts no format on it.
     */
    val appValue: String
}
