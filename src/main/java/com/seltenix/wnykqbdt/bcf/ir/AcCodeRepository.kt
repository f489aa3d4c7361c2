/*
 * Holds a fixed catalogue of air-conditioner infrared profiles, grouped under brand-name keys plus
 * a generic fallback set, and turns a brand name or profile id into an AcProtocolAdapter that
 * builds IrCommand objects. Each profile pairs an id with four things: an adapter wrapping an
 * encoder built from a numeric tag and a variant, a default AcState, and an optional search label.
 * searchProfiles lists a brand's profiles in declared order so a caller can try them one by one,
 * and resolveAdapter takes a chosen id back. If that id is unknown, resolveAdapter falls back to
 * the brand's first profile and then to the first generic one. The tables are built once, when the
 * object is first used, and nothing here modifies them afterwards.
 */
package com.seltenix.wnykqbdt.bcf.ir

object AcCodeRepository {
    /**
     * Internal record tying a profile id to the adapter that encodes it and the state it is
     * offered with; searchLabel stays null for the generic profiles, which set no label.
     */
    private data class AcProfile(
        val profileId: String,
        val adapter: AcProtocolAdapter,
        val defaultState: AcState,
        val searchLabel: String? = null,
    )

    /**
     * Public view of a profile without its adapter, so callers can show and pick candidates; the
     * profileId is the key resolveAdapter later looks up in profileIndex.
     */
    data class SearchProfile(
        val profileId: String,
        val state: AcState,
        val label: String? = null,
    )
    /**
     * Fallback set used when a brand name is null, blank or not a key of brandProfiles; its first
     * entry is also the last resort of resolveAdapter, so its order matters.
     */
    private val genericProfiles = listOf(
        AcProfile(
            profileId = "ac-generic-a",
            adapter = GenericAcAdapter(0, "通用空调A"),
            defaultState = AcState(true, AcMode.COOL, 26, AcFanSpeed.AUTO),
        ),
        AcProfile(
            profileId = "ac-generic-b",
            adapter = GenericAcAdapter(1, "通用空调B"),
            defaultState = AcState(true, AcMode.COOL, 24, AcFanSpeed.HIGH),
        ),
        AcProfile(
            profileId = "ac-generic-c",
            adapter = GenericAcAdapter(2, "通用空调C"),
            defaultState = AcState(true, AcMode.HEAT, 27, AcFanSpeed.MEDIUM),
        ),
        AcProfile(
            profileId = "ac-generic-d",
            adapter = GenericAcAdapter(3, "通用空调D"),
            defaultState = AcState(true, AcMode.DRY, 25, AcFanSpeed.LOW),
        ),
    )

    /**
     * Keys are matched exactly after trimming, so spelling and case must agree with what callers
     * pass. Each list's order is the order searchProfiles returns and decides which profile
     * resolveAdapter falls back to for that brand. The last two entries build the same list under
     * two keys, so both keys yield profiles with identical ids.
     */
    private val brandProfiles: Map<String, List<AcProfile>> = mapOf(
        "小米" to profiledBrandProfiles(
            profilePrefix = "xiaomi",
            labelPrefix = "Xiaomi8",
            displayLabel = "小米空调",
            baseTag = 14,
            encoderFactory = { XiaomiEncoder(it) },
        ),
        "奥克斯" to profiledBrandProfiles(
            profilePrefix = "aux",
            labelPrefix = "Aux8",
            displayLabel = "奥克斯空调",
            baseTag = 16,
            encoderFactory = { AuxEncoder(it) },
        ),
        "美的" to mideaProfiles(),
        "格力" to greeProfiles(),
        "海尔" to haierProfiles(),
        "东芝" to toshibaProfiles(),
        "海信" to profiledBrandProfiles("hisense", "Hisense8", "海信空调", 18) { HisenseAcEncoder(it) },
        "戴尔" to profiledBrandProfiles("dell", "Dell8", "戴尔空调", 20) { DellAcEncoder(it) },
        "艾美特" to profiledBrandProfiles("airmate", "Airmate8", "艾美特空调", 21) { AirmateAcEncoder(it) },
        "爱普生" to profiledBrandProfiles("epson", "Epson8", "爱普生空调", 22) { EpsonAcEncoder(it) },
        "方正" to profiledBrandProfiles("founder", "Founder8", "方正空调", 23) { FounderAcEncoder(it) },
        "飞利浦" to profiledBrandProfiles("philips", "Philips8", "飞利浦空调", 24) { PhilipsAcEncoder(it) },
        "日立" to profiledBrandProfiles("hitachi", "Hitachi8", "日立空调", 28) { HitachiAcEncoder(it) },
        "Hitachi" to profiledBrandProfiles("hitachi", "Hitachi8", "日立空调", 28) { HitachiAcEncoder(it) },
    )
    /**
     * Flattens every profile into one id lookup. It must stay below genericProfiles and
     * brandProfiles, because property initializers run in textual order and both lists would still
     * be null here otherwise. associateBy keeps the last profile for a repeated id, so the two
     * keys that share one list resolve to whichever copy comes later.
     */
    private val profileIndex: Map<String, AcProfile> = (genericProfiles + brandProfiles.values.flatten())
        .associateBy { it.profileId }

    /**
     * Picks an adapter in three steps: the profile with this id, whatever brand it belongs to;
     * else the first profile listed for the brand; else the first generic profile. The brand name
     * is ignored whenever the id matches.
     */
    fun resolveAdapter(brandName: String?, profileId: String?): AcProtocolAdapter {
        // An unknown or null id does not fail; it only skips to the brand-based choice below. The
        // early return leaves the function as soon as an id matches.
        profileId?.let { id ->
            profileIndex[id]?.adapter?.let { return it }
        }
        // For a brand with no list, profilesForBrand already hands back the generic profiles, so
        // that case resolves to the first generic adapter as well.
        return profilesForBrand(brandName).firstOrNull()?.adapter ?: genericProfiles.first().adapter
    }

    /**
     * Maps each profile of the brand, in declared order, to a SearchProfile that shares the same
     * default state object; generic profiles come back with null labels.
     */
    fun searchProfiles(brandName: String?): List<SearchProfile> {
        return profilesForBrand(brandName).map {
            SearchProfile(
                profileId = it.profileId,
                state = it.defaultState,
                label = it.searchLabel,
            )
        }
    }

    /**
     * Null becomes an empty key through orEmpty, and surrounding spaces are trimmed, so " key "
     * finds the same list as "key". A missing key gives an empty list, which ifEmpty replaces with
     * the generic profiles; the result is therefore never empty.
     */
    private fun profilesForBrand(brandName: String?): List<AcProfile> {
        return brandProfiles[brandName?.trim().orEmpty()].orEmpty().ifEmpty { genericProfiles }
    }

    /**
     * Builds nine profiles for a brand whose variants differ only in suffix, tag and default
     * state. The tags are consecutive from baseTag, so a baseTag of 14 gives tags 14 to 22, each
     * passed to encoderFactory to create a separate encoder.
     */
    private fun profiledBrandProfiles(
        profilePrefix: String,
        labelPrefix: String,
        displayLabel: String,
        baseTag: Int,
        encoderFactory: (Int) -> AcBrandEncoder,
    ): List<AcProfile> {
        // Six shared default states; the swing profiles reuse basic and heat through copy, which
        // changes only swingOn and leaves the originals untouched.
        val basic = AcState(true, AcMode.COOL, 26, AcFanSpeed.AUTO)
        val highCool = AcState(true, AcMode.COOL, 24, AcFanSpeed.HIGH)
        val heat = AcState(true, AcMode.HEAT, 27, AcFanSpeed.AUTO)
        val dry = AcState(true, AcMode.DRY, 24, AcFanSpeed.LOW)
        val fan = AcState(true, AcMode.FAN, 26, AcFanSpeed.HIGH)
        val auto = AcState(true, AcMode.AUTO, 25, AcFanSpeed.AUTO)
        // The two cool-auto entries share the same state and differ only in their tag, so they
        // differ only in what the encoder does with that tag.
        return listOf(
            profiledBrandProfile(profilePrefix, labelPrefix, displayLabel, "cool-auto-a", baseTag, encoderFactory, basic),
            profiledBrandProfile(profilePrefix, labelPrefix, displayLabel, "cool-auto-b", baseTag + 1, encoderFactory, basic),
            profiledBrandProfile(profilePrefix, labelPrefix, displayLabel, "cool-high", baseTag + 2, encoderFactory, highCool),
            profiledBrandProfile(profilePrefix, labelPrefix, displayLabel, "cool-swing", baseTag + 3, encoderFactory, basic.copy(swingOn = true)),
            profiledBrandProfile(profilePrefix, labelPrefix, displayLabel, "heat", baseTag + 4, encoderFactory, heat),
            profiledBrandProfile(profilePrefix, labelPrefix, displayLabel, "heat-swing", baseTag + 5, encoderFactory, heat.copy(swingOn = true)),
            profiledBrandProfile(profilePrefix, labelPrefix, displayLabel, "dry", baseTag + 6, encoderFactory, dry),
            profiledBrandProfile(profilePrefix, labelPrefix, displayLabel, "fan", baseTag + 7, encoderFactory, fan),
            profiledBrandProfile(profilePrefix, labelPrefix, displayLabel, "auto", baseTag + 8, encoderFactory, auto),
        )
    }

    /**
     * Turns one suffix into a full profile. For prefix "aux", label prefix "Aux8", suffix "heat"
     * and a HEAT/27 state, the id is "ac-aux-heat" and the label is "Aux8 heat HEAT/27C".
     */
    private fun profiledBrandProfile(
        profilePrefix: String,
        labelPrefix: String,
        displayLabel: String,
        suffix: String,
        profileTag: Int,
        encoderFactory: (Int) -> AcBrandEncoder,
        defaultState: AcState,
    ): AcProfile {
        // The mode appears by its enum name, so renaming an AcMode constant changes every search
        // label built here.
        return AcProfile(
            profileId = "ac-$profilePrefix-$suffix",
            adapter = EncoderAdapter(encoderFactory(profileTag), displayLabel),
            defaultState = defaultState,
            searchLabel = "$labelPrefix $suffix ${defaultState.mode.name}/${defaultState.temperature}C",
        )
    }

    /**
     * Two encoder families share this brand: MideaEncoder profiles with tags 4 to 27, then
     * CoolixMideaEncoder profiles with tags 50 to 59. The first entry, ac-midea-basic, is the
     * brand fallback in resolveAdapter.
     */
    private fun mideaProfiles(): List<AcProfile> {
        val basic = AcState(true, AcMode.COOL, 26, AcFanSpeed.AUTO)
        val highCool = AcState(true, AcMode.COOL, 24, AcFanSpeed.HIGH)
        val heat = AcState(true, AcMode.HEAT, 27, AcFanSpeed.AUTO)
        val dry = AcState(true, AcMode.DRY, 24, AcFanSpeed.LOW)
        val fan = AcState(true, AcMode.FAN, 26, AcFanSpeed.HIGH)
        val auto = AcState(true, AcMode.AUTO, 25, AcFanSpeed.AUTO)
        // Several entries pair one variant with different default states (for example basic, heat
        // and dry with the plain variant), so the same encoder settings are offered once per mode.
        return listOf(
            mideaProfile("ac-midea-basic", 4, MideaProtocolVariant(), basic),
            mideaProfile("ac-midea-unknown-bit", 5, MideaProtocolVariant(unknownBit = true), basic),
            mideaProfile("ac-midea-beep-on", 6, MideaProtocolVariant(beepDisabled = false), basic),
            mideaProfile("ac-midea-sleep", 7, MideaProtocolVariant(sleepOn = true), basic),
            mideaProfile("ac-midea-sensor-26", 8, MideaProtocolVariant(sensorTemp = 26), basic),
            mideaProfile("ac-midea-sensor-26-unknown", 9, MideaProtocolVariant(unknownBit = true, sensorTemp = 26), basic),
            mideaProfile("ac-midea-swing-v", 10, MideaProtocolVariant(specialCommands = listOf(MideaSpecialCommand.SWING_V_TOGGLE)), basic.copy(swingOn = true)),
            mideaProfile("ac-midea-kaysun-swing-v", 11, MideaProtocolVariant(specialCommands = listOf(MideaSpecialCommand.KAYSUN_SWING_V_TOGGLE)), basic.copy(swingOn = true)),
            mideaProfile("ac-midea-light", 12, MideaProtocolVariant(specialCommands = listOf(MideaSpecialCommand.LIGHT_TOGGLE)), basic),
            mideaProfile("ac-midea-turbo", 13, MideaProtocolVariant(specialCommands = listOf(MideaSpecialCommand.TURBO_TOGGLE)), highCool),
            mideaProfile("ac-midea-econo", 14, MideaProtocolVariant(specialCommands = listOf(MideaSpecialCommand.ECONO_TOGGLE)), basic),
            mideaProfile("ac-midea-self-clean", 15, MideaProtocolVariant(specialCommands = listOf(MideaSpecialCommand.SELF_CLEAN_TOGGLE)), basic),
            mideaProfile("ac-midea-quiet-on", 16, MideaProtocolVariant(specialCommands = listOf(MideaSpecialCommand.QUIET_ON)), basic),
            mideaProfile("ac-midea-quiet-off", 17, MideaProtocolVariant(specialCommands = listOf(MideaSpecialCommand.QUIET_OFF)), basic),
            mideaProfile("ac-midea-heat-8c", 18, MideaProtocolVariant(specialCommands = listOf(MideaSpecialCommand.HEAT_8C_TOGGLE)), heat),
            mideaProfile("ac-midea-heat", 19, MideaProtocolVariant(), heat),
            mideaProfile("ac-midea-heat-unknown", 20, MideaProtocolVariant(unknownBit = true), heat),
            mideaProfile("ac-midea-dry", 21, MideaProtocolVariant(), dry),
            mideaProfile("ac-midea-dry-unknown", 22, MideaProtocolVariant(unknownBit = true), dry),
            mideaProfile("ac-midea-fan", 23, MideaProtocolVariant(), fan),
            mideaProfile("ac-midea-auto", 24, MideaProtocolVariant(), auto),
            mideaProfile("ac-midea-swing-light", 25, MideaProtocolVariant(specialCommands = listOf(MideaSpecialCommand.SWING_V_TOGGLE, MideaSpecialCommand.LIGHT_TOGGLE)), basic.copy(swingOn = true)),
            mideaProfile("ac-midea-turbo-swing", 26, MideaProtocolVariant(specialCommands = listOf(MideaSpecialCommand.TURBO_TOGGLE, MideaSpecialCommand.SWING_V_TOGGLE)), highCool.copy(swingOn = true)),
            mideaProfile("ac-midea-unknown-turbo", 27, MideaProtocolVariant(unknownBit = true, specialCommands = listOf(MideaSpecialCommand.TURBO_TOGGLE)), highCool),
            coolixMideaProfile("ac-midea-coolix-basic", 50, CoolixMideaVariant(), basic),
            coolixMideaProfile("ac-midea-coolix-swing", 51, CoolixMideaVariant(swingToggle = true), basic.copy(swingOn = true)),
            coolixMideaProfile("ac-midea-coolix-swing-v", 52, CoolixMideaVariant(swingVerticalStep = true), basic.copy(swingOn = true)),
            coolixMideaProfile("ac-midea-coolix-swing-h", 53, CoolixMideaVariant(swingHorizontalToggle = true), basic.copy(swingOn = true)),
            coolixMideaProfile("ac-midea-coolix-sleep", 54, CoolixMideaVariant(sleepToggle = true), basic),
            coolixMideaProfile("ac-midea-coolix-turbo", 55, CoolixMideaVariant(turboToggle = true), highCool),
            coolixMideaProfile("ac-midea-coolix-led", 56, CoolixMideaVariant(ledToggle = true), basic),
            coolixMideaProfile("ac-midea-coolix-clean", 57, CoolixMideaVariant(cleanToggle = true), dry),
            coolixMideaProfile("ac-midea-coolix-heat", 58, CoolixMideaVariant(), heat),
            coolixMideaProfile("ac-midea-coolix-fan", 59, CoolixMideaVariant(), fan),
        )
    }

    /**
     * Wraps a MideaEncoder built from the tag and variant in an EncoderAdapter, using a fixed
     * display label that EncoderAdapter uses only when neither the signal nor the caller supplies
     * a name.
     */
    private fun mideaProfile(
        profileId: String,
        profileTag: Int,
        variant: MideaProtocolVariant,
        defaultState: AcState,
    ): AcProfile {
        return AcProfile(
            profileId = profileId,
            adapter = EncoderAdapter(MideaEncoder(profileTag, variant), "美的空调"),
            defaultState = defaultState,
            searchLabel = buildMideaSearchLabel(variant, defaultState),
        )
    }

    /**
     * Collects feature words in a fixed order rather than the order they were set. Special
     * commands add their own label, in list order, after the flags.
     */
    private fun buildMideaSearchLabel(variant: MideaProtocolVariant, state: AcState): String {
        val labels = mutableListOf<String>()
        if (variant.unknownBit) labels += "UnknownBit"
        if (variant.sleepOn) labels += "Sleep"
        variant.sensorTemp?.let { labels += "Sensor${it}C" }
        // This word is added when beepDisabled is false, the opposite sense of the other flag
        // checks.
        if (!variant.beepDisabled) labels += "BeepOn"
        variant.specialCommands.forEach { labels += it.label }
        // An empty list joins to an empty string, which ifBlank replaces with "Basic"; several
        // features are joined with "+".
        val feature = labels.joinToString("+").ifBlank { "Basic" }
        return "R05D/Midea48 $feature ${state.mode.name}/${state.temperature}C"
    }

    /**
     * Same wiring as mideaProfile but with the CoolixMideaEncoder and its own display label.
     */
    private fun coolixMideaProfile(
        profileId: String,
        profileTag: Int,
        variant: CoolixMideaVariant,
        defaultState: AcState,
    ): AcProfile {
        return AcProfile(
            profileId = profileId,
            adapter = EncoderAdapter(CoolixMideaEncoder(profileTag, variant), "美的Coolix空调"),
            defaultState = defaultState,
            searchLabel = buildCoolixMideaSearchLabel(variant, defaultState),
        )
    }

    /**
     * With only turboToggle set and the highCool state, the result is "Coolix24 Turbo COOL/24C";
     * with no flag set the feature reads "Basic".
     */
    private fun buildCoolixMideaSearchLabel(variant: CoolixMideaVariant, state: AcState): String {
        val labels = mutableListOf<String>()
        if (variant.swingToggle) labels += "Swing"
        if (variant.swingVerticalStep) labels += "SwingV"
        if (variant.swingHorizontalToggle) labels += "SwingH"
        if (variant.sleepToggle) labels += "Sleep"
        if (variant.turboToggle) labels += "Turbo"
        if (variant.ledToggle) labels += "Led"
        if (variant.cleanToggle) labels += "Clean"
        val feature = labels.joinToString("+").ifBlank { "Basic" }
        return "Coolix24 $feature ${state.mode.name}/${state.temperature}C"
    }

    /**
     * Mixes three encoder families under one brand: GreeEncoder with tags 8 to 38,
     * KelvinatorGreeEncoder with 40 to 49 and GreeYb0f2Encoder with 60 to 69. Here highCool is 25
     * degrees, not 24 as in the other brand builders.
     */
    private fun greeProfiles(): List<AcProfile> {
        val basic = AcState(true, AcMode.COOL, 26, AcFanSpeed.AUTO)
        val highCool = AcState(true, AcMode.COOL, 25, AcFanSpeed.HIGH)
        val heat = AcState(true, AcMode.HEAT, 27, AcFanSpeed.AUTO)
        val dry = AcState(true, AcMode.DRY, 24, AcFanSpeed.LOW)
        val fan = AcState(true, AcMode.FAN, 26, AcFanSpeed.HIGH)
        val auto = AcState(true, AcMode.AUTO, 25, AcFanSpeed.AUTO)
        // The list is grouped by family rather than by tag, so the first entry, tag 8, is the
        // brand fallback, and the tag-11-onward GreeEncoder entries come after the YB0F2 group in
        // search order.
        return listOf(
            greeProfile("ac-gree-yaw1f-basic", 8, GreeProtocolVariant(GreeRemoteModel.YAW1F), basic),
            greeProfile("ac-gree-ybofb-basic", 9, GreeProtocolVariant(GreeRemoteModel.YBOFB), basic),
            greeProfile("ac-gree-yx1fsf-basic", 10, GreeProtocolVariant(GreeRemoteModel.YX1FSF), basic),
            kelvinatorGreeProfile("ac-gree-yap0f3-basic", 40, KelvinatorGreeVariant(), basic),
            kelvinatorGreeProfile("ac-gree-yap0f3-no-light", 41, KelvinatorGreeVariant(lightOn = false), basic),
            kelvinatorGreeProfile("ac-gree-yap0f3-swing-v", 42, KelvinatorGreeVariant(swingVertical = 1), basic.copy(swingOn = true)),
            kelvinatorGreeProfile("ac-gree-yap0f3-swing-h", 43, KelvinatorGreeVariant(swingHorizontalOn = true), basic.copy(swingOn = true)),
            kelvinatorGreeProfile("ac-gree-yap0f3-xfan", 44, KelvinatorGreeVariant(xFanOn = true), highCool),
            kelvinatorGreeProfile("ac-gree-yap0f3-turbo", 45, KelvinatorGreeVariant(turboOn = true), highCool),
            kelvinatorGreeProfile("ac-gree-yap0f3-ion", 46, KelvinatorGreeVariant(ionFilterOn = true), basic),
            kelvinatorGreeProfile("ac-gree-yap0f3-quiet", 47, KelvinatorGreeVariant(quietOn = true), basic),
            kelvinatorGreeProfile("ac-gree-yap0f3-heat", 48, KelvinatorGreeVariant(), heat),
            kelvinatorGreeProfile("ac-gree-yap0f3-dry", 49, KelvinatorGreeVariant(xFanOn = true), dry),
            greeYb0f2Profile("ac-gree-yb0f2-basic", 60, GreeYb0f2Variant(), basic),
            greeYb0f2Profile("ac-gree-yb0f2-no-light", 61, GreeYb0f2Variant(lightOn = false), basic),
            greeYb0f2Profile("ac-gree-yb0f2-swing-v", 62, GreeYb0f2Variant(swingVerticalOn = true), basic.copy(swingOn = true)),
            greeYb0f2Profile("ac-gree-yb0f2-swing-h", 63, GreeYb0f2Variant(swingHorizontalOn = true), basic.copy(swingOn = true)),
            greeYb0f2Profile("ac-gree-yb0f2-turbo", 64, GreeYb0f2Variant(turboOn = true), highCool),
            greeYb0f2Profile("ac-gree-yb0f2-health", 65, GreeYb0f2Variant(healthOn = true), basic),
            greeYb0f2Profile("ac-gree-yb0f2-xfan", 66, GreeYb0f2Variant(dryXFanOn = true), dry),
            greeYb0f2Profile("ac-gree-yb0f2-fresh", 67, GreeYb0f2Variant(freshAirOn = true), basic),
            greeYb0f2Profile("ac-gree-yb0f2-sleep", 68, GreeYb0f2Variant(sleepOn = true), basic),
            greeYb0f2Profile("ac-gree-yb0f2-heat", 69, GreeYb0f2Variant(), heat),
            greeProfile("ac-gree-yaw1f-display-set", 11, GreeProtocolVariant(GreeRemoteModel.YAW1F, displayTempSource = 1), basic),
            greeProfile("ac-gree-ybofb-display-set", 12, GreeProtocolVariant(GreeRemoteModel.YBOFB, displayTempSource = 1), basic),
            greeProfile("ac-gree-yx1fsf-display-set", 13, GreeProtocolVariant(GreeRemoteModel.YX1FSF, displayTempSource = 1), basic),
            greeProfile("ac-gree-yaw1f-no-light", 14, GreeProtocolVariant(GreeRemoteModel.YAW1F, lightOn = false), basic),
            greeProfile("ac-gree-ybofb-no-light", 15, GreeProtocolVariant(GreeRemoteModel.YBOFB, lightOn = false), basic),
            greeProfile("ac-gree-yx1fsf-no-light", 16, GreeProtocolVariant(GreeRemoteModel.YX1FSF, lightOn = false), basic),
            greeProfile("ac-gree-yaw1f-swing-auto", 17, GreeProtocolVariant(GreeRemoteModel.YAW1F, horizontalSwing = 1), basic.copy(swingOn = true)),
            greeProfile("ac-gree-ybofb-swing-auto", 18, GreeProtocolVariant(GreeRemoteModel.YBOFB, horizontalSwing = 1), basic.copy(swingOn = true)),
            greeProfile("ac-gree-yx1fsf-swing-auto", 19, GreeProtocolVariant(GreeRemoteModel.YX1FSF, horizontalSwing = 1), basic.copy(swingOn = true)),
            greeProfile("ac-gree-yaw1f-xfan", 20, GreeProtocolVariant(GreeRemoteModel.YAW1F, xFanOn = true), highCool),
            greeProfile("ac-gree-ybofb-xfan", 21, GreeProtocolVariant(GreeRemoteModel.YBOFB, xFanOn = true), highCool),
            greeProfile("ac-gree-yx1fsf-xfan", 22, GreeProtocolVariant(GreeRemoteModel.YX1FSF, xFanOn = true), highCool),
            greeProfile("ac-gree-yaw1f-turbo", 23, GreeProtocolVariant(GreeRemoteModel.YAW1F, turboOn = true), highCool),
            greeProfile("ac-gree-ybofb-turbo", 24, GreeProtocolVariant(GreeRemoteModel.YBOFB, turboOn = true), highCool),
            greeProfile("ac-gree-yx1fsf-turbo", 25, GreeProtocolVariant(GreeRemoteModel.YX1FSF, turboOn = true), highCool),
            greeProfile("ac-gree-yaw1f-ifeel-wifi", 26, GreeProtocolVariant(GreeRemoteModel.YAW1F, iFeelOn = true, wifiOn = true), basic),
            greeProfile("ac-gree-ybofb-ifeel-wifi", 27, GreeProtocolVariant(GreeRemoteModel.YBOFB, iFeelOn = true, wifiOn = true), basic),
            greeProfile("ac-gree-yx1fsf-ifeel-wifi", 28, GreeProtocolVariant(GreeRemoteModel.YX1FSF, iFeelOn = true, wifiOn = true), basic),
            greeProfile("ac-gree-yaw1f-heat", 29, GreeProtocolVariant(GreeRemoteModel.YAW1F), heat),
            greeProfile("ac-gree-ybofb-heat", 30, GreeProtocolVariant(GreeRemoteModel.YBOFB), heat),
            greeProfile("ac-gree-yx1fsf-heat", 31, GreeProtocolVariant(GreeRemoteModel.YX1FSF), heat),
            greeProfile("ac-gree-yaw1f-dry", 32, GreeProtocolVariant(GreeRemoteModel.YAW1F), dry),
            greeProfile("ac-gree-ybofb-dry", 33, GreeProtocolVariant(GreeRemoteModel.YBOFB), dry),
            greeProfile("ac-gree-yx1fsf-dry", 34, GreeProtocolVariant(GreeRemoteModel.YX1FSF), dry),
            greeProfile("ac-gree-yaw1f-fan", 35, GreeProtocolVariant(GreeRemoteModel.YAW1F), fan),
            greeProfile("ac-gree-ybofb-fan", 36, GreeProtocolVariant(GreeRemoteModel.YBOFB), fan),
            greeProfile("ac-gree-yx1fsf-auto", 37, GreeProtocolVariant(GreeRemoteModel.YX1FSF), auto),
            greeProfile("ac-gree-yx1fsf-econo", 38, GreeProtocolVariant(GreeRemoteModel.YX1FSF, econoOn = true), basic),
        )
    }

    /**
     * Builds a GreeEncoder profile; the remote model inside the variant also names the search
     * label.
     */
    private fun greeProfile(
        profileId: String,
        profileTag: Int,
        variant: GreeProtocolVariant,
        defaultState: AcState,
    ): AcProfile {
        return AcProfile(
            profileId = profileId,
            adapter = EncoderAdapter(GreeEncoder(profileTag, variant), "格力空调"),
            defaultState = defaultState,
            searchLabel = buildGreeSearchLabel(variant, defaultState),
        )
    }

    /**
     * Each flag adds one word in the order checked here. For the yaw1f-xfan variant with only
     * xFanOn set and highCool, the label is "YAW1F XFan COOL/25C".
     */
    private fun buildGreeSearchLabel(variant: GreeProtocolVariant, state: AcState): String {
        val labels = mutableListOf<String>()
        if (!variant.lightOn) labels += "NoLight"
        // Only the value 1 is labelled; any other displayTempSource or horizontalSwing value adds
        // nothing to the label.
        if (variant.displayTempSource == 1) labels += "DisplaySet"
        if (variant.horizontalSwing == 1) labels += "SwingH"
        if (variant.xFanOn) labels += "XFan"
        if (variant.turboOn) labels += "Turbo"
        if (variant.iFeelOn) labels += "IFeel"
        if (variant.wifiOn) labels += "WiFi"
        if (variant.econoOn) labels += "Econo"
        if (variant.sleepOn) labels += "Sleep"
        val feature = labels.joinToString("+").ifBlank { "Basic" }
        return "${variant.model.name} $feature ${state.mode.name}/${state.temperature}C"
    }

    /**
     * Builds a KelvinatorGreeEncoder profile with its own display label.
     */
    private fun kelvinatorGreeProfile(
        profileId: String,
        profileTag: Int,
        variant: KelvinatorGreeVariant,
        defaultState: AcState,
    ): AcProfile {
        return AcProfile(
            profileId = profileId,
            adapter = EncoderAdapter(KelvinatorGreeEncoder(profileTag, variant), "格力Kelvinator空调"),
            defaultState = defaultState,
            searchLabel = buildKelvinatorGreeSearchLabel(variant, defaultState),
        )
    }

    /**
     * Unlike the other builders, the vertical-swing part depends on the default state, not on a
     * variant flag.
     */
    private fun buildKelvinatorGreeSearchLabel(variant: KelvinatorGreeVariant, state: AcState): String {
        val labels = mutableListOf<String>()
        if (!variant.lightOn) labels += "NoLight"
        if (variant.xFanOn) labels += "XFan"
        if (variant.turboOn) labels += "Turbo"
        if (variant.ionFilterOn) labels += "Ion"
        if (variant.quietOn) labels += "Quiet"
        if (variant.swingHorizontalOn) labels += "SwingH"
        // Any profile whose state has swingOn gets this part with the variant's swingVertical
        // value. The swing-v entry shows "SwingV1", and the swing-h entry also gains a SwingV part
        // carrying the variant's default swingVertical.
        if (state.swingOn) labels += "SwingV${variant.swingVertical}"
        val feature = labels.joinToString("+").ifBlank { "Basic" }
        return "YAP0F3/Kelvinator16 $feature ${state.mode.name}/${state.temperature}C"
    }

    /**
     * Builds a GreeYb0f2Encoder profile with its own display label.
     */
    private fun greeYb0f2Profile(
        profileId: String,
        profileTag: Int,
        variant: GreeYb0f2Variant,
        defaultState: AcState,
    ): AcProfile {
        return AcProfile(
            profileId = profileId,
            adapter = EncoderAdapter(GreeYb0f2Encoder(profileTag, variant), "格力YB0F2空调"),
            defaultState = defaultState,
            searchLabel = buildGreeYb0f2SearchLabel(variant, defaultState),
        )
    }

    /**
     * dryXFanOn is labelled "XFan", the same word the other two families use for their xFanOn
     * flags, so labels alone do not tell the families apart; the prefix does.
     */
    private fun buildGreeYb0f2SearchLabel(variant: GreeYb0f2Variant, state: AcState): String {
        val labels = mutableListOf<String>()
        if (!variant.lightOn) labels += "NoLight"
        if (variant.turboOn) labels += "Turbo"
        if (variant.healthOn) labels += "Health"
        if (variant.dryXFanOn) labels += "XFan"
        if (variant.freshAirOn) labels += "Fresh"
        if (variant.swingVerticalOn) labels += "SwingV"
        if (variant.swingHorizontalOn) labels += "SwingH"
        if (variant.sleepOn) labels += "Sleep"
        val feature = labels.joinToString("+").ifBlank { "Basic" }
        return "YB0F2/Gree8 $feature ${state.mode.name}/${state.temperature}C"
    }

    /**
     * Fourteen profiles with tags 12 to 25, all using HaierEncoder; they vary the clock time,
     * swing code, health and sleep flags and an optional command override.
     */
    private fun haierProfiles(): List<AcProfile> {
        val basic = AcState(true, AcMode.COOL, 26, AcFanSpeed.AUTO)
        val highCool = AcState(true, AcMode.COOL, 24, AcFanSpeed.HIGH)
        val heat = AcState(true, AcMode.HEAT, 27, AcFanSpeed.AUTO)
        val dry = AcState(true, AcMode.DRY, 24, AcFanSpeed.LOW)
        val fan = AcState(true, AcMode.FAN, 26, AcFanSpeed.HIGH)
        val auto = AcState(true, AcMode.AUTO, 25, AcFanSpeed.AUTO)
        // The time variants pass minutes since midnight: 8 * 60 is 480 and 20 * 60 is 1200, which
        // appear in labels as "Time480" and "Time1200".
        return listOf(
            haierProfile("ac-haier-basic", 12, HaierProtocolVariant(), basic),
            haierProfile("ac-haier-time-morning", 13, HaierProtocolVariant(currentMinutes = 8 * 60), basic),
            haierProfile("ac-haier-time-evening", 14, HaierProtocolVariant(currentMinutes = 20 * 60), basic),
            haierProfile("ac-haier-swing-change", 15, HaierProtocolVariant(swing = 3), basic.copy(swingOn = true)),
            haierProfile("ac-haier-swing-up", 16, HaierProtocolVariant(swing = 1), basic.copy(swingOn = true)),
            haierProfile("ac-haier-swing-down", 17, HaierProtocolVariant(swing = 2), basic.copy(swingOn = true)),
            haierProfile("ac-haier-health", 18, HaierProtocolVariant(healthOn = true, commandOverride = 12), basic),
            haierProfile("ac-haier-sleep", 19, HaierProtocolVariant(sleepOn = true, commandOverride = 8), basic),
            haierProfile("ac-haier-cool-high", 20, HaierProtocolVariant(), highCool),
            haierProfile("ac-haier-heat", 21, HaierProtocolVariant(), heat),
            haierProfile("ac-haier-heat-swing", 22, HaierProtocolVariant(swing = 3), heat.copy(swingOn = true)),
            haierProfile("ac-haier-dry", 23, HaierProtocolVariant(), dry),
            haierProfile("ac-haier-fan", 24, HaierProtocolVariant(), fan),
            haierProfile("ac-haier-auto", 25, HaierProtocolVariant(sleepOn = true), auto),
        )
    }

    /**
     * Builds a HaierEncoder profile with a fixed display label.
     */
    private fun haierProfile(
        profileId: String,
        profileTag: Int,
        variant: HaierProtocolVariant,
        defaultState: AcState,
    ): AcProfile {
        return AcProfile(
            profileId = profileId,
            adapter = EncoderAdapter(HaierEncoder(profileTag, variant), "海尔空调"),
            defaultState = defaultState,
            searchLabel = buildHaierSearchLabel(variant, defaultState),
        )
    }

    /**
     * Numeric and optional fields are added with their values, so the health variant with only its
     * two fields set reads "Haier9 Health+Cmd12 COOL/26C".
     */
    private fun buildHaierSearchLabel(variant: HaierProtocolVariant, state: AcState): String {
        val labels = mutableListOf<String>()
        // A currentMinutes of 0 is treated as unset and adds no time part.
        if (variant.currentMinutes != 0) labels += "Time${variant.currentMinutes}"
        if (variant.healthOn) labels += "Health"
        if (variant.sleepOn) labels += "Sleep"
        variant.swing?.let { labels += "Swing$it" }
        variant.commandOverride?.let { labels += "Cmd$it" }
        val feature = labels.joinToString("+").ifBlank { "Basic" }
        return "Haier9 $feature ${state.mode.name}/${state.temperature}C"
    }

    /**
     * Fifteen profiles with tags 12 to 26. The four basic entries differ only in
     * profileBitsOverride 0 to 3; every later entry uses 1.
     */
    private fun toshibaProfiles(): List<AcProfile> {
        val basic = AcState(true, AcMode.COOL, 25, AcFanSpeed.AUTO)
        val highCool = AcState(true, AcMode.COOL, 23, AcFanSpeed.HIGH)
        val heat = AcState(true, AcMode.HEAT, 28, AcFanSpeed.AUTO)
        val dry = AcState(true, AcMode.DRY, 24, AcFanSpeed.LOW)
        val fan = AcState(true, AcMode.FAN, 26, AcFanSpeed.HIGH)
        val auto = AcState(true, AcMode.AUTO, 25, AcFanSpeed.AUTO)
        // Since every variant here sets profileBitsOverride, each label starts with a "P" part,
        // for example "Toshiba9 P1+Eco AUTO/25C" for the eco entry if no other flag is on.
        return listOf(
            toshibaProfile("ac-toshiba-basic-p0", 12, ToshibaProtocolVariant(profileBitsOverride = 0), basic),
            toshibaProfile("ac-toshiba-basic-p1", 13, ToshibaProtocolVariant(profileBitsOverride = 1), basic),
            toshibaProfile("ac-toshiba-basic-p2", 14, ToshibaProtocolVariant(profileBitsOverride = 2), basic),
            toshibaProfile("ac-toshiba-basic-p3", 15, ToshibaProtocolVariant(profileBitsOverride = 3), basic),
            toshibaProfile("ac-toshiba-cool-high", 16, ToshibaProtocolVariant(profileBitsOverride = 1), highCool),
            toshibaProfile("ac-toshiba-swing", 17, ToshibaProtocolVariant(profileBitsOverride = 1, swingMagicOn = true), basic.copy(swingOn = true)),
            toshibaProfile("ac-toshiba-eco", 18, ToshibaProtocolVariant(profileBitsOverride = 1, ecoOn = true), auto),
            toshibaProfile("ac-toshiba-filter", 19, ToshibaProtocolVariant(profileBitsOverride = 1, filterOn = true), basic),
            toshibaProfile("ac-toshiba-turbo", 20, ToshibaProtocolVariant(profileBitsOverride = 1, turboOn = true), highCool),
            toshibaProfile("ac-toshiba-comfort-sleep", 21, ToshibaProtocolVariant(profileBitsOverride = 1, comfortSleepOn = true), basic),
            toshibaProfile("ac-toshiba-pure", 22, ToshibaProtocolVariant(profileBitsOverride = 1, pureOn = true), basic),
            toshibaProfile("ac-toshiba-heat", 23, ToshibaProtocolVariant(profileBitsOverride = 1), heat),
            toshibaProfile("ac-toshiba-heat-swing", 24, ToshibaProtocolVariant(profileBitsOverride = 1, swingMagicOn = true), heat.copy(swingOn = true)),
            toshibaProfile("ac-toshiba-dry", 25, ToshibaProtocolVariant(profileBitsOverride = 1), dry),
            toshibaProfile("ac-toshiba-fan", 26, ToshibaProtocolVariant(profileBitsOverride = 1), fan),
        )
    }

    /**
     * Builds a ToshibaEncoder profile with a fixed display label.
     */
    private fun toshibaProfile(
        profileId: String,
        profileTag: Int,
        variant: ToshibaProtocolVariant,
        defaultState: AcState,
    ): AcProfile {
        return AcProfile(
            profileId = profileId,
            adapter = EncoderAdapter(ToshibaEncoder(profileTag, variant), "东芝空调"),
            defaultState = defaultState,
            searchLabel = buildToshibaSearchLabel(variant, defaultState),
        )
    }

    /**
     * Feature words follow the fixed order of the checks below, whatever order the variant was
     * built in.
     */
    private fun buildToshibaSearchLabel(variant: ToshibaProtocolVariant, state: AcState): String {
        val labels = mutableListOf<String>()
        variant.profileBitsOverride?.let { labels += "P$it" }
        if (variant.ecoOn) labels += "Eco"
        if (variant.filterOn) labels += "Filter"
        if (variant.turboOn) labels += "Turbo"
        if (variant.comfortSleepOn) labels += "Sleep"
        if (variant.pureOn) labels += "Pure"
        // swingMagicOn is nullable and any non-null value adds the word, whether true or false;
        // null adds nothing.
        variant.swingMagicOn?.let { labels += "SwingMagic" }
        val feature = labels.joinToString("+").ifBlank { "Basic" }
        return "Toshiba9 $feature ${state.mode.name}/${state.temperature}C"
    }

    /**
     * Adapts a brand encoder to AcProtocolAdapter, one instance per profile, holding the encoder
     * and a display label used when no name is supplied.
     */
    private class EncoderAdapter(
        private val encoder: AcBrandEncoder,
        private val displayLabel: String,
    ) : AcProtocolAdapter {
        /**
         * Delegates with a freshly constructed default AcEncodeOptions, so both overloads share
         * one encoding path.
         */
        override fun buildCommand(brandName: String?, state: AcState): IrCommand? {
            return buildCommand(brandName, state, AcEncodeOptions())
        }

        /**
         * Returns null when the encoder produces no signal. Otherwise it copies the frequency and
         * the two patterns unchanged and picks a name in this order: the signal's origin, then
         * brandName, then the display label. A null or blank brandName such as "  " falls through
         * to the display label.
         */
        override fun buildCommand(brandName: String?, state: AcState, options: AcEncodeOptions): IrCommand? {
            val signal = encoder.encode(state, options) ?: return null
            return IrCommand(
                signal.origin ?: brandName?.ifBlank { displayLabel } ?: displayLabel,
                signal.frequency,
                signal.pattern,
                signal.repeatPattern,
            )
        }
    }
}
