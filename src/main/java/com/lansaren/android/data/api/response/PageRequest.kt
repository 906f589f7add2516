package com.lansaren.android.data.api.response

class PageRequest {
    var page = 1
}
