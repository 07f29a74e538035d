/*
 * Holds an authorization check parameter as a struct of three optional child values (challenge
 * data, clear text data and signature) and moves it between objects, byte streams and named member
 * access. fromByteArray builds an instance by letting each child read its own bytes from one
 * shared stream in a fixed order, and toByteArray writes the children back in that same order.
 * setMemberValue and getMemberValue give name-based access to the same three fields that the typed
 * getters and setters use, and equals and hashCode compare all three fields.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AuthorizationCheckParamVal extends StructValue
{
	public static final String BASE_NAME = "AuthorizationCheckParamVal";
	public static final int VERSION = 0;
	/**
	 * SIZE is given in bits and BYTES is computed from it once when the class loads; neither is
	 * read by the stream methods in this class.
	 */
	public static final int SIZE = 224;
	public static final int BYTES = Converters.bitsToBytes( SIZE );

	@Nullable
	private AuthorizationCheckParamChallengeDataVal mChallengeData;
	@Nullable
	private AuthorizationCheckParamClearTextDataVal mClearTextData;
	@Nullable
	private AuthorizationCheckParamSignatureVal mSignature;

	//
	// Constructors
	//

	public AuthorizationCheckParamVal()
	{
	}

	//
	// Properties
	//

	@SerializedName( "challenge_data" )
	@Nullable
	public AuthorizationCheckParamChallengeDataVal getChallengeData()
	{
		return mChallengeData;
	}

	/**
	 * The default goes through Checks.checkNotNull before the elvis choice, so it is checked even
	 * when a challenge data value is stored; the other two getters with defaults follow the same
	 * pattern.
	 */
	@NonNull
	public AuthorizationCheckParamChallengeDataVal getChallengeData( @NonNull AuthorizationCheckParamChallengeDataVal defaultValue )
	{
		return Checks.elvis( mChallengeData, Checks.checkNotNull( defaultValue ) );
	}

	@SerializedName( "clear_text_data" )
	@Nullable
	public AuthorizationCheckParamClearTextDataVal getClearTextData()
	{
		return mClearTextData;
	}

	@NonNull
	public AuthorizationCheckParamClearTextDataVal getClearTextData( @NonNull AuthorizationCheckParamClearTextDataVal defaultValue )
	{
		return Checks.elvis( mClearTextData, Checks.checkNotNull( defaultValue ) );
	}

	@SerializedName( "signature" )
	@Nullable
	public AuthorizationCheckParamSignatureVal getSignature()
	{
		return mSignature;
	}

	@NonNull
	public AuthorizationCheckParamSignatureVal getSignature( @NonNull AuthorizationCheckParamSignatureVal defaultValue )
	{
		return Checks.elvis( mSignature, Checks.checkNotNull( defaultValue ) );
	}

	//
	// Public methods
	//

	public boolean isChallengeData( @NonNull AuthorizationCheckParamChallengeDataVal challengeData )
	{
		AuthorizationCheckParamChallengeDataVal child = getChallengeData();
		// Calls equals on the argument rather than on the stored child, so an empty field needs no
		// null check; by the equals contract the result is then false.
		return challengeData.equals( child );
	}

	public boolean setChallengeData( @Nullable AuthorizationCheckParamChallengeDataVal challengeData )
	{
		// Null is accepted and clears the field, after which toByteArray writes nothing for it;
		// the return value is always true.
		mChallengeData = challengeData;
		return true;
	}

	public boolean isClearTextData( @NonNull AuthorizationCheckParamClearTextDataVal clearTextData )
	{
		AuthorizationCheckParamClearTextDataVal child = getClearTextData();
		return clearTextData.equals( child );
	}

	public boolean setClearTextData( @Nullable AuthorizationCheckParamClearTextDataVal clearTextData )
	{
		mClearTextData = clearTextData;
		return true;
	}

	public boolean isSignature( @NonNull AuthorizationCheckParamSignatureVal signature )
	{
		AuthorizationCheckParamSignatureVal child = getSignature();
		return signature.equals( child );
	}

	public boolean setSignature( @Nullable AuthorizationCheckParamSignatureVal signature )
	{
		mSignature = signature;
		return true;
	}

	//
	// Methods from StructValue
	//

	@Override
	public void setMemberValue( @NonNull String name, @Nullable SpapiValue value )
	{
		// Names match without regard to case, so "challengedata" also sets the challenge data. A
		// name that matches none of the three is ignored, and a value of another type makes the
		// cast throw ClassCastException.
		if ( "ChallengeData".equalsIgnoreCase( name ) )
		{
			setChallengeData( ( AuthorizationCheckParamChallengeDataVal ) value );
		}
		if ( "ClearTextData".equalsIgnoreCase( name ) )
		{
			setClearTextData( ( AuthorizationCheckParamClearTextDataVal ) value );
		}
		if ( "Signature".equalsIgnoreCase( name ) )
		{
			setSignature( ( AuthorizationCheckParamSignatureVal ) value );
		}
	}

	@Nullable
	@Override
	public SpapiValue getMemberValue( @NonNull String name )
	{
		// Stays null when the name matches no member or the matched field is unset; the three
		// names differ, so at most one branch assigns.
		SpapiValue rVal = null;

		if ( "ChallengeData".equalsIgnoreCase( name ) )
		{
			rVal = getChallengeData();
		}
		if ( "ClearTextData".equalsIgnoreCase( name ) )
		{
			rVal = getClearTextData();
		}
		if ( "Signature".equalsIgnoreCase( name ) )
		{
			rVal = getSignature();
		}

		return rVal;
	}

	//
	// Methods from Object
	//

	@Override
	public boolean equals( Object o )
	{
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;

		AuthorizationCheckParamVal that = ( AuthorizationCheckParamVal ) o;

		// Each member is compared null-safely: two null fields count as equal, and a null field
		// against a set one counts as unequal.
		if ( !( mChallengeData != null ? mChallengeData.equals( that.mChallengeData ) : that.mChallengeData == null ) ) return false;
		if ( !( mClearTextData != null ? mClearTextData.equals( that.mClearTextData ) : that.mClearTextData == null ) ) return false;
		if ( !( mSignature != null ? mSignature.equals( that.mSignature ) : that.mSignature == null ) ) return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		// Fields are folded in declaration order, so with child hashes a, b and c the result is
		// 31*(31*a+b)+c, and an instance with all fields null hashes to 0.
		int result = 0;

		result = 31 * result + ( mChallengeData != null ? mChallengeData.hashCode() : 0 );
		result = 31 * result + ( mClearTextData != null ? mClearTextData.hashCode() : 0 );
		result = 31 * result + ( mSignature != null ? mSignature.hashCode() : 0 );

		return result;
	}

	//
	// Static Methods
	//

	@NonNull
	public static AuthorizationCheckParamVal fromByteArray( @NonNull ByteArrayInputStream stream )
	{
		Checks.checkNotNull( stream );

		AuthorizationCheckParamVal rVal = new AuthorizationCheckParamVal();

		// The read order must match the write order in toByteArray, since each child consumes its
		// bytes from wherever the previous read left the stream; swapping two reads would hand one
		// child's bytes to another.
		AuthorizationCheckParamChallengeDataVal challengeData = AuthorizationCheckParamChallengeDataVal.fromByteArray( stream );
		rVal.setChallengeData( challengeData );

		AuthorizationCheckParamClearTextDataVal clearTextData = AuthorizationCheckParamClearTextDataVal.fromByteArray( stream );
		rVal.setClearTextData( clearTextData );

		AuthorizationCheckParamSignatureVal signature = AuthorizationCheckParamSignatureVal.fromByteArray( stream );
		rVal.setSignature( signature );

		return rVal;
	}

	//
	// Serialization
	//

	@NonNull
	@Override
	public ByteArrayOutputStream toByteArray( @NonNull ByteArrayOutputStream stream )
	{
		Checks.checkNotNull( stream );

		// A null member is skipped rather than written as a placeholder, so an instance missing
		// any child yields fewer bytes than a fully set one.
		if ( mChallengeData != null )
		{
			mChallengeData.toByteArray( stream );
		}
		if ( mClearTextData != null )
		{
			mClearTextData.toByteArray( stream );
		}
		if ( mSignature != null )
		{
			mSignature.toByteArray( stream );
		}

		// The same stream is returned so calls can be chained.
		return stream;
	}
}
