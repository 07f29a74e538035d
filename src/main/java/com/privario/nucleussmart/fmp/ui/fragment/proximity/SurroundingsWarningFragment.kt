/*
 * Shows a static warning screen whose only action, the continue button, is forwarded to the
 * hosting activity through EventListener. The listener is taken from the activity in onAttach,
 * which runs before the view is created, so the click handler set in onViewCreated can rely on it.
 */
package com.privario.nucleussmart.fmp.ui.fragment.proximity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.FragmentSurroundingsWarningBinding
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment

/**
 * Shows a warning about the surroundings; the user moves on through [EventListener.onContinue].
 */
class SurroundingsWarningFragment : BaseMvpFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    /**
     * Assigned in onAttach; because it is lateinit, reading it before attach throws.
     */
    private lateinit var eventListener: EventListener

    override fun createPresenter(): Screen.EmptyPresenter {
        return Screen.EmptyPresenter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException at attach time if the host activity does not
        // implement EventListener, so every activity hosting this fragment must implement it.
        eventListener = requireActivity() as EventListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_surroundings_warning, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentSurroundingsWarningBinding.bind(view).apply {
            btnContinue.setOnClickListener { eventListener.onContinue() }
        }
    }

    /**
     * Provides callbacks for the [SurroundingsWarningFragment] to let the containing
     * activity know some things.
     */
    interface EventListener {
        fun onContinue()
    }

    companion object {
        fun newInstance(): SurroundingsWarningFragment {
            return SurroundingsWarningFragment()
        }
    }
}
