/*
 * Helpers shared by the Robolectric tests: they start screens the way the system would and drive
 * the paused main looper so callbacks posted by the SDK stubs run. They also read the app's
 * preferences and fake installed packages. Each screen is built with setup() and then idled, so a
 * test sees it after its pending main-looper work has run. launch() must come before any game
 * screen is built directly, because it registers the media info the sound player needs.
 */
package com.brararel.lottohonduras

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Starts the app as Android does: the manifest's MAIN/LAUNCHER activity of this package. */
fun launch(): AppCompatActivity {
    // Host setup: Robolectric's MediaPlayer needs to be told about the sound's data source.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    val app = RuntimeEnvironment.getApplication()
    // The !! fails the test when the manifest declares no launcher activity.
    return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

@Suppress("UNCHECKED_CAST")
fun start(intent: Intent): AppCompatActivity {
    val screen = Class.forName(intent.component!!.className) as Class<AppCompatActivity>
    return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
}

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun prefs(): SharedPreferences =
    RuntimeEnvironment.getApplication().getSharedPreferences("tokenCount", Context.MODE_PRIVATE)

/**
 * Only the package name is registered, which is all the stubs' getPackageInfo checks need.
 */
fun install(packageName: String) = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    .installPackage(PackageInfo().also { it.packageName = packageName })

/** Picks a spinner position and starts the screen that the app asked for, if any. */
fun Activity.pick(position: Int): AppCompatActivity? {
    // Cleared first, so an activity started earlier is not mistaken for one this pick started.
    shadowOf(this).clearNextStartedActivities()
    findViewById<Spinner>(R.id.spinner).setSelection(position)
    idle()
    return shadowOf(this).nextStartedActivity?.let { start(it) }
}

/** The one view that shows the given string. */
fun Activity.button(label: Int): View {
    val found = ArrayList<View>()
    window.decorView.findViewsWithText(found, getString(label), View.FIND_VIEWS_WITH_TEXT)
    // single() throws when no view or more than one view shows the label.
    return found.single()
}

fun Activity.press(label: Int) = button(label).performClick()

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
