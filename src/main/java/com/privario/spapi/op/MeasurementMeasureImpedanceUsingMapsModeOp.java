package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ImpedancesElementValArray;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * Measure Impedance Using MAP's Mode.
 * <p>
 * <table>
 * <tr>
 * <td>Entity ID</td><td>0x53a6</td>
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
 * <td>Class</td><td>{@link MeasurementMeasureImpedanceUsingMapsModeOp}</td>
 * </tr>
 * <tr>
 * <td>Return Type</td><td>{@link ImpedancesElementValArray}</td>
 * </tr>
 * </table>
 */
@SuppressWarnings({"WeakerAccess", "Anonymous2MethodRef", "Convert2MethodRef", "Convert2Lambda"})
public class MeasurementMeasureImpedanceUsingMapsModeOp extends SpapiOperationSingle<ImpedancesElementValArray> {

    // Class name used as the entity name, so renaming this class changes the name registered for
    // the entity.
    public static final String BASE_NAME = "MeasurementMeasureImpedanceUsingMapsModeOp";

    /**
     * The SPAPI Entity Name for a {@link MeasurementMeasureImpedanceUsingMapsModeOp} entity.
     */
    public static final String ENTITY_NAME = BASE_NAME;

    /**
     * Entity ID for {@link MeasurementMeasureImpedanceUsingMapsModeOp} operation.
     */
    public static final int ENTITY_ID = 0x53a6;

    /**
     * Version for {@link MeasurementMeasureImpedanceUsingMapsModeOp} operation.
     */
    public static final int VERSION = 0;

    /**
     * Flag to indicate if {@link MeasurementMeasureImpedanceUsingMapsModeOp} operation requires encryption.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * UUID for {@link MeasurementMeasureImpedanceUsingMapsModeOp} entity.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * SPAPI name of {@link MeasurementMeasureImpedanceUsingMapsModeOp} operation.
     */
    public final static String SPAPI_ENTITY_NAME = "Measure Impedance Using MAP's Mode";

    /**
     * Security Mask for {@link MeasurementMeasureImpedanceUsingMapsModeOp} operation.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(2L);

    // No parameter type, since this operation sends no input; it matches the no-argument execute
    // below.
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = null;

    // Return class recorded in the entity description; it must match the type decoded in execute.
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = ImpedancesElementValArray.class;

    /**
     * Entity description for {@link MeasurementMeasureImpedanceUsingMapsModeOp} operation.
     */
    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    REQUIRES_ENCRYPTION,
                    MeasurementMeasureImpedanceUsingMapsModeOp.class,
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
    public MeasurementMeasureImpedanceUsingMapsModeOp(@NonNull SpapiClient client) {
        // Identity, mask and encryption flag all come from the constants, so this wrapper is bound
        // to a single entity.
        this.mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Execute the {@link MeasurementMeasureImpedanceUsingMapsModeOp} operation.
     *
     * @return a single that will contain a {@link ImpedancesElementValArray} return value, or signal an error if the operation failed.
     */
    @Override
    @NonNull
    public Single<ImpedancesElementValArray> execute() {
        // Sends the request with no payload; the returned Single is lazy and does nothing until
        // subscribed.
        return mEntity.executeWithReturnValue()
                .map(new Function<byte[], ImpedancesElementValArray>() {
                    @Override
                    public ImpedancesElementValArray apply(final byte[] data) throws Exception {
                        // Wraps the response so the decoder can consume a prefix and the leftover
                        // can be measured.
                        ByteArrayInputStream in = new ByteArrayInputStream(data);
                        ImpedancesElementValArray result = ImpedancesElementValArray.fromByteArray(in);
                        // Extra bytes after the decoded array are logged and discarded instead of
                        // failing, so responses longer than expected still succeed.
                        if (in.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return result;
                    }
                });
    }
}
