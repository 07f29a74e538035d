/*
 * Parameter structure for entering audiometry mode, holding one optional timeout member.
 * fromByteArray decodes the timeout directly from the stream, and toByteArray writes it back only
 * when it is set. Members can also be read and written by name through getMemberValue and
 * setMemberValue, which match the name case-insensitively. equals and hashCode depend on the
 * timeout alone, with two unset timeouts counting as equal.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ModesEnterAudiometryModeParamVal extends StructValue {

    public static final String BASE_NAME = "ModesEnterAudiometryModeParamVal";
    public static final int VERSION = 0;

    /**
     * Width in bits, matching the single 16-bit timeout member.
     */
    public static final int SIZE = 16;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private ModesEnterAudiometryModeParamTimeoutVal mTimeout;

    @NonNull
    public static ModesEnterAudiometryModeParamVal fromByteArray(@NonNull ByteArrayInputStream bais) {
        Checks.checkNotNull(bais);
        final ModesEnterAudiometryModeParamVal params = new ModesEnterAudiometryModeParamVal();
        params.setTimeout(ModesEnterAudiometryModeParamTimeoutVal.fromByteArray(bais));
        return params;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ModesEnterAudiometryModeParamVal val = (ModesEnterAudiometryModeParamVal) o;

        // Null-safe comparison: true when both timeouts are null, or when they are equal by
        // equals.
        return !(mTimeout != null ? !mTimeout.equals(val.mTimeout) : val.mTimeout != null);

    }

    @Override
    public int hashCode() {
        int result = 0;
        // With result starting at 0, the hash is just the timeout's hash, or 0 when unset, which
        // stays consistent with equals.
        result = 31 * result + (mTimeout != null ? mTimeout.hashCode() : 0);
        return result;
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName) {
        SpapiValue result = null;
        // "timeout" and "TIMEOUT" both match; any other name leaves the result null.
        if ("Timeout".equalsIgnoreCase(memberName)) {
            result = getTimeout();
        }
        return result;
    }

    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue value) {
        if ("Timeout".equalsIgnoreCase(memberName)) {
            // A value of another SpapiValue type fails the cast with ClassCastException; unknown
            // names are ignored without effect.
            setTimeout((ModesEnterAudiometryModeParamTimeoutVal) value);
        }
    }

    @NonNull
    public ModesEnterAudiometryModeParamTimeoutVal getTimeout(@NonNull ModesEnterAudiometryModeParamTimeoutVal def) {
        // def goes through Checks.checkNotNull even when a timeout is stored.
        return Checks.elvis(mTimeout, Checks.checkNotNull(def));
    }

    @SerializedName("timeout")
    @Nullable
    public ModesEnterAudiometryModeParamTimeoutVal getTimeout() {
        return mTimeout;
    }

    public boolean setTimeout(@Nullable ModesEnterAudiometryModeParamTimeoutVal value) {
        mTimeout = value;
        return true;
    }

    public boolean isTimeout(@NonNull ModesEnterAudiometryModeParamTimeoutVal value) {
        // False when no timeout is set, since value is then compared against null.
        return value.equals(getTimeout());
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream out) {
        Checks.checkNotNull(out);

        // An unset timeout writes no bytes at all.
        if (mTimeout != null) {
            mTimeout.toByteArray(out);
        }

        return out;
    }
}
