/*
 * Draws the share-referral row for a list of mixed items: the delegate takes positions holding a
 * UserState, inflates the referral layout, and binds it to the login state and the user's referral
 * code. Tapping the referral block calls the shareCode lambda passed in by the owner, so the
 * sharing itself happens outside this class.
 */
package com.lansaren.android.ui.main.invite.delegates

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lansaren.android.R
import com.lansaren.android.model.state.UserState
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.inflate
import org.jetbrains.anko.onClick

/**
 * shareCode is run on every tap of the referral block and receives no arguments, so the caller
 * must already know what to share.
 */
class ShareCodeAdapterDelegate(private val context: Context, val shareCode: () -> Unit) :
        AdapterDelegate<ArrayList<Any>> {
    override fun isForViewType(list: ArrayList<Any>, position: Int): Boolean {
        return list[position] is UserState
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createShareCodeHolder(parent)
    }

    fun createShareCodeHolder(parent: ViewGroup): ShareCodeViewHolder {
        return ShareCodeViewHolder(parent.inflate(R.layout.list_item_share_referral))
    }

    override fun onBindViewHolder(list: ArrayList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ShareCodeViewHolder).bind(list[position] as UserState)
    }

    inner class ShareCodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(shareCodeModel: UserState) {
            // The click listener is set again on every bind, replacing the previous one, so a
            // recycled view always calls this delegate's shareCode.
            itemView.findViewById<RelativeLayout>(R.id.invite_rl_referral).onClick { shareCode.invoke() }
            // GONE rather than INVISIBLE, so the label takes no space for logged-out users.
            itemView.findViewById<TypefaceTextView>(R.id.invite_tv_user_codes_label).visibility =
                    if (shareCodeModel.loggedIn) View.VISIBLE else View.GONE
            // When user is null the referral code view is not touched and keeps whatever text it
            // already holds.
            if (shareCodeModel.user != null) {
                itemView.findViewById<TypefaceTextView>(R.id.invite_users_tv_referral_code).text = shareCodeModel.user?.referralCode ?: ""
            }
        }
    }
}
