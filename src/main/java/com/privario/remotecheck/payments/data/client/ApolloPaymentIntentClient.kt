/*
 * Asks a GraphQL payments endpoint whether a remote check needs payment, and returns the answer as
 * a Single outcome. getRequiresPayment starts getPaymentDetails without a refresh. A token step
 * then writes bearerToken, and the HTTP interceptor reads that field on every request, so the
 * token step must finish before the query runs. A bearer-token error outcome triggers exactly one
 * retry with a refreshed token. Any exception is turned into an outcome.
 */
package com.privario.remotecheck.payments.data.client

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.rx2.Rx2Apollo
import com.privario.account.AccountManager
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.common.util.SLog
import com.privario.remotecheck.core.utils.getFullyQualifiedIdString
import com.privario.remotecheck.payments.RequiresPaymentQuery
import com.privario.remotecheck.payments.model.PaymentRequestIssue
import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import com.privario.remotecheck.payments.utils.outcome
import com.privario.sabretooth.manager.AtlasConfigurationManager
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.OkHttpClient

internal class ApolloPaymentIntentClient(
    private val accountManager: AccountManager,
    atlasConfigurationManager: AtlasConfigurationManager,
) : PaymentIntentClient {
    /**
     * Shared between the token steps, which write it, and the interceptor, which reads it. It
     * stays null until a token step succeeds.
     */
    private var bearerToken: String? = null

    /**
     * Every request sent through this client gets an Authorization header built from bearerToken's
     * value at the moment the request is sent, not when the query object was created.
     */
    private val httpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(
                request = chain
                    .request()
                    .newBuilder()
                    .addHeader(name = "Authorization", value = "Bearer $bearerToken")
                    .build()
            )
        }
        .build()

    private val apolloClient = ApolloClient
        .builder()
        .okHttpClient(httpClient)
        .serverUrl(atlasConfigurationManager.atlasPaymentsUrl)
        .build()

    private fun getPaymentDetails(
        remoteCheckId: CDMOwnedIdentifier<CDMRecipientCheckRequest>,
        refreshBearerToken: Boolean,
    ): Single<PaymentRequestOutcome> {
        // A Completable whose only effect is storing the token. Refresh asks the account manager
        // for a new token, while retrieve takes its current one.
        val ensureBearerToken =
            if (refreshBearerToken) {
                SLog.d("RC: Payment: Refresh bearer token")
                refreshBearerToken()
            } else {
                retrieveBearerToken()
            }

        val requestVariables = RequiresPaymentQuery(remoteCheckId.getFullyQualifiedIdString())
        val queryCall = apolloClient.query(requestVariables)
        val requestDetailsQuery = Rx2Apollo.from(queryCall)

        // andThen subscribes to the query only after the token step completes, so the interceptor
        // sees the stored token. If the query finishes with no response, single emits the
        // unrecoverable-error default.
        return ensureBearerToken
            .andThen(requestDetailsQuery)
            .map { response -> response.outcome }
            .single(
                PaymentRequestOutcome.Error(PaymentRequestIssue.UNRECOVERABLE_ERROR)
            )
            .flatMap { outcome ->
                // On a bearer token error, retry once with a freshly refreshed token
                if (outcome is PaymentRequestOutcome.Error &&
                    outcome.issue == PaymentRequestIssue.BEARER_TOKEN_ERROR &&
                    !refreshBearerToken
                ) {
                    // The retry passes true, so the check above fails on the second pass and
                    // retries are capped at one.
                    getPaymentDetails(remoteCheckId, refreshBearerToken = true)
                } else {
                    Single.just(outcome)
                }
            }
            .onErrorReturn { exception ->
                SLog.e("RC: Payment: Error getting details", exception)
                // Errors from the token step or the query reach callers as an outcome, not as an
                // error signal.
                exception.outcome
            }
    }

    private fun refreshBearerToken() =
        accountManager
            .refreshAccessToken()
            .doOnSuccess { tokenResponse -> bearerToken = tokenResponse.accessToken }
            .ignoreElement()

    private fun retrieveBearerToken() =
        accountManager
            .retrieveAccessToken()
            .doOnSuccess { tokenResponse -> bearerToken = tokenResponse.accessToken }
            .ignoreElement()

    override fun getRequiresPayment(remoteCheckId: CDMOwnedIdentifier<CDMRecipientCheckRequest>) =
        getPaymentDetails(remoteCheckId, refreshBearerToken = false)
}
