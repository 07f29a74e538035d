/*
 * Shows a searchable, filterable catalog of items from SpapiPreferencesViewModel, opens an error
 * chooser when an item is picked, and reports saved preferences to the host activity as a fragment
 * result. onCreate reads the arguments set by newInstance and builds the view model and adapter.
 * onViewCreated subscribes to the view model's streams and wires the controls. Every subscription
 * goes into one CompositeDisposable, which onDestroy clears before calling viewModel.onFinish. The
 * action bar is hidden in onCreate and shown again in onDestroy.
 */
package com.privario.spapi.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.privario.spapi.R
import com.privario.spapi.data.SpapiPreferencesDao
import com.privario.spapi.databinding.FragmentSpapiPreferencesBinding
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject

class SpapiPreferencesFragment : Fragment() {

    private lateinit var spapiClientId : String
    private lateinit var supportedSpapiIds : IntArray
    private lateinit var adapter : SpapiCatalogAdapter
    private lateinit var viewModel: SpapiPreferencesViewModel
    private val disposables = CompositeDisposable()

    private var supportedOnly = false
    private var errorOnly = false
    private var text = ""

    private var binding: FragmentSpapiPreferencesBinding? = null

    /**
     * Must be injected before onCreate runs, because onCreate reads it to build the view model;
     * reading a lateinit property before it is set throws.
     */
    @Inject
    lateinit var spapiPreferencesDao: SpapiPreferencesDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity as? AppCompatActivity)?.let {
            it.supportActionBar?.hide()
        }

        // Missing arguments fall back to an empty client id and an empty id array rather than
        // failing.
        spapiClientId = arguments?.getString(ARG_SPAPI_CLIENT_ID).orEmpty()
        supportedSpapiIds = arguments?.getIntArray(ARG_SUPPORTED_SPAPI_IDS) ?: intArrayOf()

        viewModel = SpapiPreferencesViewModel(spapiPreferencesDao, spapiClientId, supportedSpapiIds)
        // The adapter calls back with the chosen item's id and a nullable error id; each call
        // opens a new error chooser on top of this screen.
        adapter = SpapiCatalogAdapter { spapiId, errId ->

            // dismiss keyboard
            binding?.searchView?.clearFocus()

            val fragmentManager = activity?.supportFragmentManager
            if (fragmentManager == null) {
                return@SpapiCatalogAdapter // no fragment manager to set up result, return
            }

            // set up error chooser fragment
            fragmentManager.setFragmentResultListener(
                REQUEST_SPAPI_ERR, viewLifecycleOwner) { requestKey, result ->
                viewModel.resolveResult(spapiId, requestKey, result)
                fragmentManager.popBackStack()
            }

            // A null error id is sent as INVALID_ID (-1).
            val fragment = SpapiErrorFragment.newInstance(spapiId, errId ?: INVALID_ID)
            // The chooser is added to the same container and pushed onto the back stack, so the
            // pop above or the back button returns to this list.
            fragmentManager.beginTransaction()
                .add(R.id.spapi_catalog_container, fragment)
                .addToBackStack(SpapiErrorFragment::class.java.name)
                .commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept in a field so the callbacks and onPause can reach the views;
        // onDestroyView sets it back to null.
        FragmentSpapiPreferencesBinding.inflate(layoutInflater, container, false).apply {
            this.recyclerViewSpapi.adapter = adapter
            this.recyclerViewSpapi.layoutManager = LinearLayoutManager(context)
            binding = this
            return root
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        viewModel.onFinish()

        (activity as? AppCompatActivity)?.let {
            it.supportActionBar?.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()

        binding?.searchView?.clearFocus() // dismiss keyboard
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        disposables += viewModel.getSpapiItems().subscribe { items ->
            adapter.setItems(items)
        }

        // Each change to the error map reapplies the current filters and shows the count it emits
        // on the clear button, e.g. 3 gives the clear-errors label formatted with 3.
        disposables += viewModel.getErrMapChanged().subscribe { cnt ->
            viewModel.filterItems(supportedOnly, errorOnly, text)
            binding?.btnClearErr?.text = getString(R.string.spapi_catalog_clear_err, cnt)
        }

        // The updated flag is published under REQUEST_SPAPI_PREFERENCES on the activity's fragment
        // manager, so a listener registered there receives it.
        disposables += viewModel.getPreferenceSaved().subscribe { updated ->
            activity?.supportFragmentManager?.let {
                val result = bundleOf(EXTRA_SPAPI_PREFERENCES_UPDATED to updated)
                it.setFragmentResult(REQUEST_SPAPI_PREFERENCES, result)
            }
        }

        binding?.let { binding ->
            disposables += viewModel.getForceErrEnabled().subscribe { enabled ->
                binding.switchEnabled.isChecked = enabled
            }

            // Each filter control stores its own value in a field and then resends all three, so
            // the view model always gets the full filter state.
            binding.checkBoxSupportedOnly.setOnCheckedChangeListener { _ , checked ->
                supportedOnly = checked
                viewModel.filterItems(supportedOnly, errorOnly, text)
            }

            binding.checkBoxErrOnly.setOnCheckedChangeListener { _ , checked ->
                errorOnly = checked
                viewModel.filterItems(supportedOnly, errorOnly, text)
            }

            binding.btnClearErr.setOnClickListener {
                viewModel.clearError()
            }

            binding.btnSave.setOnClickListener {
                // The switch's current state is saved, so the switch can be set both by the stream
                // above and by the user.
                viewModel.savePreferences(binding.switchEnabled.isChecked)
            }

            binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Submitting does nothing extra; filtering already happens on each text change.
                override fun onQueryTextSubmit(query: String?) = true

                override fun onQueryTextChange(newText: String?): Boolean {
                    text = newText.toString()
                    viewModel.filterItems(supportedOnly, errorOnly, text)
                    return true
                }
            })
        }
    }

    companion object {
        private const val ARG_SPAPI_CLIENT_ID = "spapiClientId"
        private const val ARG_SUPPORTED_SPAPI_IDS = "supportedSpapiIds"

        const val INVALID_ID = -1
        const val REQUEST_SPAPI_ERR = "requestSpapiErr"

        const val EXTRA_SPAPI_ERR_ENABLED = "extraSpapiErrEnabled"
        const val EXTRA_SPAPI_ERR_ID = "extraSpapiErrId"

        const val REQUEST_SPAPI_PREFERENCES = "requestSpapiPreferences"
        const val EXTRA_SPAPI_PREFERENCES_UPDATED = "extraSpapiPreferencesUpdated"

        /**
         * Packs the arguments that onCreate reads back under the same keys.
         */
        @JvmStatic
        fun newInstance(spapiClientId: String, supportedSpapiIds: IntArray) = SpapiPreferencesFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_SPAPI_CLIENT_ID, spapiClientId)
                putIntArray(ARG_SUPPORTED_SPAPI_IDS, supportedSpapiIds)
            }
        }
    }
}
