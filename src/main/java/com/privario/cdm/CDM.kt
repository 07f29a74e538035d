/*
 * Turns CDM JSON into typed entity values. It reads each object's schema and class, then hands the
 * whole map to the strict parser of the matching class. A raw string is parsed with Gson into a
 * JSON object, converted with toMap(), and passed on to the map overloads, which all end in the
 * single dispatch table. Keys that name an abstract class, and keys not listed at all, come back
 * as Unrecognised carrying the map, with a reason that tells the two cases apart. The object holds
 * no state, so the overloads can be called in any order and from any caller.
 */
package com.privario.cdm

import com.google.gson.JsonParser

/**
 * The dispatch key is plain string concatenation, so schema "Privario.Relationship" with class
 * "Person" gives the same key as schema "Privario" with class "Relationship.Person" and reaches
 * the same branch. The "Privario.Unrecognised" key is handled differently from the fallback. That
 * key goes through CDMUnrecognisedEntity's own strict parser and is converted with asCDMValue. The
 * fallback instead wraps the raw map directly, with no parsing.
 */
object CDM {
    /**
     * Gson's parseString throws on malformed text. asJsonObject throws when the top level is not
     * an object, for example an array, a bare number or the literal null. Those inputs therefore
     * raise exceptions instead of returning an Unrecognised value. Only a parsed JSON object
     * reaches the schema dispatch.
     */
    fun fromJson(s: String): CDMValue<CDMTypedEntity> =
        fromJson(JsonParser.parseString(s).asJsonObject.toMap())

    /**
     * For the maps typed with nullable values: JSON nulls are read as absent keys.
     */
    @JvmName("fromJsonObject")
    @Suppress("UNCHECKED_CAST")
    fun fromJson(json: Map<String, Any?>): CDMValue<CDMTypedEntity> = fromJson(json as Map<String, Any>)

    /**
     * The lambda receives the schema found by tryGetSchema() and joins its schema and class fields
     * with a dot. For example, schema "Privario" and class "Relationship.Person.Person" give the
     * key "Privario.Relationship.Person.Person", which selects CDMPersonPersonRelationship.
     * Matching is exact and case-sensitive, and a parent class key picks that parent's own parser,
     * never a subclass's. Abstract keys such as "Privario.Answer" or "Privario.Relationship" build
     * no entity and return Unrecognised with UnsupportedCreationOfAbstractEntity. Every other
     * unlisted key returns Unrecognised with UnsupportedSchema. Either way, the original map is
     * passed to CDMUnrecognisedEntity.
     */
    fun fromJson(json: Map<String, Any>): CDMValue<CDMTypedEntity> =
        json.tryGetSchema().flatMap { schema ->
            when ("${schema.schema}.${schema.`class`}") {
                "Privario.Clinical Photo" -> CDMClinicalPhotograph.fromJsonStrict(json);
                "Privario.Person" -> CDMPerson.fromJsonStrict(json);
                "Privario.Data Channel" -> CDMDataChannel.fromJsonStrict(json);
                "Privario.Implant RF Link Parameters" -> CDMImplantRFLinkParameters.fromJsonStrict(json);
                "Privario.Relationship Role.Clinical Data Sharing" -> CDMClinicalDataSharingRelationshipRole.fromJsonStrict(json);
                "Privario.Questionnaire Response" -> CDMQuestionnaireResponse.fromJsonStrict(json);
                "Privario.Recipient Check Conversation" -> CDMRecipientCheckConversation.fromJsonStrict(json);
                "Privario.Device Configuration" -> CDMDeviceConfiguration.fromJsonStrict(json);
                "Privario.String" -> CDMString.fromJsonStrict(json);
                "Privario.Questionnaire Element.Question" -> CDMQuestion.fromJsonStrict(json);
                "Privario.Relationship.Person" -> Unrecognised(CDMUnrecognisedEntity(json), UnsupportedCreationOfAbstractEntity(schema));
                "Privario.Clinical Action.Device" -> CDMDeviceAction.fromJsonStrict(json);
                "Privario.Organisation.Ref" -> CDMOrganisationRef.fromJsonStrict(json);
                "Privario.Recipient Task Request.Aided Audiogram" -> CDMAidedAudiogramTaskRequest.fromJsonStrict(json);
                "Privario.Clinical Observation.Speech Reception Threshold" -> CDMSpeechReceptionThreshold.fromJsonStrict(json);
                "Privario.Relationship.Country.Feature" -> CDMFeatureCountryRelationship.fromJsonStrict(json);
                "Privario.Typed Entity" -> CDMTypedEntity.fromJsonStrict(json);
                "Privario.Recipient Task Request.Photo" -> CDMPhotographTaskRequest.fromJsonStrict(json);
                "Privario.Entity With Refs.Person Aliases" -> CDMPersonWithAliases.fromJsonStrict(json);
                "Privario.Remote Counselling Notification Settings" -> CDMRemoteCounsellingNotificationSettings.fromJsonStrict(json);
                "Privario.Audiogram Algorithm" -> CDMAudiogramAlgorithm.fromJsonStrict(json);
                "Privario.Transaction Request" -> CDMTransactionRequest.fromJsonStrict(json);
                "Privario.Clinical Observation.Annotation" -> CDMClinicalAnnotation.fromJsonStrict(json);
                "Privario.Feature Configuration" -> CDMFeatureConfiguration.fromJsonStrict(json);
                "Privario.Address" -> CDMAddress.fromJsonStrict(json);
                "Privario.Clinical Action" -> CDMClinicalAction.fromJsonStrict(json);
                "Privario.Electrode Flagging Status" -> CDMElectrodeFlaggingStatus.fromJsonStrict(json);
                "Privario.Media Representation" -> CDMMediaRepresentation.fromJsonStrict(json);
                "Privario.Answer.Numeric.Binary" -> CDMAnswerBinary.fromJsonStrict(json);
                "Privario.Relationship Role.Attendee" -> CDMAttendeeRelationshipRole.fromJsonStrict(json);
                "Privario.Relationship Role.Dependent" -> CDMDependentRelationshipRole.fromJsonStrict(json);
                "Privario.Person Role" -> CDMPersonRole.fromJsonStrict(json);
                "Privario.Questionnaire Element.Items.Section" -> CDMQuestionnaireSection.fromJsonStrict(json);
                "Privario.Clinical Observation.Device" -> CDMDeviceObservation.fromJsonStrict(json);
                "Privario.Relationship Role.Serviced By" -> CDMServicedByRelationshipRole.fromJsonStrict(json);
                "Privario.Answer.Text" -> CDMAnswerText.fromJsonStrict(json);
                "Privario.Relationship.Privario Program.Organisation" -> CDMOrganisationPrivarioProgramRelationship.fromJsonStrict(json);
                "Privario.Remote Care Compatibility" -> CDMRemoteCareCompatibility.fromJsonStrict(json);
                "Privario.Recipient Task Request.Compliance" -> CDMComplianceCheckRequest.fromJsonStrict(json);
                "Privario.Country Settings" -> CDMCountrySettings.fromJsonStrict(json);
                "Privario.Clinical Observation.Electrode Compliance" -> CDMElectrodeComplianceObservation.fromJsonStrict(json);
                "Privario.Person Role.Medical Device Manufacturer" -> CDMMedicalDeviceManufacturer.fromJsonStrict(json);
                "Privario.Account Settings" -> CDMAccountSettings.fromJsonStrict(json);
                "Privario.Clinical Encounter.Recipient Check Review" -> CDMRecipientCheckClinicalReview.fromJsonStrict(json);
                "Privario.Relationship Role.Available" -> CDMAvailableRelationshipRole.fromJsonStrict(json);
                "Privario.Device Role.Privario Implant" -> CDMPrivarioImplant.fromJsonStrict(json);
                "Privario.CI Channel.Map" -> CDMCIMapChannel.fromJsonStrict(json);
                "Privario.Answer.Numeric.Slider" -> CDMAnswerSlider.fromJsonStrict(json);
                "Privario.Relationship Role.Authenticated Operator" -> CDMAuthenticatedOperatorRelationshipRole.fromJsonStrict(json);
                "Privario.Semantic Version" -> CDMSemanticVersion.fromJsonStrict(json);
                "Privario.Recipient Check Conversation Participant" -> CDMRecipientCheckConversationParticipant.fromJsonStrict(json);
                "Privario.Implant Voltage Parameters" -> CDMImplantVoltageParameters.fromJsonStrict(json);
                "Privario.Recipient Task Response.Questionnaire" -> CDMQuestionnaireTaskResponse.fromJsonStrict(json);
                "Privario.Privario Program Configuration.Remote Care" -> CDMRemoteCareConfiguration.fromJsonStrict(json);
                "Privario.Audit" -> CDMAuditData.fromJsonStrict(json);
                "Privario.Media" -> CDMMedia.fromJsonStrict(json);
                "Privario.Relationship Role.Employee" -> CDMEmployeeRelationshipRole.fromJsonStrict(json);
                "Privario.Program" -> CDMProgram.fromJsonStrict(json);
                "Privario.Recipient Check Response" -> CDMRecipientCheckResponse.fromJsonStrict(json);
                "Privario.Data Channel.Pull" -> CDMDataChannelPull.fromJsonStrict(json);
                "Privario.Data Channel.Push" -> CDMDataChannelPush.fromJsonStrict(json);
                "Privario.Firmware" -> CDMFirmware.fromJsonStrict(json);
                "Privario.Relationship Role.Spouse" -> CDMSpouseRelationshipRole.fromJsonStrict(json);
                "Privario.Media Representation.Validated" -> CDMMediaRepresentationValidated.fromJsonStrict(json);
                "Privario.Privario Feature" -> CDMPrivarioFeature.fromJsonStrict(json);
                "Privario.Slider Label" -> CDMSliderLabel.fromJsonStrict(json);
                "Privario.Media Representation.Invalidated" -> CDMMediaRepresentationInvalidated.fromJsonStrict(json);
                "Privario.Test Data" -> CDMTestData.fromJsonStrict(json);
                "Privario.Device Role.Bone Conduction Sound Processor" -> CDMBoneConductionSoundProcessor.fromJsonStrict(json);
                "Privario.Relationship Role.Configured For" -> CDMConfiguredForRelationshipRole.fromJsonStrict(json);
                "Privario.Notification Settings" -> CDMNotificationSettings.fromJsonStrict(json);
                "Privario.Feature Configuration.Reliability Metrics" -> CDMReliabilityMetricsFeatureConfiguration.fromJsonStrict(
                    json
                );
                "Privario.Privario Program Configuration" -> CDMPrivarioProgramConfiguration.fromJsonStrict(json);
                "Privario.Relationship.Person.Person" -> CDMPersonPersonRelationship.fromJsonStrict(json);
                "Privario.Device Role.Bone Conduction Implant" -> CDMBoneConductionImplant.fromJsonStrict(json);
                "Privario.Relationship.Device.Person" -> CDMPersonDeviceRelationship.fromJsonStrict(json);
                "Privario.CI Channel.Impedance" -> CDMCIImpedance.fromJsonStrict(json);
                "Privario.Organisation" -> CDMOrganisation.fromJsonStrict(json);
                "Privario.Relationship.Privario Program.Person" -> CDMPersonPrivarioProgramRelationship.fromJsonStrict(json);
                "Privario.Identifiable Time Span" -> CDMIdentifiableTimeSpan.fromJsonStrict(json);
                "Privario.Relationship Role.Child" -> CDMChildRelationshipRole.fromJsonStrict(json);
                "Privario.Relationship Role.Owner" -> CDMOwnerRelationshipRole.fromJsonStrict(json);
                "Privario.Clinical Observation.Photoset" -> CDMClinicalPhotoset.fromJsonStrict(json);
                "Privario.Person Role.NPC" -> CDMNPC.fromJsonStrict(json);
                "Privario.Device Role.Sound Processor" -> CDMSoundProcessor.fromJsonStrict(json);
                "Privario.Speech Reception Threshold Test Algorithm" -> CDMSpeechReceptionThresholdAlgorithm.fromJsonStrict(
                    json
                );
                "Privario.Consent.Data Upload" -> CDMClinicalDataUploadConsent.fromJsonStrict(json);
                "Privario.Frequency Band" -> CDMFrequencyBand.fromJsonStrict(json);
                "Privario.CI Channel.Compliance" -> CDMElectrodeComplianceChannel.fromJsonStrict(json);
                "Privario.Privario Program" -> CDMPrivarioProgram.fromJsonStrict(json);
                "Privario.Person Role.Health Care Provider.CI Clinician" -> CDMCIClinician.fromJsonStrict(json);
                "Privario.Relationship Role.Implanted Device" -> CDMImplantedDeviceRelationshipRole.fromJsonStrict(json);
                "Privario.Speech Reception Threshold Measurement" -> CDMSpeechReceptionThresholdMeasurement.fromJsonStrict(
                    json
                );
                "Privario.Questionnaire Element.Items.Root" -> CDMQuestionnaire.fromJsonStrict(json);
                "Privario.Questionnaire Element.Question.Choice.Binary" -> CDMQuestionBinary.fromJsonStrict(json);
                "Privario.Speech Reception Threshold Presentation" -> CDMSpeechReceptionThresholdPresentation.fromJsonStrict(
                    json
                );
                "Privario.Answer.Multi Choice" -> CDMAnswerMultiChoice.fromJsonStrict(json);
                "Privario.Clinical Observation.Audiogram" -> CDMAudiogram.fromJsonStrict(json);
                "Privario.Remote Care State Change Notification Setting" -> CDMRemoteCareStateChangeNotificationSetting.fromJsonStrict(
                    json
                );
                "Privario.Recipient Task Request.Questionnaire" -> CDMQuestionnaireTaskRequest.fromJsonStrict(json);
                "Privario.Audiogram Algorithm.Adaptive Step Size" -> CDMAdaptiveStepSizeAlgorithm.fromJsonStrict(json);
                "Privario.Person Role.Health Care Provider" -> CDMHealthCareProvider.fromJsonStrict(json);
                "Privario.Person.Ref" -> CDMPersonRef.fromJsonStrict(json)
                "Privario.Consent" -> CDMConsent.fromJsonStrict(json);
                "Privario.Country" -> CDMCountry.fromJsonStrict(json);
                "Privario.Clinical Action.Device.Configuration" -> CDMDeviceConfigurationAction.fromJsonStrict(json);
                "Privario.Recipient Hearing Goals" -> CDMRecipientHearingGoals.fromJsonStrict(json);
                "Privario.Setting.Clinical Data Sync" -> CDMClinicalDataSyncSetting.fromJsonStrict(json);
                "Privario.Clinical Observation.Device.CI Impedances" -> CDMCIImpedancesObservation.fromJsonStrict(json);
                "Privario.Device.Ref" -> CDMDeviceRef.fromJsonStrict(json);
                "Privario.Media Payload" -> CDMMediaPayload.fromJsonStrict(json);
                "Privario.Clinical Encounter" -> CDMClinicalEncounter.fromJsonStrict(json);
                "Privario.Questionnaire Element.Question.Choice" -> CDMQuestionSingleChoice.fromJsonStrict(json);
                "Privario.Relationship Role.User" -> CDMUserRelationshipRole.fromJsonStrict(json);
                "Privario.Relationship Role" -> CDMRelationshipRole.fromJsonStrict(json);
                "Privario.Microphone Degradation Levels" -> CDMMicrophoneDegradationLevels.fromJsonStrict(json);
                "Privario.Clinical Observation" -> CDMClinicalObservation.fromJsonStrict(json);
                "Privario.Entity With Refs.Organisation Aliases" -> CDMOrganisationWithAliases.fromJsonStrict(json);
                "Privario.Recipient Check Message" -> CDMRecipientCheckMessage.fromJsonStrict(json);
                "Privario.Person Role.CI Candidate" -> CDMCICandidate.fromJsonStrict(json);
                "Privario.Audiogram Threshold" -> CDMAudiogramThresholdMeasurement.fromJsonStrict(json);
                "Privario.Microphone Degradation States" -> CDMMicrophoneDegradationStateChanges.fromJsonStrict(json);
                "Privario.Recipient Check Request" -> CDMRecipientCheckRequest.fromJsonStrict(json);
                "Privario.Audiogram Threshold Trial" -> CDMAudiogramThresholdTrial.fromJsonStrict(json);
                "Privario.Authorised Channels" -> CDMAuthorisedChannels.fromJsonStrict(json);
                "Privario.Recipient Task Response.Exception" -> CDMTaskResponseException.fromJsonStrict(json);
                "Privario.CI Stimulation Channel" -> CDMCIStimulationChannel.fromJsonStrict(json);
                "Privario.Questionnaire Element.Question.Text" -> CDMQuestionText.fromJsonStrict(json);
                "Privario.Implant Electrode Flagging" -> CDMCIElectrodesFlaggingState.fromJsonStrict(json);
                "Privario.CI Channel" -> CDMCIChannel.fromJsonStrict(json);
                "Privario.Person Role.CI Recipient" -> CDMCIRecipient.fromJsonStrict(json);
                "Privario.Questionnaire Element.Question.Slider" -> CDMQuestionSlider.fromJsonStrict(json);
                "Privario.Recipient Task Request.Impedance" -> CDMImpedanceCheckRequest.fromJsonStrict(json);
                "Privario.Questionnaire Element.Question.Choice.Multiple" -> CDMQuestionMultiChoice.fromJsonStrict(json);
                "Privario.Notification Settings.Remote Care" -> CDMRemoteCareNotificationSettings.fromJsonStrict(json);
                "Privario.Recipient Task Request" -> CDMRecipientTaskRequest.fromJsonStrict(json);
                "Privario.Questionnaire Element" -> CDMQuestionnaireElement.fromJsonStrict(json);
                "Privario.Firmware Version" -> CDMFirmwareVersion.fromJsonStrict(json);
                "Privario.Unrecognised" -> CDMUnrecognisedEntity.fromJsonStrict(json).asCDMValue;
                "Privario.Clinical Observation.Audiogram.Aided" -> CDMAidedAudiogram.fromJsonStrict(json);
                "Privario.Answer.Numeric.Single Choice" -> CDMAnswerSingleChoice.fromJsonStrict(json);
                "Privario.Identifiable Event" -> CDMIdentifiableEvent.fromJsonStrict(json);
                "Privario.Media Payload.External" -> CDMMediaPayloadExternal.fromJsonStrict(json);
                "Privario.Recipient Check State" -> CDMRecipientCheckState.fromJsonStrict(json);
                "Privario.Processor Slot State" -> CDMSlotState.fromJsonStrict(json);
                "Privario.Transaction Request.Remote Care Enrolment" -> CDMRemoteCareEnrolmentTransactionRequest.fromJsonStrict(
                    json
                );
                "Privario.Battery Charging Duration" -> CDMBatteryChargingDuration.fromJsonStrict(json);
                "Privario.Relationship Role.Participant" -> CDMParticipantRelationshipRole.fromJsonStrict(json);
                "Privario.Recipient Task Response.Clinical Observation" -> CDMClinicalObservationTaskResponse.fromJsonStrict(
                    json
                );
                "Privario.Device Number" -> CDMDeviceNumber.fromJsonStrict(json);
                "Privario.Questionnaire Element.Items" -> CDMQuestionnaireItems.fromJsonStrict(json);
                "Privario.Setting" -> CDMSetting.fromJsonStrict(json);
                "Privario.Battery Charging Cycles" -> CDMBatteryChargingCycles.fromJsonStrict(json);
                "Privario.Recipient Task Request.Digit Triplet Test" -> CDMDigitTripletTestTaskRequest.fromJsonStrict(
                    json
                );
                "Privario.Owned Entity" -> CDMOwnedEntity.fromJsonStrict(json);
                "Privario.Identifiable Entity" -> CDMIdentifiableEntity.fromJsonStrict(json);
                "Privario.Relationship.Organisation.Person" -> CDMPersonOrganisationRelationship.fromJsonStrict(json);
                "Privario.Relationship Role.Relative" -> CDMRelativeRelationshipRole.fromJsonStrict(json);
                "Privario.Device Role" -> CDMDeviceRole.fromJsonStrict(json);
                "Privario.Sound Processor Reliability Metrics" -> CDMSoundProcessorReliabilityMetrics.fromJsonStrict(
                    json
                );
                "Privario.Relationship.Country" -> Unrecognised(CDMUnrecognisedEntity(json), UnsupportedCreationOfAbstractEntity(schema));
                "Privario.Recipient Task Response" -> Unrecognised(CDMUnrecognisedEntity(json), UnsupportedCreationOfAbstractEntity(schema));
                "Privario.Relationship.Privario Program" -> Unrecognised(CDMUnrecognisedEntity(json), UnsupportedCreationOfAbstractEntity(schema));
                "Privario.Answer.Numeric" -> Unrecognised(CDMUnrecognisedEntity(json), UnsupportedCreationOfAbstractEntity(schema));
                "Privario.Answer" -> Unrecognised(CDMUnrecognisedEntity(json), UnsupportedCreationOfAbstractEntity(schema));
                "Privario.Speech Reception Threshold Test Algorithm.Digit Triplet Test" -> CDMDigitTripletTestAlgorithm.fromJsonStrict(
                    json
                );
                "Privario.CI Map" -> CDMCIMap.fromJsonStrict(json);
                "Privario.Feature Configuration.Remote Assist" -> CDMRemoteAssistFeatureConfiguration.fromJsonStrict(
                    json
                );
                "Privario.Client" -> CDMClient.fromJsonStrict(json);
                "Privario.Device" -> CDMDevice.fromJsonStrict(json);
                "Privario.Relationship.Organisation" -> Unrecognised(CDMUnrecognisedEntity(json), UnsupportedCreationOfAbstractEntity(schema));
                "Privario.Relationship.Organisation.Organisation" -> CDMOrganisationOrganisationRelationship.fromJsonStrict(
                    json
                );
                "Privario.Sound Processor Usage Metrics" -> CDMSoundProcessorUsageMetrics.fromJsonStrict(json);
                "Privario.Relationship" -> Unrecognised(CDMUnrecognisedEntity(json), UnsupportedCreationOfAbstractEntity(schema));
                "Privario.Entity With Refs" -> Unrecognised(CDMUnrecognisedEntity(json), UnsupportedCreationOfAbstractEntity(schema));
                "Privario.Relationship.Device" -> Unrecognised(CDMUnrecognisedEntity(json), UnsupportedCreationOfAbstractEntity(schema));
                "Privario.Public Data" -> CDMPublicData.fromJsonStrict(json);
                else -> Unrecognised(CDMUnrecognisedEntity(json), UnsupportedSchema(schema))
            }
        }
}
