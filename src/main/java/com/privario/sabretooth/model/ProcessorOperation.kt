package com.privario.sabretooth.model

/**
 * An operation which a Sound Processor can be performing at any given moment.
 *
 * Each [ProcessorOperation] has a [priority][Priority].
 *
 * This class has two key subtypes:
 * - [None], a placeholder for when the Sound Processor is not busy
 *           performing an operation at the moment.
 * - [RunnableOperation], a specific operation that the Sound Processor can
 *           be performing at the moment.
 */
sealed class ProcessorOperation {

    /**
     * Every [ProcessorOperation] has a priority.
     *
     * An operation with a *numerically* higher priority can interrupt
     * one with a lower priority.
     */
    @JvmInline
    value class Priority(val value: UByte) : Comparable<Priority> {
        companion object {
            /** The highest possible priority. */
            val UNINTERRUPTABLE: Priority   = Priority(UByte.MAX_VALUE)

            /**
             * Sits between HIGHER and UNINTERRUPTABLE so one operation can interrupt measurement
             * sessions yet still yield to audio streaming.
             */
            val HIGHER_250: Priority        = Priority(250u)

            val HIGHER: Priority            = Priority(200u)

            val HIGH: Priority              = Priority(150u)

            val NORMAL: Priority            = Priority(100u)

            val LOW: Priority               = Priority(50u)

            /**
             * Gaps between levels leave room to add priorities later without renumbering.
             */
            val LOWER: Priority             = Priority(25u)

            /** The lowest possible priority. */
            val LOWEST: Priority            = Priority(0u)
        }

        /**
         * Compares the unsigned byte, so 255 sorts above 200 rather than below zero.
         */
        override fun compareTo(other: Priority): Int = value.compareTo(other.value)
    }

    /**
     * A placeholder for when the Sound Processor is not currently
     * performing an operation.
     */
    object None : ProcessorOperation() {
        /**
         * Fixed name because an object has no data class toString.
         */
        override fun toString(): String = "ProcessorOperation.None"
    }

    /**
     * An operation runnable by a Sound Processor.
     *
     * @property priority The priority of the operation.
     * @property name The operation's name.
     */
    data class RunnableOperation(val priority: Priority, val name: String) : ProcessorOperation() {
        /**
         * Uses only the name, so messages built from this read as the bare operation name.
         */
        override fun toString(): String = name
    }

    /** A runnable operation failed to execute in a Sound Processor because another operation was already running.
     * @property failedOperation The operation which was requested to be enqueued for execution.
     * @property busyWith The operation which the Sound Processor was performing.
     */
    data class ProcessorBusyException(val failedOperation: RunnableOperation, val busyWith: RunnableOperation) : Throwable(message = "Processor could not run $failedOperation as was busy running $busyWith")

    /**
     * An operation which was once active on a Sound Processor was interrupted
     * due to the issuance of a higher priority operation.
     *
     * @property interrupted The operation that was interrupted.
     * @property interrupter The operation that interrupted it.
     */
    data class ProcessorOperationInterruptedException(val interrupted: RunnableOperation, val interrupter: RunnableOperation) : Throwable(message = "$interrupted was interrupted by higher priority $interrupter")

    /**
     * Shared operation definitions; being data classes, equal priority and name make two instances
     * equal.
     */
    companion object {
        /**
         * Lowest priority, so any other defined operation can interrupt data log retrieval.
         */
        val dataLogs: RunnableOperation = RunnableOperation(Priority.LOWEST, "DataLogs")
        val wfu: RunnableOperation = RunnableOperation(Priority.NORMAL, "WFU")
        val soundCheck: RunnableOperation = RunnableOperation(Priority.HIGH, "SoundCheck")
        val MeasurementSession: RunnableOperation = RunnableOperation(Priority.HIGHER, "MeasurementSession")
        val RemoteAssist: RunnableOperation = RunnableOperation(Priority.HIGHER_250, "RemoteAssist")
        /**
         * Maximum priority, so no other operation can ever be numerically higher and interrupt
         * streaming.
         */
        val audioStreaming: RunnableOperation = RunnableOperation(Priority.UNINTERRUPTABLE, "AudioStreaming")
    }
}
