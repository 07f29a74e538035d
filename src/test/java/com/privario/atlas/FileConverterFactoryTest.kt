/*
 * Checks that a firmware file registered on the AtlasServer is offered as an upgrade and
 * downloaded through the endpoint into the app's cache directory, byte for byte. version builds
 * firmware versions that differ only in the minor revision. asJson spells out the same fields,
 * with the values version uses, as the map passed to addFirmware. The offer is requested from an
 * older version and, from the registered version itself, must come back empty.
 */
package com.privario.atlas

import android.app.Application
import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.atlas.model.DeviceRetrieveRequest_1_0
import com.privario.atlas.model.DeviceUpgradeAppInformation_1_0
import com.privario.atlas.model.DeviceUpgradeRequest_1_0
import com.privario.cdm.CDMSemanticVersion
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileConverterFactoryTest {
    private val setup = AtlasTestSetup()

    @After
    fun tearDown() = setup.server.close()

    /**
     * Only the minor revision varies between calls. The other numbers are repeated literally in
     * asJson, so changing one here means changing it there too.
     */
    private fun version(minor: Short) = DeviceFirmwareVersion_1_0("b1", "release", 1, "hw", 2, minor, 7, 3, 4, 0)

    private fun asJson(version: DeviceFirmwareVersion_1_0): Map<String, Any?> = mapOf(
        "build_info" to version.buildInfo, "build_type" to version.buildType, "company_identifier" to 1,
        "hardware_platform" to version.hardwarePlatform, "major_revision" to 2, "minor_revision" to version.minorRevision.toInt(),
        "product_model" to 7, "product_platform" to 3, "product_type" to 4, "revision" to 0)

    @Test
    fun offeredFirmwareIsDownloadedIntoTheCacheDirectory() {
        // 4096 bytes counting up and wrapping every 256 values through toByte. A truncated or
        // reordered download fails the array comparison.
        val firmware = ByteArray(4096) { it.toByte() }
        setup.server.addFirmware(asJson(version(5)), null, firmware)
        val app = DeviceUpgradeAppInformation_1_0("Android", CDMSemanticVersion(5, 0, 0))
        setup.logIn()

        // Asking from minor revision 4 must be offered the firmware registered as minor revision
        // 5.
        val offered = setup.atlas.endpoint.post5DeviceUpdateBestPossibleUpgrade(DeviceUpgradeRequest_1_0(app, version(4))).blockingGet()
        assertEquals(5.toShort(), offered.firmwareVersion.minorRevision)
        val file = setup.atlas.endpoint.post5DeviceUpdateRetrieveUpgrade(
            DeviceRetrieveRequest_1_0(app, DeviceNumber_1_0(1, 2, 7, 4, 1234L), offered.firmwareVersion)).blockingGet()

        // The downloaded file is written straight into the cache directory, not a subfolder of it.
        assertEquals(setup.context.cacheDir, file.parentFile)
        assertArrayEquals(firmware, file.readBytes())
        // Asking again from minor revision 5, already the registered one, must complete with no
        // offer.
        assertTrue(setup.atlas.endpoint.post5DeviceUpdateBestPossibleUpgrade(DeviceUpgradeRequest_1_0(app, version(5))).isEmpty.blockingGet())
    }
}
