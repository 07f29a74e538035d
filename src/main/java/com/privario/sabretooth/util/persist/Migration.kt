/*
 * Upgrades stored rows to a required schema version by chaining version-to-version steps.
 * runMigration pulls rows from a MigrationSource, turns each into PersistProperties and hands them
 * to migrateProperties. That function reads the schema version and applies steps in place until
 * the required version is reached. Only rows that changed are passed back to the source, which may
 * update or delete them. Missing schema data or a gap in the step chain raises an exception that
 * stops the run.
 */
package com.privario.sabretooth.util.persist

import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.sabretooth.data.CouchbaseDao
import com.privario.sabretooth.model.SemanticVersion

object Migration {

    /**
     * One upgrade step: migrate mutates the given properties in place to move data from one
     * version to the next.
     */
    @VisibleForTesting
    data class MigrationStep(
        val from: SemanticVersion,
        val to: SemanticVersion,
        val migrate: (PersistProperties) -> Unit
    )

    class MigrationWithoutSchemaException(
        migrationName: String,
        val target: SemanticVersion,
        val properties: PersistProperties
    ) : Exception("Migration $migrationName to $target failed as the data was missing schema information.")

    class MigrationNotFoundException(val from: SemanticVersion, val target: SemanticVersion)
        : Exception("No migration found from $from to $target.")

    /**
     * Adapter between a storage backend and runMigration; rowToProperties may return null to skip
     * a row.
     */
    interface MigrationSource<T> {
        fun fetchRows(): Iterable<T>
        fun rowToProperties(row: T): PersistProperties?
        fun updateRow(row: T, properties: PersistProperties, version: SemanticVersion)
    }

    class CouchbaseMigrationSource<D: PersistDocument>(private val dao: CouchbaseDao<D>): MigrationSource<PersistProperties> {
        override fun fetchRows(): Iterable<PersistProperties> {
            return dao.fetchAllRows()
        }

        override fun rowToProperties(row: PersistProperties): PersistProperties? {
            return row
        }

        override fun updateRow(row: PersistProperties, properties: PersistProperties, version: SemanticVersion) {
            dao.updateRow(row.id, properties, version)
        }
    }

    class FromCouchbaseMigrationSource<D: PersistDocument>(private val dao: CouchbaseDao<D>): MigrationSource<PersistProperties> {
        override fun fetchRows(): Iterable<PersistProperties> {
            return dao.fetchAllRows()
        }

        override fun rowToProperties(row: PersistProperties): PersistProperties? {
            return row
        }

        /**
         * Removes the row instead of storing the migrated properties, so the properties and
         * version go unused.
         */
        override fun updateRow(row: PersistProperties, properties: PersistProperties, version: SemanticVersion) {
            dao.deleteRow(row.id)
        }
    }

    /**
     * Lets steps be declared as migrate(v1 to v2) { ... } by splitting the Pair.
     */
    @VisibleForTesting
    fun migrate(
        versions: Pair<SemanticVersion, SemanticVersion>,
        step: (PersistProperties) -> Unit
    ): MigrationStep {
        return MigrationStep(versions.first, versions.second, step)
    }

    fun <T> runMigration(
        name: String,
        migrationSteps: Iterable<MigrationStep>,
        requiredVersion: SemanticVersion,
        source: MigrationSource<T>
    ) {
        // Any exception propagates out of this loop, leaving already-processed rows updated and
        // the remaining rows untouched.
        source.fetchRows().forEach {
            source.rowToProperties(it)?.let { properties ->
                if (migrateProperties(name, migrationSteps, properties, requiredVersion)) {
                    source.updateRow(it, properties, requiredVersion)
                }
            }
        }
    }

    private fun migrateProperties(
        name: String,
        migrationSteps: Iterable<MigrationStep>,
        valueProperties: PersistProperties, requiredVersion: SemanticVersion
    ): Boolean {
        val version = valueProperties.schema?.version
                ?: throw MigrationWithoutSchemaException(name, requiredVersion, valueProperties)

        // Data at or above the required version is left alone and reported as unchanged.
        val updatedProperties = version < requiredVersion
        if (updatedProperties) {
            var currentVersion = version
            while (currentVersion < requiredVersion) {
                // The first step whose from matches wins. For example, data at 1.0.0 with required
                // 1.2.0 runs 1.0.0→1.1.0 and then 1.1.0→1.2.0.
                val migrationStep = migrationSteps.firstOrNull { it.from == currentVersion }
                    ?: throw MigrationNotFoundException(currentVersion, requiredVersion)

                SLog.i("%s migration step: %s -> %s", name, migrationStep.from, migrationStep.to)
                migrationStep.migrate.invoke(valueProperties)
                currentVersion = migrationStep.to
                if (currentVersion > requiredVersion) {
                    throw MigrationNotFoundException(currentVersion, requiredVersion)
                }
            }
            SLog.i("%s migrated from %s to %s: updated properties", name, version, requiredVersion)
        }
        return updatedProperties
    }
}
