/*
 * Holds a list of processor-settings UUID values read from a byte stream. fromByteArray lets the
 * inherited readArray parse the elements, calling the anonymous Factory once per element to read
 * one ProcessorSettingsUuidVal, and then wraps the resulting list.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

public class ProcessorSettingsUuidValArray extends ArrayValue<ProcessorSettingsUuidVal> {

    public static final String BASE_NAME = "ProcessorSettingsUuidValArray";
    public static final int VERSION = 0;

    public static final int MAX_LENGTH = 255;

    public ProcessorSettingsUuidValArray(@Nullable List<ProcessorSettingsUuidVal> uuidVals) {
        super(uuidVals);
    }

    @NonNull
    public static ProcessorSettingsUuidValArray fromByteArray(@NonNull final ByteArrayInputStream in) {
        final List<ProcessorSettingsUuidVal> uuidVals = readArray(in, new Factory<ProcessorSettingsUuidVal>() {
            @Override
            public ProcessorSettingsUuidVal newInstance(@NonNull ByteArrayInputStream in) {
                return ProcessorSettingsUuidVal.fromByteArray(in);
            }
        });
        return new ProcessorSettingsUuidValArray(uuidVals);
    }

    @Override
    public boolean validate(@NonNull List<ProcessorSettingsUuidVal> datumVals) {
        // Adds a cap of 255 elements to the inherited checks: a list of 255 can pass, while a list
        // of 256 fails even if the base validate accepts it.
        return super.validate(datumVals) && datumVals.size() <= MAX_LENGTH;
    }

}
