/*
 * Binds click history records to list rows and offers a button that opens MissingActivity for one
 * click. Each row shows the offer name and status (parsed as HTML), the formatted date, and the
 * amount followed by the currency name. Rows alternate between two background colors. The first
 * inflation caches the child views in a holder stored as the view's tag, and recycled views reuse
 * that holder. The currency name defaults to empty, so callers set it through setCurrencyName
 * before rows are drawn.
 */
package com.veldavex.sdk.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldavex.sdk.AppResources;
import com.veldavex.sdk.model.ClickRecord;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.ui.activity.MissingActivity;
import com.veldavex.sdk.util.DateUtils;
import com.veldavex.sdk.util.SdkUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ClickHistoryAdapter extends FilterableListAdapter<ClickRecord> {
    private DecimalFormat priceFormat;
    private String currencyName;
    private MonetizationToolEnum toolType;

    public ClickHistoryAdapter(Context context, MonetizationToolEnum type) {
        super(context);
        this.currencyName = "";
        // At most two fraction digits and no trailing zeros, so 12.5 shows as "12.5" and 3.0 shows
        // as "3".
        this.priceFormat = new DecimalFormat("#.##");
        this.toolType = type;
    }

    public void setCurrencyName(String name) {
        this.currencyName = name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClickRecord record = getItem(position);

        ClickViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context)
                    .inflate(AppResources.Layouts.ot_item_click, parent,
                            false);

            holder = new ClickViewHolder();
            holder.root = findView(convertView, AppResources.Ids.root);
            holder.timestamp = findView(convertView, AppResources.Ids.timestamp);
            holder.offerName = findView(convertView, AppResources.Ids.offer_name);
            holder.amount = findView(convertView, AppResources.Ids.amount);
            holder.clickStatus = findView(convertView, AppResources.Ids.click_status);
            holder.missingButton = findView(convertView, AppResources.Ids.missing_btn);
            convertView.setTag(holder);
        } else {
            holder = (ClickViewHolder) convertView.getTag();
        }

        // Even positions get the first color and odd positions the second, so position 0 uses the
        // first and position 3 the second. The color is set on every bind because a recycled view
        // still carries the previous row's color.
        int listItemColor = position % 2 == 0 ?
                SdkUtils.getColorCompat(this.context, AppResources.Colors.ot_list_item_first) :
                SdkUtils.getColorCompat(this.context, AppResources.Colors.ot_list_item_second);

        holder.root.setBackgroundColor(listItemColor);

        String offerName = record.getOfferName();
        holder.offerName.setText(TextUtils.isEmpty(offerName) ? "" : Html.fromHtml(offerName));

        String clickstatus = record.getStatus();
        holder.clickStatus.setText(TextUtils.isEmpty(clickstatus) ? "" : Html.fromHtml(clickstatus));

        Date date = record.getDate();
        holder.missingButton.setText(Html.fromHtml(this.context.getString(AppResources.Strings.ot_missing_currency, this.currencyName)));
        // Visibility is set on every bind, because a recycled row keeps the last value. INVISIBLE
        // keeps the button's space in the layout, so rows stay aligned.
        if (toolType == MonetizationToolEnum.SURVEYS) {
            holder.missingButton.setVisibility(View.INVISIBLE);
        } else {
            holder.missingButton.setVisibility(shouldShowMissing(clickstatus, date) ? View.VISIBLE : View.INVISIBLE);
        }

        String timestamp = DateUtils.formatDate(date);
        holder.timestamp.setText(TextUtils.isEmpty(timestamp) ? "" : timestamp);

        // An amount of 12.5 with currency "coins" gives "12.5 coins". With the default empty name
        // the text ends in a trailing space.
        String price = priceFormat.format(record.getAmount()) + " " + this.currencyName;
        holder.amount.setText(price);

        // A new listener replaces the one left on a recycled row, so a tap reports the record
        // bound now rather than an earlier one.
        holder.missingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currencyName is the adapter field, read at tap time, so a later setCurrencyName
                // call also affects rows that are already drawn.
                MissingActivity.start(ClickHistoryAdapter.this.context, currencyName, record.getOfferId(), record.getOfferName(), record.getClickId());
            }
        });

        return convertView;
    }

    /**
     * True only when the status is exactly "clicked" (case-sensitive) and the click is between 30
     * and 20160 minutes old, inclusive. A click 45 minutes ago qualifies. One 10 minutes ago does
     * not, and neither does one 15 days (21600 minutes) ago. A null status throws a
     * NullPointerException inside the try, and any NullPointerException there yields false.
     */
    private boolean shouldShowMissing(String clickstatus, Date date) {
        try {
            if (clickstatus.equals("clicked")) {
                final long diff = DateUtils.getDifference(date, new Date(),
                        TimeUnit.MINUTES);
                if (diff >= 30 && diff <= 20160) // 20160 min is two weeks
                    return true;
            }
        } catch (NullPointerException e) {
        }

        return false;
    }

    private static class ClickViewHolder {
        private ViewGroup root;
        private TextView timestamp;
        private TextView offerName;
        private TextView amount;
        private TextView clickStatus;
        private TextView missingButton;
    }
}
