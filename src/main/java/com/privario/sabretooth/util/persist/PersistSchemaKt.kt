package com.privario.sabretooth.util.persist

import com.couchbase.lite.Document

/**
 * Retrieve the document [PersistSchema] or null if not defined.
 */
val Document.schema: PersistSchema? get() = PersistProperties(toMap()).schema
