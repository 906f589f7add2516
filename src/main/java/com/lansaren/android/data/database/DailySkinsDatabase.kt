/*
 * Room database exposing the user and level DAOs as one shared instance per process. getDatabase
 * uses double-checked locking on a volatile field, so concurrent first callers build it at most
 * once. buildDatabase binds it to the application context. When the schema version changes without
 * a migration, the database drops and recreates its data.
 */
package com.lansaren.android.data.database

import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

abstract class DailySkinsDatabase : RoomDatabase() {

    abstract val userDao: UserDao

    abstract val levelDao: LevelDao

    companion object {
        @Volatile
        private var instance : DailySkinsDatabase? = null

        fun getDatabase(context: Context): DailySkinsDatabase {
            var tempInstance = instance
            if (tempInstance == null) {
                synchronized(this) {
                    // Re-read under the lock, because another thread may have built the instance
                    // after the first unlocked check.
                    tempInstance = instance
                    if (tempInstance == null) {
                        tempInstance = buildDatabase(context)
                        instance = tempInstance
                    }
                }
            }
            return tempInstance!!
        }

        private fun buildDatabase(context: Context): DailySkinsDatabase {
            return Room
                    .databaseBuilder(context.applicationContext, DailySkinsDatabase::class.java,
                            "dailyskins.db")
                    .fallbackToDestructiveMigration()
                    .build()
        }
    }
}
