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
 * Enter Normal Mode.
 * <p>
 * <table>
 * <tr>
 * <td>Entity ID</td><td>0x8972</td>
 * </tr>
 * <tr>
 * <td>Version</td><td>0</td>
 * </tr>
 * <tr>
 * <td>Security Mask</td><td>1</td>
 * </tr>
 * <tr>
 * <td>Encrypted</td><td>TRUE</td>
 * </tr>
 * <tr>
 * <td>Class</td><td>{@link ModesEnterNormalModeOp}</td>
 * </tr>
 * </table>
 */
@SuppressWarnings({"WeakerAccess", "Anonymous2MethodRef", "Convert2MethodRef", "Convert2Lambda"})
public class ModesEnterNormalModeOp extends SpapiOperationCompletable {

    // Class name used as the entity name, so renaming this class changes the name registered for
    // the entity.
    public static final String BASE_NAME = "ModesEnterNormalModeOp";

    /**
     * The SPAPI Entity Name for a {@link ModesEnterNormalModeOp} entity.
     */
    public static final String ENTITY_NAME = BASE_NAME;

    /**
     * Entity ID for {@link ModesEnterNormalModeOp} operation.
     */
    public static final int ENTITY_ID = 0x8972;

    /**
     * Version for {@link ModesEnterNormalModeOp} operation.
     */
    public static final int VERSION = 0;

    /**
     * Flag to indicate if {@link ModesEnterNormalModeOp} operation requires encryption.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * UUID for {@link ModesEnterNormalModeOp} entity.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * SPAPI name of {@link ModesEnterNormalModeOp} operation.
     */
    public final static String SPAPI_ENTITY_NAME = "Enter Normal Mode";

    /**
     * Security Mask for {@link ModesEnterNormalModeOp} operation.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    // No parameter type, matching the no-argument execute.
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;

    // No return type, so the operation reports only completion or error.
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = null;

    /**
     * Entity description for {@link ModesEnterNormalModeOp} operation.
     */
    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    REQUIRES_ENCRYPTION,
                    ModesEnterNormalModeOp.class,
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
    public ModesEnterNormalModeOp(@NonNull SpapiClient client) {
        // Identity, mask and encryption flag all come from the constants, so this wrapper is bound
        // to a single entity.
        this.mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Execute the {@link ModesEnterNormalModeOp} operation.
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
