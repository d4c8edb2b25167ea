/*
 * Resolves the share intent against the installed activities and wraps it in a system chooser that
 * hides every matched component.
 */
package com.brararel.lottohonduras

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Builds the share chooser for [intent], leaving out the apps of the given packages.
 */
object CustomChooserIntent {

    fun create(packageManager: PackageManager, intent: Intent, title: String,
               packages: List<String>): Intent {
        // Only activities that resolve the intent can match, so a listed package without a share
        // activity adds nothing, and an empty list excludes none.
        val excluded = packageManager.queryIntentActivities(intent, 0)
            .map { it.activityInfo }
            .filter { it.packageName in packages }
            .map { ComponentName(it.packageName, it.name) }

        val chooser = Intent.createChooser(intent, title)
        chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toTypedArray())
        return chooser
    }

}
