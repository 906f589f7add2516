/*
 * Profile row with points, title, description and a minPoints-to-maxPoints range; level starts as
 * a new Level and satisfies CaseDetailsLevelHolder.
 */
package com.lansaren.android.model.case_details

import com.lansaren.android.model.user.Level

class CaseDetailsProfile: CaseDetailsModel, CaseDetailsLevelHolder {

    var points: Int = 0
    var description: String = ""
    var title: String = ""
    var minPoints: Int = 0
    var maxPoints: Int = 0
    override var level: Level = Level()
}
