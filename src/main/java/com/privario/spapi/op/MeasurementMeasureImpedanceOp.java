package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ImpedancesElementValArray;
import com.privario.spapi.val.MeasurementMeasureImpedanceParamVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Measure Impedance.
 * <p>
 * <table>
 * <tr>
 * <td>Entity ID</td><td>0x42f5</td>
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
 * <td>Class</td><td>{@link MeasurementMeasureImpedanceOp}</td>
 * </tr>
 * <tr>
 * <td>Parameter Type</td><td>{@link MeasurementMeasureImpedanceParamVal}</td>
 * </tr>
 * <tr>
 * <td>Return Type</td><td>{@link ImpedancesElementValArray}</td>
 * </tr>
 * </table>
 */
@SuppressWarnings({"WeakerAccess", "Anonymous2MethodRef", "Convert2MethodRef", "Convert2Lambda"})
public class MeasurementMeasureImpedanceOp extends SpapiOperationSingleParameter<MeasurementMeasureImpedanceParamVal, ImpedancesElementValArray> {

    // Class name used as the entity name, so renaming this class changes the name registered for
    // the entity.
    public static final String BASE_NAME = "MeasurementMeasureImpedanceOp";

    /**
     * The SPAPI Entity Name for a {@link MeasurementMeasureImpedanceOp} entity.
     */
    public static final String ENTITY_NAME = BASE_NAME;

    /**
     * Entity ID for {@link MeasurementMeasureImpedanceOp} operation.
     */
    public static final int ENTITY_ID = 0x42F5;

    /**
     * Version for {@link MeasurementMeasureImpedanceOp} operation.
     */
    public static final int VERSION = 0;

    /**
     * Flag to indicate if {@link MeasurementMeasureImpedanceOp} operation requires encryption.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * UUID for {@link MeasurementMeasureImpedanceOp} entity.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * SPAPI name of {@link MeasurementMeasureImpedanceOp} operation.
     */
    public final static String SPAPI_ENTITY_NAME = "Measure Impedance";

    /**
     * Security Mask for {@link MeasurementMeasureImpedanceOp} operation.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(2L);

    // Parameter class recorded in the entity description; it must match the generic parameter type
    // that execute accepts.
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = MeasurementMeasureImpedanceParamVal.class;

    // Return class recorded in the entity description; it must match the type that the response
    // bytes are decoded into.
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = ImpedancesElementValArray.class;

    /**
     * Entity description for {@link MeasurementMeasureImpedanceOp} operation.
     */
    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID,
                    ENTITY_UUID,
                    ENTITY_NAME,
                    SPAPI_ENTITY_NAME,
                    SECURITY_MASK,
                    REQUIRES_ENCRYPTION,
                    MeasurementMeasureImpedanceOp.class,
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
    public MeasurementMeasureImpedanceOp(@NonNull SpapiClient client) {
        // All identity and security values come from the constants above, so every instance built
        // on any client targets the same entity with the same mask and encryption flag.
        this.mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * Execute the {@link MeasurementMeasureImpedanceOp} operation with the specified parameter.
     *
     * @param param The input parameter for the operation
     *
     * @return a single that will contain a {@link ImpedancesElementValArray} return value, or signal an error if the operation failed.
     *
     */
    @Override
    @NonNull
    public Single<ImpedancesElementValArray> execute(@NonNull MeasurementMeasureImpedanceParamVal param) {
        // Rejects a null parameter before any bytes are written, so a bad call fails at once
        // instead of sending an empty payload.
        Checks.checkNotNull(param);
        // The parameter is serialised into a fresh in-memory buffer for each call, so concurrent
        // executions never share bytes.
        ByteArrayOutputStream paramStream = new ByteArrayOutputStream();
        param.toByteArray(paramStream);
        byte[] input = paramStream.toByteArray();
        // The request only runs when the returned Single is subscribed, and decoding happens in
        // map, so a parse exception arrives as an error signal.
        return mEntity.executeWithReturnValue(input)
                .map(new Function<byte[], ImpedancesElementValArray>() {
                    @Override
                    public ImpedancesElementValArray apply(final byte[] data) throws Exception {
                        // Wraps the response so the decoder can consume a prefix and the remaining
                        // count can be checked afterwards.
                        ByteArrayInputStream in = new ByteArrayInputStream(data);
                        ImpedancesElementValArray result = ImpedancesElementValArray.fromByteArray(in);
                        // Trailing bytes beyond the decoded array are not treated as an error;
                        // they are logged and dropped, and the result is still returned.
                        if (in.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return result;
                    }
                });
    }
}
