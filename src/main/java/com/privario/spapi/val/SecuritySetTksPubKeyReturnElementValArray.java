package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * {@link SecuritySetTksPubKeyReturnElementValArray} implementation auto-generated from the
 * {@code SecuritySetTksPubKeyReturnElementValArray} definition file within the Security feature.
 * <p>
 * This is a buffer living outside the Privario domain. It is an array containing elements of type {@link SecuritySetTksPubKeyReturnElementVal}.
 * <p>
 * Buffer data structure:
 * <pre>
 * {@code
 * Bits  Child Type                  Name    Versions             Minimum Elements    <datatype>[Maximum Elements]
 * 0     768      SecuritySetTksPubKeyReturnElementVal          0 - 1               0 - 1
 * ---------------------------------------------------------------------------------------------------------------------
 * Inheriting members:
 * 0      32         ArrayValue.Size     0 - 1               0 - 1 // Size describing the number of elements in the array
 * }
 * </pre>
 */
public class SecuritySetTksPubKeyReturnElementValArray extends ArrayValue<SecuritySetTksPubKeyReturnElementVal> {

    public static final String BASE_NAME            = "SecuritySetTksPubKeyReturnElementValArray";
    public static final int    VERSION              = 0; // Base version of the array

    // Note that the default minimum is zero elements
    public static final int MAX_LENGTH = 1;

    /**
     * Read binary data from the stream and map it into a {@link SecuritySetTksPubKeyReturnElementValArray}.
     *
     * @param stream the stream of data to be read
     * @return a {@link SecuritySetTksPubKeyReturnElementValArray} populated with values of data in the stream
     */
    @NonNull
    public static SecuritySetTksPubKeyReturnElementValArray fromByteArray(@NonNull ByteArrayInputStream stream) {
        // Each element is read with SecuritySetTksPubKeyReturnElementVal.fromByteArray. Reading
        // the size prefix is left to readArray.
        return new SecuritySetTksPubKeyReturnElementValArray(readArray(stream, new ArrayValue.Factory<SecuritySetTksPubKeyReturnElementVal>() {

            @Override
            public SecuritySetTksPubKeyReturnElementVal newInstance(@NonNull ByteArrayInputStream stream) {
                return SecuritySetTksPubKeyReturnElementVal.fromByteArray(stream);
            }
        }));
    }

        /**
         * Constructs an ArrayValue of <code><SecuritySetTksPubKeyReturnElementVal></code> that is backed by the provided list.
         *
         * @param list the list backing the constructed array
         */
        public SecuritySetTksPubKeyReturnElementValArray(@Nullable List<SecuritySetTksPubKeyReturnElementVal> list) {
        super(list);
    }

    /**
     * Validates the data within the list against any validation annotations of the class
     *
     * @param list the SecuritySetTksPubKeyReturnElementVal list to validate
     * @return boolean state of {@code true} if the validation succeeded, {@code false} otherwise
     */
    @Override
    public boolean validate(@NonNull List<SecuritySetTksPubKeyReturnElementVal> list) {
        // The limit is hard-coded to 1, the same as MAX_LENGTH. The two must be changed together.
        // An empty list passes this check.
        return super.validate(list) && (list.size() <= 1);
    }



}
