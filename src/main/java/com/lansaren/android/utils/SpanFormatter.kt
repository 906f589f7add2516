/*
 * Builds styled text by attaching color, bold and underline spans to character ranges, and
 * converts HTML to Spanned across API levels. Methods that take a String create a new
 * SpannableString. Methods that take a SpannableString or a builder change it in place and return
 * the same object. All spans use SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either edge
 * of a span is not styled.
 */
package com.lansaren.android.utils

import android.os.Build
import android.support.annotation.ColorInt
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

class SpanFormatter {

    /**
     * Formats a string containing a separator, applying color to the text starting two characters after the separator.
     * @param color Desired color.
     * @param string Text containing the separator.
     * @param separator Separator to search for.
     * @return The whole text with the color applied.
     */
    fun colorAfterSeparator(@ColorInt color: Int, string: String, separator: String): SpannableString {
        val spanString = SpannableString(string)
        // Coloring starts two characters past the separator, which suits a one-character separator
        // followed by a space. For "Points: 50" with ":", indexOf gives 6, so the color covers
        // "50" from index 8. If the separator is absent, indexOf is -1 and the color starts at 1.
        spanString.setSpan(ForegroundColorSpan(color),
          string.indexOf(separator) + 2, spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanString
    }


    /**
     * Formats a string applying a color to a range of characters and making it bold.
     * @param color Desired color.
     * @param start Start index of the range.
     * @param end End index of the range.
     */
    fun colorAndBoldRange(text: String, @ColorInt color: Int, start: Int, end: Int): SpannableString {
        val spanString = SpannableString(text)
        // end is exclusive: start 5 and end 7 on "Gold 10" style "10". Both spans share the range,
        // and setSpan throws if the range falls outside the text.
        spanString.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanString
    }


    /**
     * Applies a color to the characters before [start] and makes the rest bold.
     * @param color Desired color.
     * @param start Index where the colored part ends and the bold part begins.
     */
    fun colorAndBoldSplit(start: Int, spannableString: SpannableString, @ColorInt color: Int): SpannableString {
        // Colors [0, start) and bolds [start, length) of the passed object. A start equal to the
        // length leaves nothing bold.
        spannableString.setSpan(ForegroundColorSpan(color), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StyleSpan(android.graphics.Typeface.BOLD), start, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }


    /**
     * Formats a string making a range of characters bold.
     * @param start Start index of the range.
     * @param end End index of the range.
     */
    fun boldRange(text: String, start: Int, end: Int): SpannableString {
        val spanString = SpannableString(text)
        spanString.setSpan(StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanString
    }


    /**
     * Underlines the text from [start] to the end.
     * @param start Span start index.
     */
    fun underlineFrom(spannableStringBuilder: SpannableStringBuilder, start: Int): SpannableStringBuilder {
        // A span whose end is exclusive does not grow, so text appended to the builder afterwards
        // is not underlined.
        spannableStringBuilder.setSpan(UnderlineSpan(), start, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }


    /**
     * @param html The HTML string to format.
     * @return The formatted text.
     */
    fun fromHtml(html: String): Spanned {
        val result: Spanned
        // FROM_HTML_MODE_LEGACY on N and later keeps the block spacing of the one-argument call
        // used below N, so both paths give the same output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            result = Html.fromHtml(html)

        }

        return result
    }
}
