/*
 * Checks that fetchPrivacy answers null, rather than a flag, when the server cannot be reached.
 */
package com.selvoto.base.net

import com.selvoto.base.ad.fetchPrivacy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.BackendStandIn
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class BackendTest {
    @Test
    fun fetchPrivacyAnswersNullWhenTheBackendIsUnreachable() {
        BackendStandIn.shared().stop()
        try {
            val answers = mutableListOf<Boolean?>()
            fetchPrivacy { answers += it }
            waitUntil { answers.isNotEmpty() }
            assertEquals(listOf<Boolean?>(null), answers)
        } finally {
            // shared() starts the server again, so later tests find it running.
            BackendStandIn.shared()
        }
    }
}
