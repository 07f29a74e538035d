/*
 * Models an error body from Atlas: a numeric code under "atlas_code", an error string, and an
 * optional context, description and reason, with Gson mapping the snake_case key
 * "error_description". The class only holds these values and does not interpret the code or the
 * strings. Equality and hashing compare all five fields null-safely in declaration order.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The error response from Atlas
 */

public class AtlasError implements Serializable {

	private static final long serialVersionUID = 5L;

	/**
	 * The Atlas error code
	 */
	@SerializedName("atlas_code")
	private Integer mAtlasCode;

	/**
	 * The Atlas Error Context Detail
	 */
	@SerializedName("context")
	private String mContext;

	/**
	 * Error
	 */
	@SerializedName("error")
	private String mError;

	/**
	 * Error Description
	 */
	@SerializedName("error_description")
	private String mErrorDescription;

	/**
	 * Error reason
	 */
	@SerializedName("reason")
	private String mReason;

	public AtlasError(@NonNull Integer atlasCode, String context, @NonNull String error, String errorDescription, String reason) {
		mAtlasCode = atlasCode;
		mContext = context;
		mError = error;
		mErrorDescription = errorDescription;
		mReason = reason;
	}

	@NonNull
	public Integer getAtlasCode() {
		return mAtlasCode;
	}

	public void setAtlasCode(@NonNull Integer atlasCode) {
		mAtlasCode = atlasCode;
	}

	public String getContext() {
		return mContext;
	}

	public void setContext(String context) {
		mContext = context;
	}

	@NonNull
	public String getError() {
		return mError;
	}

	public void setError(@NonNull String error) {
		mError = error;
	}

	public String getErrorDescription() {
		return mErrorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		mErrorDescription = errorDescription;
	}

	public String getReason() {
		return mReason;
	}

	public void setReason(String reason) {
		mReason = reason;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AtlasError u = (AtlasError) o;
		// Codes are compared with equals, not ==, so two equal codes outside the small-value
		// Integer cache still match.
		return (mAtlasCode == null ? u.mAtlasCode == null : mAtlasCode.equals(u.mAtlasCode)) &&
			(mContext == null ? u.mContext == null : mContext.equals(u.mContext)) &&
			(mError == null ? u.mError == null : mError.equals(u.mError)) &&
			(mErrorDescription == null ? u.mErrorDescription == null : mErrorDescription.equals(u.mErrorDescription)) &&
			(mReason == null ? u.mReason == null : mReason.equals(u.mReason));
	}

	@Override
	public int hashCode() {
		int code = 17;
		// Integer.hashCode is the value itself. With code 7 and the four strings null, this step
		// gives 31*17+7 = 534, and four more multiplications by 31 end at 493160214.
		code = 31 * code + (mAtlasCode == null ? 0 : mAtlasCode.hashCode());
		code = 31 * code + (mContext == null ? 0 : mContext.hashCode());
		code = 31 * code + (mError == null ? 0 : mError.hashCode());
		code = 31 * code + (mErrorDescription == null ? 0 : mErrorDescription.hashCode());
		code = 31 * code + (mReason == null ? 0 : mReason.hashCode());
		return code;
	}


	/**
	 * Every field is printed, including null ones as "null", one per line.
	 */
	@Override
	public String toString() {
		return "class  {\n" +
		       "  mAtlasCode: " + mAtlasCode + "\n" +
		       "  mContext: " + mContext + "\n" +
		       "  mError: " + mError + "\n" +
		       "  mErrorDescription: " + mErrorDescription + "\n" +
		       "  mReason: " + mReason + "\n" +
		       "}\n";
	}
}
