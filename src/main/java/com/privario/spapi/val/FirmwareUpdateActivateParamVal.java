package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Parameters of the firmware update activate command: the MAC and the schedule flag.
 * Struct byte size: {@value #BYTES}
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class FirmwareUpdateActivateParamVal extends StructValue {
    /**
     * Base SPAPI name: FirmwareUpdateActivateParamVal
     */
    public static final String BASE_NAME = "FirmwareUpdateActivateParamVal";
    /**
     * Current SPAPI version: 0
     */
    public static final int VERSION = 0;
    // 136 bits is 17 bytes: 16 for the MAC and 1 for the schedule flag, assuming the MAC takes 16.
    public static final int SIZE = 136;
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    @Nullable
    private FirmwareUpdateActivationMacVal mMac;
    @Nullable
    private FirmwareUpdateActivateParamScheduleFlagVal mScheduleFlag;

    // Constructors:

    /**
     * Constructor
     */
    public FirmwareUpdateActivateParamVal() {
    }

    // Public members:

    /**
     * Exclusive access method for object in byte buffer.
     * @param packet byte array representing packetised object.
     * @return the constructed object
     */
    @NonNull
    public static FirmwareUpdateActivateParamVal fromByteArray(@NonNull ByteArrayInputStream packet) {
        Checks.checkNotNull(packet);
        FirmwareUpdateActivateParamVal self = new FirmwareUpdateActivateParamVal();
        // The MAC is read first and the schedule flag second; toByteArray writes them in the same
        // order.
        self.setMac(FirmwareUpdateActivationMacVal.fromByteArray(packet));
        self.setScheduleFlag(FirmwareUpdateActivateParamScheduleFlagVal.fromByteArray(packet));
        return self;
    }

    // Two instances are equal only when both members are equal, with two nulls counting as equal.
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if(object == null) return false;
        if(getClass() != object.getClass()) return false;
        FirmwareUpdateActivateParamVal that = (FirmwareUpdateActivateParamVal) object;
        if ((mMac != null) ? !mMac.equals(that.mMac) : that.mMac != null) return false;
        return (mScheduleFlag != null) ? mScheduleFlag.equals(that.mScheduleFlag) : that.mScheduleFlag == null;
    }

    @SerializedName("mac")
    @SuppressWarnings("unused")
    @Nullable
    public FirmwareUpdateActivationMacVal getMac() {
        return mMac;
    }

    @SuppressWarnings("unused")
    @NonNull
    public FirmwareUpdateActivationMacVal getMac(@NonNull FirmwareUpdateActivationMacVal defaultValue) {
        return Checks.elvis(mMac, Checks.checkNotNull(defaultValue));
    }

    // The member name is matched without regard to case. An unknown name returns null.
    @Override
    @SuppressWarnings("unused")
    @Nullable
    public SpapiValue getMemberValue(@NonNull String baseName) {
        if ("Mac".equalsIgnoreCase(baseName))
            return getMac();
        if ("ScheduleFlag".equalsIgnoreCase(baseName))
            return getScheduleFlag();
        return null;
    }

    @SerializedName("schedule_flag")
    @SuppressWarnings("unused")
    @Nullable
    public FirmwareUpdateActivateParamScheduleFlagVal getScheduleFlag() {
        return mScheduleFlag;
    }

    @SuppressWarnings("unused")
    @NonNull
    public FirmwareUpdateActivateParamScheduleFlagVal getScheduleFlag(@NonNull FirmwareUpdateActivateParamScheduleFlagVal defaultValue) {
        return Checks.elvis(mScheduleFlag, Checks.checkNotNull(defaultValue));
    }

    // Uses the same members as equals, so equal instances hash alike.
    @Override
    public int hashCode() {
        int result = (mMac != null) ? mMac.hashCode() : 0;
        result = 31 * result + ((mScheduleFlag != null) ? mScheduleFlag.hashCode() : 0);
        return result;
    }

    /**
     * Checks if argument value is equal to the stored Mac
     * @param value value to compare
     * @return true if stored value is equal to the argument, otherwise false.
     */
    @SuppressWarnings("unused")
    public boolean isMac(@NonNull FirmwareUpdateActivationMacVal value) {
        return value.equals(getMac());
    }

    /**
     * Checks if argument value is equal to the stored ScheduleFlag
     * @param value value to compare
     * @return true if stored value is equal to the argument, otherwise false.
     */
    @SuppressWarnings("unused")
    public boolean isScheduleFlag(@NonNull FirmwareUpdateActivateParamScheduleFlagVal value) {
        return value.equals(getScheduleFlag());
    }

    /**
     * Attempts to set the Mac value to be equal to the argument
     * @param value new value. Allows setting null.
     * @return true if stored value is updated, otherwise false.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean setMac(@Nullable FirmwareUpdateActivationMacVal value) {
        mMac = value;
        return true;
    }

    // An unknown name is ignored. A value of the wrong type throws ClassCastException.
    @Override
    @SuppressWarnings("unused")
    public void setMemberValue(@NonNull String baseName, @Nullable SpapiValue value) {
        if ("Mac".equalsIgnoreCase(baseName))
            setMac((FirmwareUpdateActivationMacVal)value);
        if ("ScheduleFlag".equalsIgnoreCase(baseName))
            setScheduleFlag((FirmwareUpdateActivateParamScheduleFlagVal)value);
    }

    /**
     * Attempts to set the ScheduleFlag value to be equal to the argument
     * @param value new value. Allows setting null.
     * @return true if stored value is updated, otherwise false.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean setScheduleFlag(@Nullable FirmwareUpdateActivateParamScheduleFlagVal value) {
        mScheduleFlag = value;
        return true;
    }

    // A null member is skipped, so the output can be shorter than 17 bytes and no longer matches
    // what fromByteArray expects.
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream packet) {
        Checks.checkNotNull(packet);
        if(null != mMac) {
            mMac.toByteArray(packet);
        }
        if(null != mScheduleFlag) {
            mScheduleFlag.toByteArray(packet);
        }
        return packet;
    }
}
