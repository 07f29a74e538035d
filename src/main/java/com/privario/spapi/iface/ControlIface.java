package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.ControlActiveProgramAttr;
import com.privario.spapi.attr.ControlBassAttr;
import com.privario.spapi.attr.ControlCurrentAudioInputAttr;
import com.privario.spapi.attr.ControlCurrentDeviceConfigurationAttr;
import com.privario.spapi.attr.ControlMasterVolumeAttr;
import com.privario.spapi.attr.ControlProcessorBeepsAttr;
import com.privario.spapi.attr.ControlProcessorButtonsAttr;
import com.privario.spapi.attr.ControlProcessorLightsAttr;
import com.privario.spapi.attr.ControlProcessorTapControlAttr;
import com.privario.spapi.attr.ControlSecondStreamGainAttr;
import com.privario.spapi.attr.ControlSensitivityAttr;
import com.privario.spapi.attr.ControlSpatialNrActiveAttr;
import com.privario.spapi.attr.ControlSpatialNrEnabledAttr;
import com.privario.spapi.attr.ControlSpatialNrStrengthAttr;
import com.privario.spapi.attr.ControlTrebleAttr;
import com.privario.spapi.attr.ControlVolumeAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.ControlEnableBondingOp;
import com.privario.spapi.op.ControlRebootOp;
import com.privario.spapi.op.ControlResetToFittedOp;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Control interface.
 */
public class ControlIface extends SpapiInterface {

    /**
     * SPAPI Entity_id for the ControlIface.
     */
    public static final int ENTITY_ID = 29710;

    /**
     * SPAPI Entity name for the ControlIface.
     */
    public static final String ENTITY_NAME = "ControlIface";

    /**
     * SPAPI defined Entity Name for the ControlIface.
     */
    public static final String SPAPI_ENTITY_NAME = "Control";

    /**
     * SPAPI Entity Description.
     */
    public static final EntityDescription ENTITY_DESCRIPTION;

    // Mandatory Entity UUID and description
    /**
     * ControlIface UUID for the iface.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * The client interface.
     */
    private final SpapiClient mClient;

    /**
     * The configuration of the processor.
     */
    private final ControlCurrentDeviceConfigurationAttr mCurrentDeviceConfiguration;

    /**
     * Active program of the processor.
     */
    private final ControlActiveProgramAttr mActiveProgram;

    /**
     * Audio processor sensitivity.
     */
    private final ControlSensitivityAttr mSensitivity;

    /**
     * Audio processor volume.
     */
    private final ControlVolumeAttr mVolume;

    /**
     * Audio processor master volume.
     */
    private final ControlMasterVolumeAttr mMasterVolume;

    /**
     * Audio processor bass.
     */
    private final ControlBassAttr mBass;

    /**
     * Audio processor treble.
     */
    private final ControlTrebleAttr mTreble;

    /**
     * Audio processor second stream gain.
     */
    private final ControlSecondStreamGainAttr mSecondStreamGain;

    /**
     * Audio processor currently selected audio input.
     */
    private final ControlCurrentAudioInputAttr mCurrentAudioInput;

    /**
     * Processor Buttons property.
     */
    private final ControlProcessorButtonsAttr mProcessorButtons;

    /**
     * Processor Lights property.
     */
    private final ControlProcessorLightsAttr mProcessorLights;

    /**
     * Processor Beeps property.
     */
    private final ControlProcessorBeepsAttr mProcessorBeeps;

    /**
     * Describes whether Spatial Noise Reduction is to be enabled or not.
     */
    private final ControlSpatialNrEnabledAttr mSpatialNrEnabled;

    /**
     * Describes the Strength of the Spatial Noise Reduction algorithm.
     */
    private final ControlSpatialNrStrengthAttr mSpatialNrStrength;

    /**
     * Describes whether Spatial Noise Reduction is Active or not.
     */
    private final ControlSpatialNrActiveAttr mSpatialNrActive;

    /**
     * Processor Tap Control Settings.
     */
    private final ControlProcessorTapControlAttr mProcessorTapControl;

    /**
     * Static init block used to load the entity descriptions for the interface.
     */
    static {
        // Zero security mask for the interface description, the same as the other interfaces.
        SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0L);
        // Class and name constants must stay consistent with ENTITY_ID, because the UUID is
        // derived from it.
        ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            false,
            ControlIface.class,
            null,
            null,
            null
        );
    }

    /**
     * Constructor that associates the interface with the client.
     * @param client SpapiClient to associate the interface with.
     */
    public ControlIface(@NonNull SpapiClient client) {
        // A single client is shared by all sixteen attributes and all three operations.
        mClient = client;

        // Construction order follows the field declarations; each attribute binds to the same
        // client.
        mCurrentDeviceConfiguration = new ControlCurrentDeviceConfigurationAttr(mClient);
        mActiveProgram = new ControlActiveProgramAttr(mClient);
        mSensitivity = new ControlSensitivityAttr(mClient);
        mVolume = new ControlVolumeAttr(mClient);
        mMasterVolume = new ControlMasterVolumeAttr(mClient);
        mBass = new ControlBassAttr(mClient);
        mTreble = new ControlTrebleAttr(mClient);
        mSecondStreamGain = new ControlSecondStreamGainAttr(mClient);
        mCurrentAudioInput = new ControlCurrentAudioInputAttr(mClient);
        mProcessorButtons = new ControlProcessorButtonsAttr(mClient);
        mProcessorLights = new ControlProcessorLightsAttr(mClient);
        mProcessorBeeps = new ControlProcessorBeepsAttr(mClient);
        mSpatialNrEnabled = new ControlSpatialNrEnabledAttr(mClient);
        mSpatialNrStrength = new ControlSpatialNrStrengthAttr(mClient);
        mSpatialNrActive = new ControlSpatialNrActiveAttr(mClient);
        mProcessorTapControl = new ControlProcessorTapControlAttr(mClient);
    }

    /**
     * Returns a list of entity descriptions that are associated with the interface.
     * @return List<EntityDescription> the array list of entity descriptions.
     */
    public static List<EntityDescription> getEntityDescriptions() {
        // A new list per call: sixteen attribute descriptions, then three operation descriptions,
        // nineteen in all.
        List<EntityDescription> ids = new ArrayList<>();

        // Model the interface descriptions
        ids.add(ControlCurrentDeviceConfigurationAttr.ENTITY_DESCRIPTION);
        // When an attribute field is added, its description must also be added here or the model
        // omits it.
        ids.add(ControlActiveProgramAttr.ENTITY_DESCRIPTION);
        ids.add(ControlSensitivityAttr.ENTITY_DESCRIPTION);
        ids.add(ControlVolumeAttr.ENTITY_DESCRIPTION);
        ids.add(ControlMasterVolumeAttr.ENTITY_DESCRIPTION);
        ids.add(ControlBassAttr.ENTITY_DESCRIPTION);
        ids.add(ControlTrebleAttr.ENTITY_DESCRIPTION);
        ids.add(ControlSecondStreamGainAttr.ENTITY_DESCRIPTION);
        ids.add(ControlCurrentAudioInputAttr.ENTITY_DESCRIPTION);
        ids.add(ControlProcessorButtonsAttr.ENTITY_DESCRIPTION);
        ids.add(ControlProcessorLightsAttr.ENTITY_DESCRIPTION);
        ids.add(ControlProcessorBeepsAttr.ENTITY_DESCRIPTION);
        ids.add(ControlSpatialNrEnabledAttr.ENTITY_DESCRIPTION);
        ids.add(ControlSpatialNrStrengthAttr.ENTITY_DESCRIPTION);
        ids.add(ControlSpatialNrActiveAttr.ENTITY_DESCRIPTION);
        ids.add(ControlProcessorTapControlAttr.ENTITY_DESCRIPTION);

        // Model the operation descriptions
        ids.add(ControlResetToFittedOp.ENTITY_DESCRIPTION);
        ids.add(ControlRebootOp.ENTITY_DESCRIPTION);
        ids.add(ControlEnableBondingOp.ENTITY_DESCRIPTION);

        return ids;
    }

    /**
     * Getter for mActiveProgram.
     * Active program of the processor.
     * @return mActiveProgram
     */
    @NonNull
    public ControlActiveProgramAttr getActiveProgram() {
        return mActiveProgram;
    }
    /**
     * Getter for mBass.
     * Audio processor bass.
     * @return mBass
     */
    @NonNull
    public ControlBassAttr getBass() {
        return mBass;
    }
    /**
     * Getter for mCurrentAudioInput.
     * Audio processor currently selected audio input.
     * @return mCurrentAudioInput
     */
    @NonNull
    public ControlCurrentAudioInputAttr getCurrentAudioInput() {
        return mCurrentAudioInput;
    }
    /**
     * Getter for mCurrentDeviceConfiguration.
     * The configuration of the processor.
     * @return mCurrentDeviceConfiguration
     */
    @NonNull
    public ControlCurrentDeviceConfigurationAttr getCurrentDeviceConfiguration() {
        return mCurrentDeviceConfiguration;
    }
    /**
     * Getter for mMasterVolume.
     * Audio processor master volume.
     * @return mMasterVolume
     */
    @NonNull
    public ControlMasterVolumeAttr getMasterVolume() {
        return mMasterVolume;
    }
    /**
     * Getter for mProcessorBeeps.
     * Processor Beeps property.
     * @return mProcessorBeeps
     */
    @NonNull
    public ControlProcessorBeepsAttr getProcessorBeeps() {
        return mProcessorBeeps;
    }
    /**
     * Getter for mProcessorButtons.
     * Processor Buttons property.
     * @return mProcessorButtons
     */
    @NonNull
    public ControlProcessorButtonsAttr getProcessorButtons() {
        return mProcessorButtons;
    }
    /**
     * Getter for mProcessorLights.
     * Processor Lights property.
     * @return mProcessorLights
     */
    @NonNull
    public ControlProcessorLightsAttr getProcessorLights() {
        return mProcessorLights;
    }
    /**
     * Getter for mProcessorTapControl.
     * Processor Tap Control Settings.
     * @return mProcessorTapControl
     */
    @NonNull
    public ControlProcessorTapControlAttr getProcessorTapControl() {
        return mProcessorTapControl;
    }
    /**
     * Getter for mSecondStreamGain.
     * Audio processor second stream gain.
     * @return mSecondStreamGain
     */
    @NonNull
    public ControlSecondStreamGainAttr getSecondStreamGain() {
        return mSecondStreamGain;
    }
    /**
     * Getter for mSensitivity.
     * Audio processor sensitivity.
     * @return mSensitivity
     */
    @NonNull
    public ControlSensitivityAttr getSensitivity() {
        return mSensitivity;
    }
    /**
     * Getter for mSpatialNrActive.
     * Describes whether Spatial Noise Reduction is Active or not.
     * @return mSpatialNrActive
     */
    @NonNull
    public ControlSpatialNrActiveAttr getSpatialNrActive() {
        return mSpatialNrActive;
    }
    /**
     * Getter for mSpatialNrEnabled.
     * Describes whether Spatial Noise Reduction is to be enabled or not.
     * @return mSpatialNrEnabled
     */
    @NonNull
    public ControlSpatialNrEnabledAttr getSpatialNrEnabled() {
        return mSpatialNrEnabled;
    }
    /**
     * Getter for mSpatialNrStrength.
     * Describes the Strength of the Spatial Noise Reduction algorithm.
     * @return mSpatialNrStrength
     */
    @NonNull
    public ControlSpatialNrStrengthAttr getSpatialNrStrength() {
        return mSpatialNrStrength;
    }
    /**
     * Getter for mTreble.
     * Audio processor treble.
     * @return mTreble
     */
    @NonNull
    public ControlTrebleAttr getTreble() {
        return mTreble;
    }
    /**
     * Getter for mVolume.
     * Audio processor volume.
     * @return mVolume
     */
    @NonNull
    public ControlVolumeAttr getVolume() {
        return mVolume;
    }

    /**
     * Reboot processor.
     * @return ControlRebootOp
     */
    @NonNull
    public ControlRebootOp reboot() {
        // Returns a new operation per call; building it does not reboot anything by itself.
        return new ControlRebootOp(mClient);
    }

    /**
     * Reset the processor to fitted settings.
     *
     * @return ControlResetToFittedOp
     */
    @NonNull
    public ControlResetToFittedOp resetToFitted() {
        // A fresh instance each call; nothing is cached between resets.
        return new ControlResetToFittedOp(mClient);
    }

    /**
     * Enable Bonding.
     * @return ControlEnableBondingOp
     */
    @NonNull
    public ControlEnableBondingOp enableBonding() {
        // A fresh instance each call, bound to the shared client.
        return new ControlEnableBondingOp(mClient);
    }

}
