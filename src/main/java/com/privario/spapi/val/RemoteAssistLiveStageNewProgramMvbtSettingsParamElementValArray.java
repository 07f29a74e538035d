/*
 * Wraps a list of RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal structs as an
 * ArrayValue and builds one from bytes. Parsing hands the shared input stream to the inherited
 * readArray along with a factory, and each factory call decodes one element from the stream's
 * current position.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Container class for RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal elements
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class RemoteAssistLiveStageNewProgramMvbtSettingsParamElementValArray
        extends ArrayValue<RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal> {

    /**
     * The Base Name of this array.
     */
    public static final String BASE_NAME = "RemoteAssistLiveStageNewProgramMvbtSettingsParamElementValArray";

    /**
     * The length of this array, in number of elements if the array is used.
     */
    public static final int LENGTH = 0x4;

    /**
     * The version of this array.
     */
    public static final int VERSION = 0x0;

    /**
     * Constructor.
     */
    public RemoteAssistLiveStageNewProgramMvbtSettingsParamElementValArray(@Nullable List<RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal> value) {
        // Storage of the list, null or not, is left to ArrayValue.
        super(value);
    }

    @NonNull
    public static RemoteAssistLiveStageNewProgramMvbtSettingsParamElementValArray fromByteArray(@NonNull ByteArrayInputStream in) {
        // The factory reads allowed adjustments, limit, volume, bass and treble in that order, so
        // each element's fields must lie back to back in the stream.
        return new RemoteAssistLiveStageNewProgramMvbtSettingsParamElementValArray(readArray(in, new Factory<RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal>() {
            @Override
            public RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal newInstance(@NonNull ByteArrayInputStream in) {
                return RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal.fromByteArray(in);
            }
        }));
    }

    // Adds no rule of its own, so any list ArrayValue accepts passes here too.
    @Override
    public boolean validate(@NonNull List<RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal> value) {
        return super.validate(value);
    }
}
