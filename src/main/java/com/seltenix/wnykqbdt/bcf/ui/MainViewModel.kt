/*
 * Holds the state of a manual add-device flow and passes device, sound and vibration work to
 * PalmElectricRemoteMasterRepository. The chosen type, room and brand are kept in MutableLiveData,
 * and the last candidate list from searchCandidates is cached in a plain field. A type must be
 * selected before brands or searchCandidates return anything. searchCandidates must run before the
 * id and index lookups can find entries. createSelectedDevice adds a device only once type, room
 * and brand are all set, and startManualAdd clears all of this for a new flow.
 */
package com.seltenix.wnykqbdt.bcf.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seltenix.wnykqbdt.bcf.common.base.BaseViewModel
import com.seltenix.wnykqbdt.bcf.data.PalmPreferences
import com.seltenix.wnykqbdt.bcf.data.PalmElectricRemoteMasterRepository
import com.seltenix.wnykqbdt.bcf.model.AcSearchCandidate
import com.seltenix.wnykqbdt.bcf.model.PalmBrand
import com.seltenix.wnykqbdt.bcf.model.PalmDevice
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType
import com.seltenix.wnykqbdt.bcf.model.PalmRoom
import com.seltenix.wnykqbdt.bcf.model.PalmSearchCandidate
import com.seltenix.wnykqbdt.bcf.model.PalmSearchResult

class MainViewModel : BaseViewModel() {
    val devices: LiveData<List<PalmDevice>> = PalmElectricRemoteMasterRepository.devices()
    val soundEnabled: LiveData<Boolean> = PalmElectricRemoteMasterRepository.soundEnabled()
    val vibrationEnabled: LiveData<Boolean> = PalmElectricRemoteMasterRepository.vibrationEnabled()
    private val selectedTypeData = MutableLiveData<PalmDeviceType?>()
    private val selectedRoomData = MutableLiveData<PalmRoom?>()
    private val selectedBrandData = MutableLiveData<PalmBrand?>()
    /**
     * Filled only by searchCandidates and emptied by resetSelection; findSearchCandidate,
     * searchCandidateIndex and searchCandidateAt read it, so they see the list from the most
     * recent search.
     */
    private var cachedSearchCandidates: List<PalmSearchCandidate> = emptyList()

    fun hasAgreedPrivacy(): Boolean = PalmPreferences.agreedPrivacy

    fun acceptPrivacy() {
        PalmPreferences.agreedPrivacy = true
    }

    fun rooms(): List<PalmRoom> = PalmElectricRemoteMasterRepository.rooms()

    /**
     * Gives an empty list when no type is selected; otherwise the repository filters that type's
     * brands by the keyword, which defaults to empty.
     */
    fun brands(keyword: String = ""): List<PalmBrand> =
        selectedTypeData.value?.let { PalmElectricRemoteMasterRepository.brands(it, keyword) }.orEmpty()

    /**
     * The brand may still be null here and is passed as is. The full candidates are cached before
     * being reduced to id and label pairs, so a result picked by id can later be resolved back to
     * its profile.
     */
    fun searchCandidates(): List<PalmSearchResult> =
        selectedTypeData.value?.let { type ->
            PalmElectricRemoteMasterRepository.searchCandidates(
                type,
                selectedBrandData.value
            ).also { cachedSearchCandidates = it }.map { PalmSearchResult(it.id, it.label) }
        }.orEmpty()

    fun findSearchCandidate(id: String): PalmSearchCandidate? =
        cachedSearchCandidates.firstOrNull { it.id == id }

    /**
     * Gives -1 when no cached candidate has this id, for example before any search has run.
     */
    fun searchCandidateIndex(id: String): Int =
        cachedSearchCandidates.indexOfFirst { it.id == id }

    /**
     * Gives null for an out-of-range index, such as 3 on a list of three, instead of throwing.
     */
    fun searchCandidateAt(index: Int): PalmSearchCandidate? =
        cachedSearchCandidates.getOrNull(index)

    fun startManualAdd() {
        resetSelection()
    }

    /**
     * The brand is cleared because brands are looked up per type, so a brand picked under an
     * earlier type would not match the new one.
     */
    fun selectType(type: PalmDeviceType) {
        selectedTypeData.value = type
        selectedBrandData.value = null
    }

    fun selectRoom(room: PalmRoom) {
        selectedRoomData.value = room
    }

    fun selectBrand(brand: PalmBrand) {
        selectedBrandData.value = brand
    }

    fun selectedType(): LiveData<PalmDeviceType?> = selectedTypeData

    fun currentType(): PalmDeviceType? = selectedTypeData.value

    fun currentRoom(): PalmRoom? = selectedRoomData.value

    fun currentBrand(): PalmBrand? = selectedBrandData.value

    /**
     * Gives null and adds nothing if type, room or brand is missing. With no candidate, both
     * profile id and AC state are null. A candidate that is not an AcSearchCandidate passes only
     * its profileId.
     */
    fun createSelectedDevice(candidate: PalmSearchCandidate? = null): PalmDevice? {
        val type = selectedTypeData.value ?: return null
        val room = selectedRoomData.value ?: return null
        val brand = selectedBrandData.value ?: return null
        return PalmElectricRemoteMasterRepository.addDevice(
            type = type,
            room = room,
            brand = brand,
            remoteProfileId = candidate?.profileId,
            acState = (candidate as? AcSearchCandidate)?.state
        )
    }

    fun removeDevice(device: PalmDevice) {
        PalmElectricRemoteMasterRepository.removeDevice(device.id)
    }

    fun updateSound(enabled: Boolean) {
        PalmElectricRemoteMasterRepository.setSoundEnabled(enabled)
    }

    fun updateVibration(enabled: Boolean) {
        PalmElectricRemoteMasterRepository.setVibrationEnabled(enabled)
    }

    /**
     * Also empties the candidate cache, so ids from an earlier flow no longer resolve.
     */
    private fun resetSelection() {
        selectedTypeData.value = null
        selectedRoomData.value = null
        selectedBrandData.value = null
        cachedSearchCandidates = emptyList()
    }
}
