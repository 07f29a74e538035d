package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Represents a DeviceConfigurationVal SPAPI value.
 * <pre>
 * bytes are defined as follows:
 * Unique identifier.
 * Processor settings identifier.
 * Recipient identifier.
 * Implant identifier.
 * Program array.
 * TOTAL SIZE: 584 bits
 * </pre>
 */
public class DeviceConfigurationVal extends ClassValue {

    /** The size of this type in bits. */
    public static final int SIZE = 584;

    /** The size of this type in bytes. */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * All members are nullable, and any member that is null is simply left out of toByteArray. The
     * encoded length is then shorter than BYTES, which is 584 bits, or 73 bytes.
     */
    @Nullable
    private DeviceConfigurationUuidVal mUniqueIdentifier;

    @Nullable
    private ProcessorSettingsUuidVal mProcessorSettingsId;

    @Nullable
    private RecipientUuidVal mRecipientId;

    @Nullable
    private ImplantUuidVal mImplantId;

    @Nullable
    private ProgramUuidValArray mPrograms;

    //
    // Serialization
    //

    /**
     * Creates an instance of this value from raw bytes.
     *
     * @param bytes the raw bytes
     * @throws NullPointerException if {@code bytes} is {@code null}
     *
     * @return an instance of this value
     */
    @NonNull
    public static DeviceConfigurationVal fromByteArray(@NonNull ByteArrayInputStream bytes) {
        Checks.checkNotNull(bytes);

        // Fields are read in the same fixed order as toByteArray writes them: unique id, processor
        // settings, recipient, implant, then programs. Changing the order here without changing it
        // there would corrupt the decoding.
        DeviceConfigurationVal deviceConfigurationVal = new DeviceConfigurationVal();

        deviceConfigurationVal.setUniqueIdentifier(DeviceConfigurationUuidVal.fromByteArray(bytes));
        deviceConfigurationVal.setProcessorSettingsId(ProcessorSettingsUuidVal.fromByteArray(bytes));
        deviceConfigurationVal.setRecipientId(RecipientUuidVal.fromByteArray(bytes));
        deviceConfigurationVal.setImplantId(ImplantUuidVal.fromByteArray(bytes));
        deviceConfigurationVal.setPrograms(ProgramUuidValArray.fromByteArray(bytes));

        return deviceConfigurationVal;
    }

    /**
     * Two values are equal only if every member is equal, with null counting as equal only to
     * null. This must stay consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceConfigurationVal that = (DeviceConfigurationVal) o;

        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(that.mUniqueIdentifier) :
                that.mUniqueIdentifier != null)
            return false;
        if (mProcessorSettingsId != null ?
                !mProcessorSettingsId.equals(that.mProcessorSettingsId) :
                that.mProcessorSettingsId != null)
            return false;
        if (mRecipientId != null ? !mRecipientId.equals(that.mRecipientId) :
                that.mRecipientId != null)
            return false;
        if (mImplantId != null ? !mImplantId.equals(that.mImplantId) : that.mImplantId != null)
            return false;

        return mPrograms != null ? mPrograms.equals(that.mPrograms) : that.mPrograms == null;
    }

    @Nullable
    public ImplantUuidVal getImplantId() {
        return mImplantId;
    }

    /**
     * Get the value of member <b>implantId</b>, using <b>implantId</b> if value is null.
     *
     * @param implantId the value to use if null
     * @return <b>implantId</b> if value is not null, or <b>implantId</b> otherwise
     *
     * @throws NullPointerException if <b>implantId</b> is null
     */
    @NonNull
    public ImplantUuidVal getImplantId(@NonNull ImplantUuidVal implantId) {
        // The fallback is null-checked before use, so passing null throws even when the member is
        // set.
        return Checks.elvis(mImplantId, Checks.checkNotNull(implantId));
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String name) {
        // Names are matched without regard to case, and an unknown name gives null.
        if ("UniqueIdentifier".equalsIgnoreCase(name)) {
            return getUniqueIdentifier();
        }

        if ("ProcessorSettingsId".equalsIgnoreCase(name)) {
            return getProcessorSettingsId();
        }

        if ("RecipientId".equalsIgnoreCase(name)) {
            return getRecipientId();
        }

        if ("ImplantId".equalsIgnoreCase(name)) {
            return getImplantId();
        }

        if ("Programs".equalsIgnoreCase(name)) {
            return getPrograms();
        }

        return null;

    }

    @Nullable
    public ProcessorSettingsUuidVal getProcessorSettingsId() {
        return mProcessorSettingsId;
    }

    /**
     * Get the value of member <b>processorSettingsId</b>, using <b>processorSettingsId</b> if value
     * is null.
     *
     * @param processorSettingsId the value to use if null
     * @return <b>processorSettingsId</b> if value is not null, or <b>processorSettingsId</b>
     *         otherwise
     *
     * @throws NullPointerException if <b>processorSettingsId</b> is null
     */
    @NonNull
    public ProcessorSettingsUuidVal getProcessorSettingsId(@NonNull ProcessorSettingsUuidVal processorSettingsId) {
        return Checks.elvis(mProcessorSettingsId, Checks.checkNotNull(processorSettingsId));
    }

    @Nullable
    public ProgramUuidValArray getPrograms() {
        return mPrograms;
    }

    /**
     * Get the value of member <b>programs</b>, using <b>programs</b> if value is null.
     *
     * @param programs the value to use if null
     * @return <b>programs</b> if value is not null, or <b>programs</b> otherwise
     *
     * @throws NullPointerException if <b>programs</b> is null
     */
    @NonNull
    public ProgramUuidValArray getPrograms(@NonNull ProgramUuidValArray programs) {
        return Checks.elvis(mPrograms, Checks.checkNotNull(programs));
    }

    @Nullable
    public RecipientUuidVal getRecipientId() {
        return mRecipientId;
    }

    /**
     * Get the value of member <b>recipientId</b>, using <b>recipientId</b> if value is null.
     *
     * @param recipientId the value to use if null
     * @return <b>recipientId</b> if value is not null, or <b>recipientId</b> otherwise
     *
     * @throws NullPointerException if <b>recipientId</b> is null
     */
    @NonNull
    public RecipientUuidVal getRecipientId(@NonNull RecipientUuidVal recipientId) {
        return Checks.elvis(mRecipientId, Checks.checkNotNull(recipientId));
    }

    @Nullable
    public DeviceConfigurationUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }

    /**
     * Get the value of member <b>uniqueIdentifier</b>, using <b>uniqueIdentifier</b> if value is
     * null.
     *
     * @param uniqueIdentifier the value to use if null
     * @return <b>uniqueIdentifier</b> if value is not null, or <b>uniqueIdentifier</b> otherwise
     * @throws NullPointerException if <b>uniqueIdentifier</b> is null
     */
    @NonNull
    public DeviceConfigurationUuidVal getUniqueIdentifier(@NonNull DeviceConfigurationUuidVal uniqueIdentifier) {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(uniqueIdentifier));
    }

    /**
     * The hash uses the same five members as equals, with 0 standing in for any null member.
     */
    @Override
    public int hashCode() {
        int result = 0;

        result = 31 * result + (mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0);
        result = 31 * result + (mProcessorSettingsId != null ? mProcessorSettingsId.hashCode() : 0);
        result = 31 * result + (mRecipientId != null ? mRecipientId.hashCode() : 0);
        result = 31 * result + (mImplantId != null ? mImplantId.hashCode() : 0);
        result = 31 * result + (mPrograms != null ? mPrograms.hashCode() : 0);

        return result;
    }

    /**
     * Check if the given object is the value of member <b>implantId</b>.
     *
     * @param implantId the object to test
     * @return true if <b>implantId</b> is the value of member <b>implantId</b>
     */
    public boolean isImplantId(@NonNull ImplantUuidVal implantId) {
        // This gives false when the member is null, because the argument must not be null.
        return implantId.equals(getImplantId());
    }

    /**
     * Check if the given object is the value of member <b>processorSettingsId</b>.
     *
     * @param processorSettingsId the object to test
     * @return true if <b>processorSettingsId</b> is the value of member <b>processorSettingsId</b>
     */
    public boolean isProcessorSettingsId(@NonNull ProcessorSettingsUuidVal processorSettingsId) {
        return processorSettingsId.equals(getProcessorSettingsId());
    }

    /**
     * Check if the given object is the value of member <b>programs</b>.
     *
     * @param programs the object to test
     * @return true if <b>programs</b> is the value of member <b>programs</b>
     */
    public boolean isPrograms(@NonNull ProgramUuidValArray programs) {
        return programs.equals(getPrograms());
    }

    /**
     * Check if the given object is the value of member <b>recipientId</b>.
     *
     * @param recipientId the object to test
     * @return true if <b>recipientId</b> is the value of member <b>recipientId</b>
     */
    public boolean isRecipientId(@NonNull RecipientUuidVal recipientId) {
        return recipientId.equals(getRecipientId());
    }

    /**
     * Check if the given object is the value of member <b>uniqueIdentifier</b>.
     *
     * @param uniqueIdentifier the object to test
     * @return true if <b>uniqueIdentifier</b> is the value of member <b>uniqueIdentifier</b>
     */
    public boolean isUniqueIdentifier(@NonNull DeviceConfigurationUuidVal uniqueIdentifier) {
        return uniqueIdentifier.equals(getUniqueIdentifier());
    }

    /**
     * The setters always return true and accept null, which clears the member.
     */
    public boolean setImplantId(@Nullable ImplantUuidVal implantId) {
        mImplantId = implantId;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        if ("UniqueIdentifier".equalsIgnoreCase(name)) {
            setUniqueIdentifier((DeviceConfigurationUuidVal) value);
        }

        if ("ProcessorSettingsId".equalsIgnoreCase(name)) {
            setProcessorSettingsId((ProcessorSettingsUuidVal) value);
        }

        if ("RecipientId".equalsIgnoreCase(name)) {
            setRecipientId((RecipientUuidVal) value);
        }

        if ("ImplantId".equalsIgnoreCase(name)) {
            setImplantId((ImplantUuidVal) value);
        }

        if ("Programs".equalsIgnoreCase(name)) {
            setPrograms((ProgramUuidValArray) value);
        }
    }

    public boolean setProcessorSettingsId(@Nullable ProcessorSettingsUuidVal processorSettingsId) {
        mProcessorSettingsId = processorSettingsId;
        return true;
    }

    public boolean setPrograms(@Nullable ProgramUuidValArray programs) {
        mPrograms = programs;
        return true;
    }

    public boolean setRecipientId(@Nullable RecipientUuidVal recipientId) {
        mRecipientId = recipientId;
        return true;
    }

    public boolean setUniqueIdentifier(@Nullable DeviceConfigurationUuidVal uniqueIdentifier) {
        mUniqueIdentifier = uniqueIdentifier;
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream bytes) {
        // Members are written in the same order that fromByteArray reads them, and null members
        // are skipped, so the output of a partially set value will not decode back correctly.
        Checks.checkNotNull(bytes);

        if (mUniqueIdentifier != null) {
            mUniqueIdentifier.toByteArray(bytes);
        }

        if (mProcessorSettingsId != null) {
            mProcessorSettingsId.toByteArray(bytes);
        }

        if (mRecipientId != null) {
            mRecipientId.toByteArray(bytes);
        }

        if (mImplantId != null) {
            mImplantId.toByteArray(bytes);
        }

        if (mPrograms != null) {
            mPrograms.toByteArray(bytes);
        }

        return bytes;
    }

}
