/*
 * Keeps one document per Locus for a single model in a Couchbase Lite database and exposes read
 * and write paths over it. Reads flow from the view query through fetchAllRows and fetchRow to
 * fetchDocument, and only documents whose schema.class equals model.id are seen. Writes go through
 * immediateUpdate, which does a synchronized fetch, mutate and save, or through deferredUpdate.
 * deferredUpdate only queues an update on a subject, which is drained on the io scheduler by
 * whichever of startDeferredUpdater or startDeferredBufferedUpdater a subclass has started.
 */
package com.privario.sabretooth.data

import com.privario.common.util.SLog
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SemanticVersion
import com.privario.sabretooth.util.persist.PersistDocument
import com.privario.sabretooth.util.persist.PersistModel
import com.privario.sabretooth.util.persist.PersistProperties
import com.privario.sabretooth.util.persist.locus
import com.privario.spapi.transport.ble.util.AtomicDisposable
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Expression
import com.couchbase.lite.Meta
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.Query
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

abstract class CouchbaseDao<D : PersistDocument> {

    /**
     * A queued change: the Locus row to change, whether to create that row when it is missing, and
     * the mutation to run on its document.
     */
    data class CouchbaseUpdate<D>(
        val locus: Locus,
        val create: Boolean,
        val mutator: D.() -> Unit
    )

    private val deferredUpdateDisposable = AtomicDisposable()
    private val deferredUpdateSubject = PublishSubject.create<CouchbaseUpdate<D>>()
    protected abstract val database: Database
    protected abstract val model: PersistModel

    companion object {
        /**
         * These indexes follow the select order in view, where Meta.id comes first and
         * SelectResult.all() second.
         */
        const val ID_FIELD_INDEX = 0
        const val DATA_FIELD_INDEX = 1
    }

    abstract fun newDocument(locus: Locus): D
    abstract fun toDocument(properties: PersistProperties): D

    private fun toPersist(document: D, properties: PersistProperties): PersistProperties {
        return document.convertToPersist(properties)
    }

    /**
     * A null rowId does nothing.
     */
    fun deleteRow(rowId: String?) {
        if (rowId != null) {
            val document = database.getDocument(rowId)
            database.delete(document)
        }
    }

    fun fetchDocument(locus: Locus) : D? {
        return fetchRow(locus)?.let {
            toDocument(it)
        }
    }

    /**
     * Scans every row of this model and returns the first whose locus matches, or null if none
     * does.
     */
    fun fetchRow(locus: Locus) = fetchAllRows().firstOrNull { it.locus == locus }

    /**
     * Each result must carry both the id and the data dictionary, because the !! operators throw
     * if either is missing.
     */
    fun fetchAllRows(): Iterable<PersistProperties> {
        return view
                .execute()
                .allResults()
                .map {
                    PersistProperties.createWithId(
                            it.getString(ID_FIELD_INDEX)!!,
                            it.getDictionary(DATA_FIELD_INDEX)!!.toMap()
                    )
                }
    }

    /**
     * Collects updates in 1500 ms windows and merges them per Locus into one immediateUpdate. For
     * example, three updates for one locus in a window, only one with create=true, become a single
     * write with create=true that runs all three mutators in emission order.
     */
    protected fun startDeferredBufferedUpdater() {
        deferredUpdateDisposable.set(deferredUpdateSubject.buffer(1500, TimeUnit.MILLISECONDS)
                .filter { it.isNotEmpty() }
                .observeOn(Schedulers.io())
                .subscribe { updates ->
                    Locus.values.forEach { locus ->
                        val threadUpdates = updates.filter { it.locus == locus }
                        if (threadUpdates.isNotEmpty()) {
                            val cumulativeCreate = threadUpdates.any { it.create }
                            // A failure is logged for this locus only, and the loop carries on
                            // with the remaining loci.
                            try {
                                immediateUpdate(locus, cumulativeCreate) {
                                    threadUpdates.forEach { it.mutator(this) }
                                }
                            } catch (e: Exception) {
                                SLog.e("Failed to apply deferred updates", e)
                            }
                        }
                    }
                }
        )

    }

    /**
     * The unbuffered variant applies each queued update on its own, in order, on the io scheduler,
     * and only logs any failure.
     */
    protected fun startDeferredUpdater() {
        deferredUpdateDisposable.set(deferredUpdateSubject.observeOn(Schedulers.io())
                .subscribe { update ->
                    try {
                        immediateUpdate(update.locus, update.create, update.mutator)
                    } catch (e: Exception) {
                        SLog.e("Failed to apply deferred update", e)
                    }
                }
        )
    }

    /**
     * This only queues the update and returns at once, so errors never reach the caller. The
     * update takes effect only after an updater has been started.
     */
    fun deferredUpdate(locus: Locus, create: Boolean, mutator: D.() -> Unit) {
        deferredUpdateSubject.onNext(CouchbaseUpdate(locus, create, mutator))
    }


    @Synchronized
    fun immediateUpdate(locus: Locus, create: Boolean, update: D.() -> Unit) {
        val foundRow = fetchRow(locus)
        val properties = foundRow ?: if (create) PersistProperties() else null
        if (properties != null) {
            val document =
                    if (properties.isEmpty()) {
                        newDocument(locus)
                    } else {
                        toDocument(properties)
                    }
            update(document)
            toPersist(document, properties)
            // A null id from a missing row makes updateRow create a new database document.
            updateRow(foundRow?.id, properties)
        }
    }

    fun updateRow(rowId: String?, properties: PersistProperties, schemaVersion: SemanticVersion = model.currentVersion) {

        // With no rowId, a new MutableDocument is created. Otherwise the stored document is
        // replaced as a whole by setData, not merged.
        val document = rowId?.let { database.getDocument(rowId).toMutable() } ?: MutableDocument()
        val objectWithSchema =
                PersistProperties.createPropertiesWithSchema(model, properties, schemaVersion)
        document.setData(objectWithSchema)
        database.save(document)
    }

    /**
     * The query is rebuilt on each access and filters on schema.class equal to model.id, so each
     * model's documents stay separate.
     */
    val view: Query
        get() = QueryBuilder.select(
                SelectResult.expression(Meta.id),
                SelectResult.all()
        )
                .from(DataSource.database(database))
                .where((Expression.property("schema.class").equalTo(Expression.value(model.id))))
}
