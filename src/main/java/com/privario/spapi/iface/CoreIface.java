/*
 * Groups the Core attributes and operations behind one client. The constructor builds one
 * attribute object per attribute, all sharing the given SpapiClient, and the getters hand back
 * those same objects. Operations work differently: nextLevelDiscovery builds a fresh operation
 * object on each call. The static getEntityDescriptions lists the descriptions of every attribute
 * and of the one operation without needing an instance, while the static constants identify the
 * interface itself.
 */
package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.CoreActiveRadioFirmwareVersionAttr;
import com.privario.spapi.attr.CoreFirmwareBuildAttr;
import com.privario.spapi.attr.CoreFirmwareVersionAttr;
import com.privario.spapi.attr.CoreRadioBootloaderVersionAttr;
import com.privario.spapi.attr.CoreSpDeviceNumberAttr;
import com.privario.spapi.attr.CoreTopLevelDiscoveryAttr;
import com.privario.spapi.attr.CoreVersionAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.CoreNextLevelDiscoveryOp;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class CoreIface extends SpapiInterface
{
    // The one client passed to every attribute and operation this class creates; being final, it
    // is never replaced after construction.
    private final SpapiClient mClient;

    private final CoreVersionAttr mVersion;
    private final CoreFirmwareVersionAttr mFirmwareVersion;
    private final CoreTopLevelDiscoveryAttr mTopLevelDiscovery;
    private final CoreRadioBootloaderVersionAttr mRadioBootloaderVersion;
    private final CoreActiveRadioFirmwareVersionAttr mActiveRadioFirmwareVersion;
    private final CoreFirmwareBuildAttr mFirmwareBuild;
    private final CoreSpDeviceNumberAttr mSpDeviceNumber;

    public static final int ENTITY_ID = 61002;
    public static final String ENTITY_NAME = "CoreIface";
    public static final String SPAPI_ENTITY_NAME = "Core";
    // Derived from ENTITY_ID, so changing the ID changes the UUID. It must stay declared above
    // ENTITY_DESCRIPTION, which reads it during static initialization.
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0x0L), false, CoreIface.class, null, null, null);

    public CoreIface(@NonNull SpapiClient client)
    {
        // The client is stored first because every attribute constructor below reads mClient. The
        // @NonNull mark is only an annotation, and this constructor does not check the argument.
        mClient = client;

        mVersion = new CoreVersionAttr(mClient);
        mFirmwareVersion = new CoreFirmwareVersionAttr(mClient);
        mTopLevelDiscovery = new CoreTopLevelDiscoveryAttr(mClient);
        mRadioBootloaderVersion = new CoreRadioBootloaderVersionAttr(mClient);
        mActiveRadioFirmwareVersion = new CoreActiveRadioFirmwareVersionAttr(mClient);
        mFirmwareBuild = new CoreFirmwareBuildAttr(mClient);
        mSpDeviceNumber = new CoreSpDeviceNumberAttr(mClient);
    }

    @NonNull
    public static List<EntityDescription> getEntityDescriptions()
    {
        // A new ArrayList on each call, so a caller may add or remove entries without affecting
        // later calls. Attribute descriptions come first, then the operation's.
        List<EntityDescription> entityDescriptions = new ArrayList<>();

        entityDescriptions.add(CoreVersionAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(CoreFirmwareVersionAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(CoreTopLevelDiscoveryAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(CoreRadioBootloaderVersionAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(CoreActiveRadioFirmwareVersionAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(CoreFirmwareBuildAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(CoreSpDeviceNumberAttr.ENTITY_DESCRIPTION);

        entityDescriptions.add(CoreNextLevelDiscoveryOp.ENTITY_DESCRIPTION);

        return entityDescriptions;
    }

    // Returns the instance built in the constructor, so repeated calls give the same object; the
    // other getters work the same way.
    @NonNull
    public CoreActiveRadioFirmwareVersionAttr getActiveRadioFirmwareVersion()
    {
        return mActiveRadioFirmwareVersion;
    }

    @NonNull
    public CoreFirmwareBuildAttr getFirmwareBuild()
    {
        return mFirmwareBuild;
    }

    @NonNull
    public CoreFirmwareVersionAttr getFirmwareVersion()
    {
        return mFirmwareVersion;
    }

    @NonNull
    public CoreRadioBootloaderVersionAttr getRadioBootloaderVersion()
    {
        return mRadioBootloaderVersion;
    }

    @NonNull
    public CoreSpDeviceNumberAttr getSpDeviceNumber()
    {
        return mSpDeviceNumber;
    }

    @NonNull
    public CoreTopLevelDiscoveryAttr getTopLevelDiscovery()
    {
        return mTopLevelDiscovery;
    }

    @NonNull
    public CoreVersionAttr getVersion()
    {
        return mVersion;
    }

    // Unlike the getters, each call makes a new operation object bound to the shared client, so
    // two calls never share an operation instance.
    @NonNull
    public CoreNextLevelDiscoveryOp nextLevelDiscovery()
    {
        return new CoreNextLevelDiscoveryOp(mClient);
    }
}
