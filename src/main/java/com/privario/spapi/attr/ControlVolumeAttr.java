/*
 * Gives typed access to one device entity, keyed by ENTITY_ID, as a VolumeVal that can be read,
 * written and observed. All I/O goes through the EntityReference created in the constructor, which
 * deals in byte arrays. This class decodes incoming bytes with VolumeVal.fromByteArray and encodes
 * outgoing values with toByteArray. The static constants configure both that reference and
 * ENTITY_DESCRIPTION.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;
import com.privario.spapi.val.VolumeVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

public class ControlVolumeAttr extends SpapiAttribute implements ReadableAttribute<VolumeVal>,
                                                                 WritableAttribute<VolumeVal>,
                                                                 NotifiableAttribute<VolumeVal> {

    public static final String BASE_NAME = "ControlVolumeAttr";

    public static final String ENTITY_NAME = "ControlVolumeAttr";

    public static final String SPAPI_ENTITY_NAME = "Volume";

    public static final int ENTITY_ID = 43824;

    /**
     * Derived from ENTITY_ID at class initialisation, keeping the id and the UUID in step.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = true;

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = VolumeVal.class;

    /**
     * Combines the constructor's constants with SPAPI_ENTITY_NAME, this class and VolumeVal as the
     * value type; the last two arguments are null.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            ControlVolumeAttr.class,
            VALUE_TYPE,
            null,
            null );

    protected EntityReference mEntity;

    public ControlVolumeAttr( @NonNull SpapiClient client ) {
        // Everything the reference needs comes from the static constants except the client, which
        // is not stored elsewhere in this class.
        mEntity = new EntityReference( client,
                                       ENTITY_ID,
                                       ENTITY_UUID,
                                       ENTITY_NAME,
                                       SECURITY_MASK,
                                       IS_NOTIFIABLE,
                                       REQUIRES_ENCRYPTION );
    }

    @NonNull
    @Override
    public Completable disableNotifications( @NonNull List<Integer> intervals ) {
        return mEntity.enableOrDisableNotifications( intervals, false );
    }

    @NonNull
    @Override
    public Completable enableNotifications( @NonNull List<Integer> intervals ) {
        // Same delegate as disableNotifications but with true; intervals pass through untouched.
        return mEntity.enableOrDisableNotifications( intervals, true );
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Observable<VolumeVal> notifications() {
        // fromByteArraySafely returns a Maybe per payload; an empty one produces no VolumeVal, and
        // the observable keeps going.
        return mEntity.notifications().flatMapMaybe(
                ( byte[] bytes ) -> SpapiFunctions.INSTANCE.fromByteArraySafely( ENTITY_ID, bytes,
                        VolumeVal::fromByteArray ) );
    }

    @NonNull
    @Override
    public Single<VolumeVal> read() {
        // An exception from fromByteArray inside map fails this Single rather than being
        // swallowed.
        return mEntity.read().map( new Function<byte[], VolumeVal>() {
            @Override
            public VolumeVal apply( byte[] readValue ) throws Exception {
                ByteArrayInputStream in = new ByteArrayInputStream( readValue );
                VolumeVal val = VolumeVal.fromByteArray( in );
                // Any unread remainder is logged and dropped, for example 2 bytes when a 4-byte
                // value arrives in 6 bytes.
                if ( in.available() > 0 ) {
                    SLog.w( "Additional bytes available in input were not processed and are lost" );
                }

                return val;
            }
        } );
    }

    @NonNull
    @Override
    public Completable write( @NonNull VolumeVal writeValue ) {
        // Rejects null before any encoding.
        Checks.checkNotNull( writeValue );

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded synchronously, so the Completable carries the value's bytes as they were when
        // write was called.
        writeValue.toByteArray( out );

        return mEntity.write( out.toByteArray() );
    }
}
