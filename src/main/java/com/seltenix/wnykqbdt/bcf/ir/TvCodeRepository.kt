/*
 * Turns a TV profile and a key into an infrared command. profile() generates each TvProfile's key
 * codes from a start code and step, and profileIndex merges every list by id. findCommand picks
 * one profile and builds the key's command, with a fixed NEC table as the last resort.
 * searchCandidates returns the POWER command of every profile a brand search tries, in order.
 */
package com.seltenix.wnykqbdt.bcf.ir

/**
 * [TvCodeRepository] — 电视品牌码库。
 *
 * 每个品牌维护多组候选红外参数（地址 + 功能码 + 协议），
 * 手动发码时直接按键命令，品牌搜索时则逐组尝试。
 */
object TvCodeRepository {

    private enum class ProtocolFamily {
        NEC,
        SAMSUNG32,
        LG
    }

    /**
     * One brand-search entry: a profile's POWER command paired with the id of the profile it came
     * from.
     */
    data class SearchCandidate(
        val profileId: String,
        val command: IrCommand
    )

    private data class TvProfile(
        val profileId: String,
        val label: String,
        val address: Int,
        val commands: Map<TvKey, Int>,
        val protocolFamily: ProtocolFamily = ProtocolFamily.NEC
    ) {
        /**
         * Returns null only when commands lacks the key; the builder is given the label, a dash
         * and the key name as the command's name.
         */
        fun buildCommand(key: TvKey): IrCommand? {
            val command = commands[key] ?: return null
            return when (protocolFamily) {
                ProtocolFamily.NEC -> IrCodeUtils.buildNecIrCommand("$label-${key.name}", address, command)
                ProtocolFamily.SAMSUNG32 -> IrCodeUtils.buildSamsungIrCommand("$label-${key.name}", address, command)
                ProtocolFamily.LG -> IrCodeUtils.buildLgIrCommand("$label-${key.name}", address, command)
            }
        }
    }

    /**
     * Gives the fourteen keys consecutive codes; with powerCode 0x0C and the default delta 1,
     * POWER is 0x0C, BACK 0x0D and DPAD_DOWN 0x0C + 13 = 0x19, matching baseCommands.
     */
    private fun profile(
        profileId: String,
        label: String,
        address: Int,
        powerCode: Int,
        delta: Int = 0x01,
        protocolFamily: ProtocolFamily = ProtocolFamily.NEC
    ): TvProfile {
        // A key's place in this list is its offset from powerCode, so reordering it changes the
        // generated codes.
        val keys = listOf(
            TvKey.POWER,
            TvKey.BACK,
            TvKey.MENU,
            TvKey.HOME,
            TvKey.VOLUME_UP,
            TvKey.VOLUME_DOWN,
            TvKey.CHANNEL_UP,
            TvKey.CHANNEL_DOWN,
            TvKey.MUTE,
            TvKey.DPAD_UP,
            TvKey.DPAD_LEFT,
            TvKey.DPAD_OK,
            TvKey.DPAD_RIGHT,
            TvKey.DPAD_DOWN
        )
        // 功能码从 powerCode 起按按键顺序以 delta 递增，取低 8 位
        val commands = keys.mapIndexed { index, key ->
            key to ((powerCode + (index * delta)) and 0xFF)
        }.toMap()
        return TvProfile(
            profileId = profileId,
            label = label,
            address = address,
            commands = commands,
            protocolFamily = protocolFamily
        )
    }

    /**
     * Used for brand names with no usable brandProfiles entry; its first entry is also
     * findCommand's profile fallback.
     */
    private val genericProfiles: List<TvProfile> = listOf(
        profile("tv-generic-a", "通用电视A", 0x10, 0x0C),
        profile("tv-generic-b", "通用电视B", 0x20, 0x12),
        profile("tv-generic-c", "通用电视C", 0x30, 0x10),
        profile("tv-generic-d", "通用电视D", 0x40, 0x08),
        profile("tv-generic-e", "通用电视E", 0x50, 0x14),
        profile("tv-generic-f", "通用电视F", 0x60, 0x18)
    )

    /**
     * profilesForBrand appends these, then lgProfiles, after every brand's own list, so every
     * search also tries them.
     */
    private val samsungProfiles: List<TvProfile> = listOf(
        profile(
            "tv-samsung-a",
            "三星电视A",
            0x07,
            0x02,
            protocolFamily = ProtocolFamily.SAMSUNG32
        ),
        profile(
            "tv-samsung-b",
            "三星电视B",
            0x07,
            0x0F,
            protocolFamily = ProtocolFamily.SAMSUNG32
        ),
        profile(
            "tv-samsung-c",
            "三星电视C",
            0x07,
            0x1A,
            protocolFamily = ProtocolFamily.SAMSUNG32
        ),
        profile(
            "tv-samsung-d",
            "三星电视D",
            0x07,
            0x30,
            protocolFamily = ProtocolFamily.SAMSUNG32
        )
    )

    private val lgProfiles: List<TvProfile> = listOf(
        profile(
            "tv-lg-a",
            "LG电视A",
            0x04,
            0x18,
            protocolFamily = ProtocolFamily.LG
        ),
        profile(
            "tv-lg-b",
            "LG电视B",
            0x04,
            0x1B,
            protocolFamily = ProtocolFamily.LG
        ),
        profile(
            "tv-lg-c",
            "LG电视C",
            0x04,
            0x20,
            protocolFamily = ProtocolFamily.LG
        ),
        profile(
            "tv-lg-d",
            "LG电视D",
            0x04,
            0x25,
            protocolFamily = ProtocolFamily.LG
        )
    )

    /**
     * Keys must match exactly after trimming, otherwise genericProfiles is used; several entries
     * reuse a generic profile's address and start code under a new id.
     */
    private val brandProfiles: Map<String, List<TvProfile>> = mapOf(
        "小米" to listOf(
            profile("tv-mi-a", "小米电视A", 0x10, 0x0C),
            profile("tv-mi-b", "小米电视B", 0x10, 0x10),
            profile("tv-mi-c", "小米电视C", 0x20, 0x12),
            profile("tv-mi-d", "小米电视D", 0x30, 0x10)
        ),
        "TCL" to listOf(
            profile("tv-tcl-a", "TCL电视A", 0x20, 0x12),
            profile("tv-tcl-b", "TCL电视B", 0x20, 0x10),
            profile("tv-tcl-c", "TCL电视C", 0x40, 0x08),
            profile("tv-tcl-d", "TCL电视D", 0x50, 0x14)
        ),
        "海信" to listOf(
            profile("tv-hisense-a", "海信电视A", 0x30, 0x10),
            profile("tv-hisense-b", "海信电视B", 0x30, 0x14),
            profile("tv-hisense-c", "海信电视C", 0x50, 0x14),
            profile("tv-hisense-d", "海信电视D", 0x60, 0x18)
        ),
        "索尼" to listOf(
            profile("tv-sony-a", "索尼电视A", 0x40, 0x08),
            profile("tv-sony-b", "索尼电视B", 0x40, 0x10),
            profile("tv-sony-c", "索尼电视C", 0x10, 0x0C),
            profile("tv-sony-d", "索尼电视D", 0x60, 0x18)
        )
    )

    /**
     * Must come after the lists it merges, because object properties initialize in textual order;
     * associateBy keeps the last profile if two share an id.
     */
    private val profileIndex: Map<String, TvProfile> = (genericProfiles + samsungProfiles + lgProfiles + brandProfiles.values.flatten())
        .associateBy { it.profileId }

    /**
     * 通过品牌名称、profileId 和按键查找红外命令。
     *
     * 查找顺序：
     *  1. 若 [profileId] 非空，从 profileIndex 查找精确 Profile
     *  2. 回退到品牌匹配的 Profile，再回退到第一个通用 Profile
     *  3. 最终回退到通用 NEC 地址 0x10
     */
    fun findCommand(brandName: String?, profileId: String?, key: TvKey): IrCommand? {
        // An id that is set but absent from profileIndex (no id here carries TvProfileId's prefix)
        // falls back to the brand's first profile instead of failing.
        val profile = if (!profileId.isNullOrEmpty()) {
            profileIndex[profileId]
                ?: profilesForBrand(brandName).firstOrNull()
                ?: genericProfiles.firstOrNull()
        } else {
            profilesForBrand(brandName).firstOrNull() ?: genericProfiles.firstOrNull()
        }
        // The NEC table applies when no profile was chosen or the chosen one has no code for the
        // key.
        return profile?.buildCommand(key) ?: fallbackGenericCommand(key)
    }

    /**
     * For a known brand this is its four profiles, then four from samsungProfiles and four from
     * lgProfiles: twelve POWER commands.
     */
    fun searchCandidates(brandName: String?): List<SearchCandidate> {
        return profilesForBrand(brandName).mapNotNull { profile ->
            profile.buildCommand(TvKey.POWER)?.let { SearchCandidate(profile.profileId, it) }
        }
    }

    private fun profilesForBrand(brandName: String?): List<TvProfile> {
        val normalized = brandName?.trim().orEmpty()
        // takeIf also sends a brand with an empty list to genericProfiles.
        val brandScoped = brandProfiles[normalized].takeIf { !it.isNullOrEmpty() } ?: genericProfiles
        // distinctBy keeps the first profile per id, so a brand-scoped profile wins over a
        // duplicate id.
        return (brandScoped + samsungProfiles + lgProfiles).distinctBy { it.profileId }
    }

    /**
     * Address 0x10 with baseCommands gives the same codes as tv-generic-a, only under a different
     * name.
     */
    private fun fallbackGenericCommand(key: TvKey): IrCommand? {
        return baseCommands[key]?.let { command ->
            IrCodeUtils.buildNecIrCommand("通用电视-${key.name}", 0x10, command)
        }
    }

    private val baseCommands: Map<TvKey, Int> = mapOf(
        TvKey.POWER to 0x0C,
        TvKey.BACK to 0x0D,
        TvKey.MENU to 0x0E,
        TvKey.HOME to 0x0F,
        TvKey.VOLUME_UP to 0x10,
        TvKey.VOLUME_DOWN to 0x11,
        TvKey.CHANNEL_UP to 0x12,
        TvKey.CHANNEL_DOWN to 0x13,
        TvKey.MUTE to 0x14,
        TvKey.DPAD_UP to 0x15,
        TvKey.DPAD_LEFT to 0x16,
        TvKey.DPAD_OK to 0x17,
        TvKey.DPAD_RIGHT to 0x18,
        TvKey.DPAD_DOWN to 0x19
    )
}
