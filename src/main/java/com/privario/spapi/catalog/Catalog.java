/*
 * Gathers the SPAPI entity descriptions published by ten class types and fifteen interface types,
 * building new collections on every call. getEntityDescriptions flattens them into one ordered
 * list with classes first. The two map methods key each type's own ENTITY_DESCRIPTION to that
 * type's list. No state is kept between calls. Each method names every type explicitly, so all
 * three must be edited together when a type is added or removed.
 */
package com.privario.spapi.catalog;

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
import com.privario.spapi.entity.EntityDescription;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalogs the entities and classes within the SPAPI
 */
public class Catalog {

    /**
     * Gets a list of all entity descriptions, those of the classes followed by those of the
     * interfaces.
     *
     * @return a list of all entity descriptions
     */
    public static List<EntityDescription> getEntityDescriptions() {
        // A new ArrayList is made per call, so a caller may add to or remove from the result
        // without affecting later calls; the elements are the objects each type returns, not
        // copies.
        List<EntityDescription> descriptions = new ArrayList<>();
        // addAll keeps order and duplicates: a description returned by two types appears twice,
        // and the list size is the sum of all twenty-five source list sizes.
        descriptions.addAll(DeviceConfigurationVersion1Cl.getEntityDescriptions());
        descriptions.addAll(ProcessorSettingsVersion2Cl.getEntityDescriptions());
        // The order written here is kept as is: ProcessorSettings and Implant run newest version
        // first, while Map below runs version 1 before version 2.
        descriptions.addAll(ProcessorSettingsVersion1Cl.getEntityDescriptions());
        descriptions.addAll(RecipientVersion1Cl.getEntityDescriptions());
        descriptions.addAll(ImplantVersion3Cl.getEntityDescriptions());
        descriptions.addAll(ImplantVersion2Cl.getEntityDescriptions());
        descriptions.addAll(ImplantVersion1Cl.getEntityDescriptions());
        descriptions.addAll(ProgramVersion1Cl.getEntityDescriptions());
        descriptions.addAll(MapVersion1Cl.getEntityDescriptions());
        descriptions.addAll(MapVersion2Cl.getEntityDescriptions());
        // Interface descriptions start here, so every class-derived entry precedes every
        // interface-derived one.
        descriptions.addAll(CoreIface.getEntityDescriptions());
        descriptions.addAll(SecurityIface.getEntityDescriptions());
        descriptions.addAll(ModesIface.getEntityDescriptions());
        descriptions.addAll(StatusIface.getEntityDescriptions());
        descriptions.addAll(DataIface.getEntityDescriptions());
        descriptions.addAll(WirelessIface.getEntityDescriptions());
        descriptions.addAll(ControlIface.getEntityDescriptions());
        descriptions.addAll(DiagnosticsIface.getEntityDescriptions());
        descriptions.addAll(AudiometryIface.getEntityDescriptions());
        descriptions.addAll(MeasurementIface.getEntityDescriptions());
        descriptions.addAll(MapIface.getEntityDescriptions());
        descriptions.addAll(FirmwareUpdateIface.getEntityDescriptions());
        descriptions.addAll(BacklinkAudioIface.getEntityDescriptions());
        descriptions.addAll(StimconIface.getEntityDescriptions());
        descriptions.addAll(RemoteAssistLiveIface.getEntityDescriptions());
        return descriptions;
    }

    /**
     * Gets a map of all entities for each class.
     * @return a map of all entities for each class
     */
    public static Map<EntityDescription, List<EntityDescription>> getEntityDescriptionsByClass() {
        // HashMap gives no iteration order, so callers needing the fixed order of the flat list
        // must use getEntityDescriptions. Keys rely on EntityDescription's equals and hashCode, so
        // if two types' ENTITY_DESCRIPTION values were equal, the later put would replace the
        // earlier list.
        Map<EntityDescription, List<EntityDescription>> descriptionMap = new HashMap<>();
        // Values are the lists each type's getEntityDescriptions returns, stored here without
        // copying.
        descriptionMap.put(DeviceConfigurationVersion1Cl.ENTITY_DESCRIPTION,
                DeviceConfigurationVersion1Cl.getEntityDescriptions());
        descriptionMap.put(ProcessorSettingsVersion2Cl.ENTITY_DESCRIPTION,
                ProcessorSettingsVersion2Cl.getEntityDescriptions());
        descriptionMap.put(ProcessorSettingsVersion1Cl.ENTITY_DESCRIPTION,
                ProcessorSettingsVersion1Cl.getEntityDescriptions());
        descriptionMap.put(RecipientVersion1Cl.ENTITY_DESCRIPTION,
                RecipientVersion1Cl.getEntityDescriptions());
        descriptionMap.put(ImplantVersion3Cl.ENTITY_DESCRIPTION,
                ImplantVersion3Cl.getEntityDescriptions());
        descriptionMap.put(ImplantVersion2Cl.ENTITY_DESCRIPTION,
                ImplantVersion2Cl.getEntityDescriptions());
        descriptionMap.put(ImplantVersion1Cl.ENTITY_DESCRIPTION,
                ImplantVersion1Cl.getEntityDescriptions());
        descriptionMap.put(ProgramVersion1Cl.ENTITY_DESCRIPTION,
                ProgramVersion1Cl.getEntityDescriptions());
        descriptionMap.put(MapVersion1Cl.ENTITY_DESCRIPTION,
                MapVersion1Cl.getEntityDescriptions());
        descriptionMap.put(MapVersion2Cl.ENTITY_DESCRIPTION,
                MapVersion2Cl.getEntityDescriptions());
        // Holds up to ten entries, fewer only if some keys compare equal.
        return descriptionMap;
    }

    /**
     * Gets a map of all entities for each interface.
     * @return a map of all entities for each interface
     */
    public static Map<EntityDescription, List<EntityDescription>> getEntityDescriptionsByInterface() {
        // Built the same way as the class map but over the fifteen interface types, with the same
        // lack of ordering and the same replacement on equal keys.
        Map<EntityDescription, List<EntityDescription>> descriptionMap = new HashMap<>();
        // Keys are the interfaces' own descriptions, which are distinct objects from the entity
        // descriptions listed in the values.
        descriptionMap.put(CoreIface.ENTITY_DESCRIPTION,
                CoreIface.getEntityDescriptions());
        descriptionMap.put(SecurityIface.ENTITY_DESCRIPTION,
                SecurityIface.getEntityDescriptions());
        descriptionMap.put(ModesIface.ENTITY_DESCRIPTION,
                ModesIface.getEntityDescriptions());
        descriptionMap.put(StatusIface.ENTITY_DESCRIPTION,
                StatusIface.getEntityDescriptions());
        descriptionMap.put(DataIface.ENTITY_DESCRIPTION,
                DataIface.getEntityDescriptions());
        descriptionMap.put(WirelessIface.ENTITY_DESCRIPTION,
                WirelessIface.getEntityDescriptions());
        descriptionMap.put(ControlIface.ENTITY_DESCRIPTION,
                ControlIface.getEntityDescriptions());
        descriptionMap.put(DiagnosticsIface.ENTITY_DESCRIPTION,
                DiagnosticsIface.getEntityDescriptions());
        descriptionMap.put(AudiometryIface.ENTITY_DESCRIPTION,
                AudiometryIface.getEntityDescriptions());
        descriptionMap.put(MeasurementIface.ENTITY_DESCRIPTION,
                MeasurementIface.getEntityDescriptions());
        descriptionMap.put(MapIface.ENTITY_DESCRIPTION,
                MapIface.getEntityDescriptions());
        descriptionMap.put(FirmwareUpdateIface.ENTITY_DESCRIPTION,
                FirmwareUpdateIface.getEntityDescriptions());
        descriptionMap.put(BacklinkAudioIface.ENTITY_DESCRIPTION,
                BacklinkAudioIface.getEntityDescriptions());
        descriptionMap.put(StimconIface.ENTITY_DESCRIPTION,
                StimconIface.getEntityDescriptions());
        descriptionMap.put(RemoteAssistLiveIface.ENTITY_DESCRIPTION,
                RemoteAssistLiveIface.getEntityDescriptions());
        // Holds up to fifteen entries; together with the class map it covers the same twenty-five
        // sources that getEntityDescriptions flattens.
        return descriptionMap;
    }
}
