package com.privario.spapi;

import androidx.annotation.NonNull;

import com.privario.spapi.cl.DeviceConfigurationVersion1Cl;
import com.privario.spapi.cl.ImplantVersion1Cl;
import com.privario.spapi.cl.ImplantVersion2Cl;
import com.privario.spapi.cl.ImplantVersion3Cl;
import com.privario.spapi.cl.MapVersion1Cl;
import com.privario.spapi.cl.MapVersion2Cl;
import com.privario.spapi.cl.ProcessorSettingsVersion1Cl;
import com.privario.spapi.cl.ProcessorSettingsVersion2Cl;
import com.privario.spapi.cl.ProgramVersion1Cl;
import com.privario.spapi.cl.RecipientVersion1Cl;
import com.privario.spapi.iface.AudiometryIface;
import com.privario.spapi.iface.BacklinkAudioIface;
import com.privario.spapi.iface.ControlIface;
import com.privario.spapi.iface.CoreIface;
import com.privario.spapi.iface.DataIface;
import com.privario.spapi.iface.DiagnosticsIface;
import com.privario.spapi.iface.FirmwareUpdateIface;
import com.privario.spapi.iface.MapIface;
import com.privario.spapi.iface.MeasurementIface;
import com.privario.spapi.iface.ModesIface;
import com.privario.spapi.iface.RemoteAssistLiveIface;
import com.privario.spapi.iface.SecurityIface;
import com.privario.spapi.iface.StatusIface;
import com.privario.spapi.iface.StimconIface;
import com.privario.spapi.iface.WirelessIface;

import java.util.UUID;

/**
 * SPAPI. Provides access to the core SPAPI interfaces.
 */

public class Spapi {

    /**
     * Only the last four hex digits vary; ids above 0xFFFF produce more digits and a string
     * UUID.fromString may not accept.
     */
    private static final String UUID_FORMAT = "cceaccea-0000-8101-8001-00000000%04x";

    private final ControlIface mControlIface;

    private final CoreIface mCoreIface;

    private final DataIface mDataIface;

    private final DiagnosticsIface mDiagnosticsIface;

    private final AudiometryIface mAudiometryIface;

    private final MeasurementIface mMeasurementIface;

    private final MapIface mMapIface;

    private final FirmwareUpdateIface mFirmwareUpdateIface;

    private final ModesIface mModesIface;

    private final BacklinkAudioIface mBacklinkAudioIface;

    private final SecurityIface mSecurityIface;

    private final StatusIface mStatusIface;

    private final StimconIface mStimconIface;

    private final RemoteAssistLiveIface mRemoteAssistLiveIface;

    private final WirelessIface mWirelessIface;

    private final DeviceConfigurationVersion1Cl mDeviceConfigurationVersion1Cl;

    private final ProcessorSettingsVersion2Cl mProcessorSettingsVersion2Cl;

    private final ProcessorSettingsVersion1Cl mProcessorSettingsVersion1Cl;

    private final RecipientVersion1Cl mRecipientVersion1Cl;

    private final ImplantVersion3Cl mImplantVersion3Cl;

    private final ImplantVersion2Cl mImplantVersion2Cl;

    private final ImplantVersion1Cl mImplantVersion1Cl;

    private final ProgramVersion1Cl mProgramVersion1Cl;

    private final MapVersion1Cl mMapVersion1Cl;

    private final MapVersion2Cl mMapVersion2Cl;

    /**
     * Constructor.
     */
    public Spapi(@NonNull SpapiClient client) {
        // Every interface and Cl shares the same client, so they all act over the one connection
        // it represents.
        mCoreIface = new CoreIface(client);
        mSecurityIface = new SecurityIface(client);
        mModesIface = new ModesIface(client);
        mStatusIface = new StatusIface(client);
        mDataIface = new DataIface(client);
        mWirelessIface = new WirelessIface(client);
        mControlIface = new ControlIface(client);
        mDiagnosticsIface = new DiagnosticsIface(client);
        mAudiometryIface = new AudiometryIface(client);
        mMeasurementIface = new MeasurementIface(client);
        mMapIface = new MapIface(client);
        mFirmwareUpdateIface = new FirmwareUpdateIface(client);
        mBacklinkAudioIface = new BacklinkAudioIface(client);
        mStimconIface = new StimconIface(client);
        mRemoteAssistLiveIface = new RemoteAssistLiveIface(client);

        // Several versions of the same Cl are built side by side; callers choose the one matching
        // the device.
        mDeviceConfigurationVersion1Cl = new DeviceConfigurationVersion1Cl(client);
        mProcessorSettingsVersion2Cl = new ProcessorSettingsVersion2Cl(client);
        mProcessorSettingsVersion1Cl = new ProcessorSettingsVersion1Cl(client);
        mRecipientVersion1Cl = new RecipientVersion1Cl(client);
        mImplantVersion3Cl = new ImplantVersion3Cl(client);
        mImplantVersion2Cl = new ImplantVersion2Cl(client);
        mImplantVersion1Cl = new ImplantVersion1Cl(client);
        mProgramVersion1Cl = new ProgramVersion1Cl(client);
        mMapVersion1Cl = new MapVersion1Cl(client);
        mMapVersion2Cl = new MapVersion2Cl(client);
    }

    /**
     * Converts the last 4 hex digits of a SPAPI UUID to the corresponding internal SPAPI id.
     *
     * @param id the SPAPI UUID
     * @return the integer representation
     */
    @NonNull
    public static Integer createInternal(UUID id) {
        // UUID.toString always yields lowercase hex with the last group ending the string, so the
        // last four characters are the id.
        String uuid = id.toString();
        // Example: a UUID ending in 002a gives 0x2A, or 42. Only the last four digits are read, so
        // any other varying part of the UUID is ignored.
        return Integer.parseInt(uuid.substring(uuid.length() - 4, uuid.length()), 16);
    }

    /**
     * Convert integer to UUID for a SPAPI interface.
     *
     * @param id ID to convert.
     *
     * @return UUID for a SPAPI interface.
     */
    @NonNull
    public static UUID createUuid(int id) {
        // Example: id 42 formats as %04x to 002a, giving cceaccea-0000-8101-8001-00000000002a;
        // createInternal reverses this for ids 0 to 0xFFFF.
        return UUID.fromString(String.format(UUID_FORMAT, id));
    }

    /**
     * Get the Audiometry Iface
     */
    @NonNull
    public AudiometryIface getAudiometryIface() {
        return mAudiometryIface;
    }

    /**
     * Get the Backlink Audio Iface
     */
    @NonNull
    public BacklinkAudioIface getBacklinkAudioIface() {
        return mBacklinkAudioIface;
    }

    /**
     * Get the Control Iface
     */
    @NonNull
    public ControlIface getControlIface() {
        return mControlIface;
    }

    /**
     * Get the Core Iface
     */
    @NonNull
    public CoreIface getCoreIface() {
        return mCoreIface;
    }

    /**
     * Get the Data Iface
     */
    @NonNull
    public DataIface getDataIface() {
        return mDataIface;
    }

    /**
     * Get the Device Configuration Version 1 Cl
     */
    @NonNull
    public DeviceConfigurationVersion1Cl getDeviceConfigurationVersion1Cl() {
        return mDeviceConfigurationVersion1Cl;
    }

    /**
     * Get the Diagnostics Iface
     */
    @NonNull
    public DiagnosticsIface getDiagnosticsIface() {
        return mDiagnosticsIface;
    }

    /**
     * Get the Firmware Update Iface
     */
    @NonNull
    public FirmwareUpdateIface getFirmwareUpdateIface() {
        return mFirmwareUpdateIface;
    }

    /**
     * Get the Implant Version 1 Cl
     */
    @NonNull
    public ImplantVersion1Cl getImplantVersion1Cl() {
        return mImplantVersion1Cl;
    }

    /**
     * Get the Implant Version 2 Cl
     */
    @NonNull
    public ImplantVersion2Cl getImplantVersion2Cl() {
        return mImplantVersion2Cl;
    }

    /**
     * Get the Implant Version 3 Cl
     */
    @NonNull
    public ImplantVersion3Cl getImplantVersion3Cl() {
        return mImplantVersion3Cl;
    }

    /**
     * Get the Map Iface
     */
    @NonNull
    public MapIface getMapIface() {
        return mMapIface;
    }

    /**
     * Get the Map Version 1 Cl
     */
    @NonNull
    public MapVersion1Cl getMapVersion1Cl() {
        return mMapVersion1Cl;
    }

    /**
     * Get the Map Version 2 Cl
     */
    @NonNull
    public MapVersion2Cl getMapVersion2Cl() {
        return mMapVersion2Cl;
    }

    /**
     * Get the Measurement Iface
     */
    @NonNull
    public MeasurementIface getMeasurementIface() {
        return mMeasurementIface;
    }

    /**
     * Get the Modes Iface
     */
    @NonNull
    public ModesIface getModesIface() {
        return mModesIface;
    }

    /**
     * Get the Processor Settings Version 1 Cl
     */
    @NonNull
    public ProcessorSettingsVersion1Cl getProcessorSettingsVersion1Cl() {
        return mProcessorSettingsVersion1Cl;
    }

    /**
     * Get the Processor Settings Version 2 Cl
     */
    @NonNull
    public ProcessorSettingsVersion2Cl getProcessorSettingsVersion2Cl() {
        return mProcessorSettingsVersion2Cl;
    }

    /**
     * Get the Program Version 1 Cl
     */
    @NonNull
    public ProgramVersion1Cl getProgramVersion1Cl() {
        return mProgramVersion1Cl;
    }

    /**
     * Get the Recipient Version 1 Cl
     */
    @NonNull
    public RecipientVersion1Cl getRecipientVersion1Cl() {
        return mRecipientVersion1Cl;
    }

    /**
     * Get the Remote Assist Live Iface
     */
    @NonNull
    public RemoteAssistLiveIface getRemoteAssistLiveIface() {
        return mRemoteAssistLiveIface;
    }

    /**
     * Get the Security Iface
     */
    @NonNull
    public SecurityIface getSecurityIface() {
        return mSecurityIface;
    }

    /**
     * Get the Status Iface
     */
    @NonNull
    public StatusIface getStatusIface() {
        return mStatusIface;
    }

    /**
     * Get the Stimcon Iface
     */
    @NonNull
    public StimconIface getStimconIface() {
        return mStimconIface;
    }

    /**
     * Get the Wireless Iface
     */
    @NonNull
    public WirelessIface getWirelessIface() {
        return mWirelessIface;
    }

}
