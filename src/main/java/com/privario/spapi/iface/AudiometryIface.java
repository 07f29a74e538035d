package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.AudiometryAdroAttr;
import com.privario.spapi.attr.AudiometryAgcModeAttr;
import com.privario.spapi.attr.AudiometryNoiseReductionAttr;
import com.privario.spapi.attr.AudiometrySignalGainAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Audiometry Interface.
 */
public class AudiometryIface extends SpapiInterface {

    /**
     * SPAPI Entity_id for the AudiometryIface.
     */
    public static final int ENTITY_ID = 62153;

    /**
     * SPAPI Entity name for the AudiometryIface.
     */
    public static final String ENTITY_NAME = "AudiometryIface";

    /**
     * SPAPI defined Entity Name for the AudiometryIface.
     */
    public static final String SPAPI_ENTITY_NAME = "Audiometry";

    /**
     * SPAPI Entity Description.
     */
    public static final EntityDescription ENTITY_DESCRIPTION;

    // Mandatory Entity UUID and description
    /**
     * AudiometryIface UUID for the iface.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * The client interface.
     */
    private final SpapiClient mClient;

    /**
     * The signal gain of the hearing device.
     */
    private final AudiometrySignalGainAttr mSignalGain;

    /**
     * Auditory Dynamic Range Optimization.
     */
    private final AudiometryAdroAttr mAdro;

    /**
     * Noise Reduction.
     */
    private final AudiometryNoiseReductionAttr mNoiseReduction;

    /**
     * The AGC mode.
     */
    private final AudiometryAgcModeAttr mAgcMode;

    /**
     * Static init block used to load the entity descriptions for the interface.
     */
    static {
        // A zero mask is passed for this interface; the attributes carry their own descriptions.
        SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0L);
        ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            false,
            AudiometryIface.class,
            null,
            null,
            null
        );
    }

    /**
     * Constructor that associates the interface with the client.
     * @param client SpapiClient to associate the interface with.
     */
    public AudiometryIface(@NonNull SpapiClient client) {
        // The same client is shared by every attribute, so they all talk to the same connection.
        mClient = client;

        // Attributes are created once and reused, so getters always return the same instances.
        mSignalGain = new AudiometrySignalGainAttr(mClient);
        mAdro = new AudiometryAdroAttr(mClient);
        mNoiseReduction = new AudiometryNoiseReductionAttr(mClient);
        mAgcMode = new AudiometryAgcModeAttr(mClient);
    }

    /**
     * Returns a list of entity descriptions that are associated with the interface.
     * @return List<EntityDescription> the array list of entity descriptions.
     */
    public static List<EntityDescription> getEntityDescriptions() {
        // A new list on every call; callers may change it without touching other results.
        List<EntityDescription> ids = new ArrayList<>();

        // Model the interface descriptions
        ids.add(AudiometrySignalGainAttr.ENTITY_DESCRIPTION);
        // Keep this list in step with the attributes built in the constructor, or their
        // descriptions will be missing from the model.
        ids.add(AudiometryAdroAttr.ENTITY_DESCRIPTION);
        ids.add(AudiometryNoiseReductionAttr.ENTITY_DESCRIPTION);
        ids.add(AudiometryAgcModeAttr.ENTITY_DESCRIPTION);

        return ids;
    }

    /**
     * Getter for mAdro.
     * Auditory Dynamic Range Optimization.
     * @return mAdro
     */
    @NonNull
    public AudiometryAdroAttr getAdro() {
        return mAdro;
    }
    /**
     * Getter for mAgcMode.
     * The AGC mode.
     * @return mAgcMode
     */
    @NonNull
    public AudiometryAgcModeAttr getAgcMode() {
        return mAgcMode;
    }
    /**
     * Getter for mNoiseReduction.
     * Noise Reduction.
     * @return mNoiseReduction
     */
    @NonNull
    public AudiometryNoiseReductionAttr getNoiseReduction() {
        return mNoiseReduction;
    }
    /**
     * Getter for mSignalGain.
     * The signal gain of the hearing device.
     * @return mSignalGain
     */
    @NonNull
    public AudiometrySignalGainAttr getSignalGain() {
        return mSignalGain;
    }

}
