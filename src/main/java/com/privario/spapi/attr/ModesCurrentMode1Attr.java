/*
 * Wraps the current-mode attribute in its version 1 encoding, which can be read and can also be
 * pushed by the device as notifications. The constructor binds an EntityReference to the client
 * with IS_NOTIFIABLE true. read() decodes one fetched payload into a Mode1Val, and notifications()
 * decodes each pushed payload the same way. The enable and disable methods send an on or off
 * request for a list of instance IDs. All of these share the single EntityReference created per
 * instance.
 */
package com.privario.spapi.attr;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.Mode1Val;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ModesCurrentMode1Attr extends SpapiAttribute
    implements ReadableAttribute<Mode1Val>, NotifiableAttribute<Mode1Val> {

    @SuppressWarnings("unused")
    public static final int ENTITY_ID = 59237; //0xE765

    @SuppressWarnings("unused")
    public static final String ENTITY_NAME = "ModesCurrentMode1Attr";

    public static final String SPAPI_ENTITY_NAME = "Current Mode (Version 1)";

    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    // This class shares BASE_NAME with the version 2 current-mode attribute. The two differ in
    // VERSION, ENTITY_ID and value type.
    public static final int VERSION = 1;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    public static final boolean IS_NOTIFIABLE = true;
    public static final boolean REQUIRES_ENCRYPTION = true;

    @SuppressWarnings("WeakerAccess")
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = Mode1Val.class;
    public static final String BASE_NAME = "ModesCurrentModeAttr";

    // Keep this declaration after ENTITY_UUID, SECURITY_MASK and VALUE_TYPE. Those fields are
    // initialized at class load in declaration order, so placing it earlier would pass null for
    // them.
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID, 
            ENTITY_UUID, 
            ENTITY_NAME, 
            SPAPI_ENTITY_NAME, 
            SECURITY_MASK, 
            REQUIRES_ENCRYPTION, 
            ModesCurrentMode1Attr.class,
            VALUE_TYPE,
            null,
            null);

    // Each instance owns this handle, bound to one client. Reads, notification streams and enable
    // or disable requests all go through it.
    @NonNull
    protected EntityReference mEntity;

    public ModesCurrentMode1Attr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<Mode1Val> read() {
        // An exception from Mode1Val.fromByteArray becomes the error of the returned Single.
        return mEntity.read().map(new Function<byte[], Mode1Val>() {
            @Override
            public Mode1Val apply(byte[] data) throws Exception {
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                Mode1Val value = Mode1Val.fromByteArray(in);

                // Leftover bytes only trigger a warning. A 4-byte payload with 3 bytes consumed
                // leaves available() at 1, and the value decoded from the first 3 bytes is still
                // returned.
                if (in.available() > 0) {
                    //Bytes left over after deserializing were not handled; log a warning.
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }

                return value;
            }
        });
    }

    @NonNull
    @Override
    public Observable<Mode1Val> notifications() {
        // flatMapMaybe lets the decoder produce no value for a payload. An empty Maybe emits
        // nothing, so that payload is skipped without ending the stream.
        return mEntity.notifications().flatMapMaybe(data ->
            SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, data, Mode1Val::fromByteArray));
    }

    // @CheckResult marks the returned Completable as one the caller is expected to use. The same
    // entity call serves both directions, with true here and false in disableNotifications.
    @CheckResult
    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> instanceIds) {
        return mEntity.enableOrDisableNotifications(instanceIds, true);
    }

    @CheckResult
    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> instanceIds) {
        return mEntity.enableOrDisableNotifications(instanceIds, false);
    }
}
