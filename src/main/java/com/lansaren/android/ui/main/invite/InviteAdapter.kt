/*
 * Backs the invite list with one mixed item list. View types, holder creation and binding are
 * handed to a delegate manager that holds the share-code and invited-user delegates. The first
 * item is a UserState header added by addEmptyCase. setCurrentUser and addInvitedUsers update that
 * header in place, and invited users are appended after it.
 */
package com.lansaren.android.ui.main.invite

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.lansaren.android.model.state.UserState
import com.lansaren.android.model.user.SessionState
import com.lansaren.android.model.user.User
import com.lansaren.android.ui.adapter.AdapterDelegatesManager
import com.lansaren.android.ui.main.invite.delegates.InvitedUserAdapterDelegate
import com.lansaren.android.ui.main.invite.delegates.ShareCodeAdapterDelegate

class InviteAdapter(context: Context, shareCode: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegateManager = AdapterDelegatesManager<ArrayList<Any>>()
    private var items = arrayListOf<Any>()

    init {
        delegateManager.addDelegate(ShareCodeAdapterDelegate(context, shareCode))
        delegateManager.addDelegate(InvitedUserAdapterDelegate(context))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateManager.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateManager.onBindViewHolder(items, position, holder)
    }

    override fun getItemViewType(position: Int): Int {
        return delegateManager.getItemViewType(items, position)
    }

    /**
     * Must run once, while the list is still empty: the item is appended but reported as inserted
     * at position 0.
     */
    fun addEmptyCase() {
        items.add(UserState())
        notifyItemInserted(0)
    }

    private fun setLoading(hasAny: Boolean) {
        // Reading items[0] throws IndexOutOfBoundsException if addEmptyCase has not run. A first
        // item that is not a UserState is ignored.
        val userState = items[0] as? UserState
        userState?.loggedIn = hasAny
    }

    fun setCurrentUser(user: User) {
        val userState = items[0] as? UserState
        userState?.let {
            it.user = user
            notifyItemChanged(0)
        }
    }

    fun addInvitedUsers(invitedUsersList: ArrayList<SessionState>) {
        // The header's loggedIn flag records whether any invited users came back; an empty list
        // sets it to false.
        setLoading(invitedUsersList.isNotEmpty())
        items.addAll(invitedUsersList)
        // A full refresh also rebinds the header, so the flag set above shows up together with the
        // new rows.
        notifyDataSetChanged()
    }
}
