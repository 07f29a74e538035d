package com.privario.clientremote.service.job

import com.couchbase.lite.Dictionary

/**
 * Extract the [Long] value associated with the specified key in the [Dictionary].
 */
internal object ToDocument15GetLong4 : (Dictionary, String) -> Long by Dictionary::getLong
