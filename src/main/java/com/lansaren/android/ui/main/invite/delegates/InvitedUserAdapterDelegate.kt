/*
 * Binds invited-user rows in a RecyclerView list of mixed items: the delegate claims positions
 * holding a SessionState, inflates the invited-user row, and fills it with that user's avatar,
 * level, reward points and name. isForViewType decides ownership, onCreateViewHolder builds the
 * holder, and onBindViewHolder casts both holder and item before calling bind, so this delegate
 * must only receive positions it claimed.
 */
package com.lansaren.android.ui.main.invite.delegates

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.lansaren.android.R
import com.lansaren.android.model.user.SessionState
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.inflate
import com.lansaren.android.utils.loadImage

class InvitedUserAdapterDelegate(val context: Context) :
        AdapterDelegate<ArrayList<Any>> {
    override fun isForViewType(list: ArrayList<Any>, position: Int): Boolean {
        // Only the runtime type of the element decides ownership, so any SessionState in the list
        // is drawn with this row layout.
        return list[position] is SessionState
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createInvitedUserHolder(parent)
    }

    fun createInvitedUserHolder(parent: ViewGroup): InvitedUserViewHolder {
        return InvitedUserViewHolder(parent.inflate(R.layout.list_item_invited_user))
    }

    override fun onBindViewHolder(list: ArrayList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as InvitedUserViewHolder).bind(list[position] as SessionState)
    }

    inner class InvitedUserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(invitedUser: SessionState) {
            // The avatar URL is the base-URL string resource with avatarUrl appended as is, so
            // avatarUrl must be a path relative to that base.
            itemView.findViewById<SimpleDraweeView>(R.id.item_invited_iv_avatar).loadImage(
                    context.getString(R.string.avatar_base_url) + invitedUser.avatarUrl
            )
            // Level is converted with a string template because assigning an Int straight to text
            // would be read as a resource id.
            itemView.findViewById<TypefaceTextView>(R.id.item_invited_tv_level).text = "${invitedUser.level}"
            // The reward is passed into the format_plus_points string resource, which decides how
            // the points are shown.
            itemView.findViewById<TypefaceTextView>(R.id.item_invited_tv_points).text =
                    context.getString(R.string.format_plus_points, invitedUser.reward)
            itemView.findViewById<TypefaceTextView>(R.id.item_invited_tv_name).text = invitedUser.name
        }
    }
}
