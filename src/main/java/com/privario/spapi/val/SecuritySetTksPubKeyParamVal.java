package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * {@link SecuritySetTksPubKeyParamVal} implementation auto-generated from the
 * {@code SecuritySetTksPubKeyParamVal} definition file within the Security feature.
 * <p>
 * This is a buffer living outside the Privario domain (internal name: SecuritySetTksPubKeyParamVal)
 * Parameters for the Set TKS Public Key operation.
 * <p>
 * Buffer data structure:
 * <pre>
 * {@code
 * Bits  Child Type                               Name
 * 0     864      Ecc192ServerPublicKeyCertVal              TksPublicKeyCertificate
 * 864    8       SecuritySetTksPubKeyParamKeyExchangeVal   KeyExchange
 * ---------------------------------------------------------------------------------------------------------------------
 *       872       Total
 * }
 * </pre>
 */
public class SecuritySetTksPubKeyParamVal extends StructValue {

    public static final String BASE_NAME            = "SecuritySetTksPubKeyParamVal";
    public static final int    VERSION              = 0; // Base version of the buffer
    /**
     * Size is in bits: 864 bits of certificate plus 8 bits of KeyExchange gives 872.
     */
    public static final int    SIZE                 = 872;
    /**
     * 872 bits divided by 8 gives 109 bytes.
     */
    public static final int    BYTES                = Converters.bitsToBytes(SIZE);

    /**
     * Read binary data from the stream and map it into a {@link SecuritySetTksPubKeyParamVal}.
     *
     * @param stream the stream of data to be read
     * @return a {@link SecuritySetTksPubKeyParamVal} populated with values of data in the stream
     */
    @NonNull
    public static SecuritySetTksPubKeyParamVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);

        SecuritySetTksPubKeyParamVal value = new SecuritySetTksPubKeyParamVal();

        // The certificate is read first and KeyExchange second, following the table offsets at 0
        // and 864. Swapping the order would misread both fields.
        value.setTksPublicKeyCertificate(Ecc192ServerPublicKeyCertVal.fromByteArray(stream));
        value.setKeyExchange(SecuritySetTksPubKeyParamKeyExchangeVal.fromByteArray(stream));

        return value;
    }

    /**
     * Null until it is assigned. An unset field is left out of toByteArray, which shortens the
     * output below BYTES.
     */
    @Nullable
    private Ecc192ServerPublicKeyCertVal mTksPublicKeyCertificate;

    @Nullable
    private SecuritySetTksPubKeyParamKeyExchangeVal mKeyExchange;

    /**
     * Check equality of one {@link SecuritySetTksPubKeyParamVal} against another.
     *
     * @param o the other {@link SecuritySetTksPubKeyParamVal} to be checked against
     * @return  {@code true} if all sub-fields of both {@link SecuritySetTksPubKeyParamVal} objects are equal,
     *          {@code false} otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SecuritySetTksPubKeyParamVal that = (SecuritySetTksPubKeyParamVal) o;

        // Both fields must match. Null only equals null.
        if (mTksPublicKeyCertificate != null ? !mTksPublicKeyCertificate.equals(that.mTksPublicKeyCertificate) : that.mTksPublicKeyCertificate != null) return false;
        if (mKeyExchange != null ? !mKeyExchange.equals(that.mKeyExchange) : that.mKeyExchange != null) return false;


        return true;
    }

    /**
     * Retrieves the TksPublicKeyCertificate field.
     * @param def The default value for the subfield in case the field hasn't been assigned yet
     */
    @NonNull
    public Ecc192ServerPublicKeyCertVal getTksPublicKeyCertificate(@NonNull Ecc192ServerPublicKeyCertVal def) {
        // Gives the stored certificate, or def when none is set. A null def throws even when the
        // field is set.
        return Checks.elvis(mTksPublicKeyCertificate, Checks.checkNotNull(def));
    }

    /**
     * Retrieves the TksPublicKeyCertificate field.
     */
    @Nullable
    @SerializedName("tks_public_key_certificate")
    public Ecc192ServerPublicKeyCertVal getTksPublicKeyCertificate() {
        return mTksPublicKeyCertificate;
    }

    /**
     * Determine whether the field contains the provided value (or an equivalent representation in the case of enums).
     */
    public boolean isTksPublicKeyCertificate(@NonNull Ecc192ServerPublicKeyCertVal object) {
        // Returns false when the certificate is unset.
        return object.equals(getTksPublicKeyCertificate());
    }

    /**
     * Set the value of the TksPublicKeyCertificate field
     * @param TksPublicKeyCertificate The new value of the subfield
     */
    public boolean setTksPublicKeyCertificate(@Nullable Ecc192ServerPublicKeyCertVal TksPublicKeyCertificate) {
        mTksPublicKeyCertificate = TksPublicKeyCertificate;
        // Always returns true. No validation is done and null clears the field.
        return true;
    }

    /**
     * Retrieves the KeyExchange field.
     * @param def The default value for the subfield in case the field hasn't been assigned yet
     */
    @NonNull
    public SecuritySetTksPubKeyParamKeyExchangeVal getKeyExchange(@NonNull SecuritySetTksPubKeyParamKeyExchangeVal def) {
        return Checks.elvis(mKeyExchange, Checks.checkNotNull(def));
    }

    /**
     * Retrieves the KeyExchange field.
     */
    @Nullable
    @SerializedName("key_exchange")
    public SecuritySetTksPubKeyParamKeyExchangeVal getKeyExchange() {
        return mKeyExchange;
    }

    /**
     * Determine whether the field contains the provided value (or an equivalent representation in the case of enums).
     */
    public boolean isKeyExchange(@NonNull SecuritySetTksPubKeyParamKeyExchangeVal object) {
        return object.equals(getKeyExchange());
    }

    /**
     * Set the value of the KeyExchange field
     * @param KeyExchange The new value of the subfield
     */
    public boolean setKeyExchange(@Nullable SecuritySetTksPubKeyParamKeyExchangeVal KeyExchange) {
        mKeyExchange = KeyExchange;
        return true;
    }



    /**
     * Calculates a hash code for this {@link SecuritySetTksPubKeyParamVal} object based on each of the values
     * of the available sub fields.
     *
     * @return int the hash code generated from all sub fields within this {@link SecuritySetTksPubKeyParamVal} object
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Certificate first, then KeyExchange. Equal objects produce equal hashes.
        result = 31 * result + (mTksPublicKeyCertificate != null ? mTksPublicKeyCertificate.hashCode() : 0);
        result = 31 * result + (mKeyExchange != null ? mKeyExchange.hashCode() : 0);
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
        if ("TksPublicKeyCertificate".equalsIgnoreCase(name)) {
            return getTksPublicKeyCertificate();
        }
        if ("KeyExchange".equalsIgnoreCase(name)) {
            return getKeyExchange();
        }
        return null;
    }

    /**
     * Sets the required field of the current {@link SecuritySetTksPubKeyParamVal} object being referenced by the
     * given name
     *
     * @param name the name of the required field to set
     * @param value the value to set the field
     */
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        if ("TksPublicKeyCertificate".equalsIgnoreCase(name)) {
            // A value of the wrong type throws ClassCastException. Passing null clears the field.
            setTksPublicKeyCertificate((Ecc192ServerPublicKeyCertVal) value);
        }
        if ("KeyExchange".equalsIgnoreCase(name)) {
            setKeyExchange((SecuritySetTksPubKeyParamKeyExchangeVal) value);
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

        // Written in layout order. A missing certificate shifts KeyExchange to offset 0 in the
        // output.
        if (mTksPublicKeyCertificate != null) {
            mTksPublicKeyCertificate.toByteArray(stream);
        }
        if (mKeyExchange != null) {
            mKeyExchange.toByteArray(stream);
        }

        return stream;
    }
}
