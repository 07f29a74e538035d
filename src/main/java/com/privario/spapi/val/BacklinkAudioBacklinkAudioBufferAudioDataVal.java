/*
 * Wraps a block of backlink audio bytes of up to 2008 bits. The constructor and fromByteArray both
 * pass -1 to BinaryValue, and validate adds a length bound on top of BinaryValue's own checks.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

public class BacklinkAudioBacklinkAudioBufferAudioDataVal extends BinaryValue
{
	public static final String BASE_NAME = "BacklinkAudioBacklinkAudioBufferAudioDataVal";
	public static final int VERSION = 0;
	public static final int MAX_SIZE = 2008;
	public static final int MAX_BYTES = Converters.bitsToBytes( MAX_SIZE );

	//
	// Constructors
	//

	public BacklinkAudioBacklinkAudioBufferAudioDataVal( @NonNull byte[] val )
	{
		super( val, -1 );
	}

	//
	// Static Methods
	//

	@NonNull
	public static BacklinkAudioBacklinkAudioBufferAudioDataVal fromByteArray( @NonNull ByteArrayInputStream stream )
	{
		return new BacklinkAudioBacklinkAudioBufferAudioDataVal( BinaryValue.readBinary( stream, -1 ) );
	}

	//
	// Methods from BinaryValue
	//

	@Override
	public boolean validate( @NonNull byte[] value )
	{
		// The bound is MAX_BYTES, derived from MAX_SIZE in bits; an array longer than that fails
		// even when the base check passes.
		return super.validate( value ) && value.length <= MAX_BYTES;
	}
}
