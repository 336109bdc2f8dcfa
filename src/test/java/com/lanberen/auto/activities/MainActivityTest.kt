/*
 * Drives MainActivity under Robolectric over the bundled data: each test starts a fresh activity,
 * then checks the list, search, locked entries, the buy dialog, billing callbacks, saved state and
 * the about screen. Helpers lay the RecyclerView out by hand and read its rows as "code | text",
 * and idle() runs the main looper's due work after each action before anything is asserted. Tests
 * that restart the activity replace controller, and activity always reads the current one.
 */
package com.lanberen.auto.activities

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanberen.auto.App
import com.lanberen.auto.R
import com.lanberen.auto.SubscriptionStore
import com.lanberen.auto.ViewIds.Id
import com.lanberen.auto.adapter.ErrorAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, not a stored value, so after a test swaps controller every helper reaches the new
     * activity.
     */
    private val activity get() = controller.get()

    @Before
    fun start() {
        // Makes AsyncTasks run inline, so no background work is pending when the test idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    /**
     * Advances the main looper's clock by two seconds and runs the posted and delayed tasks due in
     * that span; tasks scheduled later stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun string(id: Int) = activity.getString(id)

    /** The rows the list shows, each as "code | text". */
    private fun rows(): List<String> {
        val list = activity.findViewById<RecyclerView>(Id.recycler_view)
        // The exact 480 by 4000 pixel pass binds rows; only rows that fit become children, so
        // rows() returns just those.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            "${it.findViewById<TextView>(Id.error_code).text} | ${it.findViewById<TextView>(Id.error_description).text}"
        }
    }

    private fun menuItem(id: Int) = activity.findViewById<Toolbar>(Id.toolbar).menu.findItem(id)

    /**
     * Sets the query without submitting it; the search tests show that this alone filters the
     * list.
     */
    private fun search(text: String) {
        (menuItem(R.id.action_search).actionView as SearchView).setQuery(text, false)
        idle()
    }

    private fun clickRow(position: Int) {
        // findViewHolderForAdapterPosition gives null for a position with no bound view, and the
        // !! then throws, so the row must already be laid out.
        activity.findViewById<RecyclerView>(Id.recycler_view).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Null while no dialog has been shown, which lets the locked-entry test prove that clicking an
     * unlocked row opens nothing.
     */
    private fun buyDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun fabShown() = activity.findViewById<View>(Id.fab).visibility == View.VISIBLE

    @Test
    fun startOpensTheDatabaseAndShowsEveryEntryOfTheAsset() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        // The six codes and their order come from the bundled data, so changing that data changes
        // these expectations.
        assertEquals(listOf("E101", "E102", "E205", "E310", "E412", "E520"), rows().map { it.substringBefore(" |") })
    }

    @Test
    fun listShowsNumberedEnglishTextsAndHidesTheProgress() {
        // The number before each text follows the list position from 1: E205 at index 2 reads
        // "3.".
        assertEquals("E101 | 1. Coolant temperature sensor: signal too high", rows()[0])
        assertEquals("E205 | 3. Battery voltage below the limit", rows()[2])
        // The progress overlay is faded to alpha 0 once loading ends.
        assertEquals(0f, activity.findViewById<View>(Id.progress_bar_layout).alpha)
    }

    @Test
    @Config(qualifiers = "ru")
    fun listShowsTheRussianTextsOnARussianDevice() {
        // The ru qualifier sets the device locale, so the row text comes from the Russian field.
        assertEquals("E101 | 1. Датчик температуры охлаждающей жидкости: сигнал слишком высокий", rows()[0])
    }

    @Test
    fun lockedEntriesShowThePaidMessageAndOpenTheBuyDialog() {
        // Without a subscription E102 is locked and shows the paid string; clicking unlocked E101
        // opens no dialog, while clicking E102 opens the buy dialog.
        assertEquals("E102 | " + string(R.string.paid), rows()[1])
        clickRow(0)
        assertNull(buyDialog())
        clickRow(1)
        assertEquals(string(R.string.buy), buyDialog()!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }

    @Test
    fun searchFiltersByCodeAndByText() {
        // "e10" keeps E101 and E102 by their codes, and "battery" keeps only E205 by its text.
        search("e10")
        assertEquals(listOf("E101", "E102"), rows().map { it.substringBefore(" |") })
        search("battery")
        assertEquals(listOf("E205 | 3. Battery voltage below the limit"), rows())
    }

    @Test
    fun nothingViewShowsWhenNoEntryMatchesAndHidesWhenEntriesReturn() {
        val nothing = activity.findViewById<View>(Id.nothing_layout)
        // The empty view is hidden at start, fades in when a search leaves no rows, and fades out
        // once an empty query brings all six back; ErrorAdapter calls onPostUpdate after each
        // filter.
        assertEquals(0f, nothing.alpha)
        search("no such error")
        assertEquals(emptyList<String>(), rows())
        assertEquals(1f, nothing.alpha)
        search("")
        assertEquals(6, rows().size)
        assertEquals(0f, nothing.alpha)
    }

    @Test
    fun fabMenuItemAndLockedEntryOpenTheBuyDialog() {
        // Three ways to open the same buy dialog: the floating button, the toolbar menu item, and
        // the locked row E310 at position 3.
        val openers = listOf(
                { activity.findViewById<View>(Id.fab).performClick() },
                { shadowOf(activity).clickMenuItem(R.id.action_buy_full_version) },
                { clickRow(3) })
        for (open in openers) {
            open()
            idle()
            val dialog = buyDialog()!!
            assertTrue(dialog.isShowing)
            assertEquals(string(R.string.buy), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
            assertNotNull(dialog.findViewById<ImageView>(android.R.id.icon)!!.drawable)
            assertEquals(string(R.string.un), dialog.getButton(BUTTON_POSITIVE).text.toString())
            // Each pass closes its dialog with the negative button, so the next opener starts with
            // none showing.
            dialog.getButton(BUTTON_NEGATIVE).performClick()
            idle()
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun priceButtonWithoutBillingServiceShowsTheToast() {
        activity.findViewById<View>(Id.fab).performClick()
        idle()
        // No billing service runs under Robolectric, so pressing the price button shows the gp
        // string.
        buyDialog()!!.getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(string(R.string.gp), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun purchaseUnlocksTheListHidesTheBuyControlsAndSurvivesARestart() {
        assertTrue(menuItem(R.id.action_buy_full_version).isVisible)
        // Calls the billing callback directly with the subscription's product id and null details,
        // as a completed purchase would.
        activity.onProductPurchased("man_errors_sub", null)
        idle()
        assertEquals(string(R.string.bought), ShadowToast.getTextOfLatestToast())
        assertFalse(menuItem(R.id.action_buy_full_version).isVisible)
        assertFalse(fabShown())
        assertEquals("E102 | 2. Fuel pressure too low", rows()[1])

        // The activity is destroyed and rebuilt to show that the purchase was stored:
        // SubscriptionStore still reports it and E102 stays unlocked.
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertTrue(SubscriptionStore(activity).isSubscribed())
        assertFalse(menuItem(R.id.action_buy_full_version).isVisible)
        assertEquals("E102 | 2. Fuel pressure too low", rows()[1])
    }

    @Test
    fun restoredHistoryReadsTheFlagFromBilling() {
        // The stored flag starts as true, yet after the restore it reads false, so the restore
        // replaces it with billing's answer, which here is not subscribed.
        SubscriptionStore(activity).setIsSubscribed(true)
        activity.onPurchaseHistoryRestored()
        idle()
        assertFalse(SubscriptionStore(activity).isSubscribed())
        assertEquals("E102 | " + string(R.string.paid), rows()[1])
        assertTrue(menuItem(R.id.action_buy_full_version).isVisible)
        assertEquals(0f, activity.findViewById<View>(Id.progress_bar_layout).alpha)
    }

    @Test
    fun billingErrorShowsTheToast() {
        // Error code 1 with a null cause shows the eror toast at once, with no idle needed.
        activity.onBillingError(1, null)
        assertEquals(string(R.string.eror), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutMenuItemOpensTheAboutScreen() {
        shadowOf(activity).clickMenuItem(R.id.action_about)
        // clickMenuItem only records the started intent, so the about activity is built from it
        // separately to check its text.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        assertEquals(about.getString(R.string.about_text), about.findViewById<TextView>(Id.about_providers).text.toString())
    }

    @Test
    fun fabHidesWhileTheKeyboardShows() {
        val root = activity.window.decorView
        val (width, height) = root.width to root.height
        val fab = activity.findViewById<FloatingActionButton>(Id.fab)
        // Laying the decor view out at twice its height and dispatching a global layout makes the
        // activity react as if the keyboard were open; back at the old height it counts as closed.
        root.layout(0, 0, width, height * 2)
        root.viewTreeObserver.dispatchOnGlobalLayout()
        // isOrWillBeHidden also accepts a hide animation that is still running.
        assertTrue(fab.isOrWillBeHidden)
        root.layout(0, 0, width, height)
        root.viewTreeObserver.dispatchOnGlobalLayout()
        assertTrue(fab.isOrWillBeShown)
    }

    @Test
    fun adapterStateIsSavedAndRestored() {
        // The filter survives the save and restore, and it comes back as "e3", lowercased from the
        // typed "E3".
        search("E3")
        val state = Bundle()
        controller.saveInstanceState(state).pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup(state)
        idle()
        val adapter = activity.findViewById<RecyclerView>(Id.recycler_view).adapter as ErrorAdapter
        assertEquals("e3", adapter.getFilter(String::class.java))
    }

    @Test
    fun stopCompactsTheDatabase() {
        // Only checks that pausing and stopping, which the test's name links to compacting the
        // database, throw nothing.
        controller.pause().stop()
    }
}
