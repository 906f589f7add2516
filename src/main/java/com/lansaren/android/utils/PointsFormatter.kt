/*
 * Shortens counts for display as one decimal place followed by a power-of-1000 suffix letter.
 */
package com.lansaren.android.utils

object PointsFormatter {

// Formats a count with a metric suffix, e.g. 1500 -> "1.5K".
fun formatCount(count: Int): String {
    if (count < 1000) return "" + count
    // exp is the floor of the logarithm base 1000. For 2500000, exp is 2, giving 2.5 with the
    // suffix at index 1, "M".
    val exp = (Math.log(count.toDouble()) / Math.log(1000.0)).toInt()
    return String.format("%.1f%c", count / Math.pow(
        1000.0, exp.toDouble()), "KMGTPE".get(exp - 1))
}
}
