/*
 * Fetches one Processor Settings (Version 2) object by UUID. execute encodes the parameter into
 * bytes, sends them through the EntityReference built in the constructor, and decodes the byte
 * reply into a ProcessorSettingsVersion2ClazzVal. The static constants feed both
 * ENTITY_DESCRIPTION and that reference, so one edit keeps the two in step.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProcessorSettingsUuidVal;
import com.privario.spapi.val.ProcessorSettingsVersion2ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class ProcessorSettingsVersion2ReadOp extends SpapiOperationSingleParameter<ProcessorSettingsUuidVal, ProcessorSettingsVersion2ClazzVal> {
    public static final String BASE_NAME = "ProcessorSettingsVersion2ReadOp";
    public static final int VERSION = 0;
    public static final int ENTITY_ID = 52257;
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Implementation detail operation for Processor Settings (Version 2) class collection read";
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * Static fields initialise in textual order, and ENTITY_DESCRIPTION reads these fields and
     * ENTITY_UUID. They must stay above it, or it would be built with null values.
     */
    public static final Class<? extends SpapiValue<?>> PARAM_TYPE = ProcessorSettingsUuidVal.class;
    public static final Class<? extends SpapiValue<?>> RETURN_TYPE = ProcessorSettingsVersion2ClazzVal.class;

    // @formatter:off
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            ProcessorSettingsVersion2ReadOp.class,
            null,
            PARAM_TYPE,
            RETURN_TYPE);
    // @formatter:on

    private final EntityReference mEntity;


    public ProcessorSettingsVersion2ReadOp(@NonNull SpapiClient client) {
        super();
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<ProcessorSettingsVersion2ClazzVal> execute(@NonNull ProcessorSettingsUuidVal parameter) {
        Checks.checkNotNull(parameter);

        // The request payload is built here, when execute is called, and not when the returned
        // Single is subscribed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        parameter.toByteArray(baos);
        byte[] ba = baos.toByteArray();

        return mEntity.executeWithReturnValue(ba)
                .map(new Function<byte[], ProcessorSettingsVersion2ClazzVal>() {
                    @Override
                    public ProcessorSettingsVersion2ClazzVal apply(byte[] ba) throws Exception {
                        // Inside apply, ba is the reply bytes. The anonymous class's parameter
                        // shadows the request array of the same name.
                        ByteArrayInputStream bais = new ByteArrayInputStream(ba);
                        ProcessorSettingsVersion2ClazzVal returnValue = ProcessorSettingsVersion2ClazzVal.fromByteArray(bais);
                        // available() counts the bytes fromByteArray left unread. If it consumes
                        // 16 bytes of a 20-byte reply, the other 4 are logged and dropped, and the
                        // decoded value is still returned. An exception thrown while decoding
                        // becomes the Single's error instead.
                        if (bais.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return returnValue;
                    }
                });
    }
}
