package com.privario.spapi

import io.reactivex.Observable

/**
 * Collects statistics and provides them to the user
 */
internal interface SpapiStatisticCollector {
    /**
     * Emits the collected statistics
     */
    val statisticsObservable: Observable<SpapiStatistic>

    /**
     * List of all statistics emitted by the observable
     */
    val statistics: List<SpapiStatistic>

    /**
     * Clears all statistics from memory
     */
    fun clearStatistics()

    /**
     * Records the statistic that the producer makes, when statistics are enabled.
     */
    fun withStatistics(statisticProducer: () -> SpapiStatistic)
}
