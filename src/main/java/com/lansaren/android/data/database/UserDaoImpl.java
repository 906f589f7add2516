/*
 * Reads and writes the user table of the Room database passed to the constructor. A prepared
 * INSERT OR REPLACE adapter and a shared DELETE statement are built once and reused. insertUser
 * and clearUsers each wrap their statement in a transaction. observeUser returns a deferred RxJava
 * Single that maps the first row to a User or errors when there is none. The User's trade-URL
 * property is stored in and read back from the steam_id column.
 */
package com.lansaren.android.data.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lansaren.android.model.user.User;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public class UserDaoImpl implements UserDao {
    private final RoomDatabase __db;
    private final SharedSQLiteStatement __deleteAdapter;
    private final EntityInsertionAdapter<User> __insertionAdapter;

    public UserDaoImpl(RoomDatabase db) {
        this.__db = db;
        // The adapter binds the four User fields to the placeholders in the column order of the
        // INSERT.
        this.__insertionAdapter = new EntityInsertionAdapter<User>(db) {
            @Override
            public String createQuery() {
                // Unlike the level insert, id is bound as is, so an id of 0 is stored as 0. OR
                // REPLACE overwrites any row sharing the id or the email.
                return "INSERT OR REPLACE INTO `user`(`id`,`email`,`steam_id`,`referral_code`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                stmt.bindLong(1, value.getId());
                // A null string is bound as SQL NULL through bindNull instead of being passed to
                // bindString.
                if (value.getEmail() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEmail());
                }
                // The trade-URL property is written to the steam_id column, and queryUser reads it
                // back with the same pairing.
                if (value.getTradeUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTradeUrl());
                }
                if (value.getReferralCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getReferralCode());
                }
            }
        };
        // The shared DELETE is compiled once and must be released after each acquire.
        this.__deleteAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM user";
            }
        };
    }

    @Override
    public void insertUser(User user) {
        // The insert runs in its own transaction and is rolled back if insert throws before
        // setTransactionSuccessful.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapter.insert(user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clearUsers() {
        // The statement is acquired before the transaction starts and released in finally after it
        // ends, so it is returned on failure too.
        SupportSQLiteStatement stmt = this.__deleteAdapter.acquire();
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteAdapter.release(stmt);
        }
    }

    @Override
    public Single<User> observeUser() {
        // The SQL takes no arguments, hence 0 bind slots; the query is released when queryUser
        // finishes.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user LIMIT 1", 0);
        return Single.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return queryUser();
            }

            public User queryUser() throws Exception {
                User _result;
                Cursor _cursor = UserDaoImpl.this.__db.query(_statement);
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
                    // The steam_id column feeds setTradeUrl, mirroring bind.
                    int _cursorIndexOfTradeUrl = _cursor.getColumnIndexOrThrow("steam_id");
                    int _cursorIndexOfReferralCode = _cursor.getColumnIndexOrThrow("referral_code");
                    // On an empty table _result stays null, which leads to the
                    // EmptyResultSetException below.
                    if (_cursor.moveToFirst()) {
                        _result = new User();
                        _result.setId(_cursor.getInt(_cursorIndexOfId));
                        // getString returns null for a NULL column, so string fields can come back
                        // null.
                        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
                        _result.setTradeUrl(_cursor.getString(_cursorIndexOfTradeUrl));
                        _result.setReferralCode(_cursor.getString(_cursorIndexOfReferralCode));
                    } else {
                        _result = null;
                    }
                    if (_result != null) {
                        return _result;
                    }
                    // A Single cannot emit null, so subscribers receive this error when no user
                    // row exists.
                    throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        });
    }
}
