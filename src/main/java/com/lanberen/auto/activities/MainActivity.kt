/*
 * Shows the stored error models in a searchable list and locks some entries behind a subscription
 * sold through the billing processor. onCreate creates the billing processor and subscription
 * store, then the recycler view, and starts observing live data. Every emission runs bindItems,
 * which rebuilds the item list and gives it to the adapter. The subscription flag in prefs decides
 * whether send errors appear locked, whether the buy menu item and button are visible, and whether
 * tapping an item opens the buy dialog. Purchase and restore callbacks update prefs and then
 * rebind the latest live data value, so locked rows change in place.
 */
package com.lanberen.auto.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanberen.auto.App
import com.lanberen.auto.ErrorModel
import com.lanberen.auto.R
import com.lanberen.auto.SubscriptionStore
import com.lanberen.auto.ViewIds.Id
import com.lanberen.auto.adapter.ErrorAdapter
import com.lanberen.auto.adapter.ErrorItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.SelectableAdapter
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import io.realm.n

class MainActivity : AppCompatActivity(), SearchView.OnQueryTextListener, FlexibleAdapter.OnItemClickListener, BillingProcessor.IBillingHandler {

    /**
     * Holds the last full list built by bindItems; search filtering always starts from this list,
     * not from the adapter's filtered contents.
     */
    private var items = ArrayList<ErrorItem>()
    /**
     * fadeInNothing ignores its first call and only clears this flag; later empty updates fade the
     * empty layout in.
     */
    private var firstLoad = true
    /**
     * Assigned in onCreateOptionsMenu; updatePurchaseState reads it, so it needs the menu to have
     * been created first.
     */
    private lateinit var menu: Menu
    /**
     * Stays null until setupSearchView finds the search item in the menu.
     */
    private var searchView: SearchView? = null
    /**
     * Created and initialized in onCreate and released in onDestroy.
     */
    private lateinit var bp: BillingProcessor
    /**
     * Assigned by loadRealmData before it is observed; the purchase callbacks rebind from its
     * current value.
     */
    private lateinit var realmData: LiveData<List<ErrorModel>>
    private lateinit var adapter: ErrorAdapter

    companion object {
        /**
         * Lives in the companion object, so it is shared by all instances, and each onCreate
         * replaces it.
         */
        lateinit var prefs: SubscriptionStore
        lateinit var PAID_MESSAGE: String
    }

    /**
     * Forwards every emission to bindItems; a null list passes through, and bindItems then does
     * nothing.
     */
    private val dataObserver = object : Observer<List<ErrorModel>> {
        override fun onChanged(t: List<ErrorModel>?) {
            bindItems(t)
        }
    }

    private fun loadRealmData() {
        // Passes the shared query instance to the monarchy held by App; onCreate observes the
        // result.
        realmData = App.MonarchyHolder.INSTANCE.monarchy.a(ErrorModelQuery.instance)
    }

    /**
     * Without a subscription, errors whose isSendError() is true become locked items carrying only
     * their code. Every other error gets text from ErrorItem.formatter with a 1-based position, so
     * the third error gets number 3. A null element throws at the !! assertion.
     */
    private fun bindItems(items: List<ErrorModel?>?) {
        // The subscription is read once, so the whole list is built against one value.
        val isPaid = prefs.isSubscribed()
        val locale = getString(R.string.locale)
        items?.let {errors ->
            this.items = errors.mapIndexed { i, error ->
                if (!isPaid && error!!.isSendError()) ErrorItem(error!!.getErrorCode(), true)
                else ErrorItem(error!!.getErrorCode(), false, ErrorItem.formatter.format(error, locale, i + 1)) }
                    .toCollection(ArrayList())
            adapter.updateDataSet(this.items)
            // The progress overlay is hidden only after a non-null list has been bound.
            hideProgress()
        }
    }

    /**
     * The adapter starts with the still-empty items list, selection is off (IDLE), and this
     * activity receives item clicks.
     */
    private fun setupRecyclerView() {

        findViewById<RecyclerView>(Id.recycler_view).layoutManager = LinearLayoutManager(this)

        adapter = ErrorAdapter(items)

        adapter.setMode(SelectableAdapter.Mode.IDLE)
        adapter.addListener(this)
        adapter.addListener(object : FlexibleAdapter.OnUpdateListener {
            override fun onUpdateEmptyView(size: Int) {
                // Decides by the adapter's own item count and ignores the size argument.
                if (adapter.itemCount == 0) {
                    fadeInNothing()
                }
                else {
                    fadeOutNothing()
                }
            }
        })

        findViewById<RecyclerView>(Id.recycler_view).adapter = adapter
    }

    /**
     * Subscribers see neither the buy menu item nor the floating button, and everyone else sees
     * both.
     */
    private fun updatePurchaseState() {
        if (prefs.isSubscribed()) {
            menu.findItem(R.id.action_buy_full_version).isVisible = false
            findViewById<FloatingActionButton>(Id.fab).hide()
        }
        else {
            menu.findItem(R.id.action_buy_full_version).isVisible = true
            findViewById<FloatingActionButton>(Id.fab).show()
        }
    }

    private fun setupFabVisibility() {
        // Hides the floating button while the keyboard is up and shows it when the keyboard
        // closes; the subscription flag is not checked here.
        KeyboardVisibilityEvent.setEventListener(this, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isKeyboardVisible: Boolean) {
                if (isKeyboardVisible) { findViewById<FloatingActionButton>(Id.fab).hide() }
                else { findViewById<FloatingActionButton>(Id.fab).show() }
            }
        })
    }

    private fun setupFabAndToolbar() {
        findViewById<FloatingActionButton>(Id.fab).setOnClickListener(object:View.OnClickListener {
            override fun onClick(p0: View?) {
                showBuyDialog()
            }
        })

        // Makes the toolbar the action bar, so onCreateOptionsMenu inflates the menu into it.
        setSupportActionBar(findViewById<Toolbar>(Id.toolbar))
    }

    private fun showBuyDialog() {
        val builder = AlertDialog.Builder(this, R.style.AppTheme_Alert)

        val view = layoutInflater.inflate(R.layout.buy_layout, null)

        // The price label comes from the listing details of the man_errors_sub subscription; if
        // fetching it throws anything, the R.string.un text is used.
        val priceText = try {
            bp.getSubscriptionListingDetails("man_errors_sub").priceText
        }
        catch (e: Exception) {
            getString(R.string.un)
        }

        // Not cancelable by back or outside touches, so the cancel button is the way out; the
        // positive button shows the price and starts the subscription.
        builder.setTitle(R.string.buy)
                .setCancelable(false)
                .setIcon(R.drawable.ic_basket)
                .setView(view)
                .setNegativeButton(R.string.cancel, CancelListener.instance)
                .setPositiveButton(priceText, object: DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface?, which: Int) {
                        // Subscribing needs the billing service. If the service exists but
                        // isOneTimePurchaseSupported() is false, nothing happens. The else branch
                        // handles a missing service with the R.string.gp text.
                        if (BillingProcessor.isIabServiceAvailable(this@MainActivity)) {
                            if (bp.isOneTimePurchaseSupported()) {
                                bp.subscribe(this@MainActivity, "man_errors_sub")
                            }
                        } else { a.a.a.b_2.a(this@MainActivity, resources.getString(R.string.gp), Toast.LENGTH_LONG).show() }
                    }
                })
                .show()
    }

    /**
     * The overlay is faded by alpha rather than hidden, so it stays in the layout even at alpha 0.
     */
    private fun showProgress() {
        findViewById<FrameLayout>(Id.progress_bar_layout).animate().cancel()
        findViewById<FrameLayout>(Id.progress_bar_layout).animate().alpha(1f)
    }

    private fun hideProgress() {
        findViewById<FrameLayout>(Id.progress_bar_layout).animate().cancel()
        findViewById<FrameLayout>(Id.progress_bar_layout).animate().alpha(0f)
    }

    private fun fadeInNothing() {
        // On the first call nothing is animated; the empty layout keeps its state from the layout
        // file.
        if (!firstLoad) {
            findViewById<RelativeLayout>(Id.nothing_layout).animate().cancel()
            findViewById<RelativeLayout>(Id.nothing_layout).animate().alpha(1f)
        }
        else { this.firstLoad = false }
    }

    private fun fadeOutNothing() {
        findViewById<RelativeLayout>(Id.nothing_layout).animate().cancel()
        findViewById<RelativeLayout>(Id.nothing_layout).animate().alpha(0f)
    }

    /**
     * Runs only if the menu has a search item. The view opens expanded, offers a Done action
     * without fullscreen editing, and reports text changes to this activity.
     */
    private fun setupSearchView(menu: Menu) {
        val item = menu.findItem(R.id.action_search)
        if (item != null){
            this@MainActivity.searchView = item.actionView as SearchView
            this@MainActivity.searchView!!.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER)
            this@MainActivity.searchView!!.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE)
            this@MainActivity.searchView!!.setQueryHint(getString(R.string.search_hint))
            this@MainActivity.searchView!!.isIconified = false
            this@MainActivity.searchView!!.setOnQueryTextListener(this)
        }
    }

    /**
     * Every billing error reports the R.string.eror text; errorCode and throwable are not used.
     */
    override fun onBillingError(errorCode: Int, throwable: Throwable?) {
        a.a.a.b_2.c(this, getString(R.string.eror), Toast.LENGTH_LONG).show()
    }

    /**
     * Any completed purchase, whatever its productId, marks the user subscribed. It then refreshes
     * the buy item and button and rebinds the current data so locked rows unlock.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        a.a.a.b_2.b(this, getString(R.string.bought), Toast.LENGTH_LONG).show()
        prefs.setIsSubscribed(true)
        updatePurchaseState()
        bindItems(realmData.value)
    }

    /**
     * Copies the billing processor's state for man_errors_sub into prefs and refreshes only on a
     * change. Example: prefs said true and the restore says false, so the buy item and button
     * reappear and send errors lock again.
     */
    override fun onPurchaseHistoryRestored() {
        val lastValue = prefs.isSubscribed()
        prefs.setIsSubscribed(bp.isSubscribed("man_errors_sub"))
        if (lastValue != prefs.isSubscribed()) {
            updatePurchaseState()
            // bindItems hides the overlay again. If realmData has no value yet, the overlay stays
            // until the observer delivers a first list.
            showProgress()
            bindItems(realmData.value)
        }
    }

    override fun onBillingInitialized() {

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            // The adapter already exists here, because onCreate ran setupRecyclerView before state
            // is restored.
            adapter.onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        adapter.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        // Clearing focus drops the search view's keyboard before any dialog appears.
        searchView?.clearFocus()
        val item = adapter.getItem(position)
        if (item != null){
            // The buy dialog opens only for a locked item when the user is not subscribed; the
            // click always counts as handled.
            if (!prefs.isSubscribed()) {
                if (item.isLocked()) {
                    showBuyDialog()
                }
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The billing processor sees activity results first; only results it does not handle reach
        // super.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Submitting filters exactly as typing does.
        return onQueryTextChange(query)
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Filters only when the text differs from the current filter, and always from the full
        // items list, so both narrowing and widening a search work.
        if (adapter.hasNewFilter(newText)) {
            adapter.setFilter(newText)
            adapter.filterItems(items)
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set here because getString needs the activity's resources.
        PAID_MESSAGE = getString(R.string.paid)

        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.suih), this)
        bp.initialize()

        // Must exist before observing starts, because bindItems reads it.
        prefs = SubscriptionStore(this)

        setContentView(R.layout.activity_main)

        showProgress()

        // The adapter must exist before data arrives, because bindItems calls updateDataSet on it.
        setupRecyclerView()

        setupFabAndToolbar()

        // Must run before observe, which needs realmData assigned.
        loadRealmData()

        realmData.observe(this, dataObserver)

        setupFabVisibility()
    }

    override fun onDestroy() {
        // Releases the billing processor before the activity is torn down.
        bp.release()
        super.onDestroy()
    }

    override fun onStop() {
        n.e(App.MonarchyHolder.INSTANCE.monarchy.b())
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Keeps the menu for updatePurchaseState, which runs here because the buy item exists only
        // after inflation.
        this.menu = menu
        updatePurchaseState()
        setupSearchView(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Both the buy menu item and the floating button lead to the same dialog.
            R.id.action_buy_full_version -> {
                showBuyDialog()
                true
            }
            R.id.action_about -> {
                startActivity(Intent(this, AboutActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Left empty without calling super, so pressing back does nothing in this activity.
     */
    override fun onBackPressed() {
    }
}
