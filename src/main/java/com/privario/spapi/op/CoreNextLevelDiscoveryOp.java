/*
 * Runs the Next Level Discovery operation: it sends one SpapiIdVal and decodes the reply into a
 * SpapiIdValArray. execute serialises the parameter into bytes, passes them to an EntityReference
 * for a call with a return value, and maps the raw response back through
 * SpapiIdValArray.fromByteArray. Unlike the other operations in these files, it uses a zero mask
 * and false for encryption, both in its description and in the reference.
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
import com.privario.spapi.val.SpapiIdVal;
import com.privario.spapi.val.SpapiIdValArray;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class CoreNextLevelDiscoveryOp
        extends SpapiOperationSingleParameter<SpapiIdVal, SpapiIdValArray> {
    public static final String ENTITY_NAME = "CoreNextLevelDiscoveryOp";
    public static final int ENTITY_ID = 0x6544;
    public static final String SPAPI_ENTITY_NAME = "Next Level Discovery";
    public static final int VERSION = 0;
    public static final String BASE_NAME = "CoreNextLevelDiscoveryOp";

    public static final boolean REQUIRES_ENCRYPTION = false;
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = SpapiIdVal.class;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = SpapiIdValArray.class;

    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x00000000L);

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            false,
            CoreNextLevelDiscoveryOp.class,
            null,
            SpapiIdVal.class, // Parameter type
            SpapiIdValArray.class); // Return type

    private final EntityReference mEntity;

    /**
     * Passes false for encryption, matching REQUIRES_ENCRYPTION.
     */
    public CoreNextLevelDiscoveryOp(@NonNull SpapiClient client) {
        mEntity = new EntityReference(
                client,
                ENTITY_ID,
                ENTITY_UUID,
                ENTITY_NAME,
                SECURITY_MASK,
                false);
    }

    @NonNull
    @Override
    public Single<SpapiIdValArray> execute(@NonNull SpapiIdVal parameter) {
        Checks.checkNotNull(parameter);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        parameter.toByteArray(byteStream);
        byte[] data = byteStream.toByteArray();

        // Decoding happens inside map, so an exception from fromByteArray ends the returned Single
        // with that error rather than being thrown to the caller of execute.
        return mEntity.executeWithReturnValue(data)
                .map(new Function<byte[], SpapiIdValArray>() {
                    @Override
                    public SpapiIdValArray apply(byte[] response) throws Exception {
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(response);
                        SpapiIdValArray result = SpapiIdValArray.fromByteArray(inputStream);
                        // For a ByteArrayInputStream, available() is the count of unread bytes;
                        // for example, a 12-byte response whose array decoding consumes 10 leaves
                        // 2, which are only logged as a warning while the decoded result is still
                        // returned.
                        if (inputStream.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }

                        return result;
                    }
                });
    }

}
