package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProcessorSettingsUuidVal;
import com.privario.spapi.val.ProcessorSettingsVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Implementation detail operation for Processor Settings (Version 1) class collection read.
 * <p>
 * <table>
 * <tr>
 * <td>Entity ID</td><td>0xcc13</td>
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
 * <td>Class</td><td>{@link ProcessorSettingsVersion1ReadOp}</td>
 * </tr>
 * <tr>
 * <td>Parameter Type</td><td>{@link ProcessorSettingsUuidVal}</td>
 * </tr>
 * <tr>
 * <td>Return Type</td><td>{@link ProcessorSettingsVersion1ClazzVal}</td>
 * </tr>
 * </table>
 */
@SuppressWarnings({"WeakerAccess", "Anonymous2MethodRef", "Convert2MethodRef", "Convert2Lambda"})
public class ProcessorSettingsVersion1ReadOp extends SpapiOperationSingleParameter<ProcessorSettingsUuidVal, ProcessorSettingsVersion1ClazzVal> {

    // Class name used as the entity name, so renaming this class changes the name registered for
    // the entity.
    public static final String BASE_NAME = "ProcessorSettingsVersion1ReadOp";

    /**
     * The SPAPI Entity Name for a {@link ProcessorSettingsVersion1ReadOp} entity.
     */
    public static final String ENTITY_NAME = BASE_NAME;

    /**
     * Entity ID for {@link ProcessorSettingsVersion1ReadOp} operation.
     */
    public static final int ENTITY_ID = 0xCC13;

    /**
     * Version for {@link ProcessorSettingsVersion1ReadOp} operation.
     */
    public static final int VERSION = 0;

    /**
     * Flag to indicate if {@link ProcessorSettingsVersion1ReadOp} operation requires encryption.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * UUID for {@link ProcessorSettingsVersion1ReadOp} entity.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * SPAPI name of {@link ProcessorSettingsVersion1ReadOp} operation.
     */
    public final static String SPAPI_ENTITY_NAME = "Implementation detail operation for Processor Settings (Version 1) class collection read";

    /**
     * Security Mask for {@link ProcessorSettingsVersion1ReadOp} operation.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    // Parameter class recorded in the entity description; it must match the type accepted by
    // execute.
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = ProcessorSettingsUuidVal.class;

    // Return class recorded in the entity description; it must match the type decoded from the
    // reply.
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = ProcessorSettingsVersion1ClazzVal.class;

    /**
     * Entity description for {@link ProcessorSettingsVersion1ReadOp} operation.
     */
    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    REQUIRES_ENCRYPTION,
                    ProcessorSettingsVersion1ReadOp.class,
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
    public ProcessorSettingsVersion1ReadOp(@NonNull SpapiClient client) {
        // Identity, mask and encryption flag all come from the constants, so this wrapper is bound
        // to a single entity.
        this.mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Execute the {@link ProcessorSettingsVersion1ReadOp} operation with the specified parameter.
     *
     * @param param The input parameter for the operation
     *
     * @return a single that will contain a {@link ProcessorSettingsVersion1ClazzVal} return value, or signal an error if the operation failed.
     *
     */
    @Override
    @NonNull
    public Single<ProcessorSettingsVersion1ClazzVal> execute(@NonNull ProcessorSettingsUuidVal param) {
        // Rejects a null parameter before serialising it, so no empty request is sent.
        Checks.checkNotNull(param);
        // A fresh buffer on each call holds the serialised parameter, and those bytes form the
        // whole request.
        ByteArrayOutputStream paramStream = new ByteArrayOutputStream();
        param.toByteArray(paramStream);
        byte[] input = paramStream.toByteArray();
        // Decoding runs inside map, so a parse exception becomes an error signal on the Single.
        return mEntity.executeWithReturnValue(input)
                .map(new Function<byte[], ProcessorSettingsVersion1ClazzVal>() {
                    @Override
                    public ProcessorSettingsVersion1ClazzVal apply(final byte[] data) throws Exception {
                        // Wraps the response so the decoder reads a prefix and the leftover can be
                        // measured.
                        ByteArrayInputStream in = new ByteArrayInputStream(data);
                        ProcessorSettingsVersion1ClazzVal result = ProcessorSettingsVersion1ClazzVal.fromByteArray(in);
                        // Extra bytes beyond the decoded value are logged and dropped instead of
                        // failing the read.
                        if (in.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return result;
                    }
                });
    }
}
