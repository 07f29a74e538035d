package com.privario.spapi.crypto

import android.app.Application
import com.privario.atlas.AtlasTestSetup
import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_CHECKING_TKS
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_DONE
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_STARTED
import com.privario.spapi.op.SecurityProcessVerifierOp
import com.privario.spapi.op.SecuritySetTksPubKeyOp
import com.privario.spapi.transport.simulated.SimulatedSpapiClient
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
import com.privario.spapi.transport.simulated.model.SimulatedSpapiCore
import com.privario.spapi.`val`.DeviceToServerVerifierVal
import com.privario.spapi.`val`.SecuritySetTksPubKeyParamVal
import com.privario.spapi.`val`.SecuritySetTksPubKeyReturnElementVal
import com.privario.spapi.`val`.SecuritySetTksPubKeyReturnElementValArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * The secure session of a real processor: the key exchange runs through the cloud client against
 * the cloud server replacement; the session keys then need the native crypto library, which is
 * not part of the tree.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecureSessionTest {
    private val setup = AtlasTestSetup()

    /** The processor's ephemeral and own public keys, as it answers the TKS key it is given. */
    private val processorKeys = SecuritySetTksPubKeyReturnElementVal.fromByteArray(
        ByteArrayInputStream(Random.nextBytes(SecuritySetTksPubKeyReturnElementVal.BYTES)))

    /** The TKS key certificate from the cloud, as the processor receives it. */
    private var tksKeyOnProcessor: SecuritySetTksPubKeyParamVal? = null

    /** The simulated processor does not simulate crypto; here it answers the two exchange steps. */
    private val core = object : SimulatedSpapiCore() {
        override fun executeOperationWithReturnValue(operationId: Int, operationName: String, value: ByteArray?): ByteArray {
            val answer = when (operationId) {
                SecuritySetTksPubKeyOp.ENTITY_ID -> {
                    tksKeyOnProcessor = SecuritySetTksPubKeyParamVal.fromByteArray(ByteArrayInputStream(value))
                    SecuritySetTksPubKeyReturnElementValArray(listOf(processorKeys))
                }
                SecurityProcessVerifierOp.ENTITY_ID -> DeviceToServerVerifierVal.fromByteArray(
                    ByteArrayInputStream(Random.nextBytes(DeviceToServerVerifierVal.BYTES)))
                else -> return super.executeOperationWithReturnValue(operationId, operationName, value)
            }
            return answer.toByteArray(ByteArrayOutputStream()).toByteArray()
        }
    }

    @After
    fun tearDown() {
        core.stopSimulation()
        setup.server.close()
    }

    @Test
    fun keyExchangeRunsThroughTheCloudUpToTheNativeCryptoLibrary() {
        val client = SimulatedSpapiClient(SimulatedSpapiManager.UNILATERAL_RIGHT_RECORD, core)
        val deviceNumber = DeviceNumber_1_0(5, 1, 1150, 2, 12345L)

        // The workflow as AtlasSpapiCryptoSession builds it on the app's cloud client.
        val statuses = DhkeManager(RetrofitAtlasSpapiDhkeOperation(setup.atlas))
            .performDhke(false, client, deviceNumber).test()

        assertTrue(statuses.await(30, TimeUnit.SECONDS))
        assertEquals(listOf(DHKE_CHECKING_TKS, DHKE_STARTED, DHKE_DONE), statuses.values())
        assertEquals("/5/device/dhke/tksPublicKey", setup.server.takeRequest().path)
        assertEquals("/5/device/dhke/reqVerifier", setup.server.takeRequest().path)
        assertEquals(1L, tksKeyOnProcessor!!.tksPublicKeyCertificate!!.certType!!.get().toLong())

        // The session that AtlasSpapiCryptoSessionManager builds takes its device index first.
        try {
            Crypto.getInstance().nextDeviceIndex
            fail("native crypto library loaded")
        } catch (e: Throwable) {
            assertTrue(e is UnsatisfiedLinkError || e.cause is UnsatisfiedLinkError)
        }
    }
}
