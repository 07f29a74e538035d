package com.privario.clinical.communications.documentation

/**
 * Groups several named example parts so they are documented as one entry.
 */
data class DetailedExample(
    val detailedExamples: List<DetailedExamplePart>
)
