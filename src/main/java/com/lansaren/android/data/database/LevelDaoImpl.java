/*
 * Reads and writes the level table of the Room database passed to the constructor. The constructor
 * prepares a reusable insert adapter and a shared delete statement, both tied to that database.
 * insertLevel and clearLevels each run their statement inside a transaction that commits only if
 * no exception escapes. observeLevel returns an RxJava Single that runs the SELECT only when
 * subscribed. It maps the first row to a Level and fails with EmptyResultSetException when the
 * table is empty.
 */
package com.lansaren.android.data.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lansaren.android.model.user.Level;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public class LevelDaoImpl implements LevelDao {
    private final RoomDatabase __db;
    private final SharedSQLiteStatement __deleteAdapter;
    private final EntityInsertionAdapter<Level> __insertionAdapter;

    public LevelDaoImpl(RoomDatabase db) {
        this.__db = db;
        // The prepared insert is reused across calls, and bind fills the five placeholders from
        // the Level in column order.
        this.__insertionAdapter = new EntityInsertionAdapter<Level>(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT assigns a new id. For
                // example, a Level with id 0 gets the next id, while one with id 7 replaces row 7.
                // A clash on user_id also replaces the older row.
                return "INSERT OR REPLACE INTO `level`(`id`,`value`,`current_xp`,`max_xp`,`user_id`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Level value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getValue());
                stmt.bindLong(3, value.getCurrentExperience());
                stmt.bindLong(4, value.getMaxExperience());
                stmt.bindLong(5, value.getUserId());
            }
        };
        // The shared statement is compiled once and handed out by acquire, and each use must
        // release it so it can be handed out again.
        this.__deleteAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM level";
            }
        };
    }

    @Override
    public void insertLevel(Level level) {
        // Without setTransactionSuccessful, endTransaction rolls back, so an exception from insert
        // leaves the table unchanged.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapter.insert(level);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clearLevels() {
        SupportSQLiteStatement stmt = this.__deleteAdapter.acquire();
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release follows endTransaction inside finally, so the shared statement is returned
            // even when the delete throws.
            this.__deleteAdapter.release(stmt);
        }
    }

    @Override
    public Single<Level> observeLevel() {
        // The query is acquired once per observeLevel call, outside the callable, and released in
        // the finally block of queryLevel.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM level LIMIT 1", 0);
        return Single.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return queryLevel();
            }

            public Level queryLevel() throws Exception {
                Level _result;
                // fromCallable defers the work, so the query runs on whichever thread subscribes
                // to the Single.
                Cursor _cursor = LevelDaoImpl.this.__db.query(_statement);
                try {
                    // Columns are looked up by name, so the order of SELECT * does not matter; a
                    // missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
                    int _cursorIndexOfCurrentExperience = _cursor.getColumnIndexOrThrow("current_xp");
                    int _cursorIndexOfMaxExperience = _cursor.getColumnIndexOrThrow("max_xp");
                    int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
                    // With LIMIT 1 and moveToFirst only one row is read; if several rows exist,
                    // the one SQLite returns first wins.
                    if (_cursor.moveToFirst()) {
                        _result = new Level();
                        _result.setId(_cursor.getInt(_cursorIndexOfId));
                        _result.setValue(_cursor.getInt(_cursorIndexOfValue));
                        _result.setCurrentExperience(_cursor.getInt(_cursorIndexOfCurrentExperience));
                        _result.setMaxExperience(_cursor.getInt(_cursorIndexOfMaxExperience));
                        _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                    } else {
                        _result = null;
                    }
                    if (_result != null) {
                        return _result;
                    }
                    // A Single cannot emit null, so an empty table surfaces to subscribers as this
                    // error.
                    throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                } finally {
                    // Closing the cursor and releasing the query both run whether the mapping
                    // succeeded or threw.
                    _cursor.close();
                    _statement.release();
                }
            }
        });
    }
}
