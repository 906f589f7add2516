/*
 * Brings the API client, AppPreferences and the local database together for account data. Network
 * calls return Rx types. fetchUser, refreshUser and logout attach side effects that write or wipe
 * preferences and database tables when the call succeeds, so local copies change only after the
 * server answers. Local reads go straight to preferences or to the DAOs, and the trade URL and
 * referral code come from the stored user row that saveUser writes.
 */
package com.lansaren.android.data.repository

import android.content.Context
import com.lansaren.android.data.api.response.AuthToken
import com.lansaren.android.data.api.response.ItemListResponse
import com.lansaren.android.data.api.response.PageRequest
import com.lansaren.android.data.api.response.UserListResponse
import com.lansaren.android.data.database.DatabaseProvider
import com.lansaren.android.model.user.Level
import com.lansaren.android.model.user.User
import com.lansaren.android.utils.ViewUtils
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.Response

class UserRepository(private val context: Context) {

    private val apiService = ViewUtils.getComponent(context)
        .getApiClient()

    private val preferences = ViewUtils.getComponent(context)
        .getAppPreferences()

    private val database = DatabaseProvider.getDatabase(context)

    fun saveAuthResponse(authResponse: AuthToken) {
        preferences.saveToken(authResponse)
    }

    fun clearSession() {
        preferences.clearAll()
    }

    fun login(token: String?, steamId: String?, email: String?, username: String?): Single<AuthToken> {
        return apiService.login(token, steamId, email, username)
    }

    fun fetchUser(): Single<User> {
        // This block runs before the subscriber gets the user, on the thread the Single emits on,
        // so the database inserts happen on that thread too. The level is saved only when it is
        // non-null; otherwise an older stored level stays.
        return apiService.getProfile().doOnSuccess { user ->
            saveUserId(user.id)
            saveUserPoints(user.points)
            saveUser(user)
            user.level?.let { saveLevel(it) }

        }
    }

    fun logout(token: String?): Completable {
        // Local data is wiped only on completion, so if the logout request fails, the token, ids
        // and cached rows remain.
        return apiService.logout(token).doOnComplete {
            database.userDao.clearUsers()
            database.levelDao.clearLevels()

            // Runs after the tables are cleared, and leaves the rate-app flag and session counter
            // as they were.
            clearSession()
        }
    }

    fun updateAvatar(avatar: String): Single<User> {
        return apiService.changeAvatar(avatar)
    }

    fun redeemPoints(): Single<PageRequest> {
        return apiService.redeemPoints()
    }

    fun updateTradeUrl(tradeUrl: String): Completable {
        return apiService.changeTradeUrl(tradeUrl)
    }

    fun getToken(): String? {
        return preferences.getToken()
    }

    fun updateFcmChannel(fcmId: String): Completable {
        return apiService.registerPush(fcmId)
    }

    fun getFcmId(): String? {
        return preferences.getFcmRegistrationId()
    }

    fun saveFcmId(fcmId: String) {
        preferences.saveFcmRegistrationId(fcmId)
    }

    fun clearFcmId() {
        preferences.clearFcmRegistrationId()
    }

    fun redeemCode(code: String): Single<PageRequest> {
        return apiService.sendCode(code)
    }

    fun saveUserId(id: Int) {
        preferences.saveUserId(id)
    }

    /**
     * Returns whatever PreferenceUtils.getInt yields when no id was saved, for example before
     * fetchUser first succeeds.
     */
    fun getUserId(): Int {
        return preferences.getUserId()
    }

    fun saveUserPoints(points: Int) {
        preferences.saveUserPoints(points)
    }

    fun getUserPoints(): Int {
        return preferences.getUserPoints()
    }

    fun refreshUser(): Single<Response<User>> {
        return apiService.getProfileWithResponseHeaders()
            .doOnSuccess { response ->
                response.body()?.let { user ->
                    saveUserPoints(user.points)
                    saveUser(user)
                    user.level?.let { saveLevel(it) }
                }
            }
    }

    fun fetchUserCodes(): Single<ItemListResponse> {
        return apiService.getUserCodes()
    }

    fun fetchInvitedUsers(): Single<UserListResponse> {
        return apiService.getInvitedUsers()
    }

    fun setShouldShowRateApp(show: Boolean) {
        preferences.setShouldShowRateApp(show)
    }

    fun shouldShowRateApp(): Boolean {
        return preferences.shouldShowRateApp()
    }

    fun getSessionCounter(): Int {
        return preferences.getSessionCounter()
    }

    fun incrementSessionCounter() {
        preferences.incrementSessionCounter()
    }

    fun loadLevel(): Single<Level> {
        return database.levelDao.observeLevel()
    }

    fun saveUser(user: User) {
        database.userDao.insertUser(user)
    }

    fun saveLevel(level: Level) {
        database.levelDao.insertLevel(level)
    }

    fun loadTradeUrl(): Single<String> {
        // Reads the same stored user row as loadReferralCode and maps it to one field.
        return database.userDao.observeUser().map(TradeUrlMapper)
    }

    fun loadReferralCode(): Single<String> {
        return database.userDao.observeUser().map(ReferralCodeMapper)
    }

    private object ReferralCodeMapper : Function<User, String> {
        override fun apply(user: User): String {
            return user.referralCode
        }
    }

    private object TradeUrlMapper : Function<User, String> {
        override fun apply(user: User): String {
            return user.tradeUrl
        }
    }
}
