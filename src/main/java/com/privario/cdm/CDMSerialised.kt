/*
 * Holds a CDM value as a JSON string plus a type name so that the value can travel through Java
 * serialisation, and turns the pair back into a typed value on demand. The only data are the two
 * constructor properties, which Java serialisation writes and reads as the object's fields. When
 * the object is read back, readResolve picks a decoder by exact string match on typeName, decodes
 * json with it, and unwraps the result through valueOrThrow. A no-argument readResolve that
 * returns Any (Object on the JVM) on a Serializable class is the hook ObjectInputStream calls
 * after reading the object, and it puts the returned value in place of this wrapper. Renaming json
 * or typeName, or changing serialVersionUID, changes what older streams must contain.
 */
package com.privario.cdm

import com.google.gson.JsonParser

/**
 * Serialisation wrapper for any generated CDM type. After construction, the final value can be obtained by calling [readResolve].
 */
class CDMSerialised(
    val json: String, val typeName: String
) : java.io.Serializable {
    private fun toJsonElement(s: String): Map<String, Any>  = JsonParser.parseString(s).asJsonObject.toMap()

    /**
     * Kotlin has no checked exceptions, so this annotation is what places these three types in the
     * JVM throws clause that Java callers see. Of the three, only IOException is thrown directly
     * in this body, by the else branch for an unknown type name. Exceptions raised inside the
     * decoders or valueOrThrow pass through without being caught or wrapped here.
     */
    @Throws(
        UnrecognisedCDMEnumValueException::class,
        UnrecognisedCDMValueException::class,
        java.io.IOException::class
    )
    /**
     * Can be called any number of times, because it only reads the two immutable properties.
     * Serialisation calls it once for each wrapper it reads. For typeName "CDMAddress" and json
     * holding a JSON object, the object is parsed into a map, CDMAddress.Companion.fromJsonStrict
     * decodes the map, and valueOrThrow yields the final value. For an enum-style name such as
     * "CDMGender", the raw json string goes straight to fromJson with no object parsing. The
     * return type is Any, so callers must cast to the type that typeName names.
     */
    fun readResolve(): Any {
        return when (typeName) {
              "CDMMediaRepresentationValidated" -> CDMMediaRepresentationValidated.Companion.fromJsonStrict(toJsonElement(json))
        "CDMDeviceRef" -> CDMDeviceRef.Companion.fromJsonStrict(toJsonElement(json))
        "CDMDataChannelPushCategory" -> CDMDataChannelPushCategory.Companion.fromJson(json)
        "CDMOrganisationOrganisationRelationship" -> CDMOrganisationOrganisationRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMOrganisation" -> CDMOrganisation.Companion.fromJsonStrict(toJsonElement(json))
        "CDMUIDString" -> CDMUIDString.Companion.fromJson(json).asCDMValue
        "CDMRecipientCheckState" -> CDMRecipientCheckState.Companion.fromJsonStrict(toJsonElement(json))
        "CDMReferenceToRootLevelEntity" -> CDMReferenceToRootLevelEntity.Companion.fromJson(json).asCDMValue
        "CDMRemoteCounsellingNotificationSettings" -> CDMRemoteCounsellingNotificationSettings.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRecipientCheckResponse" -> CDMRecipientCheckResponse.Companion.fromJsonStrict(toJsonElement(json))
        "CDMDeviceObservation" -> CDMDeviceObservation.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAudiogram" -> CDMAudiogram.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAuditData" -> CDMAuditData.Companion.fromJsonStrict(toJsonElement(json))
        "CDMBoneConductionSoundProcessor" -> CDMBoneConductionSoundProcessor.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSemanticVersion" -> CDMSemanticVersion.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsWirelessReconnect" -> CDMSoundProcessorUsageMetricsWirelessReconnect.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMSoundProcessorUsageMetricsVoiceActivityEvents" -> CDMSoundProcessorUsageMetricsVoiceActivityEvents.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMParticipantRelationshipRole" -> CDMParticipantRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMImplantChipID" -> CDMImplantChipID.Companion.fromJson(json).asCDMValue
        "CDMSoundProcessorUsageMetricsVocalisationEnvironment" -> CDMSoundProcessorUsageMetricsVocalisationEnvironment.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMQuestionMultiChoice" -> CDMQuestionMultiChoice.Companion.fromJsonStrict(toJsonElement(json))
        "CDMClinicalAction" -> CDMClinicalAction.Companion.fromJsonStrict(toJsonElement(json))
        "CDMQuestionnaireItems" -> CDMQuestionnaireItems.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsSpatialNRMatrix" -> CDMSoundProcessorUsageMetricsSpatialNRMatrix.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMRecipientCheckClinicalReviewOutcome" -> CDMRecipientCheckClinicalReviewOutcome.Companion.fromJson(json)
        "CDMDeviceConfiguration" -> CDMDeviceConfiguration.Companion.fromJsonStrict(toJsonElement(json))
        "CDMOrganisationPrivarioProgramRelationship" -> CDMOrganisationPrivarioProgramRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMDataChannelPull" -> CDMDataChannelPull.Companion.fromJsonStrict(toJsonElement(json))
        "CDMDataChannelPush" -> CDMDataChannelPush.Companion.fromJsonStrict(toJsonElement(json))
        "CDMDataChannelType" -> CDMDataChannelType.Companion.fromJson(json)
        "CDMRecipientHearingGoals" -> CDMRecipientHearingGoals.Companion.fromJsonStrict(toJsonElement(json))
        "CDMReferenceToRelationship" -> CDMReferenceToRelationship.Companion.fromJson(json).asCDMValue
        "CDMRecipientCheckWorkflow" -> CDMRecipientCheckWorkflow.Companion.fromJson(json)
        "CDMBatteryChargingDuration" -> CDMBatteryChargingDuration.Companion.fromJsonStrict(toJsonElement(json))
        "CDMClinicalEncounter" -> CDMClinicalEncounter.Companion.fromJsonStrict(toJsonElement(json))
        "CDMIdentifiableEntity" -> CDMIdentifiableEntity.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAidedAudiogramTaskRequest" -> CDMAidedAudiogramTaskRequest.Companion.fromJsonStrict(toJsonElement(json))
        "CDMPrivarioImplantFamily" -> CDMPrivarioImplantFamily.Companion.fromJson(json)
        "CDMSlotState" -> CDMSlotState.Companion.fromJsonStrict(toJsonElement(json))
        "CDMFirmwareVersion" -> CDMFirmwareVersion.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsProgramChangesPerScene" -> CDMSoundProcessorUsageMetricsProgramChangesPerScene.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMSoundProcessorUsageMetricsVoiceActivityDurations" -> CDMSoundProcessorUsageMetricsVoiceActivityDurations.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMRecipientTaskResponse" -> CDMRecipientTaskResponse.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAddress" -> CDMAddress.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsUserTrigger" -> CDMSoundProcessorUsageMetricsUserTrigger.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMConfiguredForRelationshipRole" -> CDMConfiguredForRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsInputSelection" -> CDMSoundProcessorUsageMetricsInputSelection.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMIdentifiableEvent" -> CDMIdentifiableEvent.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsBatteryTypes" -> CDMSoundProcessorUsageMetricsBatteryTypes.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMAudiogramAlgorithm" -> CDMAudiogramAlgorithm.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsStimulationStateStimulating" -> CDMSoundProcessorUsageMetricsStimulationStateStimulating.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMPersonRef" -> CDMPersonRef.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsAlarms" -> CDMSoundProcessorUsageMetricsAlarms.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMRootIdentifier" -> CDMRootIdentifier.Companion.fromJson<CDMIdentifiableEntity>(json).asCDMValue
        "CDMIdentifiableEntityWithRefs" -> CDMIdentifiableEntityWithRefs.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetrics" -> CDMSoundProcessorUsageMetrics.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRelationshipRole" -> CDMRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMDigitTripletTestTaskRequest" -> CDMDigitTripletTestTaskRequest.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsEvents" -> CDMSoundProcessorUsageMetricsEvents.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMSpeechReceptionThreshold" -> CDMSpeechReceptionThreshold.Companion.fromJsonStrict(toJsonElement(json))
        "CDMOrganisationRef" -> CDMOrganisationRef.Companion.fromJsonStrict(toJsonElement(json))
        "CDMChildRelationshipRole" -> CDMChildRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAudiogramThresholdTrial" -> CDMAudiogramThresholdTrial.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsSlotEvents" -> CDMSoundProcessorUsageMetricsSlotEvents.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMCIImpedance" -> CDMCIImpedance.Companion.fromJsonStrict(toJsonElement(json))
        "CDMElectrodeFlaggingStatus" -> CDMElectrodeFlaggingStatus.Companion.fromJsonStrict(toJsonElement(json))
        "CDMDeviceCategory" -> CDMDeviceCategory.Companion.fromJson(json)
        "CDMAnswer" -> CDMAnswer.Companion.fromJsonStrict(toJsonElement(json))
        "CDMCIMap" -> CDMCIMap.Companion.fromJsonStrict(toJsonElement(json))
        "CDMLocus" -> CDMLocus.Companion.fromJson(json)
        "CDMMedia" -> CDMMedia.Companion.fromJsonStrict(toJsonElement(json))
        "CDMQuestionnaireTaskRequest" -> CDMQuestionnaireTaskRequest.Companion.fromJsonStrict(toJsonElement(json))
        "CDMClient" -> CDMClient.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsDurations" -> CDMSoundProcessorUsageMetricsDurations.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMDevice" -> CDMDevice.Companion.fromJsonStrict(toJsonElement(json))
        "CDMQuestionnaire" -> CDMQuestionnaire.Companion.fromJsonStrict(toJsonElement(json))
        "CDMEntity" -> CDMEntity.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRemoteAssistFeatureConfiguration" -> CDMRemoteAssistFeatureConfiguration.Companion.fromJsonStrict(toJsonElement(json))
        "CDMGender" -> CDMGender.Companion.fromJson(json)
        "CDMAvailableRelationshipRole" -> CDMAvailableRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsEnvironmentalScenes" -> CDMSoundProcessorUsageMetricsEnvironmentalScenes.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMAdaptiveStepSizeAlgorithm" -> CDMAdaptiveStepSizeAlgorithm.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsRFLink" -> CDMSoundProcessorUsageMetricsRFLink.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMImplantRFLinkParameters" -> CDMImplantRFLinkParameters.Companion.fromJsonStrict(toJsonElement(json))
        "CDMMicrophoneDegradationStateChanges" -> CDMMicrophoneDegradationStateChanges.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAnswerNumeric" -> CDMAnswerNumeric.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorReliabilityMetricsBatteryCharging" -> CDMSoundProcessorReliabilityMetricsBatteryCharging.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMComparisonOperator" -> CDMComparisonOperator.Companion.fromJson(json)
        "CDMCIImpedancesObservation" -> CDMCIImpedancesObservation.Companion.fromJsonStrict(toJsonElement(json))
        "CDMNotificationSettings" -> CDMNotificationSettings.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessor" -> CDMSoundProcessor.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRecipientCheckClinicalReview" -> CDMRecipientCheckClinicalReview.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsUserTriggeredChanges" -> CDMSoundProcessorUsageMetricsUserTriggeredChanges.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMSoundProcessorUsageMetricsCompliance" -> CDMSoundProcessorUsageMetricsCompliance.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMPrivarioProgramRelationship" -> CDMPrivarioProgramRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAnswerBinary" -> CDMAnswerBinary.Companion.fromJsonStrict(toJsonElement(json))
        "CDMElectrodeComplianceObservation" -> CDMElectrodeComplianceObservation.Companion.fromJsonStrict(toJsonElement(json))
        "CDMQuestionSingleChoice" -> CDMQuestionSingleChoice.Companion.fromJsonStrict(toJsonElement(json))
        "CDMPerson" -> CDMPerson.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsSlots" -> CDMSoundProcessorUsageMetricsSlots.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMBatteryChargingCycles" -> CDMBatteryChargingCycles.Companion.fromJsonStrict(toJsonElement(json))
        "CDMElectrodeFlaggingStatusType" -> CDMElectrodeFlaggingStatusType.Companion.fromJson(json)
        "CDMRelationshipIdentifier" -> CDMRelationshipIdentifier.Companion.fromJson<CDMRelationship>(json).asCDMValue
        "CDMPersonRole" -> CDMPersonRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRecipientCheckRequestType" -> CDMRecipientCheckRequestType.Companion.fromJson(json)
        "CDMDigitTripletTestAlgorithm" -> CDMDigitTripletTestAlgorithm.Companion.fromJsonStrict(toJsonElement(json))
        "CDMProgram" -> CDMProgram.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAppVersions" -> CDMAppVersions.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMDeviceConfigurationAction" -> CDMDeviceConfigurationAction.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSchema" -> CDMSchema.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMBoneConductionImplantFamily" -> CDMBoneConductionImplantFamily.Companion.fromJson(json)
        "CDMDateTime" -> CDMDateTime.Companion.fromJson(json).asCDMValue
        "CDMAnswerMultiChoice" -> CDMAnswerMultiChoice.Companion.fromJsonStrict(toJsonElement(json))
        "CDMString" -> CDMString.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsVoiceActivity" -> CDMSoundProcessorUsageMetricsVoiceActivity.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMEmployeeRole" -> CDMEmployeeRole.Companion.fromJson(json)
        "CDMSoundProcessorUsageMetricsWakeUpReason" -> CDMSoundProcessorUsageMetricsWakeUpReason.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMBoneConductionImplant" -> CDMBoneConductionImplant.Companion.fromJsonStrict(toJsonElement(json))
        "CDMDeviceRole" -> CDMDeviceRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMPrivarioImplantType" -> CDMPrivarioImplantType.Companion.fromJson(json)
        "CDMSoundProcessorUsageMetricsTapDetection" -> CDMSoundProcessorUsageMetricsTapDetection.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMHealthCareProvider" -> CDMHealthCareProvider.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAidedAudiogram" -> CDMAidedAudiogram.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsVocalisationType" -> CDMSoundProcessorUsageMetricsVocalisationType.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMSoundProcessorUsageMetricsInputSource" -> CDMSoundProcessorUsageMetricsInputSource.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMPersonDeviceRelationship" -> CDMPersonDeviceRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAudiologicalUnitOfLoudness" -> CDMAudiologicalUnitOfLoudness.Companion.fromJson(json)
        "CDMAnswerText" -> CDMAnswerText.Companion.fromJsonStrict(toJsonElement(json))
        "CDMClinicalPhotoset" -> CDMClinicalPhotoset.Companion.fromJsonStrict(toJsonElement(json))
        "CDMComplianceCheckRequest" -> CDMComplianceCheckRequest.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRelativeRelationshipRole" -> CDMRelativeRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRecipientCheckConversation" -> CDMRecipientCheckConversation.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAuthenticatedOperatorRelationshipRole" -> CDMAuthenticatedOperatorRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMPsychoacousticResponse" -> CDMPsychoacousticResponse.Companion.fromJson(json)
        "CDMDeviceAction" -> CDMDeviceAction.Companion.fromJsonStrict(toJsonElement(json))
        "CDMReliabilityMetricsFeatureConfiguration" -> CDMReliabilityMetricsFeatureConfiguration.Companion.fromJsonStrict(toJsonElement(json))
        "CDMOwnerRelationshipRole" -> CDMOwnerRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAnswerSlider" -> CDMAnswerSlider.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSpouseRelationshipRole" -> CDMSpouseRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMOutputState" -> CDMOutputState.Companion.fromJson(json)
        "CDMDeviceRelationship" -> CDMDeviceRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRemoteCareEnrolmentTransactionRequest" -> CDMRemoteCareEnrolmentTransactionRequest.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorReliabilityMetrics" -> CDMSoundProcessorReliabilityMetrics.Companion.fromJsonStrict(toJsonElement(json))
        "CDMCICandidate" -> CDMCICandidate.Companion.fromJsonStrict(toJsonElement(json))
        "CDMConsentStatus" -> CDMConsentStatus.Companion.fromJson(json)
        "CDMDataChannel" -> CDMDataChannel.Companion.fromJsonStrict(toJsonElement(json))
        "CDMClinicalAnnotation" -> CDMClinicalAnnotation.Companion.fromJsonStrict(toJsonElement(json))
        "CDMPrivarioImplant" -> CDMPrivarioImplant.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAccountSettings" -> CDMAccountSettings.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorType" -> CDMSoundProcessorType.Companion.fromJson(json)
        "CDMDuration" -> CDMDuration.Companion.fromJson(json).asCDMValue
        "CDMMediaFormat" -> CDMMediaFormat.Companion.fromJson(json)
        "CDMAuthorisedChannels" -> CDMAuthorisedChannels.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsAccessoryStateDurations" -> CDMSoundProcessorUsageMetricsAccessoryStateDurations.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMImplantVoltageParameters" -> CDMImplantVoltageParameters.Companion.fromJsonStrict(toJsonElement(json))
        "CDMCIChannel" -> CDMCIChannel.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsChargingAlarmTypes" -> CDMSoundProcessorUsageMetricsChargingAlarmTypes.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMAnswerSingleChoice" -> CDMAnswerSingleChoice.Companion.fromJsonStrict(toJsonElement(json))
        "CDMDeviceNumber" -> CDMDeviceNumber.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsSpatialNR" -> CDMSoundProcessorUsageMetricsSpatialNR.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMSoundProcessorFamily" -> CDMSoundProcessorFamily.Companion.fromJson(json)
        "CDMSoundProcessorUsageMetricsPowerLevels" -> CDMSoundProcessorUsageMetricsPowerLevels.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMSoundProcessorUsageMetricsChargerConnections" -> CDMSoundProcessorUsageMetricsChargerConnections.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMCIRecipient" -> CDMCIRecipient.Companion.fromJsonStrict(toJsonElement(json))
        "CDMCountryRelationship" -> CDMCountryRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRecipientTaskRequest" -> CDMRecipientTaskRequest.Companion.fromJsonStrict(toJsonElement(json))
        "CDMUnrecognisedEnum" -> CDMUnrecognisedEnum(json).asCDMEnumValue
        "CDMRecipientCheckConversationParticipant" -> CDMRecipientCheckConversationParticipant.Companion.fromJsonStrict(toJsonElement(json))
        "CDMLanguage" -> CDMLanguage.Companion.fromJson(json)
        "CDMSpeechReceptionThresholdMeasurement" -> CDMSpeechReceptionThresholdMeasurement.Companion.fromJsonStrict(toJsonElement(json))
        "CDMTypedEntity" -> CDMTypedEntity.Companion.fromJsonStrict(toJsonElement(json))
        "CDMClinicalPhotoView" -> CDMClinicalPhotoView.Companion.fromJson(json)
        "CDMPersonPersonRelationship" -> CDMPersonPersonRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsStimulationState" -> CDMSoundProcessorUsageMetricsStimulationState.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMMediaPayload" -> CDMMediaPayload.Companion.fromJsonStrict(toJsonElement(json))
        "CDMQuestionnaireTaskResponse" -> CDMQuestionnaireTaskResponse.Companion.fromJsonStrict(toJsonElement(json))
        "CDMFeatureCountryRelationship" -> CDMFeatureCountryRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRemoteCareConfiguration" -> CDMRemoteCareConfiguration.Companion.fromJsonStrict(toJsonElement(json))
        "CDMOwnedEntity" -> CDMOwnedEntity.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRemoteCareNotificationSettings" -> CDMRemoteCareNotificationSettings.Companion.fromJsonStrict(toJsonElement(json))
        "CDMCIStimulationChannelMode" -> CDMCIStimulationChannelMode.Companion.fromJson(json)
        "CDMPersonWithAliases" -> CDMPersonWithAliases.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAvailabilityStrategy" -> CDMAvailabilityStrategy.Companion.fromJson(json)
        "CDMRemoteCareCompatibility" -> CDMRemoteCareCompatibility.Companion.fromJsonStrict(toJsonElement(json))
        "CDMBoneConductionImplantType" -> CDMBoneConductionImplantType.Companion.fromJson(json)
        "CDMUserRelationshipRole" -> CDMUserRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSpeechReceptionThresholdPresentation" -> CDMSpeechReceptionThresholdPresentation.Companion.fromJsonStrict(toJsonElement(json))
        "CDMPersonRelationship" -> CDMPersonRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAudiogramThresholdResult" -> CDMAudiogramThresholdResult.Companion.fromJson(json)
        "CDMSliderLabel" -> CDMSliderLabel.Companion.fromJsonStrict(toJsonElement(json))
        "CDMDataChannelPullCategory" -> CDMDataChannelPullCategory.Companion.fromJson(json)
        "CDMCIElectrodesFlaggingState" -> CDMCIElectrodesFlaggingState.Companion.fromJsonStrict(toJsonElement(json))
        "CDMPublicData" -> CDMPublicData.Companion.fromJsonStrict(toJsonElement(json))
        "CDMCountrySettings" -> CDMCountrySettings.Companion.fromJsonStrict(toJsonElement(json))
        "CDMOrganisationWithAliases" -> CDMOrganisationWithAliases.Companion.fromJsonStrict(toJsonElement(json))
        "CDMOrganisationRelationship" -> CDMOrganisationRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMConsent" -> CDMConsent.Companion.fromJsonStrict(toJsonElement(json))
        "CDMCountry" -> CDMCountry.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRemoteCareVersionRequirement" -> CDMRemoteCareVersionRequirement.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMMicrophoneDegradationLevels" -> CDMMicrophoneDegradationLevels.Companion.fromJsonStrict(toJsonElement(json))
        "CDMCIStimulationChannel" -> CDMCIStimulationChannel.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsSlotUsageSensitivity" -> CDMSoundProcessorUsageMetricsSlotUsageSensitivity.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMAudiologicalTestToneType" -> CDMAudiologicalTestToneType.Companion.fromJson(json)
        "CDMQuestionnaireResponse" -> CDMQuestionnaireResponse.Companion.fromJsonStrict(toJsonElement(json))
        "CDMImpedanceCheckRequest" -> CDMImpedanceCheckRequest.Companion.fromJsonStrict(toJsonElement(json))
        "CDMQuestionBinary" -> CDMQuestionBinary.Companion.fromJsonStrict(toJsonElement(json))
        "CDMBoneConductionSoundProcessorType" -> CDMBoneConductionSoundProcessorType.Companion.fromJson(json)
        "CDMQuestion" -> CDMQuestion.Companion.fromJsonStrict(toJsonElement(json))
        "CDMServicedByRelationshipRole" -> CDMServicedByRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMTestData" -> CDMTestData.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAccountInvitationStatus" -> CDMAccountInvitationStatus.Companion.fromJson(json)
        "CDMSoundProcessorUsageMetricsLoudnessMatrix" -> CDMSoundProcessorUsageMetricsLoudnessMatrix.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMMediaRepresentationInvalidated" -> CDMMediaRepresentationInvalidated.Companion.fromJsonStrict(toJsonElement(json))
        "CDMURIString" -> CDMURIString.Companion.fromJson(json).asCDMValue
        "CDMOwnedIdentifier" -> CDMOwnedIdentifier.Companion.fromJson<CDMOwnedEntity>(json).asCDMValue
        "CDMImplantedDeviceRelationshipRole" -> CDMImplantedDeviceRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMClinicalDataSharingRelationshipRole" -> CDMClinicalDataSharingRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMFrequencyBand" -> CDMFrequencyBand.Companion.fromJsonStrict(toJsonElement(json))
        "CDMClinicalObservation" -> CDMClinicalObservation.Companion.fromJsonStrict(toJsonElement(json))
        "CDMTransactionRequest" -> CDMTransactionRequest.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSpeechReceptionThresholdMeasurementResult" -> CDMSpeechReceptionThresholdMeasurementResult.Companion.fromJson(json)
        "CDMRelationship" -> CDMRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMClinicalPhotograph" -> CDMClinicalPhotograph.Companion.fromJsonStrict(toJsonElement(json))
        "CDMQuestionText" -> CDMQuestionText.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsSlotUsageAutoscenes" -> CDMSoundProcessorUsageMetricsSlotUsageAutoscenes.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMClinicalDataSyncSetting" -> CDMClinicalDataSyncSetting.Companion.fromJsonStrict(toJsonElement(json))
        "CDMQuestionnaireSection" -> CDMQuestionnaireSection.Companion.fromJsonStrict(toJsonElement(json))
        "CDMElectrodeComplianceObservationResult" -> CDMElectrodeComplianceObservationResult.Companion.fromJson(json)
        "CDMUnrecognisedEntity" -> CDMUnrecognisedEntity.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMPhotographTaskRequest" -> CDMPhotographTaskRequest.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRecipientCheckWorkflowState" -> CDMRecipientCheckWorkflowState.Companion.fromJson(json)
        "CDMQuestionSlider" -> CDMQuestionSlider.Companion.fromJsonStrict(toJsonElement(json))
        "CDMFeatureConfiguration" -> CDMFeatureConfiguration.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSerialNumber" -> CDMSerialNumber.Companion.fromJson(json).asCDMValue
        "CDMDate" -> CDMDate.Companion.fromJson(json).asCDMValue
        "CDMSoundProcessorUsageMetricsSlotUsage" -> CDMSoundProcessorUsageMetricsSlotUsage.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMMediaRepresentation" -> CDMMediaRepresentation.Companion.fromJsonStrict(toJsonElement(json))
        "CDMPrivarioFeature" -> CDMPrivarioFeature.Companion.fromJsonStrict(toJsonElement(json))
        "CDMElectrodeComplianceChannel" -> CDMElectrodeComplianceChannel.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsRFLinkQuality" -> CDMSoundProcessorUsageMetricsRFLinkQuality.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMRemoteCareStateChangeNotificationType" -> CDMRemoteCareStateChangeNotificationType.Companion.fromJson(json)
        "CDMSoundProcessorUsageMetricsChargingAlarms" -> CDMSoundProcessorUsageMetricsChargingAlarms.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMFirmware" -> CDMFirmware.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRecipientCheckMessage" -> CDMRecipientCheckMessage.Companion.fromJsonStrict(toJsonElement(json))
        "CDMMediaVariant" -> CDMMediaVariant.Companion.fromJson(json)
        "CDMDependentRelationshipRole" -> CDMDependentRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMMediaPayloadExternal" -> CDMMediaPayloadExternal.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRecipientCheckRequest" -> CDMRecipientCheckRequest.Companion.fromJsonStrict(toJsonElement(json))
        "CDMEmployeeRelationshipRole" -> CDMEmployeeRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMTaskResponseException" -> CDMTaskResponseException.Companion.fromJsonStrict(toJsonElement(json))
        "CDMCIMapChannel" -> CDMCIMapChannel.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsProgramUsage" -> CDMSoundProcessorUsageMetricsProgramUsage.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMDocumentState" -> CDMDocumentState.Companion.fromJson(json)
        "CDMSoundProcessorUsageMetricsSlotCounters" -> CDMSoundProcessorUsageMetricsSlotCounters.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMCIImpedancesObservationResult" -> CDMCIImpedancesObservationResult.Companion.fromJson(json)
        "CDMProgramIcon" -> CDMProgramIcon.Companion.fromJson(json)
        "CDMClinicalDataUploadConsent" -> CDMClinicalDataUploadConsent.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSetting" -> CDMSetting.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsAccessoryStateEvents" -> CDMSoundProcessorUsageMetricsAccessoryStateEvents.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMPersonOrganisationRelationship" -> CDMPersonOrganisationRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsSlotUsageVolume" -> CDMSoundProcessorUsageMetricsSlotUsageVolume.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMRecipientCheckConversationParticipantRole" -> CDMRecipientCheckConversationParticipantRole.Companion.fromJson(json)
        "CDMSoundProcessorUsageMetricsPowerLevelMatrix" -> CDMSoundProcessorUsageMetricsPowerLevelMatrix.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMQuestionnaireElement" -> CDMQuestionnaireElement.Companion.fromJsonStrict(toJsonElement(json))
        "CDMReferenceToOwnedEntity" -> CDMReferenceToOwnedEntity.Companion.fromJson(json).asCDMValue
        "CDMIdentifiableTimeSpan" -> CDMIdentifiableTimeSpan.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSoundProcessorUsageMetricsBLELinkDisconnections" -> CDMSoundProcessorUsageMetricsBLELinkDisconnections.Companion.fromJsonStrict(toJsonElement(json)).asCDMValue
        "CDMImplantID" -> CDMImplantID.Companion.fromJson(json).asCDMValue
        "CDMAdaptivePowerLevelMode" -> CDMAdaptivePowerLevelMode.Companion.fromJson(json)
        "CDMBoneConductionSoundProcessorFamily" -> CDMBoneConductionSoundProcessorFamily.Companion.fromJson(json)
        "CDMMedicalDeviceManufacturer" -> CDMMedicalDeviceManufacturer.Companion.fromJsonStrict(toJsonElement(json))
        "CDMPersonPrivarioProgramRelationship" -> CDMPersonPrivarioProgramRelationship.Companion.fromJsonStrict(toJsonElement(json))
        "CDMClinicalObservationTaskResponse" -> CDMClinicalObservationTaskResponse.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAttendeeRelationshipRole" -> CDMAttendeeRelationshipRole.Companion.fromJsonStrict(toJsonElement(json))
        "CDMAudiogramThresholdMeasurement" -> CDMAudiogramThresholdMeasurement.Companion.fromJsonStrict(toJsonElement(json))
        "CDMNPC" -> CDMNPC.Companion.fromJsonStrict(toJsonElement(json))
        "CDMSpeechReceptionThresholdAlgorithm" -> CDMSpeechReceptionThresholdAlgorithm.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRemoteCareEnrolmentTransactionRequestState" -> CDMRemoteCareEnrolmentTransactionRequestState.Companion.fromJson(json)
        "CDMPrivarioProgram" -> CDMPrivarioProgram.Companion.fromJsonStrict(toJsonElement(json))
        "CDMRemoteCareStateChangeNotificationSetting" -> CDMRemoteCareStateChangeNotificationSetting.Companion.fromJsonStrict(toJsonElement(json))
        "CDMCIClinician" -> CDMCIClinician.Companion.fromJsonStrict(toJsonElement(json))
        "CDMPrivarioProgramConfiguration" -> CDMPrivarioProgramConfiguration.Companion.fromJsonStrict(toJsonElement(json))
        else -> throw java.io.IOException("unrecognised type $typeName for deserialisation")
        }.valueOrThrow()
    }

    /**
     * A const val declared in a class's companion object compiles to a static field on the
     * enclosing class, which is where Java serialisation looks for the version identifier. Placing
     * it at top level or in a separate object would leave CDMSerialised without that field.
     */
    companion object {
        /**
         * Java serialisation compares this number with the one recorded in a stream and refuses,
         * with InvalidClassException, to read a CDMSerialised written under a different value.
         * Keeping it at 1 lets streams written earlier still load after compatible changes, as
         * long as json and typeName keep their names and String types. Without an explicit value,
         * the JVM would compute one from the class shape, so any edit to the class could break
         * reading of existing data.
         */
        private const val serialVersionUID = 1L
    }
}
