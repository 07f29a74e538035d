/*
 * Implements AtlasAccountDao without any storage. Every write, clear and remove call discards its
 * argument and returns an already-completed Completable, and every read returns a fixed Maybe. As
 * a result, nothing written through one method is ever visible through another, and the order of
 * calls has no effect.
 */
package com.privario.nucleussmart.core.data.memory

import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.account.DomainUploadData
import com.privario.cds.account.UserAccountInformation
import io.reactivex.Completable
import io.reactivex.Maybe
import java.util.UUID

class DemoAtlasAccountDao : AtlasAccountDao {
    /**
     * Starts as true and is a plain backing field, so it holds only what a caller last assigned.
     */
    override var hasDomainBeenRefreshed: Boolean = true

    /**
     * Completes without a value, so subscribers get onComplete and never onSuccess.
     */
    override fun getUserAccountInformation(): Maybe<UserAccountInformation> = Maybe.empty()

    override fun setUserAccountInformation(info: UserAccountInformation?): Completable {
        return Completable.complete()
    }

    override fun clear(): Completable {
        return Completable.complete()
    }

    override fun cacheUserResponse(response: String): Completable {
        return Completable.complete()
    }

    override fun getCachedUserResponse(): Maybe<String> = Maybe.just("")

    override fun cacheUserDomainResponse(response: String): Completable {
        return Completable.complete()
    }

    override fun getCachedUserDomainResponse(): Maybe<String> = Maybe.just("")

    override fun addDomainUploadData(domainUploadData: DomainUploadData): Completable {
        return Completable.complete()
    }

    override fun getDomainUploadDataList(): Maybe<List<DomainUploadData>> {
        return Maybe.empty()
    }

    override fun removeDomainUploadData(identifier: UUID): Completable {
        return Completable.complete()
    }

    override fun removeAllDomainUploadData(): Completable {
        return Completable.complete()
    }
}
