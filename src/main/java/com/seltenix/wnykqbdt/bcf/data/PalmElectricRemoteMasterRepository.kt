/*
 * Keeps saved devices and the sound and vibration switches in memory as LiveData, writing every
 * change through to PalmPreferences. The device list is loaded once when the object is first used;
 * each add, remove or state update builds a new list, publishes it, then saves the whole list.
 * Rooms, brands, capabilities and code search candidates are passed through from other sources.
 */
package com.seltenix.wnykqbdt.bcf.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltenix.wnykqbdt.bcf.control.PalmControlCapability
import com.seltenix.wnykqbdt.bcf.control.PalmControlCapabilityRegistry
import com.seltenix.wnykqbdt.bcf.ir.AcCodeRepository
import com.seltenix.wnykqbdt.bcf.ir.AcState
import com.seltenix.wnykqbdt.bcf.ir.TvCodeRepository
import com.seltenix.wnykqbdt.bcf.model.AcSearchCandidate
import com.seltenix.wnykqbdt.bcf.model.PalmBrand
import com.seltenix.wnykqbdt.bcf.model.PalmDevice
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType
import com.seltenix.wnykqbdt.bcf.model.PalmRoom
import com.seltenix.wnykqbdt.bcf.model.PalmSearchCandidate
import com.seltenix.wnykqbdt.bcf.model.PalmStaticData
import com.seltenix.wnykqbdt.bcf.model.TvSearchCandidate
import java.util.UUID

object PalmElectricRemoteMasterRepository {

    /**
     * Read once on first use of the object; nothing here reloads it from storage later.
     */
    private val devicesData = MutableLiveData(loadSavedDevices())
    private val soundEnabledData = MutableLiveData(PalmPreferences.soundEnabled)
    private val vibrationEnabledData = MutableLiveData(PalmPreferences.vibrationEnabled)

    fun devices(): LiveData<List<PalmDevice>> = devicesData

    fun soundEnabled(): LiveData<Boolean> = soundEnabledData

    fun vibrationEnabled(): LiveData<Boolean> = vibrationEnabledData

    fun rooms(): List<PalmRoom> = PalmStaticData.rooms

    fun controlCapabilities(type: PalmDeviceType): List<PalmControlCapability> = PalmControlCapabilityRegistry.capabilities(type)

    /**
     * A type with no brand entry yields an empty list; a blank keyword returns the full list;
     * otherwise the trimmed keyword is matched case-insensitively as a substring, e.g. " ab "
     * matches "Abc".
     */
    fun brands(type: PalmDeviceType, keyword: String = ""): List<PalmBrand> {
        val base = PalmStaticData.brandsByType[type] ?: emptyList()
        if (keyword.isBlank()) return base
        return base.filter { it.name.contains(keyword.trim(), ignoreCase = true) }
    }

    fun searchCandidates(type: PalmDeviceType, brand: PalmBrand?): List<PalmSearchCandidate> = when (type) {
        // Ids come from the position in this result, so "tv-search-0" is unique only within one
        // search; labels count from one and use a generic prefix when brand is null.
        PalmDeviceType.TV -> TvCodeRepository.searchCandidates(brand?.name).mapIndexed { index, item ->
            TvSearchCandidate(
                id = "tv-search-$index",
                label = "${brand?.name ?: "通用"}电视 第${index + 1}组电源码",
                profileId = item.profileId,
                command = item.command
            )
        }

        // Without a profile label, the label falls back to the state's mode name and temperature,
        // e.g. temperature 26 ends with "/26C".
        PalmDeviceType.AIR_CONDITIONER -> AcCodeRepository.searchProfiles(brand?.name).mapIndexed { index, item ->
            AcSearchCandidate(
                id = "ac-search-$index",
                label = "${brand?.name ?: "通用"}空调 第${index + 1}组 ${item.label ?: "${item.state.mode.name}/${item.state.temperature}C"}",
                profileId = item.profileId,
                state = item.state
            )
        }
    }

    fun addDevice(
        type: PalmDeviceType,
        room: PalmRoom,
        brand: PalmBrand,
        remoteProfileId: String? = null,
        acState: AcState? = null
    ): PalmDevice {
        // Each device gets a random UUID; its name joins type display name, room title and brand
        // name with hyphens.
        val item = PalmDevice(
            id = UUID.randomUUID().toString(),
            name = "${type.displayName}-${room.title}-${brand.name}",
            type = type,
            room = room,
            brand = brand,
            remoteProfileId = remoteProfileId,
            acState = acState
        )
        // The new device is put first, so the list stays newest-first.
        val newList = listOf(item) + (devicesData.value ?: emptyList())
        // Setting value, not posting it, means these mutators must run on the main thread, as
        // LiveData requires.
        devicesData.value = newList
        persistDevices(newList)
        return item
    }

    fun findDevice(deviceId: String): PalmDevice? = devicesData.value.orEmpty().firstOrNull { it.id == deviceId }

    fun removeDevice(deviceId: String) {
        // An unknown id leaves the list unchanged, but it is still published and saved.
        val newList = (devicesData.value ?: emptyList()).filterNot { it.id == deviceId }
        devicesData.value = newList
        persistDevices(newList)
    }

    fun updateAcState(deviceId: String, acState: AcState) {
        val newList = (devicesData.value ?: emptyList()).map {
            // Only the matching device changes, and its state is normalized here, so callers may
            // pass unnormalized values.
            if (it.id == deviceId) it.copy(acState = acState.normalized()) else it
        }
        devicesData.value = newList
        persistDevices(newList)
    }

    fun setSoundEnabled(enabled: Boolean) {
        // Storage is written before the LiveData, so observers reading PalmPreferences see the new
        // value.
        PalmPreferences.soundEnabled = enabled
        soundEnabledData.value = enabled
    }

    fun setVibrationEnabled(enabled: Boolean) {
        PalmPreferences.vibrationEnabled = enabled
        vibrationEnabledData.value = enabled
    }

    private fun loadSavedDevices(): List<PalmDevice> {
        return PalmPreferences.savedDevices()
    }

    private fun persistDevices(devices: List<PalmDevice>) {
        PalmPreferences.setSavedDevices(devices)
    }
}
