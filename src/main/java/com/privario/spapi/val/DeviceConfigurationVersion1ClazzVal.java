/*
 * Holds a device configuration made of four typed UUID values and one program list, and converts
 * it to and from a byte stream. fromByteArray reads the five members in a fixed order, and
 * toByteArray writes them in that same order. For null members, toByteArray writes placeholders so
 * every slot is still written. getMemberValue and setMemberValue give access by name to the same
 * five fields, alongside the typed getters, fallback getters and is-checks. equals and hashCode
 * both cover all five fields in the same order.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * A record of five identifier fields that are read and written in one fixed order: unique
 * identifier, processor settings, recipient, implant, programs. Every field is nullable; a null
 * identifier is written as the all-zero UUID and null programs as an empty list, so the layout
 * stays fixed.
 */
public class DeviceConfigurationVersion1ClazzVal extends ClassValue {

    public static final String BASE_NAME = "DeviceConfigurationVersion1ClazzVal";
    public static final int BYTES;
    public static final int SIZE = 584;
    public static final int VERSION = 0;

    static {
        // Runs during class initialisation, so BYTES is fixed from SIZE before any instance or
        // static method is used.
        BYTES = Converters.bitsToBytes(SIZE);
    }

    /**
     * Fields are declared alphabetically, but the wire order is set only by fromByteArray and
     * toByteArray, so reordering these declarations does not change the encoding.
     */
    @Nullable
    private ImplantUuidVal mImplantId;
    @Nullable
    private ProcessorSettingsUuidVal mProcessorSettingsId;
    @Nullable
    private ProgramUuidValArray mPrograms;
    @Nullable
    private RecipientUuidVal mRecipientId;
    @Nullable
    private DeviceConfigurationUuidVal mUniqueIdentifier;

    public DeviceConfigurationVersion1ClazzVal() {
    }

    /**
     * Reads the members strictly in the order toByteArray writes them. Each nested fromByteArray
     * advances the shared stream, so changing the order of these calls misaligns every later
     * field.
     */
    @NonNull
    public static DeviceConfigurationVersion1ClazzVal fromByteArray(@NonNull final ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);

        final DeviceConfigurationVersion1ClazzVal result = new DeviceConfigurationVersion1ClazzVal();
        result.setUniqueIdentifier(DeviceConfigurationUuidVal.fromByteArray(inputStream));
        result.setProcessorSettingsId(ProcessorSettingsUuidVal.fromByteArray(inputStream));
        result.setRecipientId(RecipientUuidVal.fromByteArray(inputStream));
        result.setImplantId(ImplantUuidVal.fromByteArray(inputStream));
        result.setPrograms(ProgramUuidValArray.fromByteArray(inputStream));
        return result;
    }

    /**
     * Requires exactly the same class, so a subclass instance never equals a base instance; fields
     * are compared pairwise, with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DeviceConfigurationVersion1ClazzVal other = (DeviceConfigurationVersion1ClazzVal) obj;
        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(other.mUniqueIdentifier) : other.mUniqueIdentifier != null) {
            return false;
        }
        if (mProcessorSettingsId != null ? !mProcessorSettingsId.equals(other.mProcessorSettingsId) : other.mProcessorSettingsId != null) {
            return false;
        }
        if (mRecipientId != null ? !mRecipientId.equals(other.mRecipientId) : other.mRecipientId != null) {
            return false;
        }
        if (mImplantId != null ? !mImplantId.equals(other.mImplantId) : other.mImplantId != null) {
            return false;
        }
        if (mPrograms != null ? !mPrograms.equals(other.mPrograms) : other.mPrograms != null) {
            return false;
        }
        return true;
    }

    @SerializedName("implant_id")
    @Nullable
    public ImplantUuidVal getImplantId() {
        return mImplantId;
    }

    /**
     * Returns the stored implant id, or the supplied fallback when the field is null. The fallback
     * goes through Checks.checkNotNull before the field is consulted, so it is checked even when
     * the field is set. The four other fallback getters follow the same pattern.
     */
    @NonNull
    public ImplantUuidVal getImplantId(@NonNull final ImplantUuidVal implantId) {
        return Checks.elvis(mImplantId, Checks.checkNotNull(implantId));
    }

    /**
     * Matches the member name case-insensitively, so "implantid" and "ImplantId" both return the
     * implant id. An unrecognised name returns null, and so does a known member whose field is
     * null.
     */
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull final String name) {
        if ("UniqueIdentifier".equalsIgnoreCase(name)) {
            return getUniqueIdentifier();
        } else if ("ProcessorSettingsId".equalsIgnoreCase(name)) {
            return getProcessorSettingsId();
        } else if ("RecipientId".equalsIgnoreCase(name)) {
            return getRecipientId();
        } else if ("ImplantId".equalsIgnoreCase(name)) {
            return getImplantId();
        } else if ("Programs".equalsIgnoreCase(name)) {
            return getPrograms();
        }

        return null;
    }

    @SerializedName("processor_settings_id")
    @Nullable
    public ProcessorSettingsUuidVal getProcessorSettingsId() {
        return mProcessorSettingsId;
    }

    @NonNull
    public ProcessorSettingsUuidVal getProcessorSettingsId(@NonNull final ProcessorSettingsUuidVal processorSettingsId) {
        return Checks.elvis(mProcessorSettingsId, Checks.checkNotNull(processorSettingsId));
    }

    @SerializedName("programs")
    @Nullable
    public ProgramUuidValArray getPrograms() {
        return mPrograms;
    }

    @NonNull
    public ProgramUuidValArray getPrograms(@NonNull final ProgramUuidValArray programs) {
        return Checks.elvis(mPrograms, Checks.checkNotNull(programs));
    }

    @SerializedName("recipient_id")
    @Nullable
    public RecipientUuidVal getRecipientId() {
        return mRecipientId;
    }

    @NonNull
    public RecipientUuidVal getRecipientId(@NonNull final RecipientUuidVal recipientId) {
        return Checks.elvis(mRecipientId, Checks.checkNotNull(recipientId));
    }

    @SerializedName("unique_identifier")
    @Nullable
    public DeviceConfigurationUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }

    @NonNull
    public DeviceConfigurationUuidVal getUniqueIdentifier(@NonNull final DeviceConfigurationUuidVal uniqueIdentifier) {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(uniqueIdentifier));
    }

    /**
     * Combines the five fields in the same order as equals, using multiplier 31 and counting null
     * as 0, so equal instances hash equally; for example, an instance with all fields null hashes
     * to 0.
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
     * Calls equals on the argument rather than on the field, so a null field is handled by the
     * argument's equals instead of throwing here; the other is-checks work the same way.
     */
    public boolean isImplantId(@NonNull final ImplantUuidVal implantId) {
        return implantId.equals(getImplantId());
    }

    public boolean isProcessorSettingsId(@NonNull final ProcessorSettingsUuidVal processorSettingsId) {
        return processorSettingsId.equals(getProcessorSettingsId());
    }

    public boolean isPrograms(@NonNull final ProgramUuidValArray programs) {
        return programs.equals(getPrograms());
    }

    public boolean isRecipientId(@NonNull final RecipientUuidVal recipientId) {
        return recipientId.equals(getRecipientId());
    }

    public boolean isUniqueIdentifier(@NonNull final DeviceConfigurationUuidVal uniqueIdentifier) {
        return uniqueIdentifier.equals(getUniqueIdentifier());
    }

    /**
     * Accepts null and always returns true; the other setters behave the same way.
     */
    public boolean setImplantId(@Nullable final ImplantUuidVal implantId) {
        mImplantId = implantId;
        return true;
    }

    /**
     * Uses independent if statements, but the names are distinct, so at most one branch runs. An
     * unrecognised name is silently ignored. A non-null value of the wrong type for the named
     * member throws ClassCastException at the cast.
     */
    @Override
    public void setMemberValue(@NonNull final String name, @Nullable final SpapiValue value) {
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

    public boolean setProcessorSettingsId(@Nullable final ProcessorSettingsUuidVal processorSettingsId) {
        mProcessorSettingsId = processorSettingsId;
        return true;
    }

    public boolean setPrograms(@Nullable final ProgramUuidValArray programs) {
        mPrograms = programs;
        return true;
    }

    public boolean setRecipientId(@Nullable final RecipientUuidVal recipientId) {
        mRecipientId = recipientId;
        return true;
    }

    public boolean setUniqueIdentifier(@Nullable final DeviceConfigurationUuidVal uniqueIdentifier) {
        mUniqueIdentifier = uniqueIdentifier;
        return true;
    }

    /**
     * Writes the members in the order fromByteArray reads them. A null member is replaced by a
     * freshly built placeholder of the same type so the record keeps its layout. Reading such
     * output back yields the placeholder rather than null, so a null field does not survive a
     * round trip.
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);

        if (mUniqueIdentifier != null) {
            mUniqueIdentifier.toByteArray(outputStream);
        } else {
            new DeviceConfigurationUuidVal(new UUID(0, 0)).toByteArray(outputStream);
        }

        if (mProcessorSettingsId != null) {
            mProcessorSettingsId.toByteArray(outputStream);
        } else {
            new ProcessorSettingsUuidVal(new UUID(0, 0)).toByteArray(outputStream);
        }

        if (mRecipientId != null) {
            mRecipientId.toByteArray(outputStream);
        } else {
            new RecipientUuidVal(new UUID(0, 0)).toByteArray(outputStream);
        }

        if (mImplantId != null) {
            mImplantId.toByteArray(outputStream);
        } else {
            new ImplantUuidVal(new UUID(0, 0)).toByteArray(outputStream);
        }

        if (mPrograms != null) {
            mPrograms.toByteArray(outputStream);
        } else {
            // Null programs are encoded through a ProgramUuidValArray constructed with null, so
            // the programs slot is written even when no list is set.
            new ProgramUuidValArray(null).toByteArray(outputStream);
        }

        return outputStream;
    }
}
