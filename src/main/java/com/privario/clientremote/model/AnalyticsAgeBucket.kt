/*
 * Maps an age in whole years to an analytics bucket with a display title. forAge scans the entries
 * in declaration order and returns the first whose inclusive min..max range holds the age.
 */
package com.privario.clientremote.model

enum class AnalyticsAgeBucket(
    val title: String,
    private val min: Int? = null,
    private val max: Int? = null
) {
    /**
     * Has no bounds, so the range check never matches it and it is only reached as the fallback.
     */
    MISSING("Missing"),
    /**
     * Catches every negative age, e.g. -3 from a birth date after today.
     */
    MISCONFIGURED_FUTURE("Misconfigured (date in future)", Int.MIN_VALUE, -1),
    INFANT("Infant (0-2)", 0, 2),
    PAEDIATRICS("Paediatrics (3-4)", 3, 4),
    PRIMARY_SCHOOL("Primary school (5-10)", 5, 10),
    HIGH_SCHOOL("High school (11-15)", 11, 15),
    TEENAGERS("Teenagers (16-18)", 16, 18),
    YOUNG_ADULT("Young adult (19-24)", 19, 24),
    WORKING_ADULT("Working adults (25-49)", 25, 49),
    OLDER_ADULTS("Older adults (50-64)", 50, 64),
    SENIORS("Seniors (65-84)", 65, 84),
    ELDERLY("Elderly (85+)", 85, 130),
    /**
     * Ranges run without gaps from Int.MIN_VALUE up to here, so every non-null age matches exactly
     * one bucket.
     */
    MISCONFIGURED_PAST("Misconfigured (date in past)", 131, Int.MAX_VALUE);

    companion object {
        fun forAge(age: Int?): AnalyticsAgeBucket {
            return age?.let {
                for (bucket in values()) {
                    val min = bucket.min
                    val max = bucket.max
                    // Both bounds are inclusive, e.g. age 24 fails PRIMARY_SCHOOL through
                    // TEENAGERS and stops at YOUNG_ADULT (19..24).
                    if (min != null && max != null &&
                        min <= it && max >= it
                    ) {
                        return bucket
                    }
                }
                null
            }
                // Falls back to MISSING when there is no age or no bucket contains it
                ?: MISSING
        }
    }
}
