/*
 * Drives the remote-control app's screens under Robolectric as a user would, and checks the
 * infrared patterns each action sends through the frames recorded by the emitter that setUp
 * installs. Expected patterns are rebuilt separately from AcCodeRepository, TvCodeRepository and
 * FlipperRepository, so each assertion compares what a screen sent against the code tables rather
 * than against fixed numbers. All tests share the process-wide device repository and
 * PalmPreferences, so setUp empties the repository before each test. Helpers from the testing
 * package advance the main looper, find the showing dialog, tap list items and build the activity
 * a tap started.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.data.PalmElectricRemoteMasterRepository
import com.seltenix.wnykqbdt.bcf.data.PalmPreferences
import com.seltenix.wnykqbdt.bcf.ir.AcCodeRepository
import com.seltenix.wnykqbdt.bcf.ir.AcEncodeOptions
import com.seltenix.wnykqbdt.bcf.ir.AcFanSpeed
import com.seltenix.wnykqbdt.bcf.ir.AcMode
import com.seltenix.wnykqbdt.bcf.ir.AcState
import com.seltenix.wnykqbdt.bcf.ir.FlipperRepository
import com.seltenix.wnykqbdt.bcf.ir.TvCodeRepository
import com.seltenix.wnykqbdt.bcf.ir.TvKey
import com.seltenix.wnykqbdt.bcf.model.PalmBrand
import com.seltenix.wnykqbdt.bcf.model.PalmDevice
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType
import com.seltenix.wnykqbdt.bcf.model.PalmStaticData
import com.seltenix.wnykqbdt.bcf.ui.fragment.AirConditionerRemoteFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.HomeFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.TvRemoteFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.IrEmitterStandIn
import testing.launchNext
import testing.play
import testing.press
import testing.showingDialog
import testing.tap
import testing.tapItem

@RunWith(RobolectricTestRunner::class)
class RemoteJobsTest {
    /**
     * Assigned in setUp from IrEmitterStandIn.install(); the tests read frames() from index 0, so
     * each test expects to see only the frames it sent itself.
     */
    private lateinit var emitter: IrEmitterStandIn

    @Before
    fun setUp() {
        emitter = IrEmitterStandIn.install()
        // Set to true up front, as agreeing on the splash would, so the screens these tests open
        // behave as they do after consent.
        PalmPreferences.agreedPrivacy = true
        // The repository lives as long as the process, here the whole test class.
        PalmElectricRemoteMasterRepository.devices().value!!.forEach { PalmElectricRemoteMasterRepository.removeDevice(it.id) }
    }

    /**
     * Each call builds a new MainActivity, so Home reads the repository as it stands at that
     * moment; play(500) lets posted fragment work finish before any view is looked up.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { play(500) }

    /**
     * Looks the view up inside the HomeFragment held in fragmentContainer; the cast fails if
     * another fragment is there, so this also checks that Home is the fragment showing.
     */
    private fun MainActivity.homeView(id: Int): View =
        (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as HomeFragment).requireView().findViewById(id)

    /**
     * Stores a device directly through the repository, skipping the add flow, in the first room of
     * PalmStaticData; state defaults to null, as the TV tests leave it.
     */
    private fun saved(type: PalmDeviceType, brand: String, profileId: String?, state: AcState? = null): PalmDevice =
        PalmElectricRemoteMasterRepository.addDevice(type, PalmStaticData.rooms.first(), PalmBrand(brand), profileId, state)

    /** Opens a saved remote from Home as the user does: a tap on its card. */
    private fun openFromHome(device: PalmDevice): TypeActivity {
        val main = home()
        val list = main.homeView(R.id.deviceRecyclerView) as RecyclerView
        // The card's adapter position is taken to equal the device's index in the repository list,
        // so Home must list devices in that same order.
        val position = PalmElectricRemoteMasterRepository.devices().value!!.indexOfFirst { it.id == device.id }
        list.tapItem(position)
        // Builds the activity from the intent that the card tap started; the tap is expected to
        // open TypeActivity.
        return launchNext(main)
    }

    /**
     * Builds the expected frame from brand name and profile id alone: the adapter they select
     * encodes the state, and swingToggle is passed as an encode option. The !! fails the test if
     * that adapter gives no command for the state.
     */
    private fun acFrame(device: PalmDevice, state: AcState, swingToggle: Boolean = false): IntArray =
        AcCodeRepository.resolveAdapter(device.brand.name, device.remoteProfileId)
            .buildCommand(device.brand.name, state, AcEncodeOptions(swingToggle = swingToggle))!!.pattern

    @Test
    fun homeListsRemotesAndLeavesOnASecondBackPress() {
        // A Home built with no saved devices shows the empty layout.
        val empty = home()
        assertEquals(View.VISIBLE, empty.homeView(R.id.emptyLayout).visibility)

        // A second MainActivity is built after saving, and it must hide the empty layout and list
        // exactly one card.
        saved(PalmDeviceType.TV, "索尼", null)
        val main = home()
        assertEquals(View.GONE, main.homeView(R.id.emptyLayout).visibility)
        assertEquals(1, (main.homeView(R.id.deviceRecyclerView) as RecyclerView).adapter!!.itemCount)

        // The first back press only shows the press-again toast and keeps the activity; the
        // second, with no looper time passing in between, finishes it.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals("再按一次返回手机主屏幕", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun addingAnAirConditionerTriesCandidatesUntilOneReactsAndPowersOff() {
        val main = home()
        // With no remotes saved, Home shows emptyAddButton; confirming its dialog is expected to
        // start TypeActivity.
        main.homeView(R.id.emptyAddButton).performClick()
        showingDialog().tap(R.id.confirmButton)
        val type = launchNext<TypeActivity>(main)

        // Typing the brand filters the brand list down to one entry, which is then tapped.
        type.findViewById<EditText>(R.id.searchEditText).setText("小米")
        type.findViewById<RecyclerView>(R.id.brandRecyclerView).apply {
            assertEquals(1, adapter!!.itemCount)
            tapItem(0)
        }
        play(500)
        // Search sends the first candidate profile's state straight away; the candidates are
        // looked up here in the same way, so the test knows which profile came first.
        type.findViewById<View>(R.id.searchButton).performClick()
        val candidates = AcCodeRepository.searchProfiles("小米")
        // acFrame reads only the brand name and profile id, so the id "x" and the empty name have
        // no effect on the frame.
        val device = PalmDevice("x", "", PalmDeviceType.AIR_CONDITIONER, PalmStaticData.rooms.first(), PalmBrand("小米"), candidates[0].profileId)
        assertArrayEquals(acFrame(device, candidates[0].state), emitter.frames()[0].pattern)

        // negativeButton answers that the unit did not react: the flow moves on to candidate 1 and
        // sends its state as frame 1.
        showingDialog().tap(R.id.negativeButton)
        val second = device.copy(remoteProfileId = candidates[1].profileId)
        assertArrayEquals(acFrame(second, candidates[1].state), emitter.frames()[1].pattern)

        // positiveButton answers that it reacted: the flow then sends the same candidate's state
        // with power off as frame 2.
        showingDialog().tap(R.id.positiveButton)
        val off = candidates[1].state.copy(powerOn = false)
        assertArrayEquals(acFrame(second, off), emitter.frames()[2].pattern)

        // A second positive answer accepts the profile: TypeActivity swaps in the air-conditioner
        // remote and stores the device with the powered-off state as its last state.
        showingDialog().tap(R.id.positiveButton)
        play(500)
        val remote = type.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        assertTrue(remote is AirConditionerRemoteFragment)
        val stored = PalmPreferences.savedDevices().single()
        assertEquals(candidates[1].profileId, stored.remoteProfileId)
        assertEquals(off, stored.acState)
    }

    @Test
    fun addingATvGoesKeyByKeyThroughItsFlipperProfile() {
        // TypeActivity is started directly with the TV type, which skips Home and the add dialog.
        val type = Robolectric.buildActivity(
            TypeActivity::class.java,
            TypeActivity.createIntent(RuntimeEnvironment.getApplication(), PalmDeviceType.TV)
        ).setup().get()
        play(500)
        type.findViewById<EditText>(R.id.searchEditText).setText("TCL")
        // tapItem(0) relies on the TCL filter leaving TCL as the first entry.
        type.findViewById<RecyclerView>(R.id.brandRecyclerView).tapItem(0)
        play(500)
        type.findViewById<View>(R.id.searchButton).performClick()

        // single() requires exactly one Flipper TV profile for TCL; that profile is loaded so the
        // frames can be compared button by button.
        val profileId = FlipperRepository(type).listTvProfiles("TCL").single().profileId
        val profile = FlipperRepository(type).loadTvProfile(profileId)!!
        // The TV flow sends POWER first; after a negative answer it sends VOLUME_UP from the same
        // profile, and a positive answer then saves that profile.
        assertArrayEquals(profile.findButton(TvKey.POWER)!!.signal.pattern, emitter.frames()[0].pattern)
        showingDialog().tap(R.id.negativeButton)
        assertArrayEquals(profile.findButton(TvKey.VOLUME_UP)!!.signal.pattern, emitter.frames()[1].pattern)
        showingDialog().tap(R.id.positiveButton)
        play(500)

        assertTrue(type.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is TvRemoteFragment)
        assertEquals(profileId, PalmPreferences.savedDevices().single().remoteProfileId)
    }

    @Test
    fun searchWithoutAnEmitterShowsTheNoIrDialog() {
        // With the emitter reported absent, the search must stop at the dialog before anything is
        // sent, which the final assertion confirms.
        emitter.setPresent(false)
        val type = Robolectric.buildActivity(
            TypeActivity::class.java,
            TypeActivity.createIntent(RuntimeEnvironment.getApplication(), PalmDeviceType.AIR_CONDITIONER)
        ).setup().get()
        play(500)
        // Taps the first brand without typing a search filter.
        type.findViewById<RecyclerView>(R.id.brandRecyclerView).tapItem(0)
        play(500)
        type.findViewById<View>(R.id.searchButton).performClick()
        assertEquals("设备不支持红外", showingDialog().findViewById<TextView>(R.id.titleView).text.toString())
        assertTrue(emitter.frames().isEmpty())
    }

    @Test
    fun airConditionerRemoteSendsEachPressAndShowsTheSavedStateAgain() {
        // Saved on, in COOL, at 24 degrees with a low fan; each press below updates this expected
        // state in step with the remote.
        val device = saved(PalmDeviceType.AIR_CONDITIONER, "格力", null, AcState(true, AcMode.COOL, 24, AcFanSpeed.LOW))
        val remote = openFromHome(device)
        fun view(id: Int) = remote.findViewById<View>(id)

        // Power flips only powerOn.
        view(R.id.powerButton).performClick()
        var state = AcState(false, AcMode.COOL, 24, AcFanSpeed.LOW)
        assertArrayEquals(acFrame(device, state), emitter.frames().last().pattern)
        // Choosing a mode while the unit is off also powers it on, so the expected state changes
        // both fields.
        view(R.id.heatingButton).performClick()
        state = state.copy(powerOn = true, mode = AcMode.HEAT)
        assertArrayEquals(acFrame(device, state), emitter.frames().last().pattern)
        // The temperature buttons act on touch, so they need press() rather than performClick().
        view(R.id.increaseButton).press()
        state = state.copy(temperature = 25)
        assertArrayEquals(acFrame(device, state), emitter.frames().last().pattern)
        view(R.id.windSpeedButton).performClick()
        // Fan speed steps by AcFanSpeed.next(), to whatever follows LOW.
        state = state.copy(fanSpeed = AcFanSpeed.LOW.next())
        assertArrayEquals(acFrame(device, state), emitter.frames().last().pattern)
        // Swing is the only key encoded with swingToggle = true, in addition to swingOn being set.
        view(R.id.windDirectionButton).performClick()
        state = state.copy(swingOn = true)
        assertArrayEquals(acFrame(device, state, swingToggle = true), emitter.frames().last().pattern)
        assertEquals("25", remote.findViewById<TextView>(R.id.temperatureView).text.toString())
        // Finishing and reopening from Home checks that the last state was written back to
        // storage, not only held by the screen.
        remote.finish()

        val reopened = openFromHome(device)
        assertEquals("25", reopened.findViewById<TextView>(R.id.temperatureView).text.toString())
        // HOT is the chip's label for AcMode.HEAT.
        assertEquals("HOT", reopened.findViewById<TextView>(R.id.modeChipView).text.toString())
        assertEquals(state, PalmPreferences.savedDevices().single().acState)
    }

    @Test
    fun tvRemoteSendsEachKeyFamilyForTheSavedBrand() {
        val device = saved(PalmDeviceType.TV, "索尼", null)
        val remote = openFromHome(device)
        // One key from each family: power, volume, channel, mute, menu, home, back, a D-pad
        // direction and OK.
        val keys = listOf(
            R.id.tvPowerButton to TvKey.POWER,
            R.id.volumeUpButton to TvKey.VOLUME_UP,
            R.id.channelDownButton to TvKey.CHANNEL_DOWN,
            R.id.muteButton to TvKey.MUTE,
            R.id.menuButton to TvKey.MENU,
            R.id.homeButton to TvKey.HOME,
            R.id.backButton to TvKey.BACK,
            R.id.upButton to TvKey.DPAD_UP,
            R.id.okButton to TvKey.DPAD_OK,
        )
        val sent = mutableListOf<List<Int>>()
        for ((id, key) in keys) {
            val before = emitter.frames().size
            val view = remote.findViewById<View>(id)
            // Volume and channel keys act on touch, so they get press(); the other keys respond to
            // a click.
            if (key == TvKey.VOLUME_UP || key == TvKey.CHANNEL_DOWN) view.press() else view.performClick()
            assertTrue("$key sent", emitter.frames().size > before)
            // Only the first frame after each press is compared, because a press may send more
            // than one frame.
            assertArrayEquals(TvCodeRepository.findCommand("索尼", null, key)!!.pattern, emitter.frames()[before].pattern)
            sent += emitter.frames()[before].pattern.toList()
        }
        // IntArray has no value equality, so the patterns are kept as lists; distinct() then shows
        // that no two keys sent the same frame.
        assertEquals(keys.size, sent.distinct().size)
    }

    @Test
    fun removingARemoteDropsItFromHomeAndStorage() {
        val kept = saved(PalmDeviceType.TV, "索尼", null)
        // The air conditioner is saved second, so its removal checks that only the chosen device
        // goes.
        val removed = saved(PalmDeviceType.AIR_CONDITIONER, "美的", null, AcState())
        val remote = openFromHome(removed)
        // removeView asks for confirmation; positiveButton confirms, and the remote then closes.
        remote.findViewById<View>(R.id.removeView).performClick()
        showingDialog().tap(R.id.positiveButton)
        assertTrue(remote.isFinishing)

        assertEquals(listOf(kept.id), PalmPreferences.savedDevices().map { it.id })
        // A newly built Home must show only the card that was kept.
        val main = home()
        assertEquals(1, (main.homeView(R.id.deviceRecyclerView) as RecyclerView).adapter!!.itemCount)
    }
}
