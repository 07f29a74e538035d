/*
 * Holds a serial number whose value is corrected with the help of the checksum digit, while the
 * original reading stays available. The correction runs before the superclass is built. The raw
 * serial and the checksum digit are then kept in final fields, and rawToByteArray writes the raw
 * serial so the bytes match what was read.
 */
package com.privario.spapi.val.corrected;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.val.DeviceNumberChecksumDigitVal;
import com.privario.spapi.val.DeviceNumberSerialNumberVal;
import com.privario.spapi.val.IntValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CorrectedDeviceNumberSerialNumberVal extends DeviceNumberSerialNumberVal
{
    final Long mRawValue;
    final Short mChecksumDigit;

    public CorrectedDeviceNumberSerialNumberVal(@NonNull DeviceNumberSerialNumberVal serialNumber, @NonNull DeviceNumberChecksumDigitVal checksumDigit)
    {
        // The correction must happen inside the super call, so it is a static helper; both get()
        // results are unboxed there and must be non-null.
        super(calculateCorrectSerialNumber(serialNumber.get(), checksumDigit.get()));
        mRawValue = serialNumber.get();
        mChecksumDigit = checksumDigit.get();
    }

    /**
     * Recomputes the checksum from the six low decimal digits, with s the highest and a the
     * lowest. Only a zero leading digit with a mismatch gets a new leading digit; any other input
     * is returned unchanged.
     */
    private static long calculateCorrectSerialNumber(Long rawSerialNumber, Short checksumDigit)
    {
        long a = 0;
        long s = 0;
        long t = 0;
        long u = 0;
        long v = 0;
        long w = 0;

        long sw;
        long temp;
        long rawValue = rawSerialNumber;
        long correctedNumber = rawValue;
        long checksum = checksumDigit;

        // Determine the current serial number & calculate our own checksum
        a = rawValue % 10;
        v = (rawValue / 10) % 10;
        w = (rawValue / 100) % 10;
        u = (rawValue / 1000) % 10;
        t = (rawValue / 10000) % 10;
        s = (rawValue / 100000) % 10;

        temp = (w + t + a) * 3;
        temp = temp % 10;
        sw = s + u + v + temp;

        // If the leading digit is zero and the checksum does not match, recover the leading digit
        // from the checksum digit
        if (s == 0 && (sw != checksum))
        {
            // Example: raw 12345 with checksum 5 gives t=1, u=2, w=3, v=4, a=5; the unreduced sum
            // is 2 + 4 + 27 = 33, and 120 - 5 - 33 = 82, so the leading digit becomes 2 and the
            // result is 212345.
            sw = s + u + v + (w + t + a)*3;
            sw = 120 - checksum - sw;
            correctedNumber = ((sw % 10) * 100000) + (t * 10000) + (u * 1000) + (w * 100) + (v * 10) + a;
        }

        return correctedNumber;

    }

    @NonNull
    public Long getRaw()
    {
        return mRawValue;
    }

    @NonNull
    public ByteArrayOutputStream rawToByteArray(@NonNull ByteArrayOutputStream byteStream)
    {
        Checks.checkNotNull(byteStream);

        try
        {
            // mSize is used as a bit count, so the buffer holds mSize / 8 bytes in the value's own
            // byte order.
            ByteBuffer dataBuffer = ByteBuffer.allocate(mSize / 8);
            dataBuffer.order(isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

            IntValue.putIntInByteBuffer(dataBuffer, getRaw(), mSize);

            byteStream.write(dataBuffer.array());

            return byteStream;
        }
        catch (IOException ioException)
        {
            // OutputStream.write(byte[]) declares IOException, so it is rethrown unchecked and
            // callers need no try block.
            throw new IllegalArgumentException("Output stream failed", ioException);
        }
    }


}
