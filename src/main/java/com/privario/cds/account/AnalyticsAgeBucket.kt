package com.privario.cds.account

/**
 * An enumeration of age buckets for analytics categorisation.
 *
 * @property title the human readable title for the [AnalyticsAgeBucket]
 * @property min the minimum age for the [AnalyticsAgeBucket]. Only applicable for range based buckets.
 * @property max the maximum age for the [AnalyticsAgeBucket]. Only applicable for range based buckets.
 */
enum class AnalyticsAgeBucket(val title: String, private val min: Int? = null, private val max: Int? = null) {
    MISSING("Missing"),
    /**
     * A negative age comes from a birth date in the future, so it gets its own bucket instead of
     * INFANT.
     */
    MISCONFIGURED_FUTURE("Misconfigured (date in future)", Int.MIN_VALUE, -1),
    INFANT("Infant (0-2)", 0,  2),
    PAEDIATRICS("Paediatrics (3-4)", 3,  4),
    PRIMARY_SCHOOL("Primary school (5-10)", 5, 10),
    HIGH_SCHOOL("High school (11-15)", 11, 15),
    TEENAGERS("Teenagers (16-18)", 16, 18),
    YOUNG_ADULT("Young adult (19-24)", 19, 24),
    WORKING_ADULT("Working adults (25-49)", 25, 49),
    OLDER_ADULTS("Older adults (50-64)", 50, 64),
    SENIORS("Seniors (65-84)", 65, 84),
    ELDERLY("Elderly (85+)", 85, 130),
    /**
     * Together with the future bucket this covers every Int, so the MISSING fallback is reached
     * only for a null age.
     */
    MISCONFIGURED_PAST("Misconfigured (date in past)", 131, Int.MAX_VALUE);

    companion object {
        /**
         * Returns the appropriate [AnalyticsAgeBucket] representation of a recipient's [age]
         */
        fun forAge(age: Int?): AnalyticsAgeBucket {

            if (age == null) {
                return MISSING
            }

            // The first bucket whose inclusive range holds the age wins, so ranges must stay
            // disjoint and in declaration order; an age of 3 gives PAEDIATRICS.
            return values().firstOrNull { (it.min != null && it.max != null && age in it.min..it.max) }
                ?: MISSING
        }
    }
}
