/*
 * Presents the processor beeps control attribute as a notifiable attribute. The constructor
 * installs an entity reference built with the notifiable flag, and enabling or disabling
 * notifications does no work. notifications() turns each raw byte payload from that entity into a
 * ProcessorBeepsVal.
 */
package com.privario.spapi.attr.corrected;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.ControlProcessorBeepsAttr;
import com.privario.spapi.attr.NotifiableAttribute;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProcessorBeepsVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Control Processor Beeps attribute whose entity is registered as notifiable.
 */
public class CorrectedControlProcessorBeepsAttr extends ControlProcessorBeepsAttr implements
        NotifiableAttribute<ProcessorBeepsVal> {

    /**
     * Always true.
     */
    public final static boolean IS_NOTIFIABLE = true;

    /**
     * Create an instance of a Control Processor Beeps attribute
     *
     * @param client the client managing this connection
     */
    public CorrectedControlProcessorBeepsAttr(@NonNull SpapiClient client) {
        super(client);
        // Set after super(client) returns, using the inherited ENTITY_UUID and SECURITY_MASK, so
        // the reference that notifications() reads is this notifiable one.
        mEntity = new EntityReference(client,
                37437, ENTITY_UUID,
                "ControlProcessorBeepsAttr",
                SECURITY_MASK, IS_NOTIFIABLE, true);
    }

    /**
     * systemIndices is never read, so any list, empty included, yields the same already-completed
     * Completable.
     */
    @Override
    @NonNull
    public Completable disableNotifications(@NonNull List<Integer> systemIndices) {
        // Nothing to do; completes immediately.
        return Completable.complete();
    }

    @Override
    @NonNull
    public Completable enableNotifications(@NonNull List<Integer> systemIndices) {
        // Nothing to do; completes immediately.
        return Completable.complete();
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Observable<ProcessorBeepsVal> notifications() {
        // Payloads are decoded one at a time. An exception from fromByteArray leaves apply, and
        // map turns it into an error that ends the stream.
        return mEntity.notifications().map(new Function<byte[], ProcessorBeepsVal>() {
            @Override
            public ProcessorBeepsVal apply(byte[] bytes) throws Exception {
                ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                ProcessorBeepsVal notification = ProcessorBeepsVal.fromByteArray(stream);
                // Extra bytes are only logged. If a 10-byte payload decodes after reading 8,
                // available() gives 2, the warning is written and the value is still emitted.
                if (stream.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and "
                            + "are lost");
                }
                return notification;
            }
        });
    }
}
