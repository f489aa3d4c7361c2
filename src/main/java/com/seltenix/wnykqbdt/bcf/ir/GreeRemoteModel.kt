/*
 * Lists the three Gree remote models that a GreeProtocolVariant's model field can take.
 */
package com.seltenix.wnykqbdt.bcf.ir

enum class GreeRemoteModel {
    YAW1F,
    YBOFB,
    YX1FSF
}
