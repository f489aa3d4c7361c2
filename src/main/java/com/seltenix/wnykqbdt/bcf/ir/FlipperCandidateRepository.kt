/*
 * Lists and loads TV remote profiles by delegating every call to a FlipperRepository built on the
 * application context, reshaping listed profiles into lightweight CandidateSource records.
 */
package com.seltenix.wnykqbdt.bcf.ir

import android.content.Context

class FlipperCandidateRepository(private val context: Context) {
    private val flipperRepository = FlipperRepository(context.applicationContext)

    /**
     * Copies the id, asset path, brand and model of each profile, keeping the order listTvProfiles
     * returns.
     */
    fun tvCandidates(brand: String): List<CandidateSource> {
        return flipperRepository.listTvProfiles(brand).map { profile ->
            CandidateSource(
                profileId = profile.profileId,
                assetPath = profile.assetPath,
                brand = profile.brand,
                model = profile.model
            )
        }
    }

    fun loadTvProfile(profileId: String): TvRemoteProfile? = flipperRepository.loadTvProfile(profileId)

    fun isValidTvProfile(profileId: String?): Boolean = flipperRepository.isValidTvProfile(profileId)

    data class CandidateSource(
        val profileId: String,
        val assetPath: String,
        val brand: String,
        val model: String
    )
}
