/*
 * Answers every placeholder lookup with the same default string resource, ignoring the key,
 * resolved through the given Context.
 */
package com.privario.nucleussmart.core.model.persist

import android.content.Context
import com.privario.nucleussmart.core.R
import com.privario.sabretooth.model.persist.PlaceholdersProvider

class DefaultPlaceholdersProvider(private val context: Context) : PlaceholdersProvider {

    override fun getFor(key: String): String = context.getString(R.string.placeholder_default)
}
