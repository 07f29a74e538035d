package com.privario.cds.account

import io.reactivex.Completable
import io.reactivex.Maybe
import java.util.UUID

/**
 * Interface for storing and retrieving data for the Account API
 */
interface AtlasAccountDao {
    /**
     * Save the [UserAccountInformation] to local storage
     *
     * @param info the [UserAccountInformation] to save to local storage
     * @return a [Completable] that signals the save has completed; errors are propagated from the
     *   persistence implementation
     */
    fun setUserAccountInformation(info: UserAccountInformation?): Completable

    /**
     * Retrieve the [UserAccountInformation] from local storage
     *
     * @return a [Maybe] that signals the load has completed and returns the requested
     *   [UserAccountInformation], if successful; complete if the [UserAccountInformation] was not
     *   found in local storage; errors are propagated from the persistence implementation
     */
    fun getUserAccountInformation(): Maybe<UserAccountInformation>

    /**
     * Add [DomainUploadData] to local storage.
     *
     * @param domainUploadData the [DomainUploadData] to save to local storage
     * @return a [Completable] that signals the save has completed; errors are propagated from the
     *   persistence implementation
     */
    fun addDomainUploadData(domainUploadData: DomainUploadData): Completable

    /**
     * Returns the [List] of [DomainUploadData] in local storage
     *
     * @return a [Maybe] that signals the load has completed and returns the [List] of
     *   [DomainUploadData] in local storage; complete if the [DomainUploadData] was not found in
     *   local storage; errors are propagated from the persistence implementation
     */
    fun getDomainUploadDataList(): Maybe<List<DomainUploadData>>

    /**
     * Removes the [DomainUploadData] with the provided [identifier]
     *
     * @param identifier the [UUID] of the [DomainUploadData] to remove
     * @return a [Completable] that signals the removal has completed; errors are propagated from the
     *   persistence implementation
     */
    fun removeDomainUploadData(identifier: UUID): Completable

    /**
     * Removes all [DomainUploadData] from local storage
     *
     * @return a [Completable] that signals the removal has completed; errors are propagated from the
     *   persistence implementation
     */
    fun removeAllDomainUploadData() : Completable

    /**
     * True if the domain (patient data) has been refreshed from the server.
     */
    var hasDomainBeenRefreshed: Boolean

    /**
     * Cache server response from Account user data as JSON.
     *
     * @param response Account user object JSON
     *
     * @return a [Completable] that signals the operation is complete; error if the caching fails
     */
    fun cacheUserResponse(response: String): Completable

    /**
     * Cache server response from Account user domain data as JSON.
     *
     * @param response Account user domain object JSON
     *
     * @return a [Completable] that signals the operation is complete; error if the caching fails
     */
    fun cacheUserDomainResponse(response: String): Completable

    /**
     * Get server response from Account user data JSON
     *
     * @return a [Maybe] that signals the operation is complete and emits the JSON value or an
     *   error if the retrieval fails
     */
    fun getCachedUserResponse(): Maybe<String>

    /**
     * Get server response from Account user domain data as JSON.
     *
     * @return a [Maybe] that signals the operation is complete and emits the JSON value or an
     *   error if the retrieval fails
     */
    fun getCachedUserDomainResponse(): Maybe<String>


    /**
     * Clears _all_ previously persisted data from the Account Module
     *
     * @return a [Completable] that signals the clear has completed; errors are propagated from the
     *   persistence implementation
     */
    fun clear(): Completable
}
