/*
 * Lists and loads TV remote profiles from bundled assets under TV_ROOT_DIR, where each brand is a
 * folder and each model is a .ir file. FlipperTvBrandMapper maps between folder names and display
 * brands, and TvProfileId turns asset paths into profile ids and back. Loading reads the asset and
 * parses it with FlipperIrParser. It keeps only buttons whose names normalize to a TvKey and
 * caches the result by asset path.
 */
package com.seltenix.wnykqbdt.bcf.ir

import android.content.Context

class FlipperRepository(private val context: Context) {

    data class TvAssetProfile(
        val profileId: String,
        val assetPath: String,
        val brand: String,
        val model: String
    )

    companion object {
        private const val TV_ROOT_DIR = "flipper_irdb/TVs"
        private const val SOURCE_REPO = "Flipper-IRDB"
    }

    private val parser = FlipperIrParser()
    /**
     * Keyed by asset path; only non-null entries cut later loads short.
     */
    private val cachedProfiles = LinkedHashMap<String, TvRemoteProfile?>()

    fun listTvBrands(): List<String> =
        runCatching {
            // A listing that fails or returns null gives an empty list; folders are sorted by
            // folder name before they are mapped to display names.
            context.assets.list(TV_ROOT_DIR)?.toList().orEmpty()
        }
            .getOrDefault(emptyList())
            .sorted()
            .map { dirName -> FlipperTvBrandMapper.toDisplayBrand(dirName) }

    fun listTvProfiles(brandName: String?): List<TvAssetProfile> {
        // A brand with no matching asset folder yields no profiles.
        val dirName = FlipperTvBrandMapper.toAssetDir(brandName) ?: return emptyList()
        val dirPath = "$TV_ROOT_DIR/$dirName"
        val displayBrand = FlipperTvBrandMapper.toDisplayBrand(dirName)

        return runCatching {
            context.assets.list(dirPath)?.toList().orEmpty()
        }
            .getOrDefault(emptyList())
            .filter { fileName -> fileName.endsWith(".ir", ignoreCase = true) }
            .sorted()
            .map { fileName ->
                val assetPath = "$dirPath/$fileName"
                TvAssetProfile(
                    profileId = TvProfileId.forAssetPath(assetPath),
                    assetPath = assetPath,
                    brand = displayBrand,
                    model = fileName.removeSuffix(".ir")
                )
            }
    }

    fun loadTvProfile(profileId: String?): TvRemoteProfile? {
        if (profileId == null) return null
        val assetPath = TvProfileId.assetPathOrNull(profileId) ?: return null
        // A cached profile is returned without reading the asset again.
        cachedProfiles[assetPath]?.let { return it }

        // A path such as "flipper_irdb/TVs/BrandA/Model1.ir" gives the folder "BrandA" and the
        // model "Model1".
        val folderName = assetPath.substringBeforeLast("/").substringAfterLast("/")
        val brand = FlipperTvBrandMapper.toDisplayBrand(folderName)
        val model = assetPath.substringAfterLast("/").removeSuffix(".ir")

        return loadTvProfile(
            profileId = profileId,
            assetPath = assetPath,
            brand = brand,
            model = model
        ).also { cachedProfiles[assetPath] = it }
    }

    fun isValidTvProfile(profileId: String?): Boolean =
        TvProfileId.isFlipperProfileId(profileId) && loadTvProfile(profileId)?.buttons?.isNotEmpty() == true

    fun findButton(profileId: String?, key: TvKey): RemoteButton? =
        loadTvProfile(profileId)?.findButton(key)

    private fun loadTvProfile(
        profileId: String,
        assetPath: String,
        brand: String,
        model: String
    ): TvRemoteProfile? {
        val content = readAssetOrNull(assetPath) ?: return null
        val parsed = parser.parse(content, brand, model)

        // Names that do not normalize are dropped. If two names map to the same key, toMap keeps
        // the later button.
        val buttons = parsed.buttons
            .mapNotNull { button ->
                FlipperButtonNormalizer.normalize(button.name)?.let { key ->
                    key to RemoteButton(key, button.name, button.signal)
                }
            }
            .toMap()

        // A file with no usable buttons gives null rather than an empty profile.
        return buttons.takeIf { it.isNotEmpty() }?.let {
            TvRemoteProfile(
                profileId = profileId,
                brand = brand,
                model = model,
                sourceRepo = SOURCE_REPO,
                buttons = it
            )
        }
    }

    private fun readAssetOrNull(assetPath: String): String? =
        runCatching {
            // Any failure to open or read the asset gives null; use closes the reader.
            context.assets.open(assetPath).bufferedReader().use { it.readText() }
        }.getOrNull()
}
