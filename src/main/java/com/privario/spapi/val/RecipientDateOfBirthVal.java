/*
 * Holds a date of birth as three optional parts (day, month and year) and moves it between a byte
 * stream and named-member access. fromByteArray reads day, then month, then year from one shared
 * stream, and toByteArray writes them in that same order, so the two methods must keep the same
 * sequence. Member names are matched without regard to case. equals and hashCode both cover all
 * three parts, and two unset parts count as equal.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Specifies the date of birth of the Recipient/user.
 */
public class RecipientDateOfBirthVal extends StructValue {

    public static final String BASE_NAME = "RecipientDateOfBirthVal";

    public static final int VERSION = 0;

    /**
     * Width of the whole structure in bits, from which BYTES is derived through
     * Converters.bitsToBytes.
     */
    public static final int SIZE = 32;

    public static final int BYTES = Converters.bitsToBytes(SIZE);


    @Nullable
    private RecipientDateOfBirthDayVal mDay;

    @Nullable
    private RecipientDateOfBirthMonthVal mMonth;

    @Nullable
    private RecipientDateOfBirthYearVal mYear;

    @NonNull
    public static RecipientDateOfBirthVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        final RecipientDateOfBirthVal val = new RecipientDateOfBirthVal();
        val.setDay(RecipientDateOfBirthDayVal.fromByteArray(inputStream));
        val.setMonth(RecipientDateOfBirthMonthVal.fromByteArray(inputStream));
        val.setYear(RecipientDateOfBirthYearVal.fromByteArray(inputStream));
        return val;
    }

    @SerializedName("day")
    @Nullable
    public RecipientDateOfBirthDayVal getDay() {
        return mDay;
    }

    @NonNull
    public RecipientDateOfBirthDayVal getDay(@NonNull RecipientDateOfBirthDayVal defaultDay) {
        // checkNotNull runs before elvis, so a null default is rejected even when a day is stored;
        // otherwise the stored day wins and the default is returned only when none is set.
        return Checks.elvis(mDay, Checks.checkNotNull(defaultDay));
    }

    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String name) {
        // A name such as "day" or "DAY" matches "Day"; any unknown name returns null, the same
        // result as an unset member.
        if ("Day".equalsIgnoreCase(name)) {
            return getDay();
        }
        if ("Month".equalsIgnoreCase(name)) {
            return getMonth();
        }
        if ("Year".equalsIgnoreCase(name)) {
            return getYear();
        }
        return null;
    }

    @SerializedName("month")
    @Nullable
    public RecipientDateOfBirthMonthVal getMonth() {
        return mMonth;
    }

    @NonNull
    public RecipientDateOfBirthMonthVal getMonth(@NonNull RecipientDateOfBirthMonthVal defaultMonth) {
        return Checks.elvis(mMonth, Checks.checkNotNull(defaultMonth));
    }

    @SerializedName("year")
    @Nullable
    public RecipientDateOfBirthYearVal getYear() {
        return mYear;
    }

    @NonNull
    public RecipientDateOfBirthYearVal getYear(@NonNull RecipientDateOfBirthYearVal defaultYear) {
        return Checks.elvis(mYear, Checks.checkNotNull(defaultYear));
    }

    @Override
    public int hashCode() {
        // Parts are folded in day, month, year order with multiplier 31, and a null part adds 0,
        // so a date with nothing set hashes to 0.
        int hash = 0;
        hash = 31 * hash + (mDay != null ? mDay.hashCode() : 0);
        hash = 31 * hash + (mMonth != null ? mMonth.hashCode() : 0);
        hash = 31 * hash + (mYear != null ? mYear.hashCode() : 0);
        return hash;
    }

    public boolean isDay(@NonNull RecipientDateOfBirthDayVal value) {
        // The comparison is made from the argument's side, so an unset day is handled by that
        // value's equals rather than by a null check here.
        return value.equals(getDay());
    }

    public boolean isMonth(@NonNull RecipientDateOfBirthMonthVal value) {
        return value.equals(getMonth());
    }

    public boolean isYear(@NonNull RecipientDateOfBirthYearVal value) {
        return value.equals(getYear());
    }

    public boolean setDay(@Nullable RecipientDateOfBirthDayVal value) {
        // The setter accepts null to clear the day and always reports true.
        mDay = value;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue val) {
        // The value is cast to the type of the named part, so a value of another type throws
        // ClassCastException, while null passes the cast and clears the part; unknown names change
        // nothing.
        if ("Day".equalsIgnoreCase(name)) {
            setDay((RecipientDateOfBirthDayVal) val);
        }
        if ("Month".equalsIgnoreCase(name)) {
            setMonth((RecipientDateOfBirthMonthVal) val);
        }
        if ("Year".equalsIgnoreCase(name)) {
            setYear((RecipientDateOfBirthYearVal) val);
        }
    }

    public boolean setMonth(@Nullable RecipientDateOfBirthMonthVal value) {
        mMonth = value;
        return true;
    }

    public boolean setYear(@Nullable RecipientDateOfBirthYearVal value) {
        mYear = value;
        return true;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        // Null parts are skipped rather than padded, so the number of bytes written depends on
        // which parts are set.
        Checks.checkNotNull(outputStream);
        if (mDay != null) {
            mDay.toByteArray(outputStream);
        }
        if (mMonth != null) {
            mMonth.toByteArray(outputStream);
        }
        if (mYear != null) {
            mYear.toByteArray(outputStream);
        }
        return outputStream;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;

        RecipientDateOfBirthVal that = (RecipientDateOfBirthVal) o;

        if (mDay != null ? !mDay.equals(that.mDay) : that.mDay != null) return false;
        if (mMonth != null ? !mMonth.equals(that.mMonth) : that.mMonth != null) return false;
        return mYear != null ? mYear.equals(that.mYear) : that.mYear == null;
    }
}
