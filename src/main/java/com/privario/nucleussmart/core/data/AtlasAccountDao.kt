/*
 * Declares deferred storage for account information, a list of pending domain uploads keyed by
 * UUID, and two cached response strings, plus a refresh flag and a clear operation.
 */
package com.privario.nucleussmart.core.data

import com.privario.nucleussmart.core.model.DomainUploadData
import com.privario.nucleussmart.core.model.UserAccountInformation
import io.reactivex.Completable
import io.reactivex.Maybe
import java.util.UUID

interface AtlasAccountDao {

    fun setUserAccountInformation(info: UserAccountInformation?): Completable

    /**
     * Reads return Maybe, so an absent value can complete empty instead of failing.
     */
    fun getUserAccountInformation(): Maybe<UserAccountInformation>

    fun addDomainUploadData(domainUploadData: DomainUploadData): Completable

    fun removeDomainUploadData(identifier: UUID): Completable

    fun getDomainUploadDataList(): Maybe<List<DomainUploadData>>

    fun removeAllDomainUploadData(): Completable

    fun cacheUserResponse(response: String): Completable

    fun getCachedUserResponse(): Maybe<String>

    fun cacheUserDomainResponse(response: String): Completable

    fun getCachedUserDomainResponse(): Maybe<String>

    /**
     * Unlike the other members, this flag is read and written directly rather than through a
     * Completable or Maybe.
     */
    var hasDomainBeenRefreshed: Boolean

    fun clear(): Completable

}
