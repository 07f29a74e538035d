/*
 * Maps alarm types, audio inputs, control targets, program icons and battery states to Android
 * string and drawable resource IDs. For status and menu descriptions it formats the final text
 * through Resources. Most public lookups branch on a processor model or a laterality, then
 * delegate to private per-variant tables. Alarm lookups use SP20 tables for ProcessorModel.CP1150
 * and SP17 tables for every other model, and the SP20 message and title tables fall back to SP17
 * for entries they don't override. Second-stream lookups reduce the left and right inputs to a
 * deduplicated set without microphone-only inputs, and name one input only when one remains; the
 * object holds no state, so calls need no order.
 */
package com.privario.nucleussmart.controls.util

import android.content.Context
import android.content.res.Resources
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.BatteryStatus
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.sharedresources.util.ResourceUtils.getAudioSourceName
import com.privario.nucleussmart.sharedresources.util.ResourceUtils.getLocusName
import com.privario.nucleussmart.sharedresources.util.ResourceUtils.getLocusNameForStatus
import com.privario.sabretooth.model.AcknowledgeableAlarmType
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.AlarmType
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Laterality.Bilateral
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.ChargingStatusChargingStateVal.Enum.CHARGING
import com.privario.spapi.`val`.ChargingStatusChargingStateVal.Enum.CHARGING_COMPLETE
import com.privario.spapi.`val`.ChargingStatusChargingStateVal.Enum.NON_RECOVERABLE_CHARGING_ERROR
import com.privario.spapi.`val`.ChargingStatusChargingStateVal.Enum.RECOVERABLE_CHARGING_ERROR
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.IconVal.Enum.*
import com.privario.spapi.`val`.StatusBatteryChargeVal
import com.privario.spapi.`val`.StatusBatteryVal
import com.privario.spapi.`val`.StatusBatteryVal.Enum.UNKNOWN

/**
 * Resource lookups for the control and status UI.
 */
object ResourceUtils {

    /**
     * Icon for an acknowledgeable alarm. The when has no else, so a new AcknowledgeableAlarmType
     * must be given a drawable here before this compiles.
     */
    @DrawableRes
    fun getAcknowledgeableAlarmIcon(type: AcknowledgeableAlarmType) = when (type) {
        AcknowledgeableAlarmType.CHECK_CHARGER_TOO_COLD -> R.drawable.ic_acknowledgeable_alarm_battery_cold
        AcknowledgeableAlarmType.CHECK_CHARGER_GENERAL -> R.drawable.ic_acknowledgeable_alarm_general
        AcknowledgeableAlarmType.CHECK_CHARGER_TOO_HOT -> R.drawable.ic_acknowledgeable_alarm_battery_hot
    }

    /**
     * Summary for an acknowledgeable alarm: current true picks the _current_summary string and
     * false the _past_summary one. Example: CHECK_CHARGER_TOO_HOT with current false yields
     * acknowledgeable_alarm_check_charger_too_hot_past_summary.
     */
    @StringRes
    fun getAcknowledgeableAlarmMessage(type: AcknowledgeableAlarmType, current: Boolean) = when (type) {
        AcknowledgeableAlarmType.CHECK_CHARGER_TOO_COLD -> if (current) {
            R.string.acknowledgeable_alarm_check_charger_too_cold_current_summary
        } else {
            R.string.acknowledgeable_alarm_check_charger_too_cold_past_summary
        }
        AcknowledgeableAlarmType.CHECK_CHARGER_GENERAL -> if (current) {
            R.string.acknowledgeable_alarm_check_charger_general_current_summary
        } else {
            R.string.acknowledgeable_alarm_check_charger_general_past_summary
        }
        AcknowledgeableAlarmType.CHECK_CHARGER_TOO_HOT -> if (current) {
            R.string.acknowledgeable_alarm_check_charger_too_hot_current_summary
        } else {
            R.string.acknowledgeable_alarm_check_charger_too_hot_past_summary
        }
    }

    /**
     * Titles whose names end in _with_locus; reached only through getAcknowledgeableAlarmTitle
     * when the laterality is Bilateral.
     */
    @StringRes
    private fun getAcknowledgeableAlarmBilateralTitle(type: AcknowledgeableAlarmType, current: Boolean) = when (type) {
        AcknowledgeableAlarmType.CHECK_CHARGER_TOO_COLD -> if (current) {
            R.string.acknowledgeable_alarm_check_charger_too_cold_current_title_with_locus
        } else {
            R.string.acknowledgeable_alarm_check_charger_too_cold_past_title_with_locus
        }
        AcknowledgeableAlarmType.CHECK_CHARGER_GENERAL -> if (current) {
            R.string.acknowledgeable_alarm_check_charger_general_current_title_with_locus
        } else {
            R.string.acknowledgeable_alarm_check_charger_general_past_title_with_locus
        }
        AcknowledgeableAlarmType.CHECK_CHARGER_TOO_HOT -> if (current) {
            R.string.acknowledgeable_alarm_check_charger_too_hot_current_title_with_locus
        } else {
            R.string.acknowledgeable_alarm_check_charger_too_hot_past_title_with_locus
        }
    }

    /**
     * Titles without a locus part, used by getAcknowledgeableAlarmTitle for every laterality that
     * is not Bilateral, null included.
     */
    @StringRes
    private fun getAcknowledgeableAlarmUnilateralTitle(type: AcknowledgeableAlarmType, current: Boolean) = when (type) {
        AcknowledgeableAlarmType.CHECK_CHARGER_TOO_COLD -> if (current) {
            R.string.acknowledgeable_alarm_check_charger_too_cold_current_title
        } else {
            R.string.acknowledgeable_alarm_check_charger_too_cold_past_title
        }
        AcknowledgeableAlarmType.CHECK_CHARGER_GENERAL -> if (current) {
            R.string.acknowledgeable_alarm_check_charger_general_current_title
        } else {
            R.string.acknowledgeable_alarm_check_charger_general_past_title
        }
        AcknowledgeableAlarmType.CHECK_CHARGER_TOO_HOT -> if (current) {
            R.string.acknowledgeable_alarm_check_charger_too_hot_current_title
        } else {
            R.string.acknowledgeable_alarm_check_charger_too_hot_past_title
        }
    }

    /**
     * Picks the title table by laterality and passes type and current on unchanged. Example:
     * CHECK_CHARGER_GENERAL, current true and a null laterality give
     * acknowledgeable_alarm_check_charger_general_current_title; the same call with Bilateral
     * gives the _with_locus variant.
     */
    @StringRes
    fun getAcknowledgeableAlarmTitle(type: AcknowledgeableAlarmType, current: Boolean, laterality: Laterality?) = when (laterality) {
        is Laterality.Bilateral -> getAcknowledgeableAlarmBilateralTitle(type, current)
        else -> getAcknowledgeableAlarmUnilateralTitle(type, current)
    }

    /**
     * The when covers LEFT and RIGHT with no else, so these are the only Locus values it has to
     * handle.
     */
    @StringRes
    fun getAlarmTitleLocus(locus: Locus) = when (locus) {
        Locus.LEFT -> R.string.status_alert_title_locus_left
        Locus.RIGHT -> R.string.status_alert_title_locus_right
    }

    /**
     * Image table for every processor model other than CP1150. Several alarm types share one
     * drawable: the battery-health and charging-paused types show the charging-paused image. The
     * service, unknown-error, corrupt-map and temperature types show the for-service image, and
     * the disconnected and unknown-configuration types show the disconnected image.
     */
    @DrawableRes
    private fun getSP17AlarmImage(alarm: AlarmType) = when (alarm) {
        AlarmType.IMPLANT_ID_FAILED -> R.drawable.alert_implant_id_failed
        AlarmType.COIL_UNCOUPLED -> R.drawable.alert_coil_uncoupled
        AlarmType.BATTERY_FLAT -> R.drawable.alert_battery_flat
        AlarmType.BATTERY_LOW -> R.drawable.alert_battery_low
        AlarmType.BATTERY_HEALTH_CRITICAL,
        AlarmType.BATTERY_HEALTH_DEPLETED,
        AlarmType.CHARGING_PAUSED_GENERAL,
        AlarmType.CHARGING_PAUSED_TOO_HOT,
        AlarmType.CHARGING_PAUSED_TOO_COLD -> R.drawable.alert_charging_paused_general
        AlarmType.INCORRECT_OR_UNSUPPORTED_COIL_TYPE -> R.drawable.alert_incorrect_or_unsupported_coil_cable
        AlarmType.COIL_CABLE_FAULT -> R.drawable.alert_coil_cable_fault
        AlarmType.NO_SOUND_FAULT -> R.drawable.alert_no_sound_fault
        AlarmType.SP_FOR_SERVICE,
        AlarmType.BILATERAL_ONE_SP_UNKNOWN_ERROR,
        AlarmType.UNILATERAL_SP_UNKNOWN_ERROR,
        AlarmType.BILATERAL_BOTH_SPS_UNKNOWN_ERROR,
        AlarmType.SP_CORRUPT_MAPS,
        AlarmType.SP_TOO_HOT,
        AlarmType.SP_TOO_COLD -> R.drawable.alert_sp_for_service
        AlarmType.INCORRECT_ACO -> R.drawable.alert_incorrect_aco
        AlarmType.BILATERAL_ONE_SP_DISCONNECTED,
        AlarmType.UNILATERAL_SP_DISCONNECTED,
        AlarmType.BILATERAL_BOTH_SPS_DISCONNECTED,
        AlarmType.BILATERAL_ONE_SP_UNKNOWN_CONFIGURATION,
        AlarmType.UNILATERAL_SP_UNKNOWN_CONFIGURATION,
        AlarmType.BILATERAL_BOTH_SPS_UNKNOWN_CONFIGURATION -> R.drawable.alert_disconnected
        AlarmType.UNILATERAL_BLUETOOTH_OFF,
        AlarmType.BILATERAL_BLUETOOTH_OFF -> R.drawable.alert_bluetooth_off
    }

    /**
     * Message table for models other than CP1150, and the fallback of getSP20AlarmMessage for all
     * types except BATTERY_FLAT and BATTERY_LOW. Here each alarm type has its own string. The when
     * has no else, so a new AlarmType must also be added to the image and title tables, which have
     * none either.
     */
    @StringRes
    private fun getSP17AlarmMessage(alarm: AlarmType) = when (alarm) {
        AlarmType.IMPLANT_ID_FAILED -> R.string.status_alert_message_implant_id_failed
        AlarmType.COIL_UNCOUPLED -> R.string.status_alert_message_coil_uncoupled
        AlarmType.BATTERY_FLAT -> R.string.status_alert_message_battery_flat
        AlarmType.BATTERY_LOW -> R.string.status_alert_message_battery_low
        AlarmType.BATTERY_HEALTH_CRITICAL -> R.string.status_alert_message_battery_health_critical
        AlarmType.BATTERY_HEALTH_DEPLETED -> R.string.status_alert_message_battery_health_depleted
        AlarmType.CHARGING_PAUSED_GENERAL -> R.string.status_alert_message_charging_paused_general
        AlarmType.CHARGING_PAUSED_TOO_HOT -> R.string.status_alert_message_charging_paused_too_hot
        AlarmType.CHARGING_PAUSED_TOO_COLD -> R.string.status_alert_message_charging_paused_too_cold
        AlarmType.INCORRECT_OR_UNSUPPORTED_COIL_TYPE -> R.string.status_alert_message_incorrect_coil
        AlarmType.COIL_CABLE_FAULT -> R.string.status_alert_message_coil_cable_fault
        AlarmType.NO_SOUND_FAULT -> R.string.status_alert_message_no_sound_fault
        AlarmType.SP_FOR_SERVICE -> R.string.status_alert_message_sp_for_service
        AlarmType.BILATERAL_ONE_SP_UNKNOWN_ERROR -> R.string.status_alert_message_bilateral_one_sp_unknown_error
        AlarmType.UNILATERAL_SP_UNKNOWN_ERROR -> R.string.status_alert_message_unilateral_sp_unknown_error
        AlarmType.BILATERAL_BOTH_SPS_UNKNOWN_ERROR -> R.string.status_alert_message_bilateral_both_sps_unknown_error
        AlarmType.SP_CORRUPT_MAPS -> R.string.status_alert_message_corrupt_maps
        AlarmType.INCORRECT_ACO -> R.string.status_alert_message_incorrect_aco
        AlarmType.BILATERAL_ONE_SP_DISCONNECTED -> R.string.status_alert_message_single_sp_disconnected
        AlarmType.UNILATERAL_SP_DISCONNECTED -> R.string.status_alert_message_unilateral_all_sp_disconnected
        AlarmType.BILATERAL_BOTH_SPS_DISCONNECTED -> R.string.status_alert_message_bilateral_all_sp_disconnected
        AlarmType.UNILATERAL_BLUETOOTH_OFF -> R.string.status_alert_message_bluetooth_off_unilateral
        AlarmType.BILATERAL_BLUETOOTH_OFF -> R.string.status_alert_message_bluetooth_off_bilateral
        AlarmType.SP_TOO_HOT -> R.string.status_alert_message_sp_too_hot
        AlarmType.SP_TOO_COLD -> R.string.status_alert_message_sp_too_cold
        AlarmType.BILATERAL_ONE_SP_UNKNOWN_CONFIGURATION -> R.string.status_alert_message_bilateral_one_sp_unknown_configuration
        AlarmType.UNILATERAL_SP_UNKNOWN_CONFIGURATION -> R.string.status_alert_message_unilateral_sp_unknown_configuration
        AlarmType.BILATERAL_BOTH_SPS_UNKNOWN_CONFIGURATION -> R.string.status_alert_message_bilateral_both_sps_unknown_configuration
    }

    /**
     * Title table for models other than CP1150. withLocus picks the _with_locus variant only for
     * types that have one. The unknown-error, unknown-configuration, disconnected and
     * Bluetooth-off types return the same string whatever withLocus is.
     */
    @StringRes
    private fun getSP17AlarmTitle(alarm: AlarmType, withLocus: Boolean) = when (alarm) {
        AlarmType.IMPLANT_ID_FAILED -> if (withLocus) {
            R.string.status_alert_title_implant_id_failed_with_locus
        } else {
            R.string.status_alert_title_implant_id_failed
        }
        AlarmType.COIL_UNCOUPLED -> if (withLocus) {
            R.string.status_alert_title_coil_uncoupled_with_locus
        } else {
            R.string.status_alert_title_coil_uncoupled
        }
        AlarmType.BATTERY_FLAT -> if (withLocus) {
            R.string.status_alert_title_battery_flat_with_locus
        } else {
            R.string.status_alert_title_battery_flat
        }
        AlarmType.BATTERY_LOW -> if (withLocus) {
            R.string.status_alert_title_battery_low_with_locus
        } else {
            R.string.status_alert_title_battery_low
        }
        AlarmType.BATTERY_HEALTH_CRITICAL -> if (withLocus) {
            R.string.status_alert_title_battery_health_critical_with_locus
        } else {
            R.string.status_alert_title_battery_health_critical
        }
        AlarmType.BATTERY_HEALTH_DEPLETED -> if (withLocus) {
            R.string.status_alert_title_battery_health_depleted_with_locus
        } else {
            R.string.status_alert_title_battery_health_depleted
        }
        AlarmType.CHARGING_PAUSED_GENERAL -> if (withLocus) {
            R.string.status_alert_title_charging_paused_general_with_locus
        } else {
            R.string.status_alert_title_charging_paused_general
        }
        AlarmType.CHARGING_PAUSED_TOO_HOT -> if (withLocus) {
            R.string.status_alert_title_charging_paused_too_hot_with_locus
        } else {
            R.string.status_alert_title_charging_paused_too_hot
        }
        AlarmType.CHARGING_PAUSED_TOO_COLD -> if (withLocus) {
            R.string.status_alert_title_charging_paused_too_cold_with_locus
        } else {
            R.string.status_alert_title_charging_paused_too_cold
        }
        AlarmType.INCORRECT_OR_UNSUPPORTED_COIL_TYPE -> if (withLocus) {
            R.string.status_alert_title_incorrect_coil_with_locus
        } else {
            R.string.status_alert_title_incorrect_coil
        }
        AlarmType.COIL_CABLE_FAULT -> if (withLocus) {
            R.string.status_alert_title_coil_cable_fault_with_locus
        } else {
            R.string.status_alert_title_coil_cable_fault
        }
        AlarmType.NO_SOUND_FAULT -> if (withLocus) {
            R.string.status_alert_title_no_sound_fault_with_locus
        } else {
            R.string.status_alert_title_no_sound_fault
        }
        AlarmType.SP_FOR_SERVICE -> if (withLocus) {
            R.string.status_alert_title_sp_for_service_with_locus
        } else {
            R.string.status_alert_title_sp_for_service
        }
        // These three unknown-error types ignore withLocus. Example:
        // BILATERAL_ONE_SP_UNKNOWN_ERROR with withLocus false still yields
        // status_alert_title_bilateral_one_sp_unknown_error.
        AlarmType.BILATERAL_ONE_SP_UNKNOWN_ERROR -> R.string.status_alert_title_bilateral_one_sp_unknown_error
        AlarmType.UNILATERAL_SP_UNKNOWN_ERROR -> R.string.status_alert_title_unilateral_sp_unknown_error
        AlarmType.BILATERAL_BOTH_SPS_UNKNOWN_ERROR -> R.string.status_alert_title_bilateral_both_sps_unknown_error
        AlarmType.SP_CORRUPT_MAPS -> if (withLocus) {
            R.string.status_alert_title_corrupt_maps_with_locus
        } else {
            R.string.status_alert_title_corrupt_maps
        }
        AlarmType.INCORRECT_ACO -> if (withLocus) {
            R.string.status_alert_title_incorrect_aco_with_locus
        } else {
            R.string.status_alert_title_incorrect_aco
        }
        // BILATERAL_ONE_SP_DISCONNECTED always gets the _with_locus title, even when withLocus is
        // false. The other two disconnected types always get titles without it.
        AlarmType.BILATERAL_ONE_SP_DISCONNECTED -> R.string.status_alert_title_single_sp_disconnected_with_locus
        AlarmType.UNILATERAL_SP_DISCONNECTED -> R.string.status_alert_title_unilateral_all_sp_disconnected
        AlarmType.BILATERAL_BOTH_SPS_DISCONNECTED -> R.string.status_alert_title_bilateral_all_sp_disconnected
        // Both Bluetooth-off types share one title and ignore withLocus.
        AlarmType.UNILATERAL_BLUETOOTH_OFF, AlarmType.BILATERAL_BLUETOOTH_OFF -> R.string.status_alert_title_bluetooth_off
        AlarmType.SP_TOO_HOT -> if (withLocus) {
            R.string.status_alert_title_sp_too_hot_with_locus
        } else {
            R.string.status_alert_title_sp_too_hot
        }
        AlarmType.SP_TOO_COLD -> if (withLocus) {
            R.string.status_alert_title_sp_too_cold_with_locus
        } else {
            R.string.status_alert_title_sp_too_cold
        }
        AlarmType.BILATERAL_ONE_SP_UNKNOWN_CONFIGURATION -> R.string.status_alert_title_bilateral_one_sp_unknown_configuration
        AlarmType.UNILATERAL_SP_UNKNOWN_CONFIGURATION -> R.string.status_alert_title_unilateral_sp_unknown_configuration
        AlarmType.BILATERAL_BOTH_SPS_UNKNOWN_CONFIGURATION -> R.string.status_alert_title_bilateral_both_sps_unknown_configuration
    }

    /**
     * Image table for CP1150. Battery flat, battery low and the battery-health and charging-paused
     * types keep the same images as in the SP17 table. Every other alarm type gets the general
     * processor image, not its SP17 image.
     */
    @DrawableRes
    private fun getSP20AlarmImage(alarm: AlarmType) = when (alarm) {
        AlarmType.BATTERY_FLAT -> R.drawable.alert_battery_flat
        AlarmType.BATTERY_LOW -> R.drawable.alert_battery_low
        AlarmType.BATTERY_HEALTH_CRITICAL,
        AlarmType.BATTERY_HEALTH_DEPLETED,
        AlarmType.CHARGING_PAUSED_GENERAL,
        AlarmType.CHARGING_PAUSED_TOO_HOT,
        AlarmType.CHARGING_PAUSED_TOO_COLD -> R.drawable.alert_charging_paused_general
        else -> R.drawable.alert_processor_general
    }

    /**
     * CP1150 messages: the two battery-level types use sp20 strings, and every other type is
     * delegated to getSP17AlarmMessage, so a change there also changes these messages.
     */
    @StringRes
    private fun getSP20AlarmMessage(alarm: AlarmType) = when (alarm) {
        AlarmType.BATTERY_FLAT -> R.string.status_alert_message_sp20_battery_flat
        AlarmType.BATTERY_LOW -> R.string.status_alert_message_sp20_battery_low
        else -> getSP17AlarmMessage(alarm)
    }

    /**
     * CP1150 titles: BATTERY_FLAT and BATTERY_LOW use sp20 strings, with or without locus. Any
     * other type goes to getSP17AlarmTitle with withLocus unchanged, so that table's rules about
     * types that ignore the flag still apply.
     */
    @StringRes
    private fun getSP20AlarmTitle(alarm: AlarmType, withLocus: Boolean) = when (alarm) {
        AlarmType.BATTERY_FLAT -> if (withLocus) {
            R.string.status_alert_title_sp20_battery_flat_with_locus
        } else {
            R.string.status_alert_title_sp20_battery_flat
        }
        AlarmType.BATTERY_LOW -> if (withLocus) {
            R.string.status_alert_title_sp20_battery_low_with_locus
        } else {
            R.string.status_alert_title_sp20_battery_low
        }
        else -> getSP17AlarmTitle(alarm, withLocus)
    }

    /**
     * Only ProcessorModel.CP1150 selects the SP20 table; any other model, null included, selects
     * the SP17 table. Example: BATTERY_LOW gives alert_battery_low either way. COIL_UNCOUPLED
     * gives alert_coil_uncoupled for a null model but alert_processor_general for CP1150.
     */
    @DrawableRes
    fun getAlarmImage(alarm: AlarmType, model: ProcessorModel?) = if (model == ProcessorModel.CP1150) {
        getSP20AlarmImage(alarm)
    } else {
        getSP17AlarmImage(alarm)
    }

    /**
     * Same model rule as getAlarmImage; image, title and message match only when all three lookups
     * get the same model.
     */
    @StringRes
    fun getAlarmMessage(alarm: AlarmType, model: ProcessorModel?) = if (model == ProcessorModel.CP1150) {
        getSP20AlarmMessage(alarm)
    } else {
        getSP17AlarmMessage(alarm)
    }

    /**
     * Same model rule; withLocus is forwarded unchanged to whichever title table is chosen.
     */
    @StringRes
    fun getAlarmTitle(alarm: AlarmType, model: ProcessorModel?, withLocus: Boolean) = if (model == ProcessorModel.CP1150) {
        getSP20AlarmTitle(alarm, withLocus)
    } else {
        getSP17AlarmTitle(alarm, withLocus)
    }

    /**
     * Title for the alerts dialog, built from a pluralized alert count. With exactly one alarm,
     * that count is put into a second format together with the alarm's own title.
     */
    fun getAlertsDialogTitle(context: Context, alarms: List<AlarmItem>, laterality: Laterality): String {
        // The size is passed twice, once to choose the plural form and once as its format
        // argument. Example: three alarms select the form for 3 and insert 3; an empty list uses
        // the form for 0.
        val alertsCount = context.resources.getQuantityString(R.plurals.status_alert_alerts_count, alarms.size, alarms.size)
        return if (alarms.size == 1) {
            // alarms[0] exists here because this branch runs only when the size is 1; the text
            // comes from FormatUtils.getAlarmTitle with the given laterality.
            val alertText = FormatUtils.getAlarmTitle(laterality, alarms[0], context)
            context.resources.getString(R.string.status_alert_badge_one_alert_cd, alertsCount, alertText)
        } else {
            // Zero alarms or more than one: the count text alone is the title.
            alertsCount
        }
    }

    /**
     * Name for one second-stream input. It is chosen by input type first; broadcast slots and the
     * Bluetooth bridge then go by device model, and the locus decides last. LEFT and RIGHT get
     * side-specific strings, and a null locus gets the plain one.
     */
    @StringRes
    private fun getSecondStreamAudioSourceControlName(source: AudioInputVal, locus: Locus?) = when (source.audioInputType?.get()) {
        // Telecoil and auto telecoil share the same three names.
        AudioInputTypeVal.Enum.AUTO_TELECOIL, AudioInputTypeVal.Enum.TELECOIL -> when (locus) {
            Locus.LEFT -> R.string.control_level_audio_source_second_stream_telecoil_left_cd
            Locus.RIGHT -> R.string.control_level_audio_source_second_stream_telecoil_right_cd
            else -> R.string.control_level_audio_source_second_stream_telecoil_cd
        }
        AudioInputTypeVal.Enum.WIRED_ACCESSORY -> when (locus) {
            Locus.LEFT -> R.string.control_level_audio_source_second_stream_roger_20_left_cd
            Locus.RIGHT -> R.string.control_level_audio_source_second_stream_roger_20_right_cd
            else -> R.string.control_level_audio_source_second_stream_roger_20_cd
        }
        // The three broadcast slots and the Bluetooth bridge are told apart only by device model;
        // a null or unlisted model gets the accessories names.
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1,
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2,
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3,
        AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE -> when (source.deviceModel?.get()) {
            AudioInputDeviceModelVal.Enum.TV_STREAMER_2 -> when (locus) {
                Locus.LEFT -> R.string.control_level_audio_source_second_stream_tv_left_cd
                Locus.RIGHT -> R.string.control_level_audio_source_second_stream_tv_right_cd
                else -> R.string.control_level_audio_source_second_stream_tv_cd
            }
            AudioInputDeviceModelVal.Enum.MINI_MIC_1 -> when (locus) {
                Locus.LEFT -> R.string.control_level_audio_source_second_stream_mini_mic_left_cd
                Locus.RIGHT -> R.string.control_level_audio_source_second_stream_mini_mic_right_cd
                else -> R.string.control_level_audio_source_second_stream_mini_mic_cd
            }
            AudioInputDeviceModelVal.Enum.MINI_MIC_2 -> when (locus) {
                Locus.LEFT -> R.string.control_level_audio_source_second_stream_mini_mic_2_left_cd
                Locus.RIGHT -> R.string.control_level_audio_source_second_stream_mini_mic_2_right_cd
                else -> R.string.control_level_audio_source_second_stream_mini_mic_2_cd
            }
            AudioInputDeviceModelVal.Enum.MINI_MIC_PRO -> when (locus) {
                Locus.LEFT -> R.string.control_level_audio_source_second_stream_mini_mic_pro_left_cd
                Locus.RIGHT -> R.string.control_level_audio_source_second_stream_mini_mic_pro_right_cd
                else -> R.string.control_level_audio_source_second_stream_mini_mic_pro_cd
            }
            AudioInputDeviceModelVal.Enum.PHONE_CLIP_2 -> when (locus) {
                Locus.LEFT -> R.string.control_level_audio_source_second_stream_phone_clip_left_cd
                Locus.RIGHT -> R.string.control_level_audio_source_second_stream_phone_clip_right_cd
                else -> R.string.control_level_audio_source_second_stream_phone_clip_cd
            }
            else -> when (locus) {
                Locus.LEFT -> R.string.control_level_audio_source_second_stream_accessories_left_cd
                Locus.RIGHT -> R.string.control_level_audio_source_second_stream_accessories_right_cd
                else -> R.string.control_level_audio_source_second_stream_accessories_cd
            }
        }
        // BLUETOOTH_LOW_ENERGY_AUDIO returns audio_source_na for every locus, with no left or
        // right variant.
        AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO -> R.string.audio_source_na
        else -> when (locus) {
            // Reached for a null input type or any type not listed above. MICS_ONLY never arrives
            // from the pair overload, which filters it out first.
            Locus.LEFT -> R.string.control_level_audio_source_second_stream_accessories_left_cd
            Locus.RIGHT -> R.string.control_level_audio_source_second_stream_accessories_right_cd
            else -> R.string.control_level_audio_source_second_stream_accessories_cd
        }
    }

    // Microphone-only inputs are ignored; a specific name is used only when exactly one source remains.
    @StringRes
    private fun getSecondStreamAudioSourceControlName(leftSource: AudioInputVal?, rightSource: AudioInputVal?, locus: Locus?) = setOf(leftSource, rightSource)
        .filterNotNull()
        .filterNot { it.audioInputType?.get() == AudioInputTypeVal.Enum.MICS_ONLY }
        .let {
            // Because setOf drops entries that compare equal, the same input on both sides counts
            // as one. Example: equal TELECOIL inputs on both sides leave one element and give the
            // telecoil name. A TELECOIL left with a MICS_ONLY right also leaves one. Two different
            // inputs, or both null, give the accessories name for the locus.
            return@let when {
                it.size == 1 -> getSecondStreamAudioSourceControlName(it.first(), locus)
                else -> when (locus) {
                    Locus.LEFT -> R.string.control_level_audio_source_second_stream_accessories_left_cd
                    Locus.RIGHT -> R.string.control_level_audio_source_second_stream_accessories_right_cd
                    else -> R.string.control_level_audio_source_second_stream_accessories_cd
                }
            }
        }

    /**
     * Name for a level control. target chooses the string family; parentTarget is read only for
     * SENSITIVITY, and left and right only for SECOND_STREAM_GAIN. In each family, locus LEFT or
     * RIGHT picks a side-specific string, and any other locus, null included, picks the plain one.
     */
    @StringRes
    fun getLevelControlName(target: ControlTarget,
                            parentTarget: ControlTarget?,
                            left: LevelValue?,
                            right: LevelValue?,
                            locus: Locus?) = when (target) {
        // VOLUME, BASS and TREBLE differ only in the string family they use.
        ControlTarget.VOLUME -> when (locus) {
            Locus.LEFT -> R.string.control_level_volume_left_control_cd
            Locus.RIGHT -> R.string.control_level_volume_right_control_cd
            else -> R.string.control_level_volume_control_cd
        }
        ControlTarget.BASS -> when (locus) {
            Locus.LEFT -> R.string.control_level_bass_left_control_cd
            Locus.RIGHT -> R.string.control_level_bass_right_control_cd
            else -> R.string.control_level_bass_control_cd
        }
        ControlTarget.TREBLE -> when (locus) {
            Locus.LEFT -> R.string.control_level_treble_left_control_cd
            Locus.RIGHT -> R.string.control_level_treble_right_control_cd
            else -> R.string.control_level_treble_control_cd
        }
        // SENSITIVITY with parent AUDIO_SOURCE uses the second-stream microphone names, and with
        // parent VOLUME the sensitivity names. Any other parent, null included, throws
        // IllegalArgumentException.
        ControlTarget.SENSITIVITY -> when (parentTarget) {
            ControlTarget.AUDIO_SOURCE -> when (locus) {
                Locus.LEFT -> R.string.control_level_audio_source_second_stream_microphone_left_cd
                Locus.RIGHT -> R.string.control_level_audio_source_second_stream_microphone_right_cd
                else -> R.string.control_level_audio_source_second_stream_microphone_cd
            }
            ControlTarget.VOLUME -> when (locus) {
                Locus.LEFT -> R.string.control_level_sensitivity_left_control_cd
                Locus.RIGHT -> R.string.control_level_sensitivity_right_control_cd
                else -> R.string.control_level_sensitivity_control_cd
            }
            else -> throw IllegalArgumentException("Invalid type for sensitivity control.")
        }
        // Only LevelValue.WithAudioSource values carry an input. Any other value, or null, becomes
        // a null input and is dropped by the pair overload.
        ControlTarget.SECOND_STREAM_GAIN -> {
            val leftAudioInput = (left as? LevelValue.WithAudioSource)?.currentAudioInput
            val rightAudioInput = (right as? LevelValue.WithAudioSource)?.currentAudioInput
            // If neither side carries an input, nothing is left after filtering, and the result is
            // the accessories name for the locus.
            getSecondStreamAudioSourceControlName(leftAudioInput, rightAudioInput, locus)
        }
        else -> when (locus) {
            // Every target not listed above, PROGRAM and AUDIO_SOURCE included, gets the master
            // volume names.
            Locus.LEFT -> R.string.control_level_master_volume_left_control_cd
            Locus.RIGHT -> R.string.control_level_master_volume_right_control_cd
            else -> R.string.control_level_master_volume_control_cd
        }
    }

    /**
     * Device-model icon for broadcast and Bluetooth-bridge inputs. MINI_MIC_2 and MINI_MIC_PRO
     * share one icon, and a null or unlisted model gets the unknown icon in the chosen size.
     */
    @DrawableRes
    private fun getDeviceModelIcon(model: AudioInputDeviceModelVal.Enum?, isSmall: Boolean) = if (isSmall) {
        when (model) {
            AudioInputDeviceModelVal.Enum.PHONE_CLIP_2 -> R.drawable.ic_audio_source_phoneclip_small
            AudioInputDeviceModelVal.Enum.TV_STREAMER_2 -> R.drawable.ic_audio_source_tv_small
            AudioInputDeviceModelVal.Enum.MINI_MIC_1 -> R.drawable.ic_audio_source_minimic_small
            AudioInputDeviceModelVal.Enum.MINI_MIC_2,
            AudioInputDeviceModelVal.Enum.MINI_MIC_PRO -> R.drawable.ic_audio_source_minimic2_small
            else -> R.drawable.ic_audio_source_unknown_small
        }
    } else {
        when (model) {
            AudioInputDeviceModelVal.Enum.PHONE_CLIP_2 -> R.drawable.ic_audio_source_phoneclip_large
            AudioInputDeviceModelVal.Enum.TV_STREAMER_2 -> R.drawable.ic_audio_source_tv_large
            AudioInputDeviceModelVal.Enum.MINI_MIC_1 -> R.drawable.ic_audio_source_minimic_large
            AudioInputDeviceModelVal.Enum.MINI_MIC_2,
            AudioInputDeviceModelVal.Enum.MINI_MIC_PRO -> R.drawable.ic_audio_source_minimic2_large
            else -> R.drawable.ic_audio_source_unknown_large
        }
    }

    /**
     * Name of an input at the first level: only AUTO_TELECOIL has its own string here, and every
     * other type uses the shared getAudioSourceName. source.audioInputType must be set, since a
     * null value makes the !! throw NullPointerException.
     */
    @StringRes
    fun getLevel1AudioSourceName(source: AudioInputVal) = when (source.audioInputType!!.get()) {
        AudioInputTypeVal.Enum.AUTO_TELECOIL -> R.string.audio_source_auto_telecoil_l1
        else -> getAudioSourceName(source)
    }

    /**
     * Icon for an input type; the when has no else, so every AudioInputTypeVal.Enum value must be
     * handled here. Broadcast slots and the Bluetooth bridge are resolved by device model through
     * getDeviceModelIcon.
     */
    @DrawableRes
    fun getAudioSourceIcon(type: AudioInputTypeVal.Enum, model: AudioInputDeviceModelVal.Enum?, isSmall: Boolean) = when (type) {
        AudioInputTypeVal.Enum.TELECOIL -> if (isSmall) {
            R.drawable.ic_audio_source_telecoil_small
        } else {
            R.drawable.ic_audio_source_telecoil_large
        }
        AudioInputTypeVal.Enum.AUTO_TELECOIL -> if (isSmall) {
            R.drawable.ic_audio_source_autotelecoil_small
        } else {
            R.drawable.ic_audio_source_autotelecoil_large
        }
        AudioInputTypeVal.Enum.WIRED_ACCESSORY -> if (isSmall) {
            R.drawable.ic_audio_source_roger20_small
        } else {
            R.drawable.ic_audio_source_roger20_large
        }
        AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO -> if (isSmall) {
            R.drawable.ic_audio_source_streaming_small
        } else {
            R.drawable.ic_audio_source_streaming_large
        }
        // MICS_ONLY returns the large icon whatever isSmall is.
        AudioInputTypeVal.Enum.MICS_ONLY -> R.drawable.ic_audio_source_mics_large
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1,
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2,
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3,
        AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE -> getDeviceModelIcon(model, isSmall)
    }

    /**
     * Small icon for the second stream, using the same reduction as the name and title lookups.
     * The result is the accessories icon unless exactly one non-microphone input remains.
     */
    @DrawableRes
    fun getSecondStreamAudioSourceIcon(leftSource: AudioInputVal?, rightSource: AudioInputVal?) = setOf(leftSource, rightSource)
        .filterNotNull()
        .filterNot { it.audioInputType?.get() == AudioInputTypeVal.Enum.MICS_ONLY }
        .let {
            return@let when {
                // The !! assumes the single remaining source carries a type; a null device model is
                // passed on to the icon lookup, which accepts it.
                it.size == 1 -> getAudioSourceIcon(it.first().audioInputType?.get()!!, it.first().deviceModel?.get(), true)
                else -> R.drawable.ic_audio_source_accessories_small
            }
        }

    /**
     * Title for one second-stream input. The telecoil types share one title, and broadcast and
     * bridge inputs go by device model. A null or unlisted type or model falls back to the
     * accessories title.
     */
    @StringRes
    private fun getSecondStreamAudioSourceTitle(source: AudioInputVal) = when (source.audioInputType?.get()) {
        AudioInputTypeVal.Enum.AUTO_TELECOIL,
        AudioInputTypeVal.Enum.TELECOIL -> R.string.audio_source_second_stream_telecoil
        AudioInputTypeVal.Enum.WIRED_ACCESSORY -> R.string.audio_source_second_stream_roger_20
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1,
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2,
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3,
        AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE -> when (source.deviceModel?.get()) {
            AudioInputDeviceModelVal.Enum.MINI_MIC_1 -> R.string.audio_source_second_stream_mini_mic
            AudioInputDeviceModelVal.Enum.MINI_MIC_2 -> R.string.audio_source_second_stream_mini_mic_2
            AudioInputDeviceModelVal.Enum.MINI_MIC_PRO -> R.string.audio_source_second_stream_mini_mic_pro
            AudioInputDeviceModelVal.Enum.PHONE_CLIP_2 -> R.string.audio_source_second_stream_phone_clip
            AudioInputDeviceModelVal.Enum.TV_STREAMER_2 -> R.string.audio_source_second_stream_tv
            else -> R.string.audio_source_second_stream_accessories
        }
        // BLUETOOTH_LOW_ENERGY_AUDIO gets audio_source_streaming here, while the control-name
        // lookup returns audio_source_na for it.
        AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO -> R.string.audio_source_streaming
        else -> R.string.audio_source_second_stream_accessories
    }

    /**
     * Second-stream title for both sides. Example: a TV_STREAMER_2 bridge input on one side and
     * null on the other give audio_source_second_stream_tv. Two different non-microphone inputs
     * give audio_source_second_stream_accessories.
     */
    @StringRes
    fun getSecondStreamAudioSourceTitle(leftSource: AudioInputVal?, rightSource: AudioInputVal?) = setOf(leftSource, rightSource)
        .filterNotNull()
        .filterNot { it.audioInputType?.get() == AudioInputTypeVal.Enum.MICS_ONLY }
        .let {
            return@let when {
                it.size == 1 -> getSecondStreamAudioSourceTitle(it.first())
                else -> R.string.audio_source_second_stream_accessories
            }
        }

    /**
     * isSmall true picks the _l2 drawables and false the _l1 ones. AUTO and ICON_1 to ICON_4 use
     * the same drawable in both sizes. Neither when has an else, so a new IconVal.Enum value must
     * be added to both.
     */
    @DrawableRes
    fun getProgramIcon(icon: IconVal.Enum, isSmall: Boolean) = if (isSmall) {
        when (icon) {
            AUTO -> R.drawable.ic_environment_scan
            CAR -> R.drawable.ic_environment_car_l2
            CAFE -> R.drawable.ic_environment_cafe_l2
            DISTANCE -> R.drawable.ic_environment_distance_l2
            HOME -> R.drawable.ic_environment_home_l2
            ONE_ON_ONE -> R.drawable.ic_environment_1on1_l2
            OUTDOOR -> R.drawable.ic_environment_outdoor_l2
            SHOPPING -> R.drawable.ic_environment_shopping_l2
            MUSIC -> R.drawable.ic_environment_music_l2
            GROUP -> R.drawable.ic_environment_group_l2
            SCHOOL -> R.drawable.ic_environment_school_l2
            WORK -> R.drawable.ic_environment_work_l2
            TV -> R.drawable.ic_environment_tv_l2
            ICON_1 -> R.drawable.ic_environment_p1
            ICON_2 -> R.drawable.ic_environment_p2
            ICON_3 -> R.drawable.ic_environment_p3
            ICON_4 -> R.drawable.ic_environment_p4
        }
    } else {
        when (icon) {
            AUTO -> R.drawable.ic_environment_scan
            CAR -> R.drawable.ic_environment_car_l1
            CAFE -> R.drawable.ic_environment_cafe_l1
            DISTANCE -> R.drawable.ic_environment_distance_l1
            HOME -> R.drawable.ic_environment_home_l1
            ONE_ON_ONE -> R.drawable.ic_environment_1on1_l1
            OUTDOOR -> R.drawable.ic_environment_outdoor_l1
            SHOPPING -> R.drawable.ic_environment_shopping_l1
            MUSIC -> R.drawable.ic_environment_music_l1
            GROUP -> R.drawable.ic_environment_group_l1
            SCHOOL -> R.drawable.ic_environment_school_l1
            WORK -> R.drawable.ic_environment_work_l1
            TV -> R.drawable.ic_environment_tv_l1
            ICON_1 -> R.drawable.ic_environment_p1
            ICON_2 -> R.drawable.ic_environment_p2
            ICON_3 -> R.drawable.ic_environment_p3
            ICON_4 -> R.drawable.ic_environment_p4
        }
    }

    /**
     * Program name for the same icon values; AUTO maps to program_scan, matching its
     * ic_environment_scan icon.
     */
    @StringRes
    fun getProgramName(icon: IconVal.Enum) = when (icon) {
        AUTO -> R.string.program_scan
        CAR -> R.string.program_car
        CAFE -> R.string.program_cafe
        DISTANCE -> R.string.program_distance
        HOME -> R.string.program_home
        ONE_ON_ONE -> R.string.program_1on1
        OUTDOOR -> R.string.program_outdoor
        SHOPPING -> R.string.program_shopping
        MUSIC -> R.string.program_music
        GROUP -> R.string.program_group
        SCHOOL -> R.string.program_school
        WORK -> R.string.program_work
        TV -> R.string.program_tv
        ICON_1 -> R.string.program_p1
        ICON_2 -> R.string.program_p2
        ICON_3 -> R.string.program_p3
        ICON_4 -> R.string.program_p4
    }

    /**
     * Only VOLUME, PROGRAM and AUDIO_SOURCE have this string. Any other target throws
     * IllegalArgumentException with the target in its message.
     */
    @StringRes
    fun getMoreContentDescription(target: ControlTarget) = when (target) {
        ControlTarget.VOLUME -> R.string.control_more_volume_cd
        ControlTarget.PROGRAM -> R.string.control_more_program_cd
        ControlTarget.AUDIO_SOURCE -> R.string.control_more_audio_source_cd
        else -> throw IllegalArgumentException("$target does not have more controls")
    }

    /**
     * isOpened true picks the _open_ string and false the _close_ one. It covers the same three
     * targets as getMoreContentDescription, and every other target throws.
     */
    @StringRes
    fun getControlBlindDirection(target: ControlTarget, isOpened: Boolean) = when (target) {
        ControlTarget.VOLUME -> if (isOpened) {
            R.string.control_title_directions_open_volume_cd
        } else {
            R.string.control_title_directions_close_volume_cd
        }
        ControlTarget.PROGRAM -> if (isOpened) {
            R.string.control_title_directions_open_program_cd
        } else {
            R.string.control_title_directions_close_program_cd
        }
        ControlTarget.AUDIO_SOURCE -> if (isOpened) {
            R.string.control_title_directions_open_audio_source_cd
        } else {
            R.string.control_title_directions_close_audio_source_cd
        }
        else -> throw IllegalArgumentException("$target is not supported.")
    }

    /**
     * Processor status sentence. isNormal is tested before isDisabled, so a state with both set
     * reads as normal. The locus is named only for a Bilateral laterality with a non-null locus; a
     * Bilateral laterality with a null locus uses the unilateral strings.
     */
    fun getProcessorStatusContentDescription(resources: Resources, state: ProcessorState, laterality: Laterality, locus: Locus?) = when {
        state.isNormal ->
            if (laterality is Bilateral && locus != null) {
                resources.getString(R.string.status_sp_status_ok_bilateral, resources.getString(getLocusNameForStatus(locus)))
            } else {
                resources.getString(R.string.status_sp_status_ok_unilateral)
            }
        state.isDisabled -> if (laterality is Bilateral && locus != null) {
            resources.getString(R.string.status_sp_status_disconnected_bilateral, resources.getString(getLocusNameForStatus(locus)))
        } else {
            resources.getString(R.string.status_sp_status_disconnected_unilateral)
        }
        else -> {
            // Adds one string ID for each component whose flag equals exactly 1, in the fixed
            // order processor, battery, coil, acoustic. Any other flag value leaves that component
            // out.
            val alertComponents = mutableListOf<Int>()
            if (state.processor == 1) alertComponents += R.string.status_sp_status_alert_component_processor
            if (state.battery == 1) alertComponents += R.string.status_sp_status_alert_component_battery
            if (state.coil == 1) alertComponents += R.string.status_sp_status_alert_component_coil
            if (state.acoustic == 1) alertComponents += R.string.status_sp_status_alert_component_acoustic
            // joinToString uses its default separator, a comma and a space. Example: processor and
            // coil flagged give those two strings joined by ", " and a quantity of 2. With no flag
            // at 1, nothing is joined and the quantity is 0.
            val alertComponentsText = alertComponents.joinToString(transform = { resources.getString(it) })

            if (laterality is Bilateral && locus != null) {
                // The number of components chooses the plural form; the locus name and the joined
                // text are the format arguments.
                resources.getQuantityString(
                    R.plurals.status_sp_status_alert_bilateral, alertComponents.size,
                    resources.getString(getLocusNameForStatus(locus)),
                    alertComponentsText
                )
            } else {
                resources.getQuantityString(
                    R.plurals.status_sp_status_alert_unilateral, alertComponents.size,
                    alertComponentsText
                )
            }
        }
    }

    /**
     * Audio level sentence. The first branch fires only when connected and both laterality and
     * locus are null. A Bilateral laterality with a locus then covers connected and disconnected,
     * and all other cases use unilateral strings. Example: Bilateral with a null locus and
     * connected skips the first two branches and gives status_sp_audio_level_unilateral.
     */
    fun getAudioSourceStatusContentDescription(resources: Resources, connected: Boolean, input: AudioInputVal?, levelInPercents: Int, laterality: Laterality?, locus: Locus?) = when {
        connected && laterality == null && locus == null -> resources.getString(R.string.status_sp_audio_level_update, audioSourceString(input, resources), levelInPercents)
        laterality is Bilateral && locus != null -> if (connected) {
            resources.getString(
                R.string.status_sp_audio_level_bilateral, resources.getString(getLocusNameForStatus(locus)),
                audioSourceString(input, resources), levelInPercents
            )
        } else {
            resources.getString(R.string.status_sp_audio_level_disconnected_bilateral, resources.getString(getLocusNameForStatus(locus)))
        }
        // Also reached when connected with a null laterality but a non-null locus, since that
        // fails both earlier branches. levelInPercents goes into the format unchecked.
        connected -> resources.getString(
            R.string.status_sp_audio_level_unilateral,
            audioSourceString(input, resources), levelInPercents
        )
        else -> resources.getString(R.string.status_sp_audio_level_disconnected_unilateral)
    }

    /**
     * With a null input, no name is looked up and the format receives an empty text for the
     * source.
     */
    private fun audioSourceString(input: AudioInputVal?, resources: Resources) = if (input == null) {
        ""
    } else {
        resources.getString(getAudioSourceName(input))
    }

    /**
     * Battery level sentence built from a StatusBatteryVal state. The locus is included only for a
     * Bilateral laterality with a non-null locus; every other combination takes the unilateral
     * table.
     */
    fun getBatteryStateContentDescription(resources: Resources, laterality: Laterality?, locus: Locus?, state: StatusBatteryVal.Enum?): String {
        return when {
            laterality is Bilateral && locus != null ->
                resources.getString(
                    when (state) {
                        StatusBatteryVal.Enum.FLAT -> R.string.status_sp_battery_level_flat_bilateral
                        StatusBatteryVal.Enum.LOW -> R.string.status_sp_battery_level_low_bilateral
                        StatusBatteryVal.Enum.ALMOST_LOW -> R.string.status_sp_battery_level_almost_low_bilateral
                        StatusBatteryVal.Enum.ALMOST_FULL -> R.string.status_sp_battery_level_almost_full_bilateral
                        StatusBatteryVal.Enum.FULL -> R.string.status_sp_battery_level_full_bilateral
                        StatusBatteryVal.Enum.UNKNOWN -> R.string.status_sp_battery_level_unknown_bilateral
                        // A null state, unlike UNKNOWN, selects the disconnected text.
                        null -> R.string.status_sp_battery_disconnected_bilateral
                    },
                    resources.getString(getLocusNameForStatus(locus))
                )

            else ->
                resources.getString(
                    when (state) {
                        StatusBatteryVal.Enum.FLAT -> R.string.status_sp_battery_level_flat_unilateral
                        StatusBatteryVal.Enum.LOW -> R.string.status_sp_battery_level_low_unilateral
                        StatusBatteryVal.Enum.ALMOST_LOW -> R.string.status_sp_battery_level_almost_low_unilateral
                        StatusBatteryVal.Enum.ALMOST_FULL -> R.string.status_sp_battery_level_almost_full_unilateral
                        StatusBatteryVal.Enum.FULL -> R.string.status_sp_battery_level_full_unilateral
                        StatusBatteryVal.Enum.UNKNOWN -> R.string.status_sp_battery_level_unknown_unilateral
                        null -> R.string.status_sp_battery_disconnected_unilateral
                    }
                )
        }
    }

    /**
     * Rechargeable battery sentence. Charging state, charge and battery state must all be
     * non-null, or the disconnected string is returned. The default null laterality and locus lead
     * to the unilateral strings. Example: unilateral, CHARGING, and a charge whose get() returns
     * 40 format status_sp_battery_charging_unilateral with 40.
     */
    fun getRechargeableBatteryStatusContentDescription(
        resources: Resources,
        laterality: Laterality? = null,
        locus: Locus? = null,
        batteryChargingState: ChargingStatusChargingStateVal.Enum?,
        batteryCharge: StatusBatteryChargeVal?,
        batteryState: StatusBatteryVal.Enum?
    ) = when {
        laterality is Bilateral && locus != null -> {
            val locusName = resources.getString(getLocusNameForStatus(locus))

            if (batteryChargingState != null && batteryCharge != null && batteryState != null) {

                when {
                    // UNKNOWN is checked before any charging state, so a charging battery with an
                    // unknown state reads as unknown.
                    batteryState == UNKNOWN ->
                        resources.getString(R.string.status_sp_battery_level_unknown_bilateral, locusName)
                    batteryChargingState == CHARGING ->
                        resources.getString(R.string.status_sp_battery_charging_bilateral, locusName, batteryCharge.get())
                    // A recoverable error still reports the charge, but a non-recoverable one
                    // omits it. Any charging state not matched below gives the plain charge
                    // string.
                    batteryChargingState == RECOVERABLE_CHARGING_ERROR ->
                        resources.getString(R.string.status_sp_battery_charging_paused_bilateral, locusName, batteryCharge.get())
                    batteryChargingState == NON_RECOVERABLE_CHARGING_ERROR ->
                        resources.getString(R.string.status_sp_battery_unable_to_charge_bilateral, locusName)
                    batteryChargingState == CHARGING_COMPLETE ->
                        resources.getString(R.string.status_sp_battery_charging_complete_bilateral, locusName, batteryCharge.get())
                    else ->
                        resources.getString(R.string.status_sp_battery_charge_bilateral, locusName, batteryCharge.get())
                }
            } else {
                // Any one of the three inputs being null is enough to report the battery as
                // disconnected.
                resources.getString(R.string.status_sp_battery_disconnected_bilateral, locusName)
            }
        }
        else -> if (batteryChargingState != null && batteryCharge != null && batteryState != null) {
            when {
                batteryState == UNKNOWN ->
                    resources.getString(R.string.status_sp_battery_level_unknown_unilateral)
                batteryChargingState == CHARGING ->
                    resources.getString(R.string.status_sp_battery_charging_unilateral, batteryCharge.get())
                batteryChargingState == RECOVERABLE_CHARGING_ERROR ->
                    resources.getString(R.string.status_sp_battery_charging_paused_unilateral, batteryCharge.get())
                batteryChargingState == NON_RECOVERABLE_CHARGING_ERROR ->
                    resources.getString(R.string.status_sp_battery_unable_to_charge_unilateral)
                batteryChargingState == CHARGING_COMPLETE ->
                    resources.getString(R.string.status_sp_battery_charging_complete_unilateral, batteryCharge.get())
                else ->
                    resources.getString(R.string.status_sp_battery_charge_unilateral, batteryCharge.get())
            }
        } else {
            resources.getString(R.string.status_sp_battery_disconnected_unilateral)
        }
    }

    /**
     * Menu-style level wrapped in status_battery_status_cd; UNKNOWN and null both fall to the
     * unknown level.
     */
    private fun getBatteryStateMenuContentDescription(resources: Resources, state: StatusBatteryVal.Enum?): String {
        val level = resources.getString(
            when (state) {
                StatusBatteryVal.Enum.FLAT -> R.string.status_battery_level_flat
                StatusBatteryVal.Enum.LOW -> R.string.status_battery_level_low
                StatusBatteryVal.Enum.ALMOST_LOW -> R.string.status_battery_level_almost_low
                StatusBatteryVal.Enum.ALMOST_FULL -> R.string.status_battery_level_almost_full
                StatusBatteryVal.Enum.FULL -> R.string.status_battery_level_full
                else -> R.string.status_battery_level_unknown
            }
        )

        return resources.getString(R.string.status_battery_status_cd, level)
    }

    /**
     * Menu battery sentence by BatteryStatus kind. BatteryStatus.Unknown is checked first, so it
     * gives the unknown level whatever the laterality. The bilateral branch names the side through
     * getLocusName, while the status methods above use getLocusNameForStatus.
     */
    fun getBatteryStatusMenuContentDescription(resources: Resources, batteryStatus: BatteryStatus, laterality: Laterality? = null, locus: Locus? = null) = when {
        batteryStatus == BatteryStatus.Unknown -> getBatteryStateMenuContentDescription(resources, UNKNOWN)
        laterality is Bilateral && locus != null -> {
            // SP17 statuses drop the locus and use the menu level description. Any kind not listed
            // here gets the disconnected string with the locus.
            val locusName = resources.getString(getLocusName(locus))
            when (batteryStatus) {
                is BatteryStatus.SP20.Charging ->
                    resources.getString(R.string.status_rechargeable_battery_charging_bilateral_cd, locusName, batteryStatus.percentage)
                is BatteryStatus.SP20.ChargingPaused ->
                    resources.getString(R.string.status_rechargeable_battery_charging_paused_bilateral_cd, locusName)
                is BatteryStatus.SP20.UnableToCharge ->
                    resources.getString(R.string.status_rechargeable_battery_charging_error_bilateral_cd, locusName)
                is BatteryStatus.SP20.HealthDepleted ->
                    resources.getString(R.string.status_rechargeable_battery_health_depleted_bilateral_cd, locusName)
                is BatteryStatus.SP20.ChargingComplete,
                is BatteryStatus.SP20.Normal ->
                    resources.getString(
                        if (batteryStatus.isLow) {
                            // ChargingComplete shares the Normal wording. isLow picks the low
                            // variant, with the locus name and percentage as format arguments.
                            R.string.status_rechargeable_battery_level_low_bilateral_cd
                        } else {
                            R.string.status_rechargeable_battery_level_bilateral_cd
                        },
                        locusName,
                        batteryStatus.percentage
                    )
                is BatteryStatus.SP20.Flat ->
                    resources.getString(R.string.status_rechargeable_battery_level_flat_bilateral_cd, locusName)
                is BatteryStatus.SP17 ->
                    getBatteryStateMenuContentDescription(resources, batteryStatus.state)
                else ->
                    resources.getString(R.string.status_rechargeable_battery_disconnected_bilateral_cd, locusName)
            }
        }
        else -> when (batteryStatus) {
            is BatteryStatus.SP20.Charging ->
                resources.getString(R.string.status_rechargeable_battery_charging_unilateral_cd, batteryStatus.percentage)
            is BatteryStatus.SP20.ChargingPaused ->
                resources.getString(R.string.status_rechargeable_battery_charging_paused_unilateral_cd)
            is BatteryStatus.SP20.UnableToCharge ->
                resources.getString(R.string.status_rechargeable_battery_charging_error_unilateral_cd)
            is BatteryStatus.SP20.HealthDepleted ->
                resources.getString(R.string.status_rechargeable_battery_health_depleted_unilateral_cd)
            is BatteryStatus.SP20.ChargingComplete,
            is BatteryStatus.SP20.Normal ->
                resources.getString(
                    if (batteryStatus.isLow) {
                        // The unilateral branches mirror the bilateral ones but drop the locus
                        // argument; percentage is the only format argument.
                        R.string.status_rechargeable_battery_level_low_unilateral_cd
                    } else {
                        R.string.status_rechargeable_battery_level_unilateral_cd
                    },
                    batteryStatus.percentage
                )
            is BatteryStatus.SP20.Flat -> {
                // SP20.Flat gives fixed text with no percentage.
                resources.getString(R.string.status_rechargeable_battery_level_flat_unilateral_cd)
            }
            is BatteryStatus.SP17 ->
                getBatteryStateMenuContentDescription(resources, batteryStatus.state)
            else ->
                resources.getString(R.string.status_rechargeable_battery_disconnected_unilateral_cd)
        }
    }
}
