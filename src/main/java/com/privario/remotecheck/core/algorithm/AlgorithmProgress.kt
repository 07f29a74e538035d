package com.privario.remotecheck.core.algorithm

/**
 * A result [AlgorithmProgress] containing the progress.
 *
 * @param completed The number of completed steps.
 * @param total The number of total steps.
 */
data class AlgorithmProgress(val completed: Int, val total: Int) {
    /**
     * A zero total would divide by zero, so it reports 0 instead. Example: 3 of 4 gives 0.75.
     */
    val progress: Float = if (total == 0) {
        0f
    } else {
        completed.toFloat() / total
    }
}
