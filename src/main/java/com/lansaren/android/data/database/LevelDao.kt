/*
 * Data-access contract for stored levels: read one as a Single, insert one, or clear all.
 */
package com.lansaren.android.data.database

import com.lansaren.android.model.user.Level
import io.reactivex.Single

interface LevelDao {

    fun observeLevel(): Single<Level>

    fun insertLevel(level: Level?)

    fun clearLevels()
}
