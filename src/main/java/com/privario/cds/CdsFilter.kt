package com.privario.cds

/**
 * Filter mechanism used during query of data with a condition expression of a single field and value.
 *
 * AllowAll is used to indicate always true condition
 *
 */
sealed class CdsFilter {

    // Simple comparison
    data class GreaterThan(val field: String, val value: Any) : CdsFilter()

    /**
     * Same shape as GreaterThan, but the boundary value itself matches; only the evaluator of the
     * filter decides how field and value are compared.
     */
    data class GreaterThanOrEqualTo(val field: String, val value: Any) : CdsFilter()

    data class LessThan(val field: String, val value: Any) : CdsFilter()

    data class LessThanOrEqualTo(val field: String, val value: Any) : CdsFilter()

    data class EqualTo(val field: String, val value: Any) : CdsFilter()


    // Conjunctions
    data class Or (val a: CdsFilter, val b: CdsFilter) : CdsFilter()

    /**
     * Both sides are full filters, so And and Or nest into trees of any depth.
     */
    data class And (val a: CdsFilter, val b: CdsFilter) : CdsFilter()

    // Negation
    data class Not (val a: CdsFilter) : CdsFilter()

    // Always true condition
    object AllowAll : CdsFilter()

}
