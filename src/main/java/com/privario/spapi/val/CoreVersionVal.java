package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * SPAPI Value type "CoreVersionVal".
 * <ul>
 *   <li>Type: Struct</li>
 * </ul>
 * <p><b>SPAPI Comments:</b>
 * <blockquote>Core Firmware Version.</blockquote>
 */
public class CoreVersionVal extends StructValue {

    /**
     * Name of this value type, in the format: "&lt;NAME&gt;".
     */
    public static final String BASE_NAME = "CoreVersionVal";

    /**
     * Version number for this value type.
     */
    public static final int VERSION = 0;

    /**
     * Size of this value, in bits.
     */
    public static final int SIZE = 24;

    /**
     * Size of this value, in bytes.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Null until set. A null member is skipped by toByteArray, which shortens the serialised form.
     */
    private @Nullable CoreVersionMajorVal mMajor;

    private @Nullable CoreVersionMinorVal mMinor;

    /**
     * Creates a {@link CoreVersionVal} from the passed in byte array.
     *
     * @param byteArray the byte array to extract the data from
     * @return a new CoreVersionVal instance
     */
    public static @NonNull CoreVersionVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Fails fast on a null stream before any bytes are consumed.
        Checks.checkNotNull(byteArray);

        CoreVersionVal value = new CoreVersionVal();
        // Major must be read first: its one byte precedes minor's two bytes, making 1 + 2 = 3
        // bytes, which matches SIZE = 24 bits.
        value.setMajor(CoreVersionMajorVal.fromByteArray(byteArray));
        value.setMinor(CoreVersionMinorVal.fromByteArray(byteArray));
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses exact class matching, so subclasses are never equal to this type.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CoreVersionVal that = (CoreVersionVal) o;

        // Null-safe: two unset majors compare equal.
        if (mMajor != null ? !mMajor.equals(that.mMajor) : that.mMajor != null) {
            return false;
        }

        return mMinor != null ? mMinor.equals(that.mMinor) : that.mMinor == null;
    }

    /**
     * Gets the <code>major</code> property.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Core firmware major version</blockquote>
     *
     * @return member data, or null if unset
     */
    @SerializedName("major")
    public @Nullable CoreVersionMajorVal getMajor() {
        return mMajor;
    }

    /**
     * Returns the <code>major</code> property.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Core firmware major version</blockquote>
     *
     * @param defaultValue default instance to return if data is not present
     * @return member data, or <code>defaultValue</code> if unset
     */
    public @NonNull CoreVersionMajorVal getMajor(@NonNull CoreVersionMajorVal defaultValue) {
        // The default is null-checked even when major is present.
        return Checks.elvis(mMajor, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the member value for the specified member.
     *
     * @param memberName property name
     * @return member data, or null if no member exists with the provided <code>memberName</code>
     */
    @Override
    public @Nullable SpapiValue getMemberValue(@NonNull String memberName) {
        // Case-insensitive lookup. Unknown names return null.
        if ("Major".equalsIgnoreCase(memberName)) {
            return getMajor();
        }

        if ("Minor".equalsIgnoreCase(memberName)) {
            return getMinor();
        }

        return null;
    }

    /**
     * Gets the <code>minor</code> property.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Core firmware minor version</blockquote>
     *
     * @return member data, or null if unset
     */
    @SerializedName("minor")
    public @Nullable CoreVersionMinorVal getMinor() {
        return mMinor;
    }

    /**
     * Returns the <code>minor</code> property.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Core firmware minor version</blockquote>
     *
     * @param defaultValue default instance to return if data is not present
     * @return member data, or <code>defaultValue</code> if unset
     */
    public @NonNull CoreVersionMinorVal getMinor(@NonNull CoreVersionMinorVal defaultValue) {
        return Checks.elvis(mMinor, Checks.checkNotNull(defaultValue));
    }

    /**
     * @return the hash code for this object
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Combines the same fields used by equals, so the equals/hashCode contract holds. Unset
        // fields count as 0.
        result = 31 * result + (mMajor != null ? mMajor.hashCode() : 0);
        result = 31 * result + (mMinor != null ? mMinor.hashCode() : 0);

        return result;
    }

    /**
     * Checks if the <code>major</code> property is equal to the provided value.
     *
     * @param value object to compare against
     * @return true if objects are equal, false otherwise.
     */
    public boolean isMajor(@NonNull CoreVersionMajorVal value) {
        // Calls equals on the argument, so an unset major yields false without a null dereference.
        return value.equals(getMajor());
    }

    /**
     * Checks if the <code>minor</code> property is equal to the provided value.
     *
     * @param value object to compare against
     * @return true if objects are equal, false otherwise.
     */
    public boolean isMinor(@NonNull CoreVersionMinorVal value) {
        return value.equals(getMinor());
    }

    /**
     * Sets the <code>major</code> property to the provided value.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Core firmware major version</blockquote>
     *
     * @param value to set the data to
     * @return true if the value was applied successfully, otherwise false
     */
    public boolean setMajor(@Nullable CoreVersionMajorVal value) {
        mMajor = value;
        return true;
    }

    /**
     * Sets the member value for the specified member.
     *
     * @param memberName property name
     * @param newValue new value for the specified member property
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue newValue) {
        if ("Major".equalsIgnoreCase(memberName)) {
            // A wrong SpapiValue type throws ClassCastException. Null clears the field. An
            // unmatched name is ignored.
            setMajor((CoreVersionMajorVal) newValue);
        }

        if ("Minor".equalsIgnoreCase(memberName)) {
            setMinor((CoreVersionMinorVal) newValue);
        }
    }

    /**
     * Sets the <code>minor</code> property to the provided value.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Core firmware minor version</blockquote>
     *
     * @param value to set the data to
     * @return true if the value was applied successfully, otherwise false
     */
    public boolean setMinor(@Nullable CoreVersionMinorVal value) {
        mMinor = value;
        return true;
    }

    /**
     * Converts this CoreVersionVal into a byte array representation.
     *
     * @param byteArray where to put the resulting byte array representation
     * @return the passed in parameter, which will be filled with the byte array
     */
    @Override
    public @NonNull ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArray) {
        Checks.checkNotNull(byteArray);

        // Skipping a null member omits its bytes, and the output then no longer matches the 3-byte
        // layout fromByteArray expects.
        if (mMajor != null) {
            mMajor.toByteArray(byteArray);
        }

        // Written after major, the same order fromByteArray reads.
        if (mMinor != null) {
            mMinor.toByteArray(byteArray);
        }

        return byteArray;
    }
}
