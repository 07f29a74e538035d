package com.privario.clientremote.service.job

import com.couchbase.lite.Dictionary

/**
 * Extract the [Int] value associated with the specified key in the [Dictionary].
 */
internal object ToDocument16GetInt6 : (Dictionary, String) -> Int by Dictionary::getInt
