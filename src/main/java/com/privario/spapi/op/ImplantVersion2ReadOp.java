/*
 * Reads one Implant (Version 2) record, selected by an ImplantUuidVal, through a SPAPI client.
 * Calling execute serializes the identifier to bytes right away, passes them to the
 * EntityReference held by the instance, and decodes the reply into an ImplantVersion2ClazzVal when
 * the returned Single emits. The static constants are shared by ENTITY_DESCRIPTION and that
 * EntityReference, so an edit to one value affects both.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ImplantUuidVal;
import com.privario.spapi.val.ImplantVersion2ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * <p>
 * Implementation detail operation for Implant (Version 2) class collection read
 * </p>
 * <p>
 * Contains instances of class ImplantVersion2
 * </p>
 */
public class ImplantVersion2ReadOp extends SpapiOperationSingleParameter<ImplantUuidVal, ImplantVersion2ClazzVal> {

    public static final String BASE_NAME = "ImplantVersion2ReadOp";
    public static final String ENTITY_NAME = "ImplantVersion2ReadOp";
    public static final int ENTITY_ID = 52259;
    public static final String SPAPI_ENTITY_NAME = "Implementation detail operation for Implant (Version 2) class collection read";
    public static final int VERSION = 0;
    /**
     * Derived from ENTITY_ID; a different id gives a different UUID.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final boolean REQUIRES_ENCRYPTION = true;
    /**
     * The input is the record's identifier, the same type the Version 2 list operation returns as
     * an array.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = ImplantUuidVal.class;
    /**
     * ENTITY_DESCRIPTION reads these fields during static initialization, which runs in textual
     * order, so it must remain below them.
     */
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = ImplantVersion2ClazzVal.class;

    /**
     * Access security mask for ImplantVersion2ReadOp
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    /**
     * Entity description for ImplantVersion2ReadOp
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, ImplantVersion2ReadOp.class, null, PARAM_TYPE, RETURN_TYPE);

    /**
     * Built once in the constructor with the same id, UUID, name, mask and encryption flag as
     * ENTITY_DESCRIPTION.
     */
    private final EntityReference mEntity;

    /**
     * Create an object to read ImplantVersion2ReadOp
     *
     * @param spapi SPAPI client
     */
    public ImplantVersion2ReadOp(@NonNull SpapiClient spapi) {
        mEntity = new EntityReference(spapi, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<ImplantVersion2ClazzVal> execute(@NonNull ImplantUuidVal paramVal) {
        // This check and the serialization below run when execute is called, before anything
        // subscribes, so a failure in either is thrown from execute itself and is not delivered as
        // an error of the Single.
        Checks.checkNotNull(paramVal);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        paramVal.toByteArray(out);
        // The complete encoded identifier is the only input handed to the entity call.
        final byte[] paramAsRawData = out.toByteArray();
        // Decoding happens per emission; an exception from fromByteArray becomes an error of the
        // returned Single.
        return mEntity.executeWithReturnValue(paramAsRawData).map(new Function<byte[], ImplantVersion2ClazzVal>() {
            @Override
            public ImplantVersion2ClazzVal apply(byte[] resultAsRawData) throws Exception {
                ByteArrayInputStream in = new ByteArrayInputStream(resultAsRawData);
                ImplantVersion2ClazzVal result = ImplantVersion2ClazzVal.fromByteArray(in);
                // Extra bytes after the record, e.g. 3 left over from a 40-byte reply of which 37
                // were parsed, only produce a warning; the parsed record is still emitted.
                if (in.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }

                return result;
            }
        });
    }

}
