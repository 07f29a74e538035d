/*
 * Stores device token records as Couchbase Lite documents keyed by the record's UUID. Each
 * document holds the full record as Gson JSON, plus three flat key fields that queries filter on:
 * the device number string, the security mask as a long and the validity name. Every write goes
 * through applyChanges, so the key fields and the JSON stay in step, and every read decodes the
 * JSON field back into a record. createIndexes builds a value index over the three key fields, and
 * create runs it on the io scheduler before handing out the dao. Each public operation is a lazy
 * Rx source, so nothing touches the database until it is subscribed.
 */
package com.privario.sabretooth.data.disk

import com.privario.common.util.SLog
import com.privario.sabretooth.data.DeviceTokenDao
import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiDeviceTokenRecord
import com.privario.spapi.SpapiDeviceTokenValidity
import com.privario.spapi.SpapiSecurityMask
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Expression
import com.couchbase.lite.From
import com.couchbase.lite.IndexBuilder
import com.couchbase.lite.Meta
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.ResultSet
import com.couchbase.lite.SelectResult
import com.couchbase.lite.ValueIndexItem
import com.couchbase.lite.Where
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.UUID

class CouchbaseDeviceTokenDao(private val database: Database) : DeviceTokenDao {

    companion object {
        /**
         * Written into the type field of each saved document; none of the queries here filter on
         * it.
         */
        const val RECORD_TYPE = "DeviceTokenRecord"
        const val KEY_TYPE = "type"
        const val KEY_DEVICE_NUMBER = "deviceNumberKey"
        const val KEY_SECURITY_MASK = "securityMaskKey"
        const val KEY_VALIDITY = "validityKey"
        /**
         * createIndexes checks for this name so the index is built only once per database.
         */
        const val INDEX_DEVICE_TOKEN = "deviceTokenIndex"
        const val JSON = "json"

        /**
         * The returned Single emits the dao only after the index exists, and subscribing runs the
         * index check on Schedulers.io().
         */
        fun create(database: Database): Single<CouchbaseDeviceTokenDao> {
            return CouchbaseDeviceTokenDao(database).createIndexes()
                .subscribeOn(Schedulers.io())
        }
    }

    /**
     * One Gson instance both writes the JSON field and parses it back, so stored JSON follows
     * Gson's default field naming.
     */
    private val gson = GsonBuilder().create()

    /**
     * The document id is the record's UUID string, which is what storeToken, fetchTokenById and
     * deleteToken look up.
     */
    fun SpapiDeviceTokenRecord.createMutable(): MutableDocument {
        return MutableDocument(id.toString()).applyChanges(this)
    }

    /**
     * The key fields are rederived from the record on every write. A changed device number, mask
     * or validity therefore moves the document into different query results.
     */
    private fun MutableDocument.applyChanges(record: SpapiDeviceTokenRecord): MutableDocument {
        return apply {
            setString(KEY_TYPE, RECORD_TYPE)
            setString(KEY_DEVICE_NUMBER, record.deviceNumber.asKeyValue())
            setLong(KEY_SECURITY_MASK, record.securityMask.asLong())
            setString(KEY_VALIDITY, record.validity.name)
            setString(JSON, gson.toJson(record))
        }
    }

    /**
     * The nullable result lets mutateTokens skip a document through its elvis return.
     */
    private fun String.asSpapiDeviceTokenRecord(): SpapiDeviceTokenRecord? {
        return gson.fromJson(this, SpapiDeviceTokenRecord::class.java)
    }

    /**
     * The existence check and the creation both run at subscription, inside fromCallable. The
     * contains check keeps repeated calls from recreating the index.
     */
    fun createIndexes(): Single<CouchbaseDeviceTokenDao> {
        return Single.fromCallable {
            if (!database.indexes.contains(INDEX_DEVICE_TOKEN))
                database.createIndex(
                    INDEX_DEVICE_TOKEN,
                    IndexBuilder.valueIndex(
                        ValueIndexItem.property(KEY_DEVICE_NUMBER),
                        ValueIndexItem.property(KEY_SECURITY_MASK),
                        ValueIndexItem.property(KEY_VALIDITY)
                    )
                )
            // Emits this dao so that create chains straight to a ready instance.
            this
        }
    }

    /**
     * Rows without a JSON string are dropped before decoding, and allResults loads every row into
     * memory at once.
     */
    fun ResultSet.toTokens(): List<SpapiDeviceTokenRecord> {
        return allResults()
            .mapNotNull { it.getString(JSON) }
            .map { gson.fromJson(it, SpapiDeviceTokenRecord::class.java) }
    }

    //region Query
    private fun query(
        spapiDeviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask?,
        validity: SpapiDeviceTokenValidity?
    ): Where {
        return QueryBuilder
            .select(SelectResult.property(JSON))
            .from(DataSource.database(database))
            .where(spapiDeviceNumber, securityMask, validity)
    }

    private fun From.where(
        spapiDeviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask?,
        validity: SpapiDeviceTokenValidity?
    ): Where {
        // The device number is always part of the filter, while mask and validity are added only
        // when non-null. For example, a null mask with a given validity yields deviceNumberKey =
        // key AND validityKey = name.
        var expression = Expression.property(KEY_DEVICE_NUMBER).equalTo(Expression.string(spapiDeviceNumber.asKeyValue()))

        if (securityMask != null) {
            expression = expression.and(Expression.property(KEY_SECURITY_MASK).equalTo(Expression.longValue(securityMask.asLong())))
        }

        if (validity != null) {
            expression = expression.and(Expression.property(KEY_VALIDITY).equalTo(Expression.string(validity.name)))
        }

        return where(expression)
    }

    private fun SpapiDeviceNumber.asKeyValue(): String {
        // Joins five fields with colons; for example, values A, 1, 2, 9 and 7 give "A:1:2:9:7".
        // The same format is written on save and compared in where, so changing it hides already
        // stored documents from device queries.
        return "$companyIdentifier:$productType:$productModel:$serialNumber:$checksumDigit"
    }
    //endregion

    //region DeviceTokenDao Implementation
    override fun storeToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Completable {
        return Completable.fromAction {
            // An existing document is updated in place. The key fields and JSON are written
            // from the record whether or not a document has this id yet.
            val document = database.getDocument(spapiDeviceTokenRecord.id.toString())?.toMutable()?.applyChanges(spapiDeviceTokenRecord) ?: spapiDeviceTokenRecord.createMutable()
            database.save(document)
        }
    }

    override fun storeTokens(spapiDeviceTokenRecords: List<SpapiDeviceTokenRecord>): Completable {
        return Completable.fromAction {
            // Runs the lookups and saves for the whole list inside one inBatch call, with each
            // record handled the same way as in storeToken.
            database.inBatch {
                spapiDeviceTokenRecords.forEach { spapiDeviceTokenRecord ->
                    val document = database.getDocument(spapiDeviceTokenRecord.id.toString())?.toMutable()?.applyChanges(spapiDeviceTokenRecord) ?: spapiDeviceTokenRecord.createMutable()
                    database.save(document)
                }
            }
        }
    }

    override fun fetchAllTokens(): Single<List<SpapiDeviceTokenRecord>> {
        return Single.fromCallable {
            // Selects the JSON field from every document in the database, with no where clause.
            QueryBuilder
                .select(SelectResult.property(JSON))
                .from(DataSource.database(database))
                .execute()
                .toTokens()
        }
    }

    override fun fetchTokenById(id: UUID): Maybe<SpapiDeviceTokenRecord> {
        return Maybe.fromCallable {
            // A missing document and a document without a JSON field both end in null, which
            // Maybe.fromCallable turns into an empty completion.
            database.getDocument(id.toString())?.let { document ->
                document.getString(JSON)?.let { json ->
                    gson.fromJson(json, SpapiDeviceTokenRecord::class.java)
                }
            }
        }
    }

    override fun fetchAllTokensByDevice(
        spapiDeviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask?,
        validity: SpapiDeviceTokenValidity?
    ): Single<List<SpapiDeviceTokenRecord>> {
        return Single.fromCallable {
            query(spapiDeviceNumber, securityMask, validity)
                .execute()
                .toTokens()
        }
    }

    override fun deleteToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Completable {
        return Completable.fromAction {
            // Matches by record id only; the passed record's other fields are not compared.
            // Nothing happens when no document has that id.
            database.getDocument(spapiDeviceTokenRecord.id.toString())?.let {
                database.purge(it)
            }
        }
    }

    override fun deleteAllTokens(): Completable {
        return Completable.fromAction {
            // Collects the Meta.id of every document in the database. Each id is read by column
            // position 0 of its row.
            QueryBuilder
                .select(SelectResult.expression(Meta.id))
                .from(DataSource.database(database))
                .execute()
                .forEach {
                    val id = it.getString(0)
                    SLog.d("Purging token %s", id)
                    database.purge(id)
                }
        }
    }

    override fun deleteAllTokensForDevice(
        deviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask?,
        validity: SpapiDeviceTokenValidity?
    ): Completable {
        return Completable.fromAction {
            // Uses the same where filter as fetchAllTokensByDevice, so the documents that query
            // would return are the ones purged. Ids are read through the metaID alias.
            QueryBuilder.select(
                SelectResult.expression(Meta.id).`as`("metaID"),
                SelectResult.expression(Expression.property("deviceNumberKey"))
            ).from(DataSource.database(database))
                .where(deviceNumber, securityMask, validity)
                .execute()
                .allResults()
                .mapNotNull { it.getString("metaID") }
                .forEach {
                    SLog.d("Purging token %s", it)
                    database.purge(it)
                }
        }
    }

    override fun mutateTokens(
        spapiDeviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask?,
        validity: SpapiDeviceTokenValidity?,
        mutator: (SpapiDeviceTokenRecord) -> SpapiDeviceTokenRecord
    ): Completable {
        return Completable.fromAction {
            database.inBatch {
                // All ids are collected before any save, and ids whose document can no longer be
                // fetched are dropped.
                val documents =
                    QueryBuilder.select(
                        SelectResult.expression(Meta.id).`as`("metaID")
                    ).from(DataSource.database(database))
                        .where(spapiDeviceNumber, securityMask, validity)
                        .execute()
                        .allResults()
                        .mapNotNull { it.getString("metaID") }
                        .mapNotNull { database.getDocument(it)?.toMutable() }
                documents.forEach { mutableDocument ->
                    val record = mutableDocument.getString(JSON)?.asSpapiDeviceTokenRecord() ?: return@forEach
                    // The mutator's output goes through applyChanges, so changed device number,
                    // mask or validity values update the key fields. The document keeps its own id
                    // even if the returned record carries a different one.
                    mutableDocument.applyChanges(mutator(record))
                    database.save(mutableDocument)
                }
            }
        }
    }
    //endregion
}
