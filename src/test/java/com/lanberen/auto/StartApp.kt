/*
 * Launches MainActivity under Robolectric and prints the toolbar title, each laid-out row's code
 * and text, and whether the buy button and buy menu item are visible. It asserts nothing, so it
 * fails only if a step throws.
 */
package com.lanberen.auto

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.lanberen.auto.ViewIds.Id
import com.lanberen.auto.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask

/**
 * Starts the app in its host, Robolectric, as the launcher would, and prints what the screen shows.
 * Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // Makes any AsyncTask run inline on the calling thread instead of on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main-thread tasks still queued after setup so the screen shows its loaded
        // state.
        shadowOf(Looper.getMainLooper()).idle()

        val toolbar = activity.findViewById<Toolbar>(Id.toolbar)
        println("Title: ${toolbar.title}")
        val list = activity.findViewById<RecyclerView>(Id.recycler_view)
        // Nothing lays the list out on its own here; this 480 by 4000 pixel pass makes
        // RecyclerView bind rows, and only rows that fit become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("${row.findViewById<TextView>(Id.error_code).text}  ${row.findViewById<TextView>(Id.error_description).text}")
        }
        println("Buy button shown: ${activity.findViewById<View>(Id.fab).visibility == View.VISIBLE}")
        println("Buy menu item shown: ${toolbar.menu.findItem(R.id.action_buy_full_version).isVisible}")
    }
}
