/*
 * Robolectric tests of the infrared core: AcRemoteManager sending encoded air-conditioner frames
 * to an IrEmitterStandIn installed fresh before each test, per-brand encoder byte layouts and
 * checksums, repository searches by device type and brand, and saved devices read back through
 * PalmPreferences. Encoder bytes are compared as unsigned values through and 0xFF, since Kotlin's
 * Byte is signed: 169 is stored as -87.
 */
package com.seltenix.wnykqbdt.bcf.ir

import com.seltenix.wnykqbdt.bcf.data.PalmElectricRemoteMasterRepository
import com.seltenix.wnykqbdt.bcf.data.PalmPreferences
import com.seltenix.wnykqbdt.bcf.model.AcSearchCandidate
import com.seltenix.wnykqbdt.bcf.model.PalmBrand
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType
import com.seltenix.wnykqbdt.bcf.model.PalmStaticData
import com.seltenix.wnykqbdt.bcf.model.TvSearchCandidate
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.IrEmitterStandIn

@RunWith(RobolectricTestRunner::class)
class IrCoreTest {
    private lateinit var emitter: IrEmitterStandIn
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        emitter = IrEmitterStandIn.install()
    }

    @Test
    fun acStateReachesEmitterAsItsEncodersFrame() {
        val state = AcState(true, AcMode.COOL, 26, AcFanSpeed.AUTO)
        // The profile id picks the encoder, so the emitted frame must equal XiaomiEncoder(14)
        // output for the same state.
        val result = AcRemoteManager.get(context).sendState("小米", "ac-xiaomi-cool-auto-a", state)
        assertTrue(result is IrResult.Success)
        val expected = XiaomiEncoder(14).encode(state)
        assertEquals(1, emitter.frames().size)
        assertEquals(expected.frequency, emitter.frames()[0].frequency)
        assertArrayEquals(expected.pattern, emitter.frames()[0].pattern)

        AcRemoteManager.get(context).sendState("小米", "ac-xiaomi-cool-auto-a", state.copy(temperature = 27))
        // A one-degree change must alter the emitted timing pattern.
        assertFalse(emitter.frames()[0].pattern.contentEquals(emitter.frames()[1].pattern))
    }

    @Test
    fun noEmitterSendsNothing() {
        emitter.setPresent(false)
        // A null profile id is accepted; with the emitter absent the call returns
        // EmitterUnavailable and records no frame.
        val result = AcRemoteManager.get(context).sendState("小米", null, AcState())
        assertEquals(IrResult.EmitterUnavailable, result)
        assertTrue(emitter.frames().isEmpty())
    }

    @Test
    fun searchCandidatesFollowTypeAndBrand() {
        val ac = PalmElectricRemoteMasterRepository.searchCandidates(PalmDeviceType.AIR_CONDITIONER, PalmBrand("小米"))
        // Nine profiles for this brand, each id prefixed ac-xiaomi-.
        assertEquals(9, ac.size)
        assertTrue(ac.all { it is AcSearchCandidate && it.profileId.startsWith("ac-xiaomi-") })
        val tv = PalmElectricRemoteMasterRepository.searchCandidates(PalmDeviceType.TV, PalmBrand("索尼"))
        // Each TV candidate carries a ready command.
        assertTrue(tv.isNotEmpty() && tv.all { it is TvSearchCandidate && it.command != null })
        assertTrue(tv.first().label.startsWith("索尼电视"))
    }

    @Test
    fun profiledFramesPutEachSpecFieldInItsSlot() {
        val encoder = AirmateAcEncoder()
        val on = encoder.encodeFrameBytesForTest(AcState(true, AcMode.COOL, 16, AcFanSpeed.AUTO)).map { it.toInt() and 0xFF }
        val off = encoder.encodeFrameBytesForTest(AcState(false, AcMode.COOL, 16, AcFanSpeed.AUTO, swingOn = true)).map { it.toInt() and 0xFF }
        assertEquals(169, on[0])
        // Byte 2 differs only in bit 0: 0x61 with power on, 0x60 with power off.
        assertEquals(0x61, on[2])
        assertEquals(0x60, off[2])
        // swing off code 0, swing on code 1 in bits 6..7 of byte 4; profile tag 18 in the low nibble
        assertEquals(0x02, on[4])
        assertEquals(0x42, off[4])
        // XOR checksum seeded with 0x29 and its inverse
        assertEquals(on.take(6).fold(0x29) { acc, b -> acc xor b } and 0xFF, on[6])
        assertEquals(on[6].inv() and 0xFF, on[7])
    }

    @Test
    fun checksumModesBitOrderAndTemperatureClamping() {
        val xiaomi = XiaomiEncoder().encodeFrameBytesForTest(AcState()).map { it.toInt() and 0xFF }
        // Xiaomi: byte 6 is 0x33 plus bytes 0 to 5, kept to the low eight bits.
        assertEquals((0x33 + xiaomi.take(6).sum()) and 0xFF, xiaomi[6])

        val hisense = HisenseAcEncoder().encodeFrameBytesForTest(AcState()).map { it.toInt() and 0xFF }
        val nibbles = 11 + hisense.take(6).sumOf { (it and 0x0F) + (it shr 4) }
        // Hisense: nibbles is 11 plus both halves of bytes 0 to 5. Byte 6 holds its low nibble on
        // top and the complement below; nibbles 43 (0x2B) gives 0xB0 or 4, which is 0xB4.
        assertEquals(((nibbles and 0x0F) shl 4) or ((15 - nibbles) and 0x0F), hisense[6])

        // The first data bit after the header: Founder sends MSB first (prefix 0xF0 → 1), Xiaomi
        // LSB first (prefix 0xA6 → 0).
        assertEquals(1650, FounderAcEncoder().encode(AcState()).pattern[3])
        assertEquals(560, XiaomiEncoder().encode(AcState()).pattern[3])
        // Temperatures above 30 are encoded as 30, so 30 and 35 give identical patterns.
        assertEquals(
            XiaomiEncoder().encode(AcState(temperature = 30)).pattern.toList(),
            XiaomiEncoder().encode(AcState(temperature = 35)).pattern.toList()
        )
    }

    @Test
    fun autoModeSetsNoSleepOrEcoBitTheVariantLeavesOff() {
        val auto = AcState(true, AcMode.AUTO, 24, AcFanSpeed.AUTO)
        // In AUTO mode, bit 0x40 of Haier byte 7 and bit 0x10 of Toshiba byte 7 must be clear.
        assertEquals(0, HaierEncoder().encodeFrameBytesForTest(auto)[7].toInt() and 0x40)
        assertEquals(0, ToshibaEncoder().encodeFrameBytesForTest(auto)[7].toInt() and 0x10)
    }

    @Test
    fun savedRemotesSurviveAFreshLoad() {
        val living = PalmStaticData.rooms.first()
        val kept = PalmElectricRemoteMasterRepository.addDevice(PalmDeviceType.AIR_CONDITIONER, living, PalmBrand("美的"), "ac-midea-a", AcState())
        val removed = PalmElectricRemoteMasterRepository.addDevice(PalmDeviceType.TV, living, PalmBrand("索尼"))
        // Temperature 40 is out of range; the reload below expects it back as 30.
        PalmElectricRemoteMasterRepository.updateAcState(kept.id, AcState(mode = AcMode.HEAT, temperature = 40))
        PalmElectricRemoteMasterRepository.removeDevice(removed.id)

        // Read from PalmPreferences rather than from the repository.
        val loaded = PalmPreferences.savedDevices()
        val reloaded = loaded.single { it.id == kept.id }
        assertEquals(AcState(mode = AcMode.HEAT, temperature = 30), reloaded.acState)
        assertEquals(PalmBrand("美的"), reloaded.brand)
        // A removed device must be gone from storage too.
        assertFalse(loaded.any { it.id == removed.id })
    }
}
