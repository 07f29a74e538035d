/*
 * Provides the Cds instance and the AtlasAccountDao to holders of this component.
 */
package com.privario.cds

import com.privario.cds.account.AtlasAccountDao

interface CdsComponent {
    fun provideCds(): Cds

    fun provideAtlasAccountDao(): AtlasAccountDao
}
