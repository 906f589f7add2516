package com.lansaren.android.model.state

class FilterState {
    var pageIndex: Int = 0
    var query = ""
    var sortOrder = ""
    var filter = ""
}
