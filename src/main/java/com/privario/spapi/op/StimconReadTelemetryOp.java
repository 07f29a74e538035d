/*
 * Reads telemetry data by serializing a TelemetryRequestVal and sending it to the remote entity,
 * then parsing the response bytes into a TelemetryDataVal delivered through a Single. The static
 * constants and ENTITY_DESCRIPTION describe the entity together with its request and response
 * types. The constructor builds an EntityReference from the same constants. execute serializes the
 * request before anything is subscribed, then maps the reply through
 * TelemetryDataVal.fromByteArray.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;
import com.privario.spapi.val.TelemetryDataVal;
import com.privario.spapi.val.TelemetryRequestVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Description: Operation StimconReadTelemetryOp
 * <p> Read the Telemetry data
 */

public class StimconReadTelemetryOp extends SpapiOperationSingleParameter<TelemetryRequestVal, TelemetryDataVal> {

    public static final String ENTITY_NAME = "StimconReadTelemetryOp";
    public static final int ENTITY_ID = 10530;
    public static final int VERSION = 0;
    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final String BASE_NAME = "StimconReadTelemetryOp";
    public static final String SPAPI_ENTITY_NAME = "Read Telemetry";

    /**
     * Unlike the clear, start and stop operations, both PARAM_TYPE and RETURN_TYPE are set, since
     * this call sends a request and gets data back.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = TelemetryRequestVal.class;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = TelemetryDataVal.class;

    @NonNull
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    @NonNull
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal( 0x08 );

    /** Entity Description. */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,                              // Entity ID.
            ENTITY_UUID,                            // Entity UUID.
            ENTITY_NAME,                            // Base Entity Name.
            SPAPI_ENTITY_NAME,                      // SPAPI Entity Name.
            SECURITY_MASK,                          // Security Flags.
            REQUIRES_ENCRYPTION,                    // Is Encryption Required.
            StimconReadTelemetryOp.class,           // Creator Class (entity to create).
            null,                                   // No type.
            PARAM_TYPE,                             // Operation Execute Param Type.
            RETURN_TYPE                             // Operation Execute Return Type.
    );

    @NonNull
    private final EntityReference mEntity;

    public StimconReadTelemetryOp(@NonNull SpapiClient spapiClient) {
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME,
                                   SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    /**
     * The request is serialized eagerly here, while parsing of the reply runs only when the Single
     * emits the raw response bytes.
     */
    @NonNull
    @Override
    public Single<TelemetryDataVal> execute(@NonNull final TelemetryRequestVal parameter) {
        Checks.checkNotNull( parameter );

        // Convert parameter to an OutputStream
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        parameter.toByteArray(outputStream);

        // Extract the byte array;
        final byte[] bytes = outputStream.toByteArray();

        // Use byte array to execute;
        return mEntity.executeWithReturnValue(bytes).map(new Function<byte[], TelemetryDataVal>() {
            // An exception thrown while parsing here surfaces as an error of the returned Single
            // rather than being thrown from execute.
            @Override public TelemetryDataVal apply(byte[] returnData) throws Exception {
                // Parsing reads from a stream so that the unconsumed length can be measured
                // afterward with available().
                ByteArrayInputStream outBuffer = new ByteArrayInputStream(returnData);
                TelemetryDataVal returnValue = TelemetryDataVal.fromByteArray( outBuffer );
                // Bytes the parser did not consume are logged and dropped, not treated as an
                // error: with a 20-byte reply of which fromByteArray reads 16, available() returns
                // 4, a warning is written and the parsed value is still returned.
                if( outBuffer.available() > 0 ) {
                    SLog.w( "Additional bytes available in input were not processed and are lost" );
                }
                return returnValue;
            }
        });
    }
}
