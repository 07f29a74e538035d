/*
 * Makes the processor buttons control attribute notifiable. It replaces the entity reference with
 * one built with the notifiable flag and treats enabling and disabling notifications as immediate
 * no-ops. It maps each byte payload from that entity to a ProcessorButtonsVal.
 */
package com.privario.spapi.attr.corrected;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.ControlProcessorButtonsAttr;
import com.privario.spapi.attr.NotifiableAttribute;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProcessorButtonsVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Control Processor Buttons attribute whose entity is registered as notifiable.
 */
public class CorrectedControlProcessorButtonsAttr extends ControlProcessorButtonsAttr implements
        NotifiableAttribute<ProcessorButtonsVal> {

    /**
     * Always true.
     */
    public final static boolean IS_NOTIFIABLE = true;

    /**
     * Create an instance of a Control Processor Buttons attribute
     *
     * @param client the client managing this connection
     */
    public CorrectedControlProcessorButtonsAttr(@NonNull SpapiClient client) {
        super(client);
        // Assigned only once super(client) has finished, with the inherited ENTITY_UUID and
        // SECURITY_MASK, so notifications() subscribes through this notifiable reference.
        mEntity = new EntityReference(client,
                60932, ENTITY_UUID,
                "ControlProcessorButtonsAttr",
                SECURITY_MASK, IS_NOTIFIABLE, true);
    }

    @Override
    @NonNull
    public Completable disableNotifications(@NonNull List<Integer> systemIndices) {
        // Nothing to do; completes immediately.
        return Completable.complete();
    }

    /**
     * As in disableNotifications, the indices are ignored: no request is made and subscribers see
     * completion at once.
     */
    @Override
    @NonNull
    public Completable enableNotifications(@NonNull List<Integer> systemIndices) {
        // Nothing to do; completes immediately.
        return Completable.complete();
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Observable<ProcessorButtonsVal> notifications() {
        return mEntity.notifications().map(new Function<byte[], ProcessorButtonsVal>() {
            @Override
            public ProcessorButtonsVal apply(byte[] bytes) throws Exception {
                // A fresh stream wraps each payload, so the decoder always starts at byte 0. A
                // decoding exception propagates out of apply, and map ends the stream with that
                // error.
                ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                ProcessorButtonsVal notification = ProcessorButtonsVal.fromByteArray(stream);
                // Unread trailing bytes are dropped with a warning, not an error. A 6-byte payload
                // decoded from its first 4 leaves available() at 2, and the decoded value is
                // returned anyway.
                if (stream.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and "
                            + "are lost");
                }
                return notification;
            }
        });
    }
}
