package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * {@link SecuritySetTksPubKeyReturnElementVal} implementation auto-generated from the
 * {@code SecuritySetTksPubKeyReturnElementVal} definition file within the Security feature.
 * <p>
 * This is a buffer living outside the Privario domain (internal name: SecuritySetTksPubKeyReturnElementVal)
 * Sent back to SP, includes the SP Ephemeral public key and the actual public key.
 * <p>
 * Buffer data structure:
 * <pre>
 * {@code
 * Bits  Child Type                     Name                  Versions
 * 0     384      Ecc192PublicKeyVal   SpEphemeralPubKey     0 - 1
 * 384    384     Ecc192PublicKeyVal   SpPubKey              0 - 1
 * ---------------------------------------------------------------------------------------------------------------------
 *       768       Total
 * }
 * </pre>
 */
public class SecuritySetTksPubKeyReturnElementVal extends StructValue {

    public static final String BASE_NAME            = "SecuritySetTksPubKeyReturnElementVal";
    public static final int    VERSION              = 0; // Base version of the buffer
    /**
     * Two 384-bit keys give 768 bits.
     */
    public static final int    SIZE                 = 768;
    /**
     * 768 bits gives 96 bytes.
     */
    public static final int    BYTES                = Converters.bitsToBytes(SIZE);

    /**
     * Read binary data from the stream and map it into a {@link SecuritySetTksPubKeyReturnElementVal}.
     *
     * @param stream the stream of data to be read
     * @return a {@link SecuritySetTksPubKeyReturnElementVal} populated with values of data in the stream
     */
    @NonNull
    public static SecuritySetTksPubKeyReturnElementVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);

        SecuritySetTksPubKeyReturnElementVal value = new SecuritySetTksPubKeyReturnElementVal();

        // The ephemeral key comes first, at bit 0, and SpPubKey follows at bit 384. Both have the
        // same type, so swapping these reads would compile but silently exchange the keys.
        value.setSpEphemeralPubKey(Ecc192PublicKeyVal.fromByteArray(stream));
        value.setSpPubKey(Ecc192PublicKeyVal.fromByteArray(stream));

        return value;
    }

    /**
     * Null until it is set. When unset it is skipped on output.
     */
    @Nullable
    private Ecc192PublicKeyVal mSpEphemeralPubKey;

    @Nullable
    private Ecc192PublicKeyVal mSpPubKey;

    /**
     * Check equality of one {@link SecuritySetTksPubKeyReturnElementVal} against another.
     *
     * @param o the other {@link SecuritySetTksPubKeyReturnElementVal} to be checked against
     * @return  {@code true} if all sub-fields of both {@link SecuritySetTksPubKeyReturnElementVal} objects are equal,
     *          {@code false} otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SecuritySetTksPubKeyReturnElementVal that = (SecuritySetTksPubKeyReturnElementVal) o;

        // Null fields are equal only to null fields. Field order does not matter here.
        if (mSpEphemeralPubKey != null ? !mSpEphemeralPubKey.equals(that.mSpEphemeralPubKey) : that.mSpEphemeralPubKey != null) return false;
        if (mSpPubKey != null ? !mSpPubKey.equals(that.mSpPubKey) : that.mSpPubKey != null) return false;


        return true;
    }

    /**
     * Retrieves the SpEphemeralPubKey field.
     * @param def The default value for the subfield in case the field hasn't been assigned yet
     */
    @NonNull
    public Ecc192PublicKeyVal getSpEphemeralPubKey(@NonNull Ecc192PublicKeyVal def) {
        // Gives the stored key, or def when unset. def must not be null.
        return Checks.elvis(mSpEphemeralPubKey, Checks.checkNotNull(def));
    }

    /**
     * Retrieves the SpEphemeralPubKey field.
     */
    @Nullable
    @SerializedName("sp_ephemeral_pub_key")
    public Ecc192PublicKeyVal getSpEphemeralPubKey() {
        return mSpEphemeralPubKey;
    }

    /**
     * Determine whether the field contains the provided value (or an equivalent representation in the case of enums).
     */
    public boolean isSpEphemeralPubKey(@NonNull Ecc192PublicKeyVal object) {
        // Returns false when the key is unset.
        return object.equals(getSpEphemeralPubKey());
    }

    /**
     * Set the value of the SpEphemeralPubKey field
     * @param SpEphemeralPubKey The new value of the subfield
     */
    public boolean setSpEphemeralPubKey(@Nullable Ecc192PublicKeyVal SpEphemeralPubKey) {
        // Stored by reference, with no validation. Always returns true.
        mSpEphemeralPubKey = SpEphemeralPubKey;
        return true;
    }

    /**
     * Retrieves the SpPubKey field.
     * @param def The default value for the subfield in case the field hasn't been assigned yet
     */
    @NonNull
    public Ecc192PublicKeyVal getSpPubKey(@NonNull Ecc192PublicKeyVal def) {
        return Checks.elvis(mSpPubKey, Checks.checkNotNull(def));
    }

    /**
     * Retrieves the SpPubKey field.
     */
    @Nullable
    @SerializedName("sp_pub_key")
    public Ecc192PublicKeyVal getSpPubKey() {
        return mSpPubKey;
    }

    /**
     * Determine whether the field contains the provided value (or an equivalent representation in the case of enums).
     */
    public boolean isSpPubKey(@NonNull Ecc192PublicKeyVal object) {
        return object.equals(getSpPubKey());
    }

    /**
     * Set the value of the SpPubKey field
     * @param SpPubKey The new value of the subfield
     */
    public boolean setSpPubKey(@Nullable Ecc192PublicKeyVal SpPubKey) {
        mSpPubKey = SpPubKey;
        return true;
    }



    /**
     * Calculates a hash code for this {@link SecuritySetTksPubKeyReturnElementVal} object based on each of the values
     * of the available sub fields.
     *
     * @return int the hash code generated from all sub fields within this {@link SecuritySetTksPubKeyReturnElementVal} object
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Field order matches the layout. An unset field contributes 0.
        result = 31 * result + (mSpEphemeralPubKey != null ? mSpEphemeralPubKey.hashCode() : 0);
        result = 31 * result + (mSpPubKey != null ? mSpPubKey.hashCode() : 0);
        return result;
    }

    /**
     * Returns a {@link SpapiValue} reference to a field based on the provided 'name' field
     * @param name the name of the required field
     * @return {@link SpapiValue} the required sub field value, or {@code null} if the named field doesn't exist
     */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String name) {
        // The match ignores case. A name that is not recognised returns null.
        if ("SpEphemeralPubKey".equalsIgnoreCase(name)) {
            return getSpEphemeralPubKey();
        }
        if ("SpPubKey".equalsIgnoreCase(name)) {
            return getSpPubKey();
        }
        return null;
    }

    /**
     * Sets the required field of the current {@link SecuritySetTksPubKeyReturnElementVal} object being referenced by the
     * given name
     *
     * @param name the name of the required field to set
     * @param value the value to set the field
     */
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        if ("SpEphemeralPubKey".equalsIgnoreCase(name)) {
            // Both fields share one type, so only the name decides which key is replaced. A wrong
            // type throws ClassCastException.
            setSpEphemeralPubKey((Ecc192PublicKeyVal) value);
        }
        if ("SpPubKey".equalsIgnoreCase(name)) {
            setSpPubKey((Ecc192PublicKeyVal) value);
        }
    }

    /**
     * Write the current payload to the class instance into the {@link ByteArrayOutputStream} for
     * later sending purposes.
     *
     * @param stream the stream of bytes to which the field is to be written
     * @return the byte array of the written field ready for sending to the processor
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);

        // An unset ephemeral key is skipped, so SpPubKey would then occupy the first 48 bytes.
        if (mSpEphemeralPubKey != null) {
            mSpEphemeralPubKey.toByteArray(stream);
        }
        if (mSpPubKey != null) {
            mSpPubKey.toByteArray(stream);
        }

        return stream;
    }
}
