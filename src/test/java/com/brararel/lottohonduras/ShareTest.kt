/*
 * Checks the chooser that the share button starts. It must carry the button's label as its title
 * and hide the listed app while keeping the other text app. It must also wrap a plain-text send
 * whose text is the share message followed by a store link. Which store link appears depends on
 * whether the HMS Core package is installed.
 */
package com.brararel.lottohonduras

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareTest {

    /** Shares from the start screen of a device where two apps take text, and returns what the chooser gets. */
    private fun share(): Intent {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        // Two apps resolve text sharing, so the exclusion has to pick out one and leave the other.
        for (app in listOf("com.whatsapp", "org.example.notes")) {
            val info = ResolveInfo()
            info.activityInfo = ActivityInfo().also { it.packageName = app; it.name = "$app.Share" }
            // Registered for the same action and type as the app's send intent, so
            // CustomChooserIntent's query finds both.
            shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(send, info)
        }
        val screen = launch()
        screen.press(R.string.share_app_button_string)
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(screen.getString(R.string.share_app_button_string), chooser.getStringExtra(Intent.EXTRA_TITLE))
        @Suppress("DEPRECATION")
        val excluded = chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS)!!.toList<Parcelable>()
        // Only the listed package's component is excluded; the notes app is still offered.
        assertEquals(listOf(ComponentName("com.whatsapp", "com.whatsapp.Share")), excluded)
        @Suppress("DEPRECATION")
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("text/plain", shared.type)
        assertEquals(screen.getString(R.string.app_name), shared.getStringExtra(Intent.EXTRA_SUBJECT))
        return shared
    }

    private fun message() = RuntimeEnvironment.getApplication().getString(R.string.share_message)

    @Test
    fun theShareButtonOffersThePlayStoreLink() {
        // The text is the message, a blank line, then the Play Store page for this package.
        assertEquals(message() + "\n\nhttps://play.google.com/store/apps/details?id=com.brararel.lottohonduras",
            share().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun withHmsCoreTheShareButtonOffersTheAppGalleryLink() {
        install("com.huawei.hwid")
        // With HMS Core installed, the link switches to the AppGallery page.
        assertEquals(message() + "\n\nhttps://appgallery.huawei.com/#/app/CYOUR_APPGALLERY_APP_ID",
            share().getStringExtra(Intent.EXTRA_TEXT))
    }
}
