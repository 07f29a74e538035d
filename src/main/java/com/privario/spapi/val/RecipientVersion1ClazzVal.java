/*
 * Holds a recipient record of five optional values (unique identifier, Privario ID, first name,
 * last name, date of birth) and converts it to and from a byte stream. fromByteArray reads the
 * five in that fixed order from one shared stream, and toByteArray writes them in the same order,
 * so the two must change together. Equality and hashing cover all five fields. getMemberValue and
 * setMemberValue give generic callers access to the same fields by name.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RecipientVersion1ClazzVal extends ClassValue {
    public static final String BASE_NAME = "RecipientVersion1ClazzVal";
    public static final int SIZE = 9696;
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    public static final int VERSION = 0;
    @Nullable
    private PrivarioIdVal mPrivarioId;
    @Nullable
    private RecipientDateOfBirthVal mDateOfBirth;
    @Nullable
    private RecipientFirstNameVal mFirstName;
    @Nullable
    private RecipientLastNameVal mLastName;
    @Nullable
    private RecipientUuidVal mUniqueIdentifier;

    // Each sub-reader consumes its own bytes from the shared stream, so the call order here is the
    // wire order; swapping two lines would hand one field's bytes to another field's reader.
    public static
    @NonNull
    RecipientVersion1ClazzVal fromByteArray(@NonNull final ByteArrayInputStream inputStream) {
        // Fails before a result object is created, so a null stream never yields a partly filled
        // record.
        Checks.checkNotNull(inputStream);
        RecipientVersion1ClazzVal result = new RecipientVersion1ClazzVal();

        result.setUniqueIdentifier(RecipientUuidVal.fromByteArray(inputStream));
        result.setPrivarioId(PrivarioIdVal.fromByteArray(inputStream));
        result.setFirstName(RecipientFirstNameVal.fromByteArray(inputStream));
        result.setLastName(RecipientLastNameVal.fromByteArray(inputStream));
        result.setDateOfBirth(RecipientDateOfBirthVal.fromByteArray(inputStream));

        return result;
    }

    // Compares by exact runtime class, so an instance of a subclass never equals an instance of
    // this class even with the same fields; a null field equals only a null field on the other
    // side.
    @Override
    public boolean equals(final Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        RecipientVersion1ClazzVal that = (RecipientVersion1ClazzVal) o;

        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(that.mUniqueIdentifier) : that.mUniqueIdentifier != null) {
            return false;
        }
        if (mPrivarioId != null ? !mPrivarioId.equals(that.mPrivarioId) : that.mPrivarioId != null) { return false; }
        if (mFirstName != null ? !mFirstName.equals(that.mFirstName) : that.mFirstName != null) { return false; }
        if (mLastName != null ? !mLastName.equals(that.mLastName) : that.mLastName != null) { return false; }
        return mDateOfBirth != null ? mDateOfBirth.equals(that.mDateOfBirth) : that.mDateOfBirth == null;
    }

    @SerializedName("privario_id")
    public
    @Nullable
    PrivarioIdVal getPrivarioId() {
        return mPrivarioId;
    }

    // Returns the stored Privario ID, or the given fallback when none is set; the fallback itself
    // must not be null even when it goes unused.
    public
    @NonNull
    PrivarioIdVal getPrivarioId(@NonNull final PrivarioIdVal newPrivarioId) {
        return Checks.elvis(mPrivarioId, Checks.checkNotNull(newPrivarioId));
    }

    @SerializedName("date_of_birth")
    public
    @Nullable
    RecipientDateOfBirthVal getDateOfBirth() {
        return mDateOfBirth;
    }

    // Same fallback rule as the Privario ID getter: returns the stored date of birth if set, else
    // the argument, which is null-checked first either way.
    public
    @NonNull
    RecipientDateOfBirthVal getDateOfBirth(@NonNull final RecipientDateOfBirthVal newDateOfBirth) {
        return Checks.elvis(mDateOfBirth, Checks.checkNotNull(newDateOfBirth));
    }

    @SerializedName("first_name")
    public
    @Nullable
    RecipientFirstNameVal getFirstName() {
        return mFirstName;
    }

    public
    @NonNull
    RecipientFirstNameVal getFirstName(@NonNull final RecipientFirstNameVal newFirstName) {
        return Checks.elvis(mFirstName, Checks.checkNotNull(newFirstName));
    }

    @SerializedName("last_name")
    public
    @Nullable
    RecipientLastNameVal getLastName() {
        return mLastName;
    }

    public
    @NonNull
    RecipientLastNameVal getLastName(@NonNull final RecipientLastNameVal newLastName) {
        return Checks.elvis(mLastName, Checks.checkNotNull(newLastName));
    }

    // Member names match case-insensitively, so "cochlearid" and "PrivarioId" reach the same
    // field; an unknown name returns null rather than throwing.
    @Override
    public @Nullable SpapiValue getMemberValue(@NonNull final String memberName) {
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) { return this.getUniqueIdentifier(); }
        if ("PrivarioId".equalsIgnoreCase(memberName)) { return this.getPrivarioId(); }
        if ("FirstName".equalsIgnoreCase(memberName)) { return this.getFirstName(); }
        if ("LastName".equalsIgnoreCase(memberName)) { return this.getLastName(); }
        if ("DateOfBirth".equalsIgnoreCase(memberName)) { return this.getDateOfBirth(); }
        return null;
    }

    @SerializedName("unique_identifier")
    public
    @Nullable
    RecipientUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }

    public
    @NonNull
    RecipientUuidVal getUniqueIdentifier(@NonNull final RecipientUuidVal newUniqueIdentifier) {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(newUniqueIdentifier));
    }

    // Combines the field hashes in the same order equals checks them, counting a null field as 0,
    // so the hash mirrors equals; a record with all five fields null hashes to 0.
    @Override
    public int hashCode() {
        //noinspection ConstantConditions
        int result = mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0;
        result = 31 * result + (mPrivarioId != null ? mPrivarioId.hashCode() : 0);
        result = 31 * result + (mFirstName != null ? mFirstName.hashCode() : 0);
        result = 31 * result + (mLastName != null ? mLastName.hashCode() : 0);
        result = 31 * result + (mDateOfBirth != null ? mDateOfBirth.hashCode() : 0);
        return result;
    }

    // The comparison runs as rhs.equals on the stored value, so rhs must not be null while the
    // stored Privario ID may be; an unset field is passed as null to rhs.equals.
    public
    boolean isPrivarioId(@NonNull final PrivarioIdVal rhs) {
        return rhs.equals(this.getPrivarioId());
    }

    public
    boolean isDateOfBirth(@NonNull final RecipientDateOfBirthVal rhs) {
        return rhs.equals(this.getDateOfBirth());
    }

    public
    boolean isFirstName(@NonNull final RecipientFirstNameVal rhs) {
        return rhs.equals(this.getFirstName());
    }

    public
    boolean isLastName(@NonNull final RecipientLastNameVal rhs) {
        return rhs.equals(this.getLastName());
    }

    public
    boolean isUniqueIdentifier(@NonNull final RecipientUuidVal rhs) {
        return rhs.equals(getUniqueIdentifier());
    }

    // Accepts null to clear the field and returns true for every input, so the result carries no
    // success information.
    public
    boolean setPrivarioId(@Nullable PrivarioIdVal newPrivarioId) {
        mPrivarioId = newPrivarioId;
        return true;
    }

    public
    boolean setDateOfBirth(@Nullable RecipientDateOfBirthVal newDateOfBirth) {
        mDateOfBirth = newDateOfBirth;
        return true;
    }

    public
    boolean setFirstName(@Nullable RecipientFirstNameVal newFirstName) {
        mFirstName = newFirstName;
        return true;
    }

    public
    boolean setLastName(@Nullable RecipientLastNameVal newLastName) {
        mLastName = newLastName;
        return true;
    }

    // Matches names case-insensitively like getMemberValue; an unknown name changes nothing and
    // reports nothing. The value is cast to the field's type, so a non-null value of another
    // SpapiValue type throws ClassCastException, while null passes the cast and clears the field.
    @Override
    public void setMemberValue(@NonNull final String memberName, @Nullable final SpapiValue value) {
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) { this.setUniqueIdentifier((RecipientUuidVal) value); }
        if ("PrivarioId".equalsIgnoreCase(memberName)) { this.setPrivarioId((PrivarioIdVal) value); }
        if ("FirstName".equalsIgnoreCase(memberName)) { this.setFirstName((RecipientFirstNameVal) value); }
        if ("LastName".equalsIgnoreCase(memberName)) { this.setLastName((RecipientLastNameVal) value); }
        if ("DateOfBirth".equalsIgnoreCase(memberName)) { this.setDateOfBirth((RecipientDateOfBirthVal) value); }
    }

    public
    boolean setUniqueIdentifier(@Nullable RecipientUuidVal newUniqueIdentifier) {
        mUniqueIdentifier = newUniqueIdentifier;
        return true;
    }

    // Writes the fields in the order fromByteArray reads them; a null field writes nothing, so a
    // record with gaps produces shorter output with no marker of which field is absent. Returns
    // the stream it was given so calls can be chained.
    @Override
    public @NonNull ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);

        if (mUniqueIdentifier != null) { mUniqueIdentifier.toByteArray(outputStream); }
        if (mPrivarioId != null) { mPrivarioId.toByteArray(outputStream); }
        if (mFirstName != null) { mFirstName.toByteArray(outputStream); }
        if (mLastName != null) { mLastName.toByteArray(outputStream); }
        if (mDateOfBirth != null) { mDateOfBirth.toByteArray(outputStream); }

        return outputStream;
    }
}
