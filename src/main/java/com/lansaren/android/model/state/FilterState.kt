/*
 * Mutable holder for filter choices: points start at zero and the text fields start empty.
 */
package com.lansaren.android.model.state

class FilterState {
    var points: Int = 0
    var type = ""
    var title = ""
    var code = ""
}
