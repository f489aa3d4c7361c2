/*
 * Three checks on base utilities (request signing, the loading dialog and the tip view), each run
 * on a fresh Robolectric Activity.
 */
package com.selvoto.base.util

import android.app.Activity
import android.view.ViewGroup
import com.seltenix.wnykqbdt.bcf.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testing.play

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private fun page() = Robolectric.buildActivity(Activity::class.java).setup()

    @Test
    fun aBlankLastValueLeavesNoTrailingAmpersandInTheSignedText() {
        // A parameter with an empty or blank value is dropped, so all three signers must give the
        // uppercase MD5 of a=1&b=2 with no trailing ampersand.
        val expected = SignUtils.md5("a=1&b=2", "UTF-8").uppercase()
        assertEquals(expected, SignUtils.sign(mapOf("a" to "1", "b" to "2", "c" to "")))
        assertEquals(expected, SignUtils.signs(mapOf("a" to "1", "b" to "2", "c" to " ")))
        assertEquals(expected, SignUtils.signObject(mapOf("a" to 1, "b" to 2, "c" to "")))
    }

    @Test
    fun aLoadingDialogLeftOnAFinishedPageIsNotShownAgainOnTheNext() {
        val first = page()
        LoadingDialogHelper.showLoadingDialog(first.get())
        play()
        val old = ShadowDialog.getLatestDialog()
        // The first page is destroyed while its dialog is still up; the next show must create a
        // new dialog that is showing, rather than reuse the old one.
        first.pause().stop().destroy()

        LoadingDialogHelper.showLoadingDialog(page().get())
        play()
        assertNotSame(old, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aTipShownWhileTheLastOneFadesOutCanStillBeHidden() {
        val page = page().get()
        val decor = page.window.decorView as ViewGroup
        val before = decor.childCount
        TipViewHelper.show(page, R.mipmap.icon_xz)
        // show is called again while the fade started by hideWithAnimation is still running; after
        // play(1000), a plain hide must still remove the tip and restore the decor's child count.
        TipViewHelper.hideWithAnimation(page)
        TipViewHelper.show(page, R.mipmap.icon_xz)
        play(1000)
        TipViewHelper.hide(page)
        assertEquals(before, decor.childCount)
    }
}
