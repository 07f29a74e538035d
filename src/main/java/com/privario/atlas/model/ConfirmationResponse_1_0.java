/*
 * Wraps a single ok flag, mapped by Gson and Java-serializable, with equality and hash taken over
 * that one flag.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfirmationResponse_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;


    @SerializedName("ok")
    private Boolean mOk;


    /**
     * ConfirmationResponse_1_0 constructor
     * @param ok Ok (type: boolean).
     */
    public ConfirmationResponse_1_0(
            @NonNull Boolean ok
    ){
        this.mOk = ok;
    }


    /**
     * Returns the boxed value; unboxing a stored null into a boolean throws NullPointerException.
     */
    public @NonNull Boolean isOk(){
        return mOk;
    }

    /**
     * Set Ok
     * @param ok Ok (type: boolean).
     */
    public void setOk(@NonNull Boolean ok){
        this.mOk = ok;
    }




    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConfirmationResponse_1_0 confirmationResponse = (ConfirmationResponse_1_0) o;

        // Two instances holding null are equal, and null never equals true or false.
        return (this.mOk == null ? confirmationResponse.mOk == null : this.mOk.equals(confirmationResponse.mOk));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // This gives 1758 for true (527 + 1231), 1764 for false, and 527 for null.
        result = 31 * result + (mOk == null ? 0 : mOk.hashCode());
        return result;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class  {\n");
                // The header names no class; a null flag prints as the text null.
                builder.append("  mOk: ").append(mOk).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
