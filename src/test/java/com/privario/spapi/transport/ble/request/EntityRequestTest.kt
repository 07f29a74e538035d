/*
 * Runs an EntityRequest through one delayed write on a background thread while the test thread
 * plays the GATT callbacks. A notification that arrives before the write response must be held
 * until that response comes, and meanwhile the operation thread must block in a timed wait instead
 * of looping.
 */
package com.privario.spapi.transport.ble.request

import android.app.Application
import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.lego.compattooth.CompatBluetoothGattService
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.entity.EntityReference
import com.privario.spapi.transport.ble.SpapiOverBle
import com.privario.spapi.transport.ble.err.AttErr
import com.privario.spapi.transport.ble.operation.BleOperation
import com.privario.spapi.transport.ble.operation.WriteWithPossibleDelayOperation
import com.privario.spapi.transport.ble.packet.PacketSplitter
import com.privario.spapi.`val`.SpapiId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.UUID
import kotlin.concurrent.thread

/**
 * A request's sub-operations on the operation thread, while GATT callbacks come from another.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EntityRequestTest {

    /**
     * Builds a JDK dynamic proxy for interface T in which every method returns answer(methodName)
     * and ignores its arguments; T must be an interface, and the answer must fit the called
     * method's return type or that call throws.
     */
    private inline fun <reified T> stub(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answer(method.name)
        } as T

    @Test
    fun answerBeforeDelayedWriteResponseIsTakenWithoutSpinning() {
        // The same reference's service and characteristic address both the write operation and the
        // callbacks below, so they all meet on one characteristic.
        val reference = SpapiOverBle.singleAttributeWrite()
        val characteristic = stub<CompatBluetoothGattCharacteristic> { true }
        val service = stub<CompatBluetoothGattService> { characteristic }
        // getService returns the service stub; every other GATT call, the write included, answers
        // true.
        val gatt = stub<CompatBluetoothGatt> { if (it == "getService") service else true }
        val id = 0x0123
        // The subclass only supplies the log description; the client stub answers null to every
        // call.
        val request = object : EntityRequest(EntityReference(stub<SpapiClient> { null }, id,
            UUID.randomUUID(), "entity"), reference) {
            override fun getSafeLogDescription() = "entity request"
        }
        // Added straight to mOperations before execute, so the request runs exactly this one
        // delayed write of the single byte 1.
        request.mOperations.add(WriteWithPossibleDelayOperation(null, reference.service,
            reference.characteristic, SpapiId(id), byteArrayOf(1), false, false))

        // The device's answer to the delayed write is seen before the write response.
        PacketSplitter(null, SpapiSecurityMask(), byteArrayOf(0x01, 0x23, 7), 20).toList().forEach {
            // The payload is the id 0x0123 in two bytes, matching the entity, followed by the
            // value 7.
            request.onCharacteristicChanged(reference.characteristic, it)
        }
        // A daemon thread, so an execute that never returns cannot keep the JVM alive after the
        // test.
        val operationThread = thread(isDaemon = true) { request.execute(gatt) }
        // The held-back answer leaves the thread waiting for the write response, not spinning.
        val deadline = System.currentTimeMillis() + 2_000
        // Polls every 20 ms for up to 2 s; a thread that spins stays RUNNABLE, never reaches
        // TIMED_WAITING, and fails the assertion below.
        while (operationThread.state != Thread.State.TIMED_WAITING && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals(Thread.State.TIMED_WAITING, operationThread.state)

        // The delayed-write ATT status, given as the write response, ends the wait so the request
        // can take the held answer and complete.
        request.onCharacteristicWrite(reference.characteristic, AttErr.DELAYED_WRITE.value)
        // A bounded join: if execute never returns, the state check fails instead of the test
        // hanging.
        operationThread.join(5_000)
        assertEquals(BleOperation.STATE_COMPLETED, request.state)
    }
}
