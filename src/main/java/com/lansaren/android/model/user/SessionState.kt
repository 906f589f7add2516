package com.lansaren.android.model.user

class SessionState {
    var index: Int = 0
    var label: String = ""
    var count: Int = 1
    var total: Int = 0
    var note: String = ""
}
