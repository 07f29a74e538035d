/*
 * Wraps the clinical bass attribute, which can be read, written and pushed by the device as
 * notifications. The constructor binds an EntityReference to the client. read() and
 * notifications() decode incoming payloads into BassVal. write() encodes a BassVal into bytes and
 * sends them through the same reference. The enable and disable methods send an on or off
 * notification request for a list of instance IDs. All operations share the single EntityReference
 * created per instance.
 */
package com.privario.spapi.attr;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.BassVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class RemoteAssistLiveClinicalBassAttr extends SpapiAttribute
    implements ReadableAttribute<BassVal>, WritableAttribute<BassVal>, NotifiableAttribute<BassVal> {

    @SuppressWarnings("unused")
    public static final int ENTITY_ID = 42305; //0xA541

    @SuppressWarnings("unused")
    public static final String ENTITY_NAME = "RemoteAssistLiveClinicalBassAttr";

    public static final String SPAPI_ENTITY_NAME = "Clinical Bass";

    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final int VERSION = 0;

    // This mask value is also used by the master volume and treble attributes.
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(32L);

    public static final boolean IS_NOTIFIABLE = true;
    public static final boolean REQUIRES_ENCRYPTION = true;

    @SuppressWarnings("WeakerAccess")
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = BassVal.class;
    public static final String BASE_NAME = "RemoteAssistLiveClinicalBassAttr";

    // Keep this declaration after ENTITY_UUID, SECURITY_MASK and VALUE_TYPE. Those fields are
    // initialized in declaration order, so placing it earlier would capture null for them.
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID, 
            ENTITY_UUID, 
            ENTITY_NAME, 
            SPAPI_ENTITY_NAME, 
            SECURITY_MASK, 
            REQUIRES_ENCRYPTION, 
            RemoteAssistLiveClinicalBassAttr.class,
            VALUE_TYPE,
            null,
            null);

    // Each instance owns this handle, bound to one client. Every read, write and notification call
    // goes through it.
    @NonNull
    protected EntityReference mEntity;

    public RemoteAssistLiveClinicalBassAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<BassVal> read() {
        // An exception from BassVal.fromByteArray becomes the error of the returned Single.
        return mEntity.read().map(new Function<byte[], BassVal>() {
            @Override
            public BassVal apply(byte[] data) throws Exception {
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                BassVal value = BassVal.fromByteArray(in);

                // Leftover bytes only trigger a warning. A 4-byte payload with 3 bytes consumed
                // leaves available() at 1, and the decoded value is still returned.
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
    public Completable write(@NonNull BassVal value) {
        Checks.checkNotNull(value);
        // Serialization happens at call time into a fresh buffer.
        // ByteArrayOutputStream.toByteArray hands over a copy, so changes to value after write
        // returns do not alter what is sent. Any exception from toByteArray is thrown here, not
        // delivered through the Completable.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        value.toByteArray(out);
        return mEntity.write(out.toByteArray());
    }

    @NonNull
    @Override
    public Observable<BassVal> notifications() {
        // flatMapMaybe lets the decoder produce no value for a payload. An empty Maybe emits
        // nothing, so that payload is dropped without ending the stream.
        return mEntity.notifications().flatMapMaybe(data ->
            SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, data, BassVal::fromByteArray));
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
