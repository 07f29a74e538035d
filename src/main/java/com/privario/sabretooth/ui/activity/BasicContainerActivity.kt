package com.privario.sabretooth.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.privario.sabretooth.util.pushFragment
import com.privario.sabretooth.util.setContainerContentView

/**
 * An activity that is a single fragment container ([com.privario.sabretooth.R.id.container]); it
 * shows [createEntryFragment] first, and its screens push the next ones into the same container.
 */
abstract class BasicContainerActivity : BaseActivity() {

    /**
     * The first fragment of this activity's flow.
     */
    abstract fun createEntryFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContainerContentView()
        // A restored activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            pushFragment(createEntryFragment(), addToBackStack = false, animate = false)
        }
    }
}
