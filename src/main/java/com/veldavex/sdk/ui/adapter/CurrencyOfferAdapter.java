/*
 * Shows offers as list rows with an HTML title and description, a formatted amount, the currency
 * name, and an image loaded through Universal Image Loader. Tapping a row passes its offer to the
 * listener given at construction. Views are cached in a holder kept in each row's tag and reused
 * for recycled rows. One set of image display options is built in the constructor and shared by
 * every row.
 */
package com.veldavex.sdk.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavex.sdk.AppResources;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.veldavex.sdk.model.Offer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;

public class CurrencyOfferAdapter extends FilterableListAdapter<Offer> implements Filterable {
    private OnCurrencyOfferClickListener clickListener;

    private String currencyName;
    private DecimalFormat priceFormat;
    private Context context3;
    private DisplayImageOptions displayOptions;

    public CurrencyOfferAdapter(Context context, OnCurrencyOfferClickListener clickListener) {
        super(context);

        // Must be non-null, because every row tap calls it directly.
        this.clickListener = clickListener;
        this.currencyName = "";
        this.priceFormat = new DecimalFormat("#.##");
        this.context3 = context;
        // Images are cached in memory and on disk, EXIF orientation is honored, and the view is
        // reset before loading so a recycled row does not show the previous offer's image. Bitmaps
        // decode as RGB_565 with no scaling, through a rounded displayer built from 200 and the
        // ot_img_rounded_in_pixels dimension truncated to an int.
        this.displayOptions =
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).displayer(new RoundedBitmapDisplayer(200, (int) context.getResources().getDimension(AppResources.Dimens.ot_img_rounded_in_pixels))).build();
    }

    public void setCurrencyName(String name) {
        this.currencyName = name;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The ID is the row position, so IDs follow list order and change when filtering or sorting
     * moves an item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Offer offer = getItem(position);

        CurrencyOfferViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context3)
                    .inflate(AppResources.Layouts.ot_item_offer, parent,
                            false);

            holder = new CurrencyOfferViewHolder();

            holder.title = findView(convertView, AppResources.Ids.name);
            holder.description = findView(convertView, AppResources.Ids.description);
            holder.amount = findView(convertView, AppResources.Ids.amount);
            holder.currency = findView(convertView, AppResources.Ids.currency_name);
            // Wrapped once per inflated row so the image loader can target this ImageView on later
            // binds.
            holder.image = new ImageViewAware((ImageView) convertView.findViewById(AppResources.Ids.image), false);

            convertView.setTag(holder);
        } else {
            holder = (CurrencyOfferViewHolder) convertView.getTag();
        }

        String title = offer.getName();
        holder.title.setText(TextUtils.isEmpty(title) ? "" : Html.fromHtml(title));
        String description = offer.getDescription();
        holder.description.setText(TextUtils.isEmpty(description) ? "" : Html.fromHtml(description));
        // Example: 2.5 shows as "2.5" and 10.0 shows as "10".
        holder.amount.setText(priceFormat.format(offer.getAmount()));
        // The currency label is blank until setCurrencyName supplies a non-empty name.
        holder.currency.setText(TextUtils.isEmpty(currencyName) ? "" : currencyName);

        // Set again on each bind so a recycled row reports the offer it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onOfferClicked(offer);
            }
        });

        String url = null;
        try {
            // Trims the URL and encodes inner spaces, so " a b.png " becomes "a%20b.png". If
            // getImageUrl returns null, the exception is caught and url stays null.
            url = offer.getImageUrl().trim().replaceAll(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs on every bind, even when url is null, so the reset-before-loading option clears any
        // image left from a recycled row.
        ImageLoader.getInstance().displayImage(url, holder.image, this.displayOptions);

        return convertView;
    }

    public interface OnCurrencyOfferClickListener {
        void onOfferClicked(Offer offer);
    }

    private static class CurrencyOfferViewHolder {
        private TextView title;
        private TextView description;
        private TextView amount;
        private TextView currency;

        private ImageViewAware image;
    }
}
