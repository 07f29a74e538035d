/*
 * Exposes the processor lights control attribute through the notifiable-attribute contract. An
 * entity reference created with the notifiable flag replaces the inherited one, and the enable and
 * disable calls finish immediately without action. Each byte payload the entity emits is decoded
 * into a ProcessorLightsVal.
 */
package com.privario.spapi.attr.corrected;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.ControlProcessorLightsAttr;
import com.privario.spapi.attr.NotifiableAttribute;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProcessorLightsVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Control Processor Lights attribute whose entity is registered as notifiable.
 */
public class CorrectedControlProcessorLightsAttr extends ControlProcessorLightsAttr implements
        NotifiableAttribute<ProcessorLightsVal> {

    /**
     * Always true.
     */
    public final static boolean IS_NOTIFIABLE = true;

    /**
     * Create an instance of a Control Processor Lights attribute
     *
     * @param client the client managing this connection
     */
    public CorrectedControlProcessorLightsAttr(@NonNull SpapiClient client) {
        super(client);
        // Built after the superclass constructor from the inherited ENTITY_UUID and SECURITY_MASK;
        // notifications() reads this field, so it is the reference that subscription goes through.
        mEntity = new EntityReference(client,
                28822, ENTITY_UUID,
                "ControlProcessorLightsAttr",
                SECURITY_MASK, IS_NOTIFIABLE, true);
    }

    /**
     * The list argument is not read, so empty, single or repeated indices all give the same
     * completed result.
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
    public Observable<ProcessorLightsVal> notifications() {
        return mEntity.notifications().map(new Function<byte[], ProcessorLightsVal>() {
            @Override
            public ProcessorLightsVal apply(byte[] bytes) throws Exception {
                // Each emitted array gets its own stream positioned at 0, so one payload's
                // leftovers never carry into the next. Any exception from fromByteArray becomes an
                // error that terminates the mapped stream.
                ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                ProcessorLightsVal notification = ProcessorLightsVal.fromByteArray(stream);
                // Surplus input is logged and discarded. For example, an 8-byte payload whose
                // decoder consumes 5 leaves available() at 3, the warning fires, and the decoded
                // value is still emitted.
                if (stream.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and "
                            + "are lost");
                }
                return notification;
            }
        });
    }
}
