/*
 * Keeps device control tokens for the login origin in a DeviceTokenDao, requests new ones from the
 * Atlas endpoint, and on creation moves tokens left in older AtlasDao key-value formats into that
 * store. Instances come only from create, whose cached Single runs the one-time migration on the
 * io scheduler before emitting the manager. Every write method chains publishTokens after its DAO
 * call, and publishTokens reloads all stored tokens into a BehaviorSubject behind the update
 * observable. The top-level converters map Atlas token models to Spapi records.
 */
package com.privario.sabretooth.manager

import androidx.annotation.VisibleForTesting
import com.privario.atlas.model.DeviceControlToken_1_0
import com.privario.sabretooth.util.SerialNumber
import com.privario.spapi.AuthenticatedWithLoginOrigin
import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiDeviceToken
import com.privario.spapi.SpapiDeviceTokenClearTextData
import com.privario.spapi.SpapiDeviceTokenNonce
import com.privario.spapi.SpapiDeviceTokenRecord
import com.privario.spapi.SpapiDeviceTokenValidity
import com.privario.spapi.SpapiSecurityMask
import com.google.gson.JsonParseException
import java.util.UUID
import com.privario.atlas.Atlas
import com.privario.atlas.AtlasDao
import com.privario.atlas.model.TksRequestTokenRequest_1_0
import com.privario.atlas.util.toBase64
import com.privario.common.util.SLog
import com.privario.sabretooth.data.DeviceTokenDao
import com.privario.spapi.SpapiDeviceTokenManager
import com.privario.spapi.SpapiDeviceTokenOrigin
import com.privario.spapi.crypto.toAtlasDeviceNumber
import com.privario.spapi.getExpiryTimestampAsLong
import com.privario.spapi.getIssueTimestampAsLong
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * Expects four "|"-separated fields: company identifier, product type, product model, serial
 * number; e.g. "3|1|7|12345". The checksum digit is computed from the serial number.
 */
@VisibleForTesting
fun String.deviceNumberFromKeyPart(): SpapiDeviceNumber =
    try {
        // Only the first four fields are read, so a key with more fields after the serial number
        // still parses. Fewer fields, non-numeric text or a value out of range for its unsigned
        // type all end in the catch below.
        val deviceNumber = this
            .split("|")
        SpapiDeviceNumber(
            companyIdentifier = deviceNumber[0].toUByte(),
            productType = deviceNumber[1].toUByte(),
            productModel = deviceNumber[2].toUShort(),
            serialNumber = deviceNumber[3].toUInt(),
            checksumDigit = SerialNumber.checksum(deviceNumber[3].toInt()).toByte().toUByte()
        )
    } catch (e: Exception) {
        // Only the exception's class name goes into the message, not the input string.
        throw JsonParseException("Fail to parse SpapiDeviceNumber: ${e::class.java.name}")
    }

/**
 * Each number is narrowed through its signed type before the unsigned one, which keeps the low
 * bits: an Int value of 65535 becomes Short -1 and then UShort 65535.
 */
fun DeviceControlToken_1_0.toSpapiDeviceToken(): SpapiDeviceToken =
    SpapiDeviceToken(
        clearTextData = SpapiDeviceTokenClearTextData(
            accessKeyGenerationCount = data.accessKeyGenerationCount.toShort().toUShort(),
            accessMask = data.accessMask.toLong().toULong(),
            expiryTimestamp = data.expiryTimestamp,
            flags = data.flags.toShort().toUShort(),
            reserved = data.reserved.toInt().toUShort(),
        ),
        encryptedControlKey = encryptedControlKey,
        nonce = SpapiDeviceTokenNonce(
            issueTimestamp = nonce.issueTimestamp,
            randomiser = nonce.randomiser.toLong()
        ),
        signature = signature
    )

/**
 * Each call gives the record a fresh random id, takes its security mask from the token's access
 * mask, and starts it with UNKNOWN validity under the login origin.
 */
fun DeviceControlToken_1_0.toSpapiDeviceTokenRecord(
    deviceNumber: SpapiDeviceNumber,
    controlKey: String
): SpapiDeviceTokenRecord =
    SpapiDeviceTokenRecord(
        id = UUID.randomUUID(),
        deviceNumber = deviceNumber,
        securityMask = SpapiSecurityMask(data.accessMask.toLong()),
        origin = AuthenticatedWithLoginOrigin,
        validity = SpapiDeviceTokenValidity.UNKNOWN,
        token = toSpapiDeviceToken(),
        controlKey = controlKey
    )


/**
 * Private so that instances come only from create, which runs the migration before handing one
 * out.
 */
class AtlasDeviceTokenManager private constructor(
    private val atlas: Atlas,
    private val atlasDao: AtlasDao,
    private val deviceTokenDao: DeviceTokenDao
) : SpapiDeviceTokenManager {

    companion object {
        const val ALL_TOKENS_KEY = "ALL_TOKENS"
        const val KEY_MIGRATE_SUCCESSFUL = "migrate_successful"

        const val KEY_DELIMITER = "|"
        const val KEY_DEVICE_CONTROL_TOKEN = "device_control_token"
        const val KEY_CONTROL_KEY = "control_key"

        /**
         * Single-byte flags stored under KEY_MIGRATE_SUCCESSFUL; they are compared with
         * contentEquals because arrays otherwise compare by identity.
         */
        private val MIGRATION_UNKNOWN = byteArrayOf(0)
        private val MIGRATED_TO_JSON = byteArrayOf(1)
        private val MIGRATED_TO_COUCHBASE = byteArrayOf(2)

        /**
         * The returned Single is cached: the migration runs on the first subscription only, and
         * its result, either the manager or an error, is replayed to every later subscriber.
         */
        fun create(
            atlas: Atlas,
            atlasDao: AtlasDao,
            deviceTokenDao: DeviceTokenDao
        ): Single<AtlasDeviceTokenManager> {
            val manager = AtlasDeviceTokenManager(atlas, atlasDao, deviceTokenDao)

            // A missing flag defaults to MIGRATION_UNKNOWN, and then the presence of ALL_TOKENS
            // picks the path. With no flag and ALL_TOKENS present, the result is MIGRATED_TO_JSON
            // and migrate2103Tokens runs. With no flag and no ALL_TOKENS, migrateExistingTokens
            // runs. A stored MIGRATED_TO_COUCHBASE skips both.
            return atlasDao.getValue(KEY_MIGRATE_SUCCESSFUL)
                .toSingle(MIGRATION_UNKNOWN)
                .flatMap { migrationFlag ->
                    if (migrationFlag.contentEquals(MIGRATION_UNKNOWN)) {
                        atlasDao.getValue(ALL_TOKENS_KEY)
                            .toSingle(MIGRATION_UNKNOWN)
                            .map { oldTokens ->
                                // if we have no old JSON tokens, the JSON migration is not needed
                                if (oldTokens.contentEquals(MIGRATION_UNKNOWN)) {
                                    MIGRATION_UNKNOWN
                                } else {
                                    // we have the old tokens so we need to migrate them
                                    MIGRATED_TO_JSON
                                }
                            }
                    } else {
                        Single.just(migrationFlag)
                    }
                }.flatMapCompletable { migrationFlag ->
                    when {
                        // Each migration path, when it completes, ends by storing
                        // MIGRATED_TO_COUCHBASE, so later calls to create take this branch.
                        migrationFlag.contentEquals(MIGRATED_TO_COUCHBASE) -> Completable.complete()
                        // if we already tried to migrate to json format, do an additional migration to remove the json nesting
                        migrationFlag.contentEquals(MIGRATED_TO_JSON) -> manager.migrate2103Tokens()
                        else -> manager.migrateExistingTokens()
                    }
                }
                .subscribeOn(Schedulers.io())
                .toSingleDefault(manager)
                .cache()
        }
    }

    private val gson = GsonBuilder()
        .addSerializationExclusionStrategy(NoSerializedNameExclusionStrategy())
        .addDeserializationExclusionStrategy(NoSerializedNameExclusionStrategy())
        .create()

    override fun getOrigins(): List<SpapiDeviceTokenOrigin> =
        listOf(AuthenticatedWithLoginOrigin)

    // Holds the last published collection, so a new subscriber at once gets the latest stored set;
    // nothing is emitted before the first publishTokens.
    private val tokenUpdateSubject = BehaviorSubject.create<Collection<SpapiDeviceTokenRecord>>()

    // Copies each collection into a List, with the copy and downstream delivery moved to the io
    // scheduler.
    private val tokensUpdatedObservable: Observable<List<SpapiDeviceTokenRecord>> = tokenUpdateSubject
        .observeOn(Schedulers.io())
        .map { allTokens -> allTokens.toList() }

    override fun getTokensUpdatedObservable(): Observable<List<SpapiDeviceTokenRecord>> = tokensUpdatedObservable

    // Reloads the whole store rather than patching the last emission, so the subject reflects what
    // the DAO returns after the write.
    private fun publishTokens(): Completable =
        deviceTokenDao.fetchAllTokens()
            .doOnSuccess { tokenUpdateSubject.onNext(it) }
            .ignoreElement()

    // Reads the store directly and publishes nothing.
    override fun allTokens(): Single<List<SpapiDeviceTokenRecord>> =
        deviceTokenDao.fetchAllTokens()

    override fun deleteAllTokens(): Completable =
        deviceTokenDao.deleteAllTokens().andThen(publishTokens())

    override fun deleteAllTokensForDevice(deviceNumber: SpapiDeviceNumber): Completable =
        deviceTokenDao.deleteAllTokensForDevice(deviceNumber).andThen(publishTokens())

    override fun deleteToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Completable =
        deviceTokenDao.deleteToken(spapiDeviceTokenRecord).andThen(publishTokens())

    // Only AuthenticatedWithLoginOrigin is served; any other origin yields an error Single without
    // a network call.
    override fun fetchToken(
        deviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask,
        ttl: Long,
        origin: SpapiDeviceTokenOrigin
    ): Single<SpapiDeviceTokenRecord> =
        when(origin) {
            AuthenticatedWithLoginOrigin -> {
                // The record's mask comes from the returned token's access mask, not from the
                // requested securityMask.
                atlas.endpoint.post5DeviceTokenReqToken(
                    TksRequestTokenRequest_1_0(securityMask.asLong(), deviceNumber.toAtlasDeviceNumber(), ttl)
                ).map {
                    SpapiDeviceTokenRecord(
                        id = UUID.randomUUID(),
                        deviceNumber = deviceNumber,
                        securityMask = SpapiSecurityMask(it.token.data.accessMask.toLong()),
                        origin = AuthenticatedWithLoginOrigin,
                        validity = SpapiDeviceTokenValidity.UNKNOWN,
                        token = it.token.toSpapiDeviceToken(),
                        controlKey = it.controlKey
                    )
                }
            }

            else -> {
                Single.error(Exception("Unknown origin"))
            }
        }

    // Sets validity to INVALID on the records the DAO passes to the lambda for this device, then
    // republishes.
    override fun invalidateTokens(deviceNumber: SpapiDeviceNumber): Completable =
        deviceTokenDao.mutateTokens(deviceNumber) {
            it.apply {
                validity = SpapiDeviceTokenValidity.INVALID
            }
        }.andThen(publishTokens())

    // Requests a replacement with the same device, mask and origin and a ttl equal to the old
    // token's lifetime. For example, issue 1,000,000 ms and expiry 4,600,000 ms give 3,600,000 ms,
    // which is sent as 3600 seconds.
    override fun reFetchToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Single<SpapiDeviceTokenRecord> {
        val validityTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(
            spapiDeviceTokenRecord.token.clearTextData.getExpiryTimestampAsLong() -
                    spapiDeviceTokenRecord.token.nonce.getIssueTimestampAsLong()
        )

        return fetchToken(
            spapiDeviceTokenRecord.deviceNumber,
            spapiDeviceTokenRecord.securityMask,
            validityTimeSeconds,
            spapiDeviceTokenRecord.origin
        )
    }

    // Always answers false, whatever the record.
    override fun shouldRefreshToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Single<Boolean> =
        Single.just(false)

    override fun storeToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Completable =
        deviceTokenDao.storeToken(spapiDeviceTokenRecord).andThen(publishTokens())

    // Mask selection is left to the DAO query here. tokensWithMask below instead loads every token
    // for the device and filters in memory with SpapiSecurityMask.has.
    override fun tokensMatchingMask(
        deviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask
    ): Single<List<SpapiDeviceTokenRecord>> =
        deviceTokenDao.fetchAllTokensByDevice(deviceNumber, securityMask)

    override fun tokensWithMask(
        deviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask
    ): Single<List<SpapiDeviceTokenRecord>> =
        deviceTokenDao.fetchAllTokensByDevice(deviceNumber)
            .map { allTokens ->
                allTokens.filter { token ->
                    token.securityMask.has(securityMask)
                }
            }

    // Reads the ALL_TOKENS JSON collection, stores every record in its tokens map, then removes
    // the old key and sets the success flag. If the key is absent, the Maybe completes empty and
    // both later steps still run. A parse or store failure ends the chain before the flag is
    // written, so a later create tries again.
    @VisibleForTesting
    fun migrate2103Tokens(): Completable =
        atlasDao.getValue(ALL_TOKENS_KEY)
            .map { oldTokenBytes ->
                gson.fromJson(String(oldTokenBytes), SpapiDeviceTokenRecordCollection::class.java)
            }
            .flatMapCompletable { tokenCollection ->
                deviceTokenDao.storeTokens(tokenCollection.tokens.values.toList())
            }
            .andThen(atlasDao.clearValue(ALL_TOKENS_KEY))
            .andThen(atlasDao.setValue(KEY_MIGRATE_SUCCESSFUL, MIGRATED_TO_COUCHBASE))

    // Migrates tokens stored one per key. For each key containing device_control_token, it finds
    // the matching control-key entry, Base64-encodes its bytes, parses the token JSON, stores the
    // record through storeToken (which republishes), and deletes both old keys.
    @VisibleForTesting
    fun migrateExistingTokens(): Completable =
        atlasDao.getAllMatchingKeyValuePairs { it.contains(KEY_DEVICE_CONTROL_TOKEN) }.flatMapSingle { tokenMap ->
            Observable.fromIterable(tokenMap.entries).flatMapCompletable { entry ->
                val tokenKey = entry.key
                val token = entry.value
                // the control key is stored under the token key with the token part swapped for the control key part
                atlasDao.getAllMatchingKeyValuePairs { it == tokenKey.replace(KEY_DEVICE_CONTROL_TOKEN, KEY_CONTROL_KEY) }
                    .map { it.entries.first() }
                    .map { controlKey ->
                        val controlKeyValue = controlKey.value.toBase64()
                        // The control key's store key travels with the record so the next step can
                        // delete it. Parse or key-part errors here, like a missing control key in
                        // first() above, are logged and swallowed for this entry only. That entry
                        // keeps its old keys, and the flag is still written after all entries.
                        Pair(
                            controlKey.key,
                            gson.fromJson(String(token), DeviceControlToken_1_0::class.java).toSpapiDeviceTokenRecord(
                                tokenKey.deviceNumberFromKeyPart(),
                                controlKeyValue
                            )
                        )
                    }
                    .flatMapCompletable { (controlKeyKey, record) ->
                        storeToken(record)
                            .andThen(atlasDao.clearValue(controlKeyKey))
                            .andThen(atlasDao.clearValue(tokenKey))
                    }
                    .doOnError { error ->
                        SLog.issue(
                            "AtlasDeviceToken",
                            "Device token migration failed",
                            "%s",
                            error.stackTraceToString()
                        )
                    }
                    .onErrorComplete()
            }.toSingle { Unit }
        }.flatMapCompletable { atlasDao.setValue(KEY_MIGRATE_SUCCESSFUL, MIGRATED_TO_COUCHBASE) }
}
