package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * SPAPI StructValue StimconStartScriptParam
 */
@SuppressWarnings({"WeakerAccess", "unused", "ConstantConditions"})
public class StimconStartScriptParamVal extends StructValue {
    public static final String BASE_NAME = "StimconStartScriptParamVal";

    // SIZE is in bits: 16 bits give two bytes, one for each member field.
    public static final int SIZE = 16;

    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public static final int VERSION = 0;

    @Nullable
    private ClearTelemetryBuffersVal mClearTelemetryBuffers;

    @Nullable
    private NumOfLoopsVal mNumOfLoops;

    /**
     * Extracts a new StimconStartScriptParamVal from the provided ByteArrayInputStream
     * @param pIn ByteArrayInputStream to read data from
     * @return StimconStartScriptParamVal
     */
    @NonNull
    public static StimconStartScriptParamVal fromByteArray(@NonNull final ByteArrayInputStream pIn) {
        // Members are read in wire order, NumOfLoops first and then ClearTelemetryBuffers;
        // swapping these calls would swap the bytes.
        Checks.checkNotNull(pIn);
        StimconStartScriptParamVal obj = new StimconStartScriptParamVal();

        // The field order here must match toByteArray and hashCode, or a round trip would mix up
        // the two fields.
        obj.setNumOfLoops(NumOfLoopsVal.fromByteArray(pIn));
        obj.setClearTelemetryBuffers(ClearTelemetryBuffersVal.fromByteArray(pIn));

        return obj;
    }

    @Override
    public boolean equals(Object pOther) {
        if (this == pOther) {
            return true;
        }

        if (pOther == null || getClass() != pOther.getClass()) {
            return false;
        }

        StimconStartScriptParamVal other = (StimconStartScriptParamVal) pOther;

        // Two unset (null) members count as equal, so objects with no fields set compare equal to
        // each other.
        if (mNumOfLoops != null ? !mNumOfLoops.equals(other.mNumOfLoops) : other.mNumOfLoops != null) {
            return false;
        }
        if (mClearTelemetryBuffers != null ? !mClearTelemetryBuffers.equals(other.mClearTelemetryBuffers) : other.mClearTelemetryBuffers != null) {
            return false;
        }
        return true;
    }

    /**
     * Gets StimconStartScriptParamVal.getClearTelemetryBuffers
     * @return StimconStartScriptParamVal.getClearTelemetryBuffers
     */
    @SerializedName("clear_telemetry_buffers") @Nullable
    public ClearTelemetryBuffersVal getClearTelemetryBuffers() {
        return mClearTelemetryBuffers;
    }

    /**
     * Gets StimconStartScriptParamVal.getClearTelemetryBuffers, returning a default value when null
     * @param pDefault the default value to return if the actual value is null
     * @return StimconStartScriptParamVal.getClearTelemetryBuffers
     */
    @NonNull
    public ClearTelemetryBuffersVal getClearTelemetryBuffers(@NonNull final ClearTelemetryBuffersVal pDefault) {
        // The default is checked even when a value is present, so a null default always fails.
        return Checks.elvis(mClearTelemetryBuffers, Checks.checkNotNull(pDefault));
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull final String pName) {
        // Names are matched ignoring case; an unknown name returns null, the same result as a
        // member that is unset.
        if ("NumOfLoops".equalsIgnoreCase(pName)) {
            return getNumOfLoops();
        }
        if ("ClearTelemetryBuffers".equalsIgnoreCase(pName)) {
            return getClearTelemetryBuffers();
        }

        return null;
    }

    /**
     * Gets StimconStartScriptParamVal.getNumOfLoops
     * @return StimconStartScriptParamVal.getNumOfLoops
     */
    @SerializedName("num_of_loops") @Nullable
    public NumOfLoopsVal getNumOfLoops() {
        return mNumOfLoops;
    }

    /**
     * Gets StimconStartScriptParamVal.getNumOfLoops, returning a default value when null
     * @param pDefault the default value to return if the actual value is null
     * @return StimconStartScriptParamVal.getNumOfLoops
     */
    @NonNull
    public NumOfLoopsVal getNumOfLoops(@NonNull final NumOfLoopsVal pDefault) {
        return Checks.elvis(mNumOfLoops, Checks.checkNotNull(pDefault));
    }

    @Override
    public int hashCode() {
        // Starts from 0 and folds the fields in the same order as equals, so objects that are
        // equal get equal hashes.
        int result = 0;

        result = 31 * result + (mNumOfLoops != null ? mNumOfLoops.hashCode() : 0);
        result = 31 * result + (mClearTelemetryBuffers != null ? mClearTelemetryBuffers.hashCode() : 0);
        return result;
    }

    /**
     * Returns true if StimconStartScriptParamVal.getClearTelemetryBuffers equals pClearTelemetryBuffers
     * @param pClearTelemetryBuffers value to compare equality to
     * @return true if StimconStartScriptParamVal.getClearTelemetryBuffers is equal to pClearTelemetryBuffers
     */
    public boolean isClearTelemetryBuffers(@NonNull final ClearTelemetryBuffersVal pClearTelemetryBuffers) {
        // The argument is the receiver, so an unset field gives false unless the argument's equals
        // accepts null.
        return pClearTelemetryBuffers.equals(getClearTelemetryBuffers());
    }

    /**
     * Returns true if StimconStartScriptParamVal.getNumOfLoops equals pNumOfLoops
     * @param pNumOfLoops value to compare equality to
     * @return true if StimconStartScriptParamVal.getNumOfLoops is equal to pNumOfLoops
     */
    public boolean isNumOfLoops(@NonNull final NumOfLoopsVal pNumOfLoops) {
        return pNumOfLoops.equals(getNumOfLoops());
    }

    /**
     * Sets StimconStartScriptParamVal.getClearTelemetryBuffers
     * @param pClearTelemetryBuffers the value to set
     * @return always true
     */
    public boolean setClearTelemetryBuffers(@Nullable final ClearTelemetryBuffersVal pClearTelemetryBuffers) {
        mClearTelemetryBuffers = pClearTelemetryBuffers;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull final String pName, @Nullable final SpapiValue pValue) {
        // An unknown name is ignored, while a value of the wrong type throws ClassCastException; a
        // null value clears the field.
        if ("NumOfLoops".equalsIgnoreCase(pName)) {
            setNumOfLoops((NumOfLoopsVal) pValue);
        }
        if ("ClearTelemetryBuffers".equalsIgnoreCase(pName)) {
            setClearTelemetryBuffers((ClearTelemetryBuffersVal) pValue);
        }
    }

    /**
     * Sets StimconStartScriptParamVal.getNumOfLoops
     * @param pNumOfLoops the value to set
     * @return always true
     */
    public boolean setNumOfLoops(@Nullable final NumOfLoopsVal pNumOfLoops) {
        mNumOfLoops = pNumOfLoops;
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream pOut) {
        Checks.checkNotNull(pOut);

        // A null member writes nothing, so the output can be shorter than BYTES and will then be
        // read back out of step.
        if (mNumOfLoops != null) {
            mNumOfLoops.toByteArray(pOut);
        }

        if (mClearTelemetryBuffers != null) {
            mClearTelemetryBuffers.toByteArray(pOut);
        }

        return pOut;
    }
}
