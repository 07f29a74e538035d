/*
 * Reads, writes and observes one device entity, keyed by ENTITY_ID, as a TrebleVal. The
 * EntityReference made in the constructor handles transport in raw bytes, and each method only
 * converts. TrebleVal.fromByteArray handles bytes coming in from read or notifications, and
 * toByteArray handles the value going out through write. ENTITY_DESCRIPTION is built from the same
 * constants as the reference.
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
import com.privario.spapi.val.TrebleVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

public class ControlTrebleAttr extends SpapiAttribute implements ReadableAttribute<TrebleVal>,
                                                                   WritableAttribute<TrebleVal>,
                                                                   NotifiableAttribute<TrebleVal> {

    public static final String BASE_NAME = "ControlTrebleAttr";

    public static final String ENTITY_NAME = "ControlTrebleAttr";

    public static final String SPAPI_ENTITY_NAME = "Treble";

    /**
     * Source of ENTITY_UUID and the value returned by getEntityId; the reference and the
     * description both use it.
     */
    public static final int ENTITY_ID = 41603;

    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = true;

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = TrebleVal.class;

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            ControlTrebleAttr.class,
            VALUE_TYPE,
            null,
            null );

    /**
     * Every operation depends on this one reference, created by the constructor.
     */
    protected EntityReference mEntity;

    public ControlTrebleAttr( @NonNull SpapiClient client ) {
        // The client is used only to build the reference; the class keeps no field for it.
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
        // Forwards the intervals list with false; enableNotifications differs only in passing
        // true.
        return mEntity.enableOrDisableNotifications( intervals, false );
    }

    @NonNull
    @Override
    public Completable enableNotifications( @NonNull List<Integer> intervals ) {
        return mEntity.enableOrDisableNotifications( intervals, true );
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Observable<TrebleVal> notifications() {
        // Items for which fromByteArraySafely produces an empty Maybe are skipped by flatMapMaybe
        // instead of ending the observable.
        return mEntity.notifications().flatMapMaybe(
                ( byte[] bytes ) -> SpapiFunctions.INSTANCE.fromByteArraySafely( ENTITY_ID, bytes,
                        TrebleVal::fromByteArray ) );
    }

    @NonNull
    @Override
    public Single<TrebleVal> read() {
        // Decoding runs per emission inside map, and any exception it throws becomes the Single's
        // error.
        return mEntity.read().map( new Function<byte[], TrebleVal>() {
            @Override
            public TrebleVal apply( byte[] readValue ) throws Exception {
                ByteArrayInputStream in = new ByteArrayInputStream( readValue );
                TrebleVal val = TrebleVal.fromByteArray( in );
                // A 3-byte reply whose value takes 2 bytes leaves available() at 1. That byte is
                // logged as lost, and the value is still returned.
                if ( in.available() > 0 ) {
                    SLog.w( "Additional bytes available in input were not processed and are lost" );
                }

                return val;
            }
        } );
    }

    @NonNull
    @Override
    public Completable write( @NonNull TrebleVal writeValue ) {
        // Throws on null before encoding starts.
        Checks.checkNotNull( writeValue );

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoding happens now, when write is called, so the Completable sends the bytes the value
        // had at this point.
        writeValue.toByteArray( out );

        return mEntity.write( out.toByteArray() );
    }
}
