package com.lansaren.android.data.database

import com.lansaren.android.model.user.Level
import io.reactivex.s

interface LevelDao {

    fun observeLevel(): s<Level?>?

    fun insertLevel(level: Level?)

    fun clearLevels()
}
