/*
 * Shows an HTML document in a WebView, taken either from an app asset under the documents folder
 * or from a raw HTML string. Factory functions store a DocType in the arguments bundle, and
 * onViewCreated rebuilds it and calls setup. setup installs a WebViewClient and reads the content
 * plus the default stylesheet off the main thread, then loads the result into the WebView on the
 * main thread. The progress view is shown while a page loads and animates only between onStart and
 * onStop. A loading instance carries only a flag and waits for setHtmlContent.
 */
package com.privario.nucleussmart.core.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.privario.nucleussmart.core.R
import com.privario.nucleussmart.core.databinding.FragmentDocumentViewBinding
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.nucleussmart.core.util.FormatUtils
import com.privario.nucleussmart.core.util.insertHtmlStyle
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.asString
import com.privario.sabretooth.util.setGone
import com.privario.sabretooth.view.ProgressView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

open class DocumentViewFragment :
    BaseMvpFragment<Screen.EmptyView, Screen.EmptyPresenter>() {
    private val disposables = CompositeDisposable()

    override val bindingWrapper: ViewBindingWrapper<FragmentDocumentViewBinding> =
        ViewBindingWrapper(FragmentDocumentViewBinding::inflate)

    private val progress get() = bindingWrapper.requireBinding().progress
    private val webview get() = bindingWrapper.requireBinding().webview

    /**
     * index is the discriminator written by toBundle so that fromBundle can rebuild the matching
     * subtype.
     */
    sealed class DocType(private val index: Int) {

        companion object {

            private const val DEFAULT_STYLE_FILE = "default.css"

            private const val DOCUMENTS_FOLDER = "documents"

            /**
             * Used as the default when the bundle has no index key; it matches neither type, so
             * fromBundle returns null.
             */
            private const val MISSING_INDEX = -1
            private const val DOC_ASSET_TYPE_INDEX = 0
            private const val RAW_TEXT_TYPE_INDEX = 1

            private const val ARG_INDEX = "Index"
            private const val ARG_CONTENT = "Content"

            /**
             * Throws IllegalStateException when an index was stored but the content string was
             * not.
             */
            private fun getContent(bundle: Bundle): String =
                bundle.getString(ARG_CONTENT) ?: error("DocType ARG_CONTENT not found in bundle")

            fun fromBundle(bundle: Bundle): DocType? {
                // For example, index 0 with Content "terms.html" gives
                // HtmlDocumentAsset("terms.html"), while a bundle from newLoadingInstance has no
                // index, reads -1 and gives null.
                return when (bundle.getInt(ARG_INDEX, MISSING_INDEX)) {
                    DOC_ASSET_TYPE_INDEX -> HtmlDocumentAsset(getContent(bundle))
                    RAW_TEXT_TYPE_INDEX -> RawHtml(getContent(bundle))
                    else -> null
                }
            }
        }

        data class HtmlDocumentAsset(val filePath: String) : DocType(DOC_ASSET_TYPE_INDEX)

        data class RawHtml(val html: String) : DocType(RAW_TEXT_TYPE_INDEX)

        private fun loadDocumentsFile(context: Context, fileName: String): Single<String> =
            Single.fromCallable {
                /**
                 * The name is relative to the documents folder, so "terms.html" opens
                 * "documents/terms.html"; a missing asset surfaces as an error of the Single.
                 */
                context.assets.open("$DOCUMENTS_FOLDER/$fileName").asString()
            }.subscribeOn(Schedulers.io())

        /**
         * RawHtml needs no I/O, so it is wrapped directly in a Single.
         */
        private fun fetchContent(context: Context): Single<String> =
            when (this) {
                is HtmlDocumentAsset -> loadDocumentsFile(context, filePath)
                is RawHtml -> Single.just(html)
            }

        // Wraps the content in an HTML header if needed and injects the default stylesheet
        fun loadContent(context: Context): Single<String> =
            fetchContent(context).flatMap { content: String ->
                loadDocumentsFile(context, DEFAULT_STYLE_FILE).map { style ->
                    FormatUtils
                        .ensureHtmlHeader(content, context.getString(R.string.error_state_message_unknown))
                        .insertHtmlStyle(style)
                }
            }

        fun toBundle(bundle: Bundle) {
            bundle.putInt(ARG_INDEX, index)
            // Both subtypes share the single content key; the index alone tells fromBundle how to
            // read it back.
            bundle.putString(
                ARG_CONTENT,
                when (this) {
                    is HtmlDocumentAsset -> filePath
                    is RawHtml -> html
                }
            )
        }
    }

    companion object {
        const val ARG_LOADING = "ARG_LOADING_KEY"

        fun fromHtmlAssetDocument(fileName: String): DocumentViewFragment =
            DocumentViewFragment().apply {
                // setArgs is private but reachable here because the companion belongs to the same
                // class.
                setArgs(DocType.HtmlDocumentAsset(fileName))
            }

        fun fromRawHtml(html: String): DocumentViewFragment =
            DocumentViewFragment().apply {
                setArgs(DocType.RawHtml(html))
            }

        fun newLoadingInstance(): DocumentViewFragment =
            DocumentViewFragment().apply {
                // No index key is written, so fromBundle returns null and onViewCreated accepts
                // the empty state because of this flag.
                arguments = Bundle().apply { putBoolean(ARG_LOADING, true) }
            }
    }

    private fun setArgs(type: DocType) {
        // Replaces any earlier arguments, so content set later by setHtmlContent is what the
        // bundle holds on recreation.
        arguments = Bundle().apply(type::toBundle)
    }

    //region Setup
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    private fun setup(type: DocType) {
        webview.webViewClient = object : WebViewClient() {

            // Reads the nullable binding instead of requireBinding because page callbacks can
            // arrive after the view is destroyed.
            private val safeProgress
                get(): ProgressView? = bindingWrapper.binding?.progress

            override fun onPageFinished(view: WebView?, url: String?) {
                // The progress view is hidden only once its stop animation completes.
                safeProgress?.stopAnimation { safeProgress?.setGone(true) }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                safeProgress?.setGone(false)
            }

            // Each request with a URL is passed to startSafeUriIntent and returns true so the
            // WebView does not navigate itself; a null request returns false.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean =
                request?.url?.let {
                    startSafeUriIntent(it.toString())
                    true
                } ?: false
        }

        // Kept in disposables so onDestroyView can clear it before the result reaches a destroyed
        // WebView.
        disposables += type.loadContent(requireContext())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { data ->
                webview.loadDataWithBaseURL(
                    null,
                    data,
                    "text/html; charset=utf-8",
                    "utf8",
                    null
                )
            }
    }
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    //endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the progress view visible before any content has arrived.
        progress.setGone(false)

        DocType.fromBundle(requireArguments())?.let {
            setup(it)
        } ?: run {
            // Without a DocType and without the loading flag, the fragment throws rather than
            // showing an empty page.
            if (!requireArguments().getBoolean(ARG_LOADING)) {
                error("DocumentViewFragment should not be created empty without passing any arguments. Use one of the functions in its Companion object to create it.")
            }
        }
    }

    override fun onDestroyView() {
        disposables.clear()

        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // Animation runs only while the fragment is started, and onStop stops it again.
        progress.startAnimation()
    }

    override fun onStop() {
        progress.stopAnimation(false)

        super.onStop()
    }

    override fun createPresenter(): Screen.EmptyPresenter = Screen.EmptyPresenter

    //region Public Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    fun onBackPressed(): Boolean {
        // Returns false when it handled the back press by stepping back in WebView history, and
        // true when the caller should handle it.
        return if (webview.canGoBack()) {
            webview.goBack()
            false
        } else {
            true
        }
    }

    fun setHtmlContent(html: String) {
        // Runs setup immediately, so it needs a live view; it stores the args first so recreation
        // shows the same HTML.
        DocType.RawHtml(html).apply {
            setArgs(this)
            setup(this)
        }
    }
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    //endregion
}
