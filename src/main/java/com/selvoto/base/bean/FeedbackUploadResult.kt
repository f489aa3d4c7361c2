/*
 * Carries the src string of a feedback upload response, empty by default.
 */
package com.selvoto.base.bean

data class FeedbackUploadResult(
    var src: String = ""
)
