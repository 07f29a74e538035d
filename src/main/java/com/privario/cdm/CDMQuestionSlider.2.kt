package com.privario.cdm

class CDMQuestionSlider(
    // Represents the max value that a CDMMobileAppSlider can have.
    val maxVal: Int?,
    // Represents the default value that a CDMMobileAppSlider can have.
    val defaultVal: Int?,
    // Ranged values and text values that can be toggled with the slider switch
    val labels: List<CDMValue<CDMSliderLabel>>?,
    // This indicates whether the slider will show the anchored label.
    val anchored: Boolean?,
    // The text that will be displayed as the anchored html label.
    val anchorLabel: CDMValue<CDMString>?,
    // If set the previous answer for the same question can be used to determine if the flag is set.
    val previousAnswerComparitiveFlagCondition: CDMEnumValue<CDMComparisonOperator>?,
    val questionText: CDMValue<CDMString>?,
    val refQuestionMedia: CDMOwnedIdentifier<CDMMedia>?,
    val instructionText: CDMValue<CDMString>?,
    val supplementaryText: CDMValue<CDMString>?,
    // List of answer values which are considered to be supplementary ( less important outliers etc)
    val supplementaryCondition: List<Int>?,
    // List of answer values which are considered to be flags(warnings or serious issues etc)
    val flagCondition: List<Int>?,
    val refRelatesTo: CDMOwnedIdentifier<CDMOwnedEntity>?,
    val name: CDMValue<CDMString>?,
    val refNameMedia: CDMOwnedIdentifier<CDMMedia>?,
    val belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMQuestionSlider>,
    override val rev: String?,
    override val lastModified: CDMValue<CDMAuditData>?,
    override val originator: CDMValue<CDMAuditData>?,
    override val documentState: CDMEnumValue<CDMDocumentState>?
) : CDMCoreSchemaElement<CDMQuestionSlider> {
    /**
     * Every instance reports the same SCHEMA, whatever version it was decoded from.
     */
    override val schema = SCHEMA

    /**
     * The version argument is not passed on; encoding always uses encodeCDMQuestionSlider on this
     * instance.
     */
    override fun encode(version: CDMVersion) = encodeCDMQuestionSlider(this)

    companion object {
        val SCHEMA = CDMSupportedSchemaDocument(
                VERSION_1_0_0,
                CoreSchemaClass("CDMQuestionSlider")
        )
    }
}
