/*
 * Shows surveys as list rows using the same ot_item_offer layout as the currency offer list. Each
 * row has an HTML title and description, the survey's amount, the currency name, and a rounded
 * image loaded through Universal Image Loader. Tapping a row passes its survey to the listener
 * given at construction. Child views are cached in a holder kept in the row's tag and reused when
 * Android recycles the row. Display options are built once in the constructor and shared by every
 * row.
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
import com.veldavex.sdk.model.Survey;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;

public class SurveyAdapter extends FilterableListAdapter<Survey> implements Filterable {
    private OnSurveyClickListener clickListener;

    private String currencyName;
    private DecimalFormat priceFormat;
    private Context context4;
    private DisplayImageOptions displayOptions;

    public SurveyAdapter(Context context, OnSurveyClickListener clickListener) {
        super(context);

        // Must be non-null, because every row tap calls it directly.
        this.clickListener = clickListener;
        this.currencyName = "";
        this.priceFormat = new DecimalFormat("#.##");
        this.context4 = context;
        // Images are cached in memory and on disk, EXIF orientation is honored, and views reset
        // before loading so recycled rows lose their old image. Bitmaps decode as RGB_565 with no
        // scaling and are drawn by a rounded displayer built from 200 and the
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
     * The row ID is simply the position, so it changes when filtering or sorting reorders the
     * surveys.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Survey survey = getItem(position);

        SurveyViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context4)
                    .inflate(AppResources.Layouts.ot_item_offer, parent,
                            false);

            holder = new SurveyViewHolder();

            holder.title = findView(convertView, AppResources.Ids.name);
            holder.description = findView(convertView, AppResources.Ids.description);
            holder.amount = findView(convertView, AppResources.Ids.amount);
            holder.currency = findView(convertView, AppResources.Ids.currency_name);
            // Wrapped once per inflated row so later binds can hand the same target to the image
            // loader.
            holder.image = new ImageViewAware((ImageView) convertView.findViewById(AppResources.Ids.image), false);

            convertView.setTag(holder);
        } else {
            holder = (SurveyViewHolder) convertView.getTag();
        }

        String title = survey.getName();
        holder.title.setText(TextUtils.isEmpty(title) ? "" : Html.fromHtml(title));
        String description = survey.getDescription();
        holder.description.setText(TextUtils.isEmpty(description) ? "" : Html.fromHtml(description));
        // The value from getAmount goes straight to setText, without the DecimalFormat used by the
        // offer lists.
        holder.amount.setText(survey.getAmount());
        // Blank until setCurrencyName supplies a non-empty name.
        holder.currency.setText(TextUtils.isEmpty(currencyName) ? "" : currencyName);

        // Replaced on every bind so a recycled row reports the survey it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onSurveyClicked(survey);
            }
        });

        String url = null;
        try {
            // Trimming and encoding spaces turns " a b.png " into "a%20b.png". A null URL throws
            // inside the try, is caught, and url stays null.
            url = survey.getImageUrl().trim().replaceAll(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs on every bind, even with a null url, so the reset option clears the previous row's
        // image.
        ImageLoader.getInstance().displayImage(url, holder.image, this.displayOptions);

        return convertView;
    }

    public interface OnSurveyClickListener {
        void onSurveyClicked(Survey survey);
    }

    private static class SurveyViewHolder {
        private TextView title;
        private TextView description;
        private TextView amount;
        private TextView currency;

        private ImageViewAware image;
    }
}
