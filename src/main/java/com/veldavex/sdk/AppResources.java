/*
 * Exposes the SDK's generated R resource ids again under nested holder classes, one for each kind:
 * layouts, view ids, colours, strings and dimensions. Each field is copied from R when its holder
 * class is first initialised, so code can write AppResources.Layouts.x in place of R.layout.x. The
 * fields are public, static and not final, so any code can assign a new id, and every later reader
 * then sees that value.
 */
package com.veldavex.sdk;

/**
 * The SDK's resources: its layouts, views, colours, strings and sizes.
 */
public final class AppResources {

    /**
     * Private, so the outer class only groups the holders and cannot be instantiated from outside.
     */
    private AppResources() {
    }

    /**
     * Layout resource ids; the nested class is initialised on first use, and at that point it
     * copies each value from R.layout.
     */
    public static final class Layouts {
        public static int activity_video_lab = R.layout.activity_video_lab;
        public static int ot_checkbox = R.layout.ot_checkbox;
        public static int ot_input_fragment = R.layout.ot_input_fragment;
        public static int ot_item_click = R.layout.ot_item_click;
        public static int ot_item_offer = R.layout.ot_item_offer;
        public static int ot_item_offer_ni = R.layout.ot_item_offer_ni;
        public static int ot_multiselect_fragment = R.layout.ot_multiselect_fragment;
        public static int ot_radio_button = R.layout.ot_radio_button;
        public static int ot_switch_fragment = R.layout.ot_switch_fragment;
    }

    /**
     * View ids copied from R.id, in the same way as the layouts.
     */
    public static final class Ids {
        public static int amount = R.id.amount;
        public static int checkbox_layout = R.id.checkbox_layout;
        public static int click_status = R.id.click_status;
        public static int conn_str = R.id.conn_str;
        public static int currency_name = R.id.currency_name;
        public static int description = R.id.description;
        public static int image = R.id.image;
        public static int input_answer_edit = R.id.input_answer_edit;
        public static int input_question_txt = R.id.input_question_txt;
        public static int missing_btn = R.id.missing_btn;
        public static int multiselect_question_txt = R.id.multiselect_question_txt;
        public static int name = R.id.name;
        public static int offer_name = R.id.offer_name;
        public static int ot_vl_btn_close = R.id.ot_vl_btn_close;
        public static int ot_vl_btn_start = R.id.ot_vl_btn_start;
        public static int ot_vl_timeLeft = R.id.ot_vl_timeLeft;
        public static int ot_vl_webview = R.id.ot_vl_webview;
        public static int play_text = R.id.play_text;
        public static int radio_group = R.id.radio_group;
        public static int root = R.id.root;
        public static int switch_question_txt = R.id.switch_question_txt;
        public static int timestamp = R.id.timestamp;
        public static int tp_web_view = R.id.tp_web_view;
    }

    /**
     * Colour resource ids copied from R.color.
     */
    public static final class Colors {
        public static int ot_list_item_first = R.color.ot_list_item_first;
        public static int ot_list_item_second = R.color.ot_list_item_second;
    }

    /**
     * String resource id copied from R.string.
     */
    public static final class Strings {
        public static int ot_missing_currency = R.string.ot_missing_currency;
    }

    /**
     * Dimension resource id copied from R.dimen.
     */
    public static final class Dimens {
        public static int ot_img_rounded_in_pixels = R.dimen.ot_img_rounded_in_pixels;
    }
}
