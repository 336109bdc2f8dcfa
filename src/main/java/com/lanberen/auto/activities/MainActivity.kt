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

import com.a.a.a.a.c_2
import com.a.a.a.a.i
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanberen.auto.App
import com.lanberen.auto.ErrorModel
import com.lanberen.auto.R
import com.lanberen.auto.SubscriptionStore
import com.lanberen.auto.ViewIds.Id
import com.lanberen.auto.adapter.ErrorAdapter
import com.lanberen.auto.adapter.ErrorItem

import io.realm.n

class MainActivity : AppCompatActivity(), SearchView.OnQueryTextListener, b.a.b.b_2.j, c_2.b_2 {

    private var items = ArrayList<ErrorItem>()
    private var firstLoad = true
    private lateinit var menu: Menu
    private var searchView: SearchView? = null
    private lateinit var bp: c_2
    private lateinit var realmData: LiveData<List<ErrorModel>>
    private lateinit var adapter: ErrorAdapter

    companion object {
        lateinit var prefs: SubscriptionStore
        lateinit var PAID_MESSAGE: String
    }

    private val dataObserver = object : Observer<List<ErrorModel>> {
        override fun onChanged(t: List<ErrorModel>?) {
            bindItems(t)
        }
    }

    private fun loadRealmData() {
        realmData = App.MonarchyHolder.monarchy.a(ErrorModelQuery.instance)
    }

    private fun bindItems(items: List<ErrorModel?>?) {
        val isPaid = prefs.isSubscribed()
        val locale = getString(R.string.locale)
        items?.let {errors ->
            this.items = errors.mapIndexed { i, error ->
                if (!isPaid && error!!.getSendError()) ErrorItem(error!!.getErrorCode(), true)
                else ErrorItem(error!!.getErrorCode(), false, ErrorItem.formatter.format(error, locale, i + 1)) }
                    .toCollection(ArrayList())
            adapter.a(this.items)
            hideProgress()
        }
    }

    private fun setupRecyclerView() {

        findViewById<RecyclerView>(Id.recycler_view).layoutManager = LinearLayoutManager(this)

        adapter = ErrorAdapter(items)

        adapter.o(0)
        adapter.a(this)
        adapter.a(object : b.a.b.b_2.o {
            override fun a(i: Int) {
                if (adapter.a() == 0) {
                    fadeInNothing()
                }
                else {
                    fadeOutNothing()
                }
            }
        })

        findViewById<RecyclerView>(Id.recycler_view).adapter = adapter
    }

    private fun updatePurchaseState() {
        if (prefs.isSubscribed()) {
            menu.findItem(R.id.action_buy_full_version).isVisible = false
            findViewById<FloatingActionButton>(Id.fab).c()
        }
        else {
            menu.findItem(R.id.action_buy_full_version).isVisible = true
            findViewById<FloatingActionButton>(Id.fab).b()
        }
    }

    private fun setupFabVisibility() {
        e.a.a.a.b_2.a(this, object : e.a.a.a.c_2 {
            override fun a(isKeyboardVisible: Boolean) {
                if (isKeyboardVisible) { findViewById<FloatingActionButton>(Id.fab).c() }
                else { findViewById<FloatingActionButton>(Id.fab).b() }
            }
        })
    }

    private fun setupFabAndToolbar() {
        findViewById<FloatingActionButton>(Id.fab).setOnClickListener(object:View.OnClickListener {
            override fun onClick(p0: View?) {
                showBuyDialog()
            }
        })

        setSupportActionBar(findViewById<Toolbar>(Id.toolbar))
    }

    private fun showBuyDialog() {
        val builder = AlertDialog.Builder(this, R.style.AppTheme_Alert)

        val view = layoutInflater.inflate(R.layout.buy_layout, null) as View

        val priceText = try {
            bp.c("man_errors_sub").o
        }
        catch (e: Exception) {
            getString(R.string.un)
        }

        builder.a(R.string.buy)
                .a(false)
                .b(R.drawable.ic_basket)
                .b(view)
                .a(R.string.cancel, CancelListener.instance)
                .a(priceText, object: DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface?, which: Int) {
                        if (c_2.a(this@MainActivity)) {
                            if (bp.g()) {
                                bp.a(this@MainActivity, "man_errors_sub")
                            }
                        } else { a.a.a.b_2.a(this@MainActivity, resources.getString(R.string.gp), Toast.LENGTH_LONG).show() }
                    }
                })
                .c()
    }

    private fun showProgress() {
        findViewById<FrameLayout>(Id.progress_bar_layout).animate().cancel()
        findViewById<FrameLayout>(Id.progress_bar_layout).animate().alpha(1f)
    }

    private fun hideProgress() {
        findViewById<FrameLayout>(Id.progress_bar_layout).animate().cancel()
        findViewById<FrameLayout>(Id.progress_bar_layout).animate().alpha(0f)
    }

    private fun fadeInNothing() {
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

    override fun a(i: Int, throwable: Throwable?) {
        a.a.a.b_2.c(this, getString(R.string.eror), Toast.LENGTH_LONG).show()
    }

    override fun a(productId: String, details: i?) {
        a.a.a.b_2.b(this, getString(R.string.bought), Toast.LENGTH_LONG).show()
        prefs.setIsSubscribed(true)
        updatePurchaseState()
        bindItems(realmData.value)
    }

    override fun b() {
        val lastValue = prefs.isSubscribed()
        prefs.setIsSubscribed(bp.b("man_errors_sub"))
        if (lastValue != prefs.isSubscribed()) {
            updatePurchaseState()
            bindItems(realmData.value)
            showProgress()
        }
    }

    override fun b_() {

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            adapter.b(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        adapter.a(outState)
        super.onSaveInstanceState(outState)
    }

    override fun a(view: View?, position: Int): Boolean {
        searchView?.clearFocus()
        val item = adapter.i(position)
        if (item != null){
            if (!prefs.isSubscribed()) {
                if (item.isLocked()) {
                    showBuyDialog()
                }
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!bp.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return onQueryTextChange(query)
    }

    override fun onQueryTextChange(newText: String): Boolean {
        if (adapter.a(newText)) {
            adapter.b(newText)
            adapter.b(items)
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        PAID_MESSAGE = getString(R.string.paid)

        bp = c_2.a(this, getString(R.string.suih), this)
        bp.c()

        prefs = SubscriptionStore(this)

        setContentView(R.layout.activity_main)

        showProgress()

        setupRecyclerView()

        setupFabAndToolbar()

        loadRealmData()

        realmData.observe(this, dataObserver)

        setupFabVisibility()
    }

    override fun onDestroy() {
        bp.d()
        super.onDestroy()
    }

    override fun onStop() {
        n.e(App.MonarchyHolder.monarchy.b())
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        this.menu = menu
        updatePurchaseState()
        setupSearchView(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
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

    override fun onBackPressed() {
    }
}
