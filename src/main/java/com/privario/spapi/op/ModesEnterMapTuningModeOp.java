package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;

import java.util.UUID;

/**
 * Enter MAP Tuning Mode.
 * <p>
 * <table>
 * <tr>
 * <td>Entity ID</td><td>0xe2ca</td>
 * </tr>
 * <tr>
 * <td>Version</td><td>0</td>
 * </tr>
 * <tr>
 * <td>Security Mask</td><td>32</td>
 * </tr>
 * <tr>
 * <td>Encrypted</td><td>TRUE</td>
 * </tr>
 * <tr>
 * <td>Class</td><td>{@link ModesEnterMapTuningModeOp}</td>
 * </tr>
 * </table>
 */
@SuppressWarnings({"WeakerAccess", "Anonymous2MethodRef", "Convert2MethodRef", "Convert2Lambda"})
public class ModesEnterMapTuningModeOp extends SpapiOperationCompletable {

    // Class name used as the entity name, so renaming this class changes the name registered for
    // the entity.
    public static final String BASE_NAME = "ModesEnterMapTuningModeOp";

    /**
     * The SPAPI Entity Name for a {@link ModesEnterMapTuningModeOp} entity.
     */
    public static final String ENTITY_NAME = BASE_NAME;

    /**
     * Entity ID for {@link ModesEnterMapTuningModeOp} operation.
     */
    public static final int ENTITY_ID = 0xE2CA;

    /**
     * Version for {@link ModesEnterMapTuningModeOp} operation.
     */
    public static final int VERSION = 0;

    /**
     * Flag to indicate if {@link ModesEnterMapTuningModeOp} operation requires encryption.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * UUID for {@link ModesEnterMapTuningModeOp} entity.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * SPAPI name of {@link ModesEnterMapTuningModeOp} operation.
     */
    public final static String SPAPI_ENTITY_NAME = "Enter Map Tuning Mode";

    /**
     * Security Mask for {@link ModesEnterMapTuningModeOp} operation.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(32L);

    // No parameter type, matching the no-argument execute.
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;

    // No return type, so the operation reports only completion or error.
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;

    /**
     * Entity description for {@link ModesEnterMapTuningModeOp} operation.
     */
    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    REQUIRES_ENCRYPTION,
                    ModesEnterMapTuningModeOp.class,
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
    public ModesEnterMapTuningModeOp(@NonNull SpapiClient client) {
        // Identity, mask and encryption flag all come from the constants, so this wrapper is bound
        // to a single entity.
        this.mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Execute the {@link ModesEnterMapTuningModeOp} operation.
     *
     * @return a single completable that will signal once the operation has completed or errored.
     */
    @Override
    @NonNull
    public Completable execute() {
        // Sends the request with no payload; nothing happens until the Completable is subscribed.
        return mEntity.execute();
    }
}
