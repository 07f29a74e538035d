/*
 * Holds the product family and serial number that identify a device, mapped by Gson to the JSON
 * keys "productFamily" and "serialNumber". Equality and hashing cover both fields null-safely, so
 * two instances holding the same strings compare equal and can sit inside a larger request that
 * relies on that.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Atlas device details
 */

public class AtlasDeviceRegistrationDetails implements Serializable {

	/**
	 * Changing this value makes Java serialization reject streams written with the old value.
	 */
	private static final long serialVersionUID = 5L;

	/**
	 * Product family of the device
	 */
	@SerializedName("productFamily")
	private String mProductFamily;

	/**
	 * device Serial Number
	 */
	@SerializedName("serialNumber")
	private String mSerialNumber;

	public AtlasDeviceRegistrationDetails(@NonNull String productFamily, @NonNull String serialNumber) {
		mProductFamily = productFamily;
		mSerialNumber = serialNumber;
	}

	@NonNull
	public String getProductFamily() {
		return mProductFamily;
	}

	public void setProductFamily(@NonNull String productFamily) {
		mProductFamily = productFamily;
	}

	@NonNull
	public String getSerialNumber() {
		return mSerialNumber;
	}

	public void setSerialNumber(@NonNull String serialNumber) {
		mSerialNumber = serialNumber;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AtlasDeviceRegistrationDetails u = (AtlasDeviceRegistrationDetails) o;
		return (mProductFamily == null ? u.mProductFamily == null : mProductFamily.equals(u.mProductFamily)) &&
			(mSerialNumber == null ? u.mSerialNumber == null : mSerialNumber.equals(u.mSerialNumber));
	}

	@Override
	public int hashCode() {
		// With both fields null the result is 31*(31*17+0)+0 = 16337; swapping the order of the
		// two lines would change every hash.
		int code = 17;
		code = 31 * code + (mProductFamily == null ? 0 : mProductFamily.hashCode());
		code = 31 * code + (mSerialNumber == null ? 0 : mSerialNumber.hashCode());
		return code;
	}


	@Override
	public String toString() {
		return "class  {\n" +
		       "  mProductFamily: " + mProductFamily + "\n" +
		       "  mSerialNumber: " + mSerialNumber + "\n" +
		       "}\n";
	}
}
