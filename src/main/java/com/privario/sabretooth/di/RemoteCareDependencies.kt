/*
 * Exposes one provider method from which callers obtain an AppSpecificDao.
 */
package com.privario.sabretooth.di

interface RemoteCareDependencies {

    fun provideAppSpecificDao(): AppSpecificDao
}
