/*
 * Keeps the current profile in a plain field for synchronous reads. It also posts the profile to
 * LiveData so observers are notified.
 */
package com.selvoto.base.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selvoto.base.bean.UserProfile

object UserProfileManager {
    private val _userProfileLiveData = MutableLiveData<UserProfile?>()
    val userProfileLiveData: LiveData<UserProfile?> get() = _userProfileLiveData

    private var cachedProfile: UserProfile? = null

    fun setUserProfile(profile: UserProfile) {
        cachedProfile = profile
        
        // 使用postValue确保线程安全
        _userProfileLiveData.postValue(profile)
    }

    /**
     * This reads the field, so it reflects set and clear at once. Observers see the change only
     * after postValue dispatches it to the main thread.
     */
    fun getUserProfile(): UserProfile? = cachedProfile

    fun clear() {
        cachedProfile = null
        
        // 使用postValue确保线程安全
        _userProfileLiveData.postValue(null)
    }
}
