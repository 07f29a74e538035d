/*
 * Describes one registration event as strings: optional case instructions plus an install date, a
 * locus and a type, keyed for Gson by "caseInstructions", "installDate", "locus" and "type". The
 * date is kept as text and is not parsed or format-checked here. Equality and hashing cover all
 * four fields in declaration order, null-safely, so the object can act as a value inside a
 * registration request.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Atlas device registration event details
 */

public class AtlasDeviceRegistrationEvent implements Serializable {

	private static final long serialVersionUID = 5L;

	/**
	 * Any additional case instruction details
	 */
	@SerializedName("caseInstructions")
	private String mCaseInstructions;

	/**
	 * Date when the registration took place
	 */
	@SerializedName("installDate")
	private String mInstallDate;

	/**
	 * Implant locus in which the device has been placed
	 */
	@SerializedName("locus")
	private String mLocus;

	/**
	 * Registration event type
	 */
	@SerializedName("type")
	private String mType;

	public AtlasDeviceRegistrationEvent(String caseInstructions, @NonNull String installDate, @NonNull String locus, @NonNull String type) {
		mCaseInstructions = caseInstructions;
		mInstallDate = installDate;
		mLocus = locus;
		mType = type;
	}


	public String getCaseInstructions() {
		return mCaseInstructions;
	}

	public void setCaseInstructions(String caseInstructions) {
		mCaseInstructions = caseInstructions;
	}

	@NonNull
	public String getInstallDate() {
		return mInstallDate;
	}

	public void setInstallDate(@NonNull String installDate) {
		mInstallDate = installDate;
	}

	@NonNull
	public String getLocus() {
		return mLocus;
	}

	public void setLocus(@NonNull String locus) {
		mLocus = locus;
	}

	@NonNull
	public String getType() {
		return mType;
	}

	public void setType(@NonNull String type) {
		mType = type;
	}

	/**
	 * Using getClass() rather than instanceof means a subclass instance is never equal to an
	 * instance of this class.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AtlasDeviceRegistrationEvent u = (AtlasDeviceRegistrationEvent) o;
		return (mCaseInstructions == null ? u.mCaseInstructions == null : mCaseInstructions.equals(u.mCaseInstructions)) &&
			(mInstallDate == null ? u.mInstallDate == null : mInstallDate.equals(u.mInstallDate)) &&
			(mLocus == null ? u.mLocus == null : mLocus.equals(u.mLocus)) &&
			(mType == null ? u.mType == null : mType.equals(u.mType));
	}

	/**
	 * The setters change the fields this hash is built from, so an instance changed while it is in
	 * a HashSet or used as a HashMap key can no longer be found there.
	 */
	@Override
	public int hashCode() {
		int code = 17;
		code = 31 * code + (mCaseInstructions == null ? 0 : mCaseInstructions.hashCode());
		code = 31 * code + (mInstallDate == null ? 0 : mInstallDate.hashCode());
		code = 31 * code + (mLocus == null ? 0 : mLocus.hashCode());
		code = 31 * code + (mType == null ? 0 : mType.hashCode());
		return code;
	}


	/**
	 * Each field goes on its own line and a null field prints as "null"; the slot after "class"
	 * holds no class name.
	 */
	@Override
	public String toString() {
		return "class  {\n" +
		       "  mCaseInstructions: " + mCaseInstructions + "\n" +
		       "  mInstallDate: " + mInstallDate + "\n" +
		       "  mLocus: " + mLocus + "\n" +
		       "  mType: " + mType + "\n" +
		       "}\n";
	}
}
