/*
 * Shows one payment section, received in the launching intent, as a list of its extra items under
 * a toolbar with the section label and the user's point count. onCreate runs in a fixed order:
 * initComponents builds the navigator, adapter and presenter, the list is given that adapter, the
 * items are bound, then points are read through the presenter.
 */
package com.lansaren.android.ui.main.payment_page.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.lansaren.android.R
import com.lansaren.android.decoration.ChestItemDecoration
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.PaymentSection
import com.lansaren.android.ui.dialogs.ProcessProgressDialog
import com.lansaren.android.ui.main.payment_page.PaymentPageNavigator
import com.lansaren.android.ui.main.payment_page.adapter.PaymentAdapter
import com.lansaren.android.ui.widget.TypefaceTextView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.onClick

class PaymentPageActivity : AppCompatActivity(), PaymentContract.PaymentView {

    private var presenter: PaymentContract.PaymentPresenter? = null
    private var loadingDialog: ProcessProgressDialog? = null
    private var coordinator: PaymentPageNavigator? = null
    private var adapter: PaymentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_page)
        val section = intent.getParcelableExtra<PaymentSection>("section")
        // Must run before setupRecyclerView and bindSections, since both use the adapter it
        // creates; otherwise the list would get a null adapter.
        initComponents()
        findViewById<TypefaceTextView>(R.id.payment_page_tv_toolbar).text = section.label
        findViewById<ImageView>(R.id.payment_page_iv_back).onClick { finish() }
        setupRecyclerView()
        bindSections(section)
        updatePoints()
    }

    private fun initComponents() {
        loadingDialog = ProcessProgressDialog(this)
        coordinator = PaymentPageNavigator(this, UserRepository(this))
        // The same navigator instance is handed to the adapter, which gives it to every row
        // delegate as their click listener.
        adapter = PaymentAdapter(this, coordinator)
        presenter = PaymentPagePresenter(this, UserRepository(this))
    }

    private fun updatePoints() {
        findViewById<TextView>(R.id.payment_page_tv_points).text = "${presenter?.getPoints()}"
    }

    private fun bindSections(section: PaymentSection) {
        // Copies the items into a fresh ArrayList because setSections takes an ArrayList and keeps
        // the reference it is given.
        val list = ArrayList<LabeledItem>()
        list.addAll(section.extraItems)
        adapter?.setSections(list)
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.payment_page_rv)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Read in pixels from resources; the same value is passed for three of the decoration's
        // spacing arguments.
        val padding = recyclerView.context.dimen(R.dimen.chest_list_items_padding)
        recyclerView.addItemDecoration(ChestItemDecoration(padding, padding, true, padding))
    }

}
