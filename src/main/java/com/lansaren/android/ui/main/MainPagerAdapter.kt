/*
 * Builds the five tabs of the main screen as fragments, keyed by the ordinal of their TabType. The
 * pager reads them by position, and the tab strip reads them through getTitle and createTabView.
 * Each fragment is expected to implement MainTabInterface. Its title and icon resource, passed to
 * newInstance here, are read back from it through that interface.
 */
package com.lansaren.android.ui.main

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import com.lansaren.android.R
import com.lansaren.android.ui.main.cases.CasesFragment
import com.lansaren.android.ui.main.history.HistoryFragment
import com.lansaren.android.ui.main.invite.InviteFragment
import com.lansaren.android.ui.main.payment_page.PaymentPageFragment
import com.lansaren.android.ui.main.profile.ProfileFragment

class MainPagerAdapter(private val context: Context, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {

    //region private fields
    private val fragments = SparseArray<Fragment>()
    //endregion

    //region init block
    init {
        // All five fragments are created at once, when the adapter is built, and they live for as
        // long as the adapter does.
        fragments.append(
            TabType.CASES.ordinal,
            CasesFragment.newInstance(
                context.getString(R.string.text_cases),
                R.drawable.selector_ic_case
            )
        )
        fragments.append(
            TabType.HISTORY.ordinal,
            HistoryFragment.newInstance(
                context.getString(R.string.text_history),
                R.drawable.selector_ic_history
            )
        )
        fragments.append(
            TabType.PAYMENT_PAGE.ordinal,
            PaymentPageFragment.newInstance(
                context.getString(R.string.text_points),
                R.drawable.ic_payment_page
            )
        )
        fragments.append(
            TabType.INVITE_USERS.ordinal,
            InviteFragment.newInstance(
                context.getString(R.string.text_invite_users),
                R.drawable.selector_ic_invite
            )
        )
        fragments.append(
            TabType.PROFILE.ordinal,
            ProfileFragment.newInstance(
                context.getString(R.string.text_profile),
                R.drawable.selector_ic_profile
            )
        )
    }
    //endregion

    //region override PagerAdapter
    override fun getPageTitle(position: Int): CharSequence? {
        return getTitle(position)
    }
    //endregion

    //region override FragmentPagerAdapter
    override fun getItem(position: Int): Fragment {
        // SparseArray lookup is by key, not by index, so each pager position must equal an ordinal
        // appended above.
        return fragments[position]
    }
    //endregion

    //region override PagerAdapter
    override fun getCount(): Int {
        return fragments.size()
    }
    //endregion

    fun getTitle(position: Int): String {
        // Fails with ClassCastException if the fragment at this position does not implement
        // MainTabInterface.
        return (fragments[position] as MainTabInterface).getTitle()
    }

    fun createTabView(position: Int): View {
        // Inflated with no parent, so the root of tab_layout must itself be an ImageView for this
        // cast to hold.
        val tabImageView = View.inflate(context, R.layout.tab_layout, null) as ImageView
        tabImageView.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                (fragments[position] as MainTabInterface).getIconRes()
            )
        )
        return tabImageView
    }
}
