/*
 * Checks that ensurePersonDeviceRelationship creates the relationship between the hashed recipient
 * and the implant of a device configuration only once. A second call with another locus leaves the
 * first relationship as it was, in REQUESTED state.
 */
package com.privario.cds.extensions

import android.app.Application
import com.privario.cdm.CDMDevice
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMImplantedDeviceRelationshipRole
import com.privario.cdm.CDMLocus
import com.privario.cdm.CDMPersonDeviceRelationship
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.value
import com.privario.cds.CdsTestSetup
import com.privario.sabretooth.model.Locus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CdsExtensionsTest {
    private val setup = CdsTestSetup()

    @After
    fun tearDown() = setup.atlas.server.close()

    @Test
    fun personDeviceRelationshipOfADeviceConfigurationIsCreatedOnce() {
        val instance = setup.open()
        // The configuration belongs to the hashed recipient id, which becomes the relationship's
        // source.
        val recipient = hashRecipientId(setup.usernamePersonId, UUID.randomUUID())
        val implant = CDMRootIdentifier<CDMDevice>(UUID.randomUUID())
        val configuration = CDMDeviceConfiguration(refImplant = implant, belongsTo = recipient.hashed,
            id = CDMRootIdentifier<CDMDeviceConfiguration>(UUID.randomUUID()))

        instance.ensurePersonDeviceRelationship(configuration, Locus.LEFT).blockingAwait()
        // The second call uses the other ear, so any change to the relationship would show in the
        // role checked below.
        instance.ensurePersonDeviceRelationship(configuration, Locus.RIGHT).blockingAwait()

        // The relationship id is derived from the configuration, and the !! requires one to exist.
        val relationship = instance.get(configuration.getCDMPersonDeviceRelationshipId()!!, CDMPersonDeviceRelationship.SCHEMA)
            .blockingGet()
        assertEquals(recipient.hashed, relationship.refSource)
        assertEquals(implant, relationship.refTarget)
        assertEquals(CDMDocumentState.REQUESTED, relationship.documentState?.value)
        // single fails if the second call added a role.
        val role = relationship.relationshipRoles.single().value as CDMImplantedDeviceRelationshipRole
        // Locus.LEFT from the first call maps to CDMLocus.LEFT_EAR, so the RIGHT call changed
        // nothing.
        assertEquals(CDMLocus.LEFT_EAR, role.locus?.value)
    }
}
