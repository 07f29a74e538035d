package com.privario.nucleussmart.hearingtracker.model

import com.privario.nucleussmart.hearingtracker.model.Bits.Companion.readUInt16
import com.privario.nucleussmart.hearingtracker.model.Bits.Companion.readUInt32
import com.privario.nucleussmart.hearingtracker.model.Bits.Companion.readUInt64
import com.privario.nucleussmart.hearingtracker.model.Bits.Companion.readUInt8

class SchemaEntry(
    val name: String,
    val type: LogItemType?,
    val offset: BitCount,
    val size: BitCount,
    val count: Int,
    val counterSize: BitCount,
    val countsPerEntry: Int,
    /**
     * Whether this is a nested array, and how to interpret each entry of it. Each entry is `size` long.
     *
     * Items with an entryFormat will be interpreted as [NestedCounterValue]
     */
    val entryFormat: List<SchemaEntry>?,
    /** A map from numbers to their string representation, if the item is an enum */
    val mapping: Map<Int, String>?,
) {
    private val isCircularBuffer = type == LogItemType.CIRCULAR_BUFFER
    /**
     * A circular buffer counts as an array even with count 1, because its length comes from the
     * stored counter.
     */
    private val hasMultipleValues = count > 1 || isCircularBuffer

    private fun assertValid() {
        when {
            // Both set would be ambiguous: entries are either split into sub-items or mapped to
            // strings, not both.
            entryFormat != null && mapping != null ->
                throw InvalidSchemaEntryException("$name: Do not know how to interpret a SchemaEntry with both entryFormat and mapping specified.\n$this")
            !hasMultipleValues && entryFormat != null ->
                throw InvalidSchemaEntryException("$name: entryFormat only supported for circular buffers and/or count>1.\n$this")
        }
    }

    init {
        assertValid()
    }

    private fun interpretValue(bytes: ByteArray): CounterValue {
        return if (!hasMultipleValues) {
            // This is a single value item
            if (mapping != null) {
                readNumber(bytes, offset, size).mapToStringCounter(mapping)
            } else {
                NumericCounterValue(
                    readNumber(bytes, offset, size)
                )
            }
        } else {
            // The item is an array of values
            val counter =
                if (isCircularBuffer) readNumber(bytes, offset, counterSize) else UInt32Value(
                    count
                )
            // A circular buffer stores its write counter first, so its entries begin counterSize
            // bits after offset.
            val start = if (isCircularBuffer) offset + counterSize else offset
            if (entryFormat == null) {
                // Non-nested array
                bytes.readNumericArray(start, size, counter, count)
                    .toArrayCounter(mapping)
                    .let {
                        // Simple arrays/buffers of numbers, or map of simple values
                        if (isCircularBuffer) CircularBufferValue(counter, it) else it
                    }
            } else {
                // Each entry is a slice of `size` that is interpreted with entryFormat
                val entries = readArray(start, size, counter, count) { entryOffset ->
                    val startIndex = entryOffset.bits / 8 // Convert to bytes
                    val length = size.inBytes
                    // Sub-entries read from this slice, so their offsets are relative to the start
                    // of the entry, not the log.
                    bytes.sliceArray(startIndex, length)
                }

                val list = entries.map { entry ->
                    entryFormat.map { subSchemaEntry ->
                        subSchemaEntry.interpret(entry)
                    }
                }

                NestedCounterValue(list)
            }
        }
    }

    fun interpret(bytes: ByteArray) = Counter(name, interpretValue(bytes))

    override fun toString(): String {
        return "Name: $name, Type: $type, Offset: $offset, Size: $size, Count: $count, CounterSize: $counterSize, CountsPerEntry: $countsPerEntry, Entry format: $entryFormat, Mapping: $mapping"
    }

    companion object {
        private fun <T> readArray(
            offset: BitCount,
            size: BitCount,
            counter: NumericValue,
            maxCount: Int,
            read: (BitCount) -> T
        ): List<T> {
            return getCircularBufferIndices(
                counter,
                maxCount
            )
                .map { index -> read(offset + (size * index)) }
        }

        private fun readNumber(bytes: ByteArray, offset: BitCount, size: BitCount): NumericValue =
            when {
                // Picks the narrowest reader whose width covers size, e.g. 12 bits rounds up to 2
                // bytes and reads as UInt16; over 8 bytes is not handled.
                size.inBytes <= 1 -> readUInt8(bytes, offset, size)
                size.inBytes <= 2 -> readUInt16(bytes, offset, size)
                size.inBytes <= 4 -> readUInt32(bytes, offset, size)
                size.inBytes <= 8 -> readUInt64(bytes, offset, size)
                else -> throw NotImplementedError("Reading number size: $size")
            }

        private fun ByteArray.readNumericArray(
            offset: BitCount,
            size: BitCount,
            counter: NumericValue,
            maxCount: Int
        ): List<NumericValue> {
            return readArray(
                offset,
                size,
                counter,
                maxCount
            ) { readNumber(this, it, size) }
        }

        private fun ByteArray.sliceArray(startIndex: Int, length: Int): ByteArray =
            this.sliceArray(startIndex until startIndex + length)

        private fun NumericValue.mapToStringCounter(mapping: Map<Int, String>): StringCounterValue {
            val mapped = mapping[coerceToInt()]

            return if (mapped == null) {
                // An unmapped value fails the whole item instead of falling back to the number.
                throw NoSuchElementException("No key for $this in: $mapping")
            } else {
                StringCounterValue(mapped)
            }
        }

        /**
         * Maps each value to a string counter if a mapping is given, otherwise to a numeric counter
         */
        private fun List<NumericValue>.toArrayCounter(mapping: Map<Int, String>?): ArrayCounterValue {
            return map { value ->
                mapping?.let { value.mapToStringCounter(mapping) } ?: NumericCounterValue(value)
            }.let(::ArrayCounterValue)
        }

        /**
         * While the counter does not exceed `maxCount` we can start at zero. Otherwise the buffer has wrapped
         * and the oldest item is at `counter % maxCount`, which we start from.
         */
        fun getCircularBufferIndices(
            counter: NumericValue,
            maxCount: Int
        ): List<Int> {
            // With counter 3 and maxCount 5 this gives 0, 1, 2; with counter 7 and maxCount 5 the
            // start is 2, giving 2, 3, 4, 0, 1, oldest first.
            return if (counter <= maxCount) {
                (0 until counter.coerceToInt()).toList()
            } else {
                val startIndex = counter % maxCount
                (0 until maxCount).map { relativeIndex ->
                    (startIndex + relativeIndex) % maxCount
                }
            }
        }
    }
}
