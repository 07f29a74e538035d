package com.privario.atlas.util

import com.privario.atlas.AtlasException
import com.privario.common.util.SLog

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.Request

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The Atlas call adapter factory wraps the RxJava2CallAdapterFactory and attaches additional processing logic
 * for Atlas specific functionality. The factory currently maps errors of Single, Maybe and Observable
 * results to logged AtlasExceptions.
 */
internal class AtlasCallAdapterFactory(private var original: RxJava2CallAdapterFactory) : CallAdapter.Factory() {

    /**
     * Every return type is delegated to the wrapped RxJava2 factory first; the wrapper only
     * changes how errors of the adapted result are reported.
     */
    override fun get(returnType: Type,
                     annotations: Array<Annotation>,
                     retrofit: Retrofit): CallAdapter<*, *>? {

        val adapter = original.get(returnType, annotations, retrofit) ?: return null
        return AtlasRxCallAdapterWrapper(retrofit, adapter as CallAdapter<Any, *>)
    }

    /**
     * Wraps the rxJava2CallAdapter for processing.
     *
     * Attaches an error mapping function to the call adapter so that early errors
     * in the chain can be mapped accordingly.
     *
     * This also lets us alter the return type of the original call-adapter.
     */
    private class AtlasRxCallAdapterWrapper<R> constructor(
            private val retrofit: Retrofit,
            private val wrapped: CallAdapter<R, *>) : CallAdapter<R, Any> {

        /**
         * Errors of Single, Maybe and Observable become logged AtlasExceptions; any other adapted
         * type, such as Completable or Flowable, passes through with its original errors.
         */
        override fun adapt(call: Call<R>): Any {

            val adapted = wrapped.adapt(call)

            return when (adapted) {
                is Single<*> ->
                    adapted.onErrorResumeNext(Function<Throwable, Single<Nothing>> { t ->
                        Single.error(toLoggedAtlasExceptionFor(t, call.request()))
                    })
                is Maybe<*> ->
                    adapted.onErrorResumeNext(Function<Throwable, Maybe<Nothing>> { t ->
                        Maybe.error(toLoggedAtlasExceptionFor(t, call.request()))
                    })
                is Observable<*> ->
                    adapted.onErrorResumeNext(Function<Throwable, Observable<Nothing>> { t ->
                        Observable.error(toLoggedAtlasExceptionFor(t, call.request()))
                    })
                else -> adapted
            }

        }

        /**
         * The response type is left unchanged so Retrofit picks the same body converter as for the
         * unwrapped adapter.
         */
        override fun responseType(): Type {
            return wrapped.responseType()
        }

        /**
         * Checks run in order: an existing AtlasException is kept as is, HTTP and IO errors are
         * mapped directly, and anything else is unwrapped through its cause chain until one
         * matches or the chain ends in unexpectedError.
         */
        private fun asAtlasException(throwable: Throwable): AtlasException {
            val cause = throwable.cause

            return when {
                // Atlas exception occurred
                throwable is AtlasException ->
                    throwable
                // HTTP error occurred
                throwable is HttpException ->
                    throwable.response()!!.let { response ->
                        AtlasException.httpError(response.raw().request.url.toString(), response, retrofit)
                    }
                // IO/network exception
                throwable is IOException ->
                    AtlasException.networkError(throwable)
                // Wrapped exception, check its cause
                cause != null ->
                    asAtlasException(cause)
                // Unknown error occurred
                else ->
                    AtlasException.unexpectedError(throwable)
            }
        }

        /** Log the Atlas Error in an appropriate format */
        private fun logAtlasError(exception: AtlasException, request: Request) {
            val atlasError = exception.atlasError
            // Only failures that carry a parsed Atlas error are logged; network and unexpected
            // errors are returned without a log line.
            if (atlasError != null)
                SLog.w("Atlas request failed: %s %s\nAtlas error: %d %s\nDescription: %s",
                        request.method, request.url,
                        atlasError.atlasCode, atlasError.error,
                        atlasError.errorDescription)
        }

        /**
         * Mapping happens before logging so the logged error is the same AtlasException instance
         * the subscriber receives.
         */
        private fun toLoggedAtlasExceptionFor(throwable: Throwable,
                                              request: Request): AtlasException {

            return asAtlasException(throwable).also {
                logAtlasError(it, request)
            }
        }

    }

}
