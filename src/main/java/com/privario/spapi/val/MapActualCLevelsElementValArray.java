package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * MAPActualCLevels - The actual CLevels for the channels as an array of bytes with a length equal to the number of channels in the MAP. The byte values range from 0 to 255 and correspond to the values from the Actual CLevels pane in SMART Fitting and SPEA.
 */
public class MapActualCLevelsElementValArray extends ArrayValue<MapActualCLevelsElementVal> {
    public static final String BASE_NAME = "MapActualCLevelsElementValArray";

    public static final int VERSION = 0;

    /**
     * At most 22 elements of one byte each.
     */
    public static final int MAX_LENGTH = 22;

    @SuppressWarnings("unused")
    public MapActualCLevelsElementValArray(@Nullable List<MapActualCLevelsElementVal> list) {
        super(list);
    }

    @NonNull
    public static MapActualCLevelsElementValArray fromByteArray(@NonNull ByteArrayInputStream is) {
        // readArray controls how many elements are read from is. Each element consumes one byte.
        List<MapActualCLevelsElementVal> list = readArray(is, new Factory<MapActualCLevelsElementVal>() {
            @Override
            public MapActualCLevelsElementVal newInstance(@NonNull ByteArrayInputStream is) {
                return MapActualCLevelsElementVal.fromByteArray(is);
            }
        });
        return new MapActualCLevelsElementValArray(list);
    }

    @Override
    public boolean validate(@NonNull List<MapActualCLevelsElementVal> value) {
        if (!super.validate(value)) {
            return false;
        }

        // Lists longer than 22 elements are rejected. An empty list passes this check.
        return value.size() <= MAX_LENGTH;
    }
}
