/*
 * Turns the text of an IR remote file into named IR signals. parse walks the trimmed lines, opens
 * a block at each "name:" line and gathers its "key: value" pairs until the next "name:" line.
 * parseButton then dispatches on the block's type. Raw blocks give a frequency plus a timing
 * pattern. Parsed blocks decode a hex address and command and build the signal through IrCodeUtils
 * for NEC, SAMSUNG or LG protocol prefixes. A block that fails any step is dropped instead of
 * raising an error.
 */
package com.seltenix.wnykqbdt.bcf.ir

class FlipperIrParser {

    data class ParsedButton(
        val name: String,
        val signal: IrSignal
    )

    data class ParsedFile(
        val brand: String,
        val model: String,
        val buttons: List<ParsedButton>
    )

    fun parse(content: String, brand: String, model: String): ParsedFile {
        val lines = content.lineSequence()
            .map { it.trim() }
            .toList()

        val result = mutableListOf<ParsedButton>()
        var i = 0

        while (i < lines.size) {
            val line = lines[i]

            // Lines before the first "name:" line, such as headers and comments, are skipped; the
            // match ignores case.
            if (!line.startsWith("name:", ignoreCase = true)) {
                i++
                continue
            }

            // Only the text after the first colon is kept, so "name: Power" gives "Power".
            val name = line.substringAfter(":").trim()
            val block = mutableMapOf<String, String>()

            i++

            // Collect "key: value" lines until the next button starts
            while (i < lines.size && !lines[i].startsWith("name:", ignoreCase = true)) {
                val blockLine = lines[i]
                // Comment lines starting with "#", blank lines and lines without a colon are
                // ignored; keys are lowercased so "Type" and "type" match.
                if (blockLine.isNotBlank() && !blockLine.startsWith("#") && blockLine.contains(":")) {
                    val key = blockLine.substringBefore(":").trim().lowercase()
                    val value = blockLine.substringAfter(":").trim()
                    // A repeated key overwrites the earlier one, so the last value wins.
                    block[key] = value
                }
                // The inner loop stops on the next "name:" line without consuming it, so the outer
                // loop sees that line and does not skip a button.
                i++
            }

            // Buttons that fail to parse are left out silently.
            parseButton(name, block)?.let { result += it }
        }

        return ParsedFile(
            brand = brand,
            model = model,
            buttons = result
        )
    }

    private fun parseButton(name: String, block: Map<String, String>): ParsedButton? {
        // The type is compared in lowercase; a missing or unknown type yields null.
        val type = block["type"]?.lowercase()

        return when (type) {
            "raw" -> parseRawButton(name, block)
            "parsed" -> parseParsedButton(name, block)
            else -> null
        }
    }

    private fun parseRawButton(name: String, block: Map<String, String>): ParsedButton? {
        // A missing or non-numeric frequency drops the button.
        val frequency = block["frequency"]?.toIntOrNull() ?: return null
        val rawData = block["data"] ?: return null

        // Splits on runs of commas and whitespace and drops tokens that are not integers, so "9000
        // 4500, 560" gives [9000, 4500, 560].
        val pattern = rawData
            .split(Regex("[,\\s]+"))
            .mapNotNull { it.toIntOrNull() }
            .toIntArray()

        if (!IrCodeUtils.isValidPattern(pattern)) {
            return null
        }

        return ParsedButton(
            name = name,
            signal = IrSignal(
                frequency = frequency,
                pattern = pattern,
                origin = "flipper:raw"
            )
        )
    }

    private fun parseParsedButton(name: String, block: Map<String, String>): ParsedButton? {
        // A missing protocol becomes an empty string, which matches no branch in
        // buildParsedProtocolSignal and so yields null.
        val protocol = block["protocol"]?.trim()?.uppercase().orEmpty()
        val address = parseFlipperHexValue(block["address"]) ?: return null
        val command = parseFlipperHexValue(block["command"]) ?: return null

        val signal = buildParsedProtocolSignal(protocol, name, address, command) ?: return null

        return ParsedButton(
            name = name,
            signal = signal
        )
    }

    private fun buildParsedProtocolSignal(
        protocol: String,
        name: String,
        address: Int,
        command: Int
    ): IrSignal? {
        return when {
            // Prefix matching lets variants select the base builder; for example, "NECEXT" uses
            // the NEC builder and gets the origin "flipper:NECEXT".
            protocol.startsWith("NEC") -> {
                val data = IrCodeUtils.buildNecIrCommand(
                    name = name,
                    address = address,
                    command = command
                )
                // copy keeps the converted timing and replaces only the origin.
                data.toIrSignal().copy(origin = "flipper:$protocol")
            }
            protocol.startsWith("SAMSUNG") -> {
                val data = IrCodeUtils.buildSamsungIrCommand(
                    name = name,
                    address = address,
                    command = command
                )
                data.toIrSignal().copy(origin = "flipper:$protocol")
            }
            protocol.startsWith("LG") -> {
                val data = IrCodeUtils.buildLgIrCommand(
                    name = name,
                    address = address,
                    command = command
                )
                data.toIrSignal().copy(origin = "flipper:$protocol")
            }
            else -> null
        }
    }

    /**
     * Only the first whitespace-separated token is read, so "07 00 00 00" gives "07", which is 7.
     * A blank value gives an empty token, and toIntOrNull returns null for it.
     */
    private fun parseFlipperHexValue(value: String?): Int? {
        if (value == null) return null
        val token = value.trim()
            .split(Regex("\\s+"))
            .firstOrNull()
            ?: return null
        return token.removePrefix("0x").toIntOrNull(16)
    }
}
