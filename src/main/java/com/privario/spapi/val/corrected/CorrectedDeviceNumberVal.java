/*
 * Copies a device number and replaces its serial number with a checksum-corrected one, while
 * rawToByteArray writes the fields back with the uncorrected serial. The constructor copies the
 * five other members one by one. The serialization walks six members in a fixed order and skips
 * absent ones.
 */
package com.privario.spapi.val.corrected;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.val.DeviceNumberBuildStandardIdentifierVal;
import com.privario.spapi.val.DeviceNumberVal;
import com.privario.spapi.val.IntValue;

import java.io.ByteArrayOutputStream;

/**
 * A device number whose serial number is corrected with the help of the checksum digit.
 * The raw serial number is still available for serialization.
 */
public class CorrectedDeviceNumberVal extends DeviceNumberVal
{
    public CorrectedDeviceNumberVal(@NonNull DeviceNumberVal value)
    {
        super();

        Checks.checkNotNull(value);

        setBuildStandardIdentifier(value.getBuildStandardIdentifier());
        setChecksumDigit(value.getChecksumDigit());
        setCompanyIdentifier(value.getCompanyIdentifier());
        setProductModel(value.getProductModel());
        setProductType(value.getProductType());

        // The correction needs both parts, so without a serial number or a checksum digit no
        // serial number is set on the copy.
        if (value.getSerialNumber() != null && value.getChecksumDigit() != null)
        {
            setSerialNumber(new CorrectedDeviceNumberSerialNumberVal(value.getSerialNumber(), value.getChecksumDigit()));
        }
    }

    @NonNull
    public ByteArrayOutputStream rawToByteArray(@NonNull ByteArrayOutputStream outputStream)
    {
        Checks.checkNotNull(outputStream);

        IntValue child;

        // Members are written in the order company, product type, product model, serial, checksum,
        // build standard; this order fixes the byte layout, and a null member adds no bytes
        // instead of padding.
        child = getCompanyIdentifier();

        if (null != child)
        {
            child.toByteArray(outputStream);
        }

        child = getProductType();

        if (null != child)
        {
            child.toByteArray(outputStream);
        }

        child = getProductModel();

        if (null != child)
        {
            child.toByteArray(outputStream);
        }

        child = getSerialNumber();

        if (null != child)
        {
            // Only a corrected serial has a raw form; any other serial value is written with its
            // own toByteArray.
            if (child instanceof CorrectedDeviceNumberSerialNumberVal)
            {
                // write the uncorrected serial number
                ((CorrectedDeviceNumberSerialNumberVal)child).rawToByteArray(outputStream);
            }
            else
            {
                child.toByteArray(outputStream);
            }
        }

        child = getChecksumDigit();

        if (null != child)
        {
            child.toByteArray(outputStream);
        }

        DeviceNumberBuildStandardIdentifierVal buildStandardIdentifier = getBuildStandardIdentifier();

        if (null != buildStandardIdentifier)
        {
            buildStandardIdentifier.toByteArray(outputStream);
        }

        return outputStream;
    }
}
