/*
 * Builds the Room SQLite database holding a user table and a level table, and hands out the two
 * DAOs that read and write them. createOpenHelper wraps a RoomOpenHelper delegate around the
 * configured SQLite helper factory. The delegate creates or drops the schema and forwards create
 * and open events to registered callbacks. After a migration it checks that each table matches the
 * expected columns and indices. The identity hash given to RoomOpenHelper is the same value
 * createAllTables writes into room_master_table, and RoomOpenHelper compares the two on open. The
 * invalidation tracker watches both tables, and each DAO is created lazily once per database
 * instance.
 */
package com.lansaren.android.data.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class DailySkinsDatabase_Impl extends DailySkinsDatabase {
    /**
     * Cached DAO instances are volatile so that the unlocked fast-path read in the getters sees an
     * object fully published by another thread inside the lock.
     */
    private volatile UserDao _userDao;
    private volatile LevelDao _levelDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Room compares version 3 against the version stored in the database file to decide
        // whether migrations have to run before opening.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `email` TEXT NOT NULL, `steam_id` TEXT NOT NULL, `referral_code` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // The unique index makes a second row with the same email conflict, so
                // UserDaoImpl's INSERT OR REPLACE removes the older row rather than failing.
                _db.execSQL("CREATE UNIQUE INDEX `index_user_email` ON `user` (`email`)");
                _db.execSQL("CREATE UNIQUE INDEX `index_user_id` ON `user` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `level` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` INTEGER NOT NULL, `current_xp` INTEGER NOT NULL, `max_xp` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");
                // Only one level row can exist per user_id, so inserting a second level for the
                // same user replaces the first under LevelDaoImpl's INSERT OR REPLACE.
                _db.execSQL("CREATE UNIQUE INDEX `index_level_user_id` ON `level` (`user_id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity so that later opens can compare it with the hash
                // passed to RoomOpenHelper below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"be1fd4066d8e872366fd5c66cd2619dc\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // room_master_table is left in place here; its single row is overwritten by the
                // INSERT OR REPLACE in createAllTables.
                _db.execSQL("DROP TABLE IF EXISTS `user`");
                _db.execSQL("DROP TABLE IF EXISTS `level`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // The null check lets the database run when no callbacks have been registered.
                if (DailySkinsDatabase_Impl.this.mCallbacks != null) {
                    int _size = DailySkinsDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DailySkinsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference is stored and the tracker initialised before the
                // callbacks run, so a callback that queries already sees a usable database with
                // tracked tables.
                DailySkinsDatabase_Impl.this.mDatabase = _db;
                DailySkinsDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (DailySkinsDatabase_Impl.this.mCallbacks != null) {
                    int _size = DailySkinsDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DailySkinsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each expected column is given by name, SQL type, not-null flag and primary-key
                // position (1 for id, 0 for the rest). Together with the index set, this must
                // equal what TableInfo.read finds in the migrated file.
                HashMap<String, TableInfo.Column> _columnsUser = new HashMap<>(4);
                _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0));
                _columnsUser.put("steam_id", new TableInfo.Column("steam_id", "TEXT", true, 0));
                _columnsUser.put("referral_code", new TableInfo.Column("referral_code", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesUser = new HashSet<>(2);
                _indicesUser.add(new TableInfo.Index("index_user_email", true, Arrays.asList(new String[]{"email"})));
                _indicesUser.add(new TableInfo.Index("index_user_id", true, Arrays.asList(new String[]{"id"})));
                TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
                TableInfo _existingUser = TableInfo.read(_db, "user");
                // Any difference, such as a missing index or a nullable column, aborts the open,
                // and the message shows both the expected and the found description.
                if (!_infoUser.equals(_existingUser)) {
                    throw new IllegalStateException("Migration didn't properly handle user(com.lansaren.android.model.user.User).\n Expected:\n" + _infoUser + "\n Found:\n" + _existingUser);
                }
                HashMap<String, TableInfo.Column> _columnsLevel = new HashMap<>(5);
                _columnsLevel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLevel.put("value", new TableInfo.Column("value", "INTEGER", true, 0));
                _columnsLevel.put("current_xp", new TableInfo.Column("current_xp", "INTEGER", true, 0));
                _columnsLevel.put("max_xp", new TableInfo.Column("max_xp", "INTEGER", true, 0));
                _columnsLevel.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysLevel = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesLevel = new HashSet<>(1);
                _indicesLevel.add(new TableInfo.Index("index_level_user_id", true, Arrays.asList(new String[]{"user_id"})));
                TableInfo _infoLevel = new TableInfo("level", _columnsLevel, _foreignKeysLevel, _indicesLevel);
                TableInfo _existingLevel = TableInfo.read(_db, "level");
                if (!_infoLevel.equals(_existingLevel)) {
                    throw new IllegalStateException("Migration didn't properly handle level(com.lansaren.android.model.user.Level).\n Expected:\n" + _infoLevel + "\n Found:\n" + _existingLevel);
                }
            }
        }, "be1fd4066d8e872366fd5c66cd2619dc");
        // The configured factory builds the actual helper, naming the database file from
        // config.name and routing lifecycle events through the RoomOpenHelper.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Listing both tables lets observers be notified when writes through either DAO change
        // them.
        return new InvalidationTracker(this, "user", "level");
    }

    @Override
    public UserDao getUserDao() {
        // Double-checked locking: the first null check skips the lock once the DAO exists, and the
        // second stops two threads from each creating a UserDaoImpl.
        UserDao _result;
        if (this._userDao != null) {
            return this._userDao;
        }
        synchronized (this) {
            if (this._userDao == null) {
                this._userDao = new UserDaoImpl(this);
            }
            _result = this._userDao;
        }
        return _result;
    }

    @Override
    public LevelDao getLevelDao() {
        // Same pattern as getUserDao, locking on this database, so both getters share one monitor.
        LevelDao _result;
        if (this._levelDao != null) {
            return this._levelDao;
        }
        synchronized (this) {
            if (this._levelDao == null) {
                this._levelDao = new LevelDaoImpl(this);
            }
            _result = this._levelDao;
        }
        return _result;
    }
}
