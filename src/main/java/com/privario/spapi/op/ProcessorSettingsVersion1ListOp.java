package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProcessorSettingsUuidValArray;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * Implementation detail operation for Processor Settings (Version 1) class collection list.
 * <p>
 * <table>
 * <tr>
 * <td>Entity ID</td><td>0xcc12</td>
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
 * <td>Class</td><td>{@link ProcessorSettingsVersion1ListOp}</td>
 * </tr>
 * <tr>
 * <td>Return Type</td><td>{@link ProcessorSettingsUuidValArray}</td>
 * </tr>
 * </table>
 */
@SuppressWarnings({"WeakerAccess", "Anonymous2MethodRef", "Convert2MethodRef", "Convert2Lambda"})
public class ProcessorSettingsVersion1ListOp extends SpapiOperationSingle<ProcessorSettingsUuidValArray> {

    // Class name used as the entity name, so renaming this class changes the name registered for
    // the entity.
    public static final String BASE_NAME = "ProcessorSettingsVersion1ListOp";

    /**
     * The SPAPI Entity Name for a {@link ProcessorSettingsVersion1ListOp} entity.
     */
    public static final String ENTITY_NAME = BASE_NAME;

    /**
     * Entity ID for {@link ProcessorSettingsVersion1ListOp} operation.
     */
    public static final int ENTITY_ID = 0xCC12;

    /**
     * Version for {@link ProcessorSettingsVersion1ListOp} operation.
     */
    public static final int VERSION = 0;

    /**
     * Flag to indicate if {@link ProcessorSettingsVersion1ListOp} operation requires encryption.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * UUID for {@link ProcessorSettingsVersion1ListOp} entity.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * SPAPI name of {@link ProcessorSettingsVersion1ListOp} operation.
     */
    public final static String SPAPI_ENTITY_NAME = "Implementation detail operation for Processor Settings (Version 1) class collection list";

    /**
     * Security Mask for {@link ProcessorSettingsVersion1ListOp} operation.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    // No parameter type, since listing takes no input; this matches the no-argument execute.
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;

    // Return class recorded in the entity description; it must match the array type decoded below.
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = ProcessorSettingsUuidValArray.class;

    /**
     * Entity description for {@link ProcessorSettingsVersion1ListOp} operation.
     */
    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    REQUIRES_ENCRYPTION,
                    ProcessorSettingsVersion1ListOp.class,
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
    public ProcessorSettingsVersion1ListOp(@NonNull SpapiClient client) {
        // Identity, mask and encryption flag all come from the constants, so this wrapper is bound
        // to a single entity.
        this.mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Execute the {@link ProcessorSettingsVersion1ListOp} operation.
     *
     * @return a single that will contain a {@link ProcessorSettingsUuidValArray} return value, or signal an error if the operation failed.
     */
    @Override
    @NonNull
    public Single<ProcessorSettingsUuidValArray> execute() {
        // Sends the request with no payload and decodes the reply lazily, only when the Single is
        // subscribed.
        return mEntity.executeWithReturnValue()
                .map(new Function<byte[], ProcessorSettingsUuidValArray>() {
                    @Override
                    public ProcessorSettingsUuidValArray apply(final byte[] data) throws Exception {
                        // Wraps the response so that decoding consumes a prefix and any remainder
                        // can be detected.
                        ByteArrayInputStream in = new ByteArrayInputStream(data);
                        ProcessorSettingsUuidValArray result = ProcessorSettingsUuidValArray.fromByteArray(in);
                        // Trailing bytes after the decoded array are logged and lost, and the
                        // partial-length parse still succeeds.
                        if (in.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return result;
                    }
                });
    }
}
