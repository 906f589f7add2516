/*
 * Singleton entry point that delegates to the database's lazily built shared instance.
 */
package com.lansaren.android.data.database

import android.content.Context

object DatabaseProvider {

    fun getDatabase(context: Context): DailySkinsDatabase {
        return DailySkinsDatabase.getDatabase(context)
    }
}
