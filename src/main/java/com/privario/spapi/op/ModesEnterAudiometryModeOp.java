package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ModesEnterAudiometryModeParamVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Enter Audiometry Mode.
 * <p>
 * <table>
 * <tr>
 * <td>Entity ID</td><td>0x2431</td>
 * </tr>
 * <tr>
 * <td>Version</td><td>0</td>
 * </tr>
 * <tr>
 * <td>Security Mask</td><td>2</td>
 * </tr>
 * <tr>
 * <td>Encrypted</td><td>TRUE</td>
 * </tr>
 * <tr>
 * <td>Class</td><td>{@link ModesEnterAudiometryModeOp}</td>
 * </tr>
 * <tr>
 * <td>Parameter Type</td><td>{@link ModesEnterAudiometryModeParamVal}</td>
 * </tr>
 * </table>
 */
@SuppressWarnings({"WeakerAccess", "Anonymous2MethodRef", "Convert2MethodRef", "Convert2Lambda"})
public class ModesEnterAudiometryModeOp extends SpapiOperationCompletableParameter<ModesEnterAudiometryModeParamVal> {

    // Class name used as the entity name, so renaming this class changes the name registered for
    // the entity.
    public static final String BASE_NAME = "ModesEnterAudiometryModeOp";

    /**
     * The SPAPI Entity Name for a {@link ModesEnterAudiometryModeOp} entity.
     */
    public static final String ENTITY_NAME = BASE_NAME;

    /**
     * Entity ID for {@link ModesEnterAudiometryModeOp} operation.
     */
    public static final int ENTITY_ID = 0x2431;

    /**
     * Version for {@link ModesEnterAudiometryModeOp} operation.
     */
    public static final int VERSION = 0;

    /**
     * Flag to indicate if {@link ModesEnterAudiometryModeOp} operation requires encryption.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * UUID for {@link ModesEnterAudiometryModeOp} entity.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * SPAPI name of {@link ModesEnterAudiometryModeOp} operation.
     */
    public final static String SPAPI_ENTITY_NAME = "Enter Audiometry Mode";

    /**
     * Security Mask for {@link ModesEnterAudiometryModeOp} operation.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(2L);

    // Parameter class recorded in the entity description; it must match the type accepted by
    // execute.
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = ModesEnterAudiometryModeParamVal.class;

    // No return type, since the operation only completes or errors; this is why execute yields a
    // Completable.
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;

    /**
     * Entity description for {@link ModesEnterAudiometryModeOp} operation.
     */
    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    REQUIRES_ENCRYPTION,
                    ModesEnterAudiometryModeOp.class,
                    null,
                    PARAM_TYPE,
                    RETURN_TYPE);

    /**
     * The entity this operation executes against.
     */
    private final EntityReference mEntity;

    /**
     * Create an operation wrapper for entity "{@value ENTITY_NAME}".
     *
     * @param client Not {@code null}
     */
    public ModesEnterAudiometryModeOp(@NonNull SpapiClient client) {
        // Identity, mask and encryption flag all come from the constants, so this wrapper is bound
        // to a single entity.
        this.mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Execute the {@link ModesEnterAudiometryModeOp} operation with the specified parameter.
     *
     * @param param The input parameter for the operation
     *
     * @return a single completable that will signal once the operation has completed or errored.
     *
     */
    @Override
    @NonNull
    public Completable execute(@NonNull ModesEnterAudiometryModeParamVal param) {
        // Rejects a null parameter before serialisation, so no empty request is ever sent.
        Checks.checkNotNull(param);
        // The parameter is serialised into a new buffer on each call, and those bytes form the
        // whole request payload.
        ByteArrayOutputStream paramStream = new ByteArrayOutputStream();
        param.toByteArray(paramStream);
        byte[] input = paramStream.toByteArray();
        // No response body is decoded; success or failure arrives only through the Completable
        // once it is subscribed.
        return mEntity.execute(input);
    }
}
