/*
 * Shows one referral-code entry row for any list position that holds a Flag. The row gets HTML
 * help text, and the user-codes label is shown or hidden by the Flag's enabled value. Pressing
 * send hides the soft keyboard and passes the trimmed field text to enterCodeCallback. The list
 * mixes item types in an ArrayList<Any>, so the casts in onBindViewHolder rely on isForViewType
 * having matched the position first.
 */
package com.lansaren.android.ui.main.profile.enter_code.delegates

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.lansaren.android.R
import com.lansaren.android.model.state.Flag
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.ui.widget.ValidateEditText
import com.lansaren.android.utils.SpanFormatter
import com.lansaren.android.utils.ViewUtils

class EnterCodeDelegate(val context: Context,
                        val enterCodeCallback: (code: String) -> Unit)
    : AdapterDelegate<ArrayList<Any>> {

    /**
     * One formatter serves every holder, since the view holders are inner classes of this
     * delegate.
     */
    private val formatter: SpanFormatter = SpanFormatter()

    override fun onCreateViewHolder(parent: ViewGroup) =
            EnterCodeViewHolder(ViewUtils.inflate(parent, R.layout.list_item_enter_code))

    override fun isForViewType(items: ArrayList<Any>, position: Int): Boolean {
        // Only the runtime type decides the match; the Flag's contents play no part here.
        return items[position] is Flag
    }

    override fun onBindViewHolder(items: ArrayList<Any>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder,
                                  payloads: List<Any>) {
        (holder as EnterCodeViewHolder).bind(items[position] as Flag)
    }

    inner class EnterCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(enterCodeModel: Flag) {

            itemView.findViewById<TypefaceTextView>(R.id.enter_code_tv_info).apply {
                text = formatter.fromHtml(context.getString(R.string.enter_referral_code_description))
            }

            // An enabled Flag shows the label; otherwise it is GONE, so it takes no layout space.
            itemView.findViewById<TypefaceTextView>(R.id.enter_code_tv_user_codes_label).visibility = if (
                    enterCodeModel.enabled) View.VISIBLE else View.GONE

            // setOnClickListener replaces any earlier listener, so a recycled row never fires
            // twice per tap.
            itemView.findViewById<TypefaceButton>(R.id.enter_code_btn_send).setOnClickListener { v ->
                hideKeyboard()
                // The field is read at click time, not bind time; "  AB12 " reaches the callback
                // as "AB12", and a blank field reaches it as an empty string.
                val code = itemView.findViewById<ValidateEditText>(R.id.enter_code_et_code).text.toString().trim()
                enterCodeCallback(code)
            }
        }

        private fun hideKeyboard() {
            val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The row's edit text supplies the window token.
            inputManager.hideSoftInputFromWindow(itemView.findViewById<ValidateEditText>(R.id.enter_code_et_code)?.windowToken, 0)
        }
    }

}
