/*
 * Shows one welcome carousel page's title, description and image, where the image is either set at
 * once when the page was preloaded or decoded off the main thread. The page and the preloaded flag
 * arrive through the arguments bundle that newInstance fills. preloadItems starts at most one
 * cached image load and keeps it in request. onViewCreated subscribes to that request when the
 * page is not preloaded. releaseMemory clears the image, cancels subscriptions and drops the
 * request so a later preload starts fresh.
 */
package com.privario.nucleussmart.welcome.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.privario.common.util.SLog
import com.privario.nucleussmart.welcome.databinding.FragmentWelcomeGenericBinding
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Generic fragment with a title, description and image.
 */
class WelcomeGenericFragment : WelcomeBaseFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    companion object {

        private const val ARG_PAGE = "PAGE"
        private const val ARG_IS_PRELOADED = "IS_PRELOADED"

        fun newInstance(
            page: WelcomeFragmentPage,
            isPreloaded: Boolean
        ): WelcomeGenericFragment {
            // Pages without content are rejected with IllegalArgumentException before any fragment
            // is built.
            require(page.hasContent) { "Incompatible page!" }

            return WelcomeGenericFragment().apply {
                arguments = Bundle().apply {
                    // The page is stored as adjustedOrdinal and read back through
                    // WelcomeFragmentPage.get, so those two must map to the same page.
                    putInt(ARG_PAGE, page.adjustedOrdinal)
                    putBoolean(ARG_IS_PRELOADED, isPreloaded)
                }
            }
        }
    }

    /**
     * View binding
     */
    override val bindingWrapper: ViewBindingWrapper<FragmentWelcomeGenericBinding> =
        ViewBindingWrapper(FragmentWelcomeGenericBinding::inflate)

    private val binding: FragmentWelcomeGenericBinding
        get() = bindingWrapper.requireBinding()

    private val imgTour: ImageView
        get() = binding.imgTour

    private val txtDescription: TextView
        get() = binding.txtDescription

    private val txtTitle: TextView
        get() = binding.txtTitle

    /**
     * Overriden properties
     */
    override var elementsAlpha: Float = 1f

        set(value) {
            // The value is kept so onViewCreated can apply it again to a newly created view.
            field = value

            // Only the texts fade; the image stays fully opaque.
            txtTitle.alpha = value
            txtDescription.alpha = value
        }

    /**
     * Variables
     */
    private val page: WelcomeFragmentPage by lazy {
        // Resolved once per fragment instance; requireArguments throws if the fragment was not
        // built through newInstance.
        val pageIndex = requireArguments().getInt(ARG_PAGE)
        WelcomeFragmentPage.get(pageIndex)
    }

    private val disposables = CompositeDisposable()

    private var request: Single<Drawable>? = null

    override fun createPresenter(): Screen.EmptyPresenter {
        return Screen.EmptyPresenter
    }

    override fun onDestroyView() {
        releaseMemory()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        txtTitle.alpha = elementsAlpha
        txtDescription.alpha = elementsAlpha

        val page = page
        txtTitle.setText(page.titleRes)
        txtDescription.setText(page.descriptionRes)

        val isPreloaded = requireArguments().getBoolean(ARG_IS_PRELOADED)

        // A preloaded page sets the resource synchronously; otherwise the image comes from a
        // request started by preloadItems, and nothing loads if no request exists yet.
        if (isPreloaded) {
            imgTour.setImageResource(page.imageRes)
        } else {
            request?.handleResult()
        }
    }

    override fun preloadItems(context: Context) {
        // The guard keeps a second load from starting while one is held or once an image is
        // already shown.
        if (imgTour.drawable == null && request == null) {
            // cache() makes the decode run once and replays the same drawable to every later
            // subscriber, such as the one onViewCreated adds.
            request = Single
                .fromCallable { loadDrawable(context) }
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .cache()
                .apply { handleResult() }
        }
    }

    private fun Single<Drawable>.handleResult() {
        // Adding each subscription to disposables lets releaseMemory cancel it. Because of
        // observeOn, the success callback runs on the main thread.
        disposables += subscribe({
            imgTour.setImageDrawable(it)
        }, {
            SLog.e("Failed to load page %d", it, page.ordinal)
        })
    }

    private fun loadDrawable(context: Context): Drawable {
        // A null drawable makes !! throw inside fromCallable, and that reaches the error callback
        // in handleResult as a logged failure.
        return ResourcesCompat.getDrawable(
            context.resources,
            page.imageRes,
            context.theme
        )!!
    }

    override fun releaseMemory() {
        // Runs from onDestroyView before super. clear() rather than dispose() keeps disposables
        // usable for later subscriptions.
        imgTour.setImageDrawable(null)

        disposables.clear()
        request = null
    }
}
