/*
 * Pairs each skin quality tier with a color resource and a label string resource, so a view can
 * tint and label a skin from one value. CaseDetailsCSGOSkin parcels this enum by ordinal, so the
 * order of the constants is part of that stored format.
 */
package com.lansaren.android.model.case_details

import com.lansaren.android.R

enum class SkinQualityType(val colorRes: Int, val labelRes:Int) {

    CONSUMER_GRADE(R.color.quality_consumer_grade, R.string.text_quality_consumer_grade),
    INDUSTRIAL_GRADE(R.color.quality_industrial_grade, R.string.text_quality_industrial_grade),
    MIL_SPEC(R.color.quality_mil_spec, R.string.text_quality_mil_spec),
    RESTRICTED(R.color.quality_restricted, R.string.text_quality_restricted),
    CLASSIFIED(R.color.quality_classified, R.string.text_quality_classified),
    COVERT(R.color.quality_covert, R.string.text_quality_covert),
    MELEE_WEAPONS(R.color.quality_melee_weapons, R.string.text_quality_melee_weapons),
    CONTRABAND(R.color.quality_contraband, R.string.text_quality_contraband),
    BASE_GRADE(R.color.quality_base_grade, R.string.text_quality_base_grade),
    /**
     * Starting quality for the skin models; it uses a grey font color rather than a quality color.
     */
    DEFAULT(R.color.case_font_grey, R.string.text_quality_default),
}
