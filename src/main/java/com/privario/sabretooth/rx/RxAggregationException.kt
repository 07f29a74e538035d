package com.privario.sabretooth.rx

import io.reactivex.exceptions.CompositeException

/**
 * An exception which allows many exceptions to be aggregated into a single exception.
 */
class RxAggregationException(message: String, exceptions: Iterable<Throwable>) :
        Exception("Failed to aggregate result: $message", CompositeException(exceptions))
