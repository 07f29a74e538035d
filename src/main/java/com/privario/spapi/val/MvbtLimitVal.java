/*
 * Holds six optional limit values (upper and lower for master volume, bass and treble) and moves
 * them to and from a byte stream. fromByteArray reads the six members in a fixed order, and
 * toByteArray writes them in the same order. getMemberValue and setMemberValue reach the same
 * fields by name, for callers that work through the generic StructValue interface. All six fields
 * are nullable, and an unset member is skipped when writing. That means bytes written from a
 * partly filled value do not line up with what fromByteArray expects to read back.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class MvbtLimitVal extends StructValue {
    /**
     * Declared bit width of the whole struct. BYTES is derived from it through
     * Converters.bitsToBytes.
     */
    public static final int SIZE = 48;

    public static final int BYTES = Converters.bitsToBytes(SIZE);
    /**
     * Each sub-type's fromByteArray consumes its own bytes from the shared stream, so the order of
     * these six reads must match the write order in toByteArray. Every field of the result is
     * filled from the stream.
     */
    @NonNull public static MvbtLimitVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        @NonNull
        final MvbtLimitVal value = new MvbtLimitVal();
        value.setMasterVolumeUpperLimit(MasterVolumeVal.fromByteArray(stream));
        value.setMasterVolumeLowerLimit(MasterVolumeVal.fromByteArray(stream));
        value.setBassUpperLimit(BassVal.fromByteArray(stream));
        value.setBassLowerLimit(BassVal.fromByteArray(stream));
        value.setTrebleUpperLimit(TrebleVal.fromByteArray(stream));
        value.setTrebleLowerLimit(TrebleVal.fromByteArray(stream));
        return value;
    }


    public static final String BASE_NAME = "MvbtLimitVal";
    public static final int VERSION = 0;

    //region Members
    @Nullable private MasterVolumeVal mMasterVolumeUpperLimit;
    @Nullable private MasterVolumeVal mMasterVolumeLowerLimit;
    @Nullable private BassVal mBassUpperLimit;
    @Nullable private BassVal mBassLowerLimit;
    @Nullable private TrebleVal mTrebleUpperLimit;
    @Nullable private TrebleVal mTrebleLowerLimit;
    //endregion

    //region StructValue implementation
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull final String member) {
        // Names match case-insensitively, so "bassupperlimit" and "BassUpperLimit" both return the
        // bass upper limit.
        if ("MasterVolumeUpperLimit".equalsIgnoreCase(member)) {
            return getMasterVolumeUpperLimit();
        } else if ("MasterVolumeLowerLimit".equalsIgnoreCase(member)) {
            return getMasterVolumeLowerLimit();
        } else if ("BassUpperLimit".equalsIgnoreCase(member)) {
            return getBassUpperLimit();
        } else if ("BassLowerLimit".equalsIgnoreCase(member)) {
            return getBassLowerLimit();
        } else if ("TrebleUpperLimit".equalsIgnoreCase(member)) {
            return getTrebleUpperLimit();
        } else if ("TrebleLowerLimit".equalsIgnoreCase(member)) {
            return getTrebleLowerLimit();
        }
        // An unknown name also yields null, which callers cannot tell apart from a known member
        // that is unset.
        return null;
    }

    @Override
    public void setMemberValue(@NonNull final String member, @Nullable final SpapiValue value) {
        // The names are distinct, so at most one branch runs even though these are separate ifs.
        // The value is cast to the member's type: a value of another SpapiValue type throws
        // ClassCastException, while null passes the cast and clears the member. Unknown names are
        // ignored without error.
        if ("MasterVolumeUpperLimit".equalsIgnoreCase(member)) {
            setMasterVolumeUpperLimit((MasterVolumeVal) value);
        }
        if ("MasterVolumeLowerLimit".equalsIgnoreCase(member)) {
            setMasterVolumeLowerLimit((MasterVolumeVal) value);
        }
        if ("BassUpperLimit".equalsIgnoreCase(member)) {
            setBassUpperLimit((BassVal) value);
        }
        if ("BassLowerLimit".equalsIgnoreCase(member)) {
            setBassLowerLimit((BassVal) value);
        }
        if ("TrebleUpperLimit".equalsIgnoreCase(member)) {
            setTrebleUpperLimit((TrebleVal) value);
        }
        if ("TrebleLowerLimit".equalsIgnoreCase(member)) {
            setTrebleLowerLimit((TrebleVal) value);
        }

    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);

        // A null member contributes no bytes. Every later member therefore shifts earlier in the
        // output, and fromByteArray would read it into the wrong field.
        if (mMasterVolumeUpperLimit != null) {
            mMasterVolumeUpperLimit.toByteArray(stream);
        }

        if (mMasterVolumeLowerLimit != null) {
            mMasterVolumeLowerLimit.toByteArray(stream);
        }

        if (mBassUpperLimit != null) {
            mBassUpperLimit.toByteArray(stream);
        }

        if (mBassLowerLimit != null) {
            mBassLowerLimit.toByteArray(stream);
        }

        if (mTrebleUpperLimit != null) {
            mTrebleUpperLimit.toByteArray(stream);
        }

        if (mTrebleLowerLimit != null) {
            mTrebleLowerLimit.toByteArray(stream);
        }

        // The same stream passed in is returned, so calls can be chained.
        return stream;
    }
    //endregion

    //region Accessors

    @SerializedName("master_volume_upper_limit")
    @Nullable
    public MasterVolumeVal getMasterVolumeUpperLimit() {
        return mMasterVolumeUpperLimit;
    }

    /**
     * The default is passed through Checks.checkNotNull before Checks.elvis runs, so it is checked
     * even when the member is set. The default is returned only when the member is null.
     */
    @NonNull
    public MasterVolumeVal getMasterVolumeUpperLimit(@NonNull final MasterVolumeVal defaultValue) {
        return Checks.elvis(mMasterVolumeUpperLimit, Checks.checkNotNull(defaultValue));
    }

    /**
     * Accepts any value including null, and always reports true. The other five setters follow the
     * same pattern.
     */
    public boolean setMasterVolumeUpperLimit(
            @Nullable final MasterVolumeVal masterVolumeUpperLimit) {
        mMasterVolumeUpperLimit = masterVolumeUpperLimit;
        return true;
    }

    @SerializedName("master_volume_lower_limit")
    @Nullable
    public MasterVolumeVal getMasterVolumeLowerLimit() {
        return mMasterVolumeLowerLimit;
    }

    @NonNull
    public MasterVolumeVal getMasterVolumeLowerLimit(@NonNull final MasterVolumeVal defaultValue) {
        return Checks.elvis(mMasterVolumeLowerLimit, Checks.checkNotNull(defaultValue));
    }

    public boolean setMasterVolumeLowerLimit(
            @Nullable final MasterVolumeVal masterVolumeLowerLimit) {
        mMasterVolumeLowerLimit = masterVolumeLowerLimit;
        return true;
    }

    @SerializedName("bass_upper_limit")
    @Nullable
    public BassVal getBassUpperLimit() {
        return mBassUpperLimit;
    }

    @NonNull
    public BassVal getBassUpperLimit(@NonNull final BassVal defaultValue) {
        return Checks.elvis(mBassUpperLimit, Checks.checkNotNull(defaultValue));
    }

    public boolean setBassUpperLimit(@Nullable final BassVal bassUpperLimit) {
        mBassUpperLimit = bassUpperLimit;
        return true;
    }

    @SerializedName("bass_lower_limit")
    @Nullable
    public BassVal getBassLowerLimit() {
        return mBassLowerLimit;
    }

    @NonNull
    public BassVal getBassLowerLimit(@NonNull final BassVal defaultValue) {
        return Checks.elvis(mBassLowerLimit, Checks.checkNotNull(defaultValue));
    }

    public boolean setBassLowerLimit(@Nullable final BassVal bassLowerLimit) {
        mBassLowerLimit = bassLowerLimit;
        return true;
    }

    @SerializedName("treble_upper_limit")
    @Nullable
    public TrebleVal getTrebleUpperLimit() {
        return mTrebleUpperLimit;
    }

    @NonNull
    public TrebleVal getTrebleUpperLimit(@NonNull final TrebleVal defaultValue) {
        return Checks.elvis(mTrebleUpperLimit, Checks.checkNotNull(defaultValue));
    }

    public boolean setTrebleUpperLimit(@Nullable final TrebleVal trebleUpperLimit) {
        mTrebleUpperLimit = trebleUpperLimit;
        return true;
    }

    @SerializedName("treble_lower_limit")
    @Nullable
    public TrebleVal getTrebleLowerLimit() {
        return mTrebleLowerLimit;
    }

    @NonNull
    public TrebleVal getTrebleLowerLimit(@NonNull final TrebleVal defaultValue) {
        return Checks.elvis(mTrebleLowerLimit, Checks.checkNotNull(defaultValue));
    }

    public boolean setTrebleLowerLimit(@Nullable final TrebleVal trebleLowerLimit) {
        mTrebleLowerLimit = trebleLowerLimit;
        return true;
    }

    //endregion

    public boolean isMasterVolumeUpperLimit(@NonNull final MasterVolumeVal value) {
        // Returns false when the member is unset, because equals is called on the non-null
        // argument with a null stored value. A null argument throws NullPointerException. The
        // other five is-methods work the same way.
        return value.equals(getMasterVolumeUpperLimit());
    }

    public boolean isMasterVolumeLowerLimit(@NonNull final MasterVolumeVal value) {
        return value.equals(getMasterVolumeLowerLimit());
    }

    public boolean isBassUpperLimit(@NonNull final BassVal value) {
        return value.equals(getBassUpperLimit());
    }

    public boolean isBassLowerLimit(@NonNull final BassVal value) {
        return value.equals(getBassLowerLimit());
    }

    public boolean isTrebleUpperLimit(@NonNull final TrebleVal value) {
        return value.equals(getTrebleUpperLimit());
    }

    public boolean isTrebleLowerLimit(@NonNull final TrebleVal value) {
        return value.equals(getTrebleLowerLimit());
    }

    //region Object methods
    @Override
    public boolean equals(final Object o) {
        // The exact-class check means an instance of a subclass never equals an MvbtLimitVal, even
        // with identical members.
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final MvbtLimitVal that = (MvbtLimitVal) o;

        // Two unset members count as equal, while one set and one unset are unequal. The other
        // members are compared with the same null-safe pattern.
        if (mMasterVolumeUpperLimit != null
                ? !mMasterVolumeUpperLimit.equals(that.mMasterVolumeUpperLimit)
                : that.mMasterVolumeUpperLimit != null) {
            return false;
        }

        if (mMasterVolumeLowerLimit != null
                ? !mMasterVolumeLowerLimit.equals(that.mMasterVolumeLowerLimit)
                : that.mMasterVolumeLowerLimit != null) {
            return false;
        }

        if (mBassUpperLimit != null
                ? !mBassUpperLimit.equals(that.mBassUpperLimit)
                : that.mBassUpperLimit != null) {
            return false;
        }

        if (mBassLowerLimit != null
                ? !mBassLowerLimit.equals(that.mBassLowerLimit)
                : that.mBassLowerLimit != null) {
            return false;
        }

        if (mTrebleUpperLimit != null
                ? !mTrebleUpperLimit.equals(that.mTrebleUpperLimit)
                : that.mTrebleUpperLimit != null) {
            return false;
        }

        return mTrebleLowerLimit != null
                ? mTrebleLowerLimit.equals(that.mTrebleLowerLimit)
                : that.mTrebleLowerLimit == null;
    }

    @Override
    public int hashCode() {
        // Combines the six members in declaration order with a multiplier of 31, with null
        // contributing 0. Members that are equal under equals therefore give equal hashes.
        int result = mMasterVolumeUpperLimit != null ? mMasterVolumeUpperLimit.hashCode() : 0;
        result = 31 * result + (mMasterVolumeLowerLimit != null
                ? mMasterVolumeLowerLimit.hashCode() : 0);
        result = 31 * result + (mBassUpperLimit != null ? mBassUpperLimit.hashCode() : 0);
        result = 31 * result + (mBassLowerLimit != null ? mBassLowerLimit.hashCode() : 0);
        result = 31 * result + (mTrebleUpperLimit != null ? mTrebleUpperLimit.hashCode() : 0);
        result = 31 * result + (mTrebleLowerLimit != null ? mTrebleLowerLimit.hashCode() : 0);
        return result;
    }

    //endregion
}
