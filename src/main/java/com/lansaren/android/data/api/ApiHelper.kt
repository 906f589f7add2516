/*
 * Declares the server's endpoints as a Retrofit interface and makes ApiHelper implement it by
 * delegating to a proxy that its companion builds. That proxy's Gson has a custom deserializer for
 * each of eleven response types, so those endpoints' JSON reaches the app's models through those
 * classes rather than by field names. An OkHttp interceptor reads the saved token from preferences
 * before each request, so a new or cleared token applies to the next call without rebuilding
 * anything. ApiHelper adds changeAvatar, which copies a picture to a cache file and then sends it
 * through uploadAvatar.
 */
package com.lansaren.android.data.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.lansaren.android.R
import com.lansaren.android.data.api.deserializers.CaseDetailsDeserializer
import com.lansaren.android.data.api.deserializers.CaseDetailsDeserializer2
import com.lansaren.android.data.api.deserializers.CaseListDeserializer
import com.lansaren.android.data.api.deserializers.OfferwallDeserializer
import com.lansaren.android.data.api.deserializers.PaymentSectionsDeserializer
import com.lansaren.android.data.api.deserializers.PointsDeserializer
import com.lansaren.android.data.api.deserializers.RewardDeserializer
import com.lansaren.android.data.api.deserializers.RewardHistoryDeserializer
import com.lansaren.android.data.api.deserializers.UserDeserializer
import com.lansaren.android.data.api.deserializers.UserListDeserializer
import com.lansaren.android.data.api.deserializers.WinnersDeserializer
import com.lansaren.android.data.api.response.AuthToken
import com.lansaren.android.data.api.response.BuyProductResponse
import com.lansaren.android.data.api.response.CaseDetailsResponse
import com.lansaren.android.data.api.response.CaseGroupResponse
import com.lansaren.android.data.api.response.CaseListResponse
import com.lansaren.android.data.api.response.CaseOpenResponse
import com.lansaren.android.data.api.response.HistoryResponse
import com.lansaren.android.data.api.response.ItemListResponse
import com.lansaren.android.data.api.response.PageRequest
import com.lansaren.android.data.api.response.PaginatedObjectsResponse
import com.lansaren.android.data.api.response.PaymentMethodsResponse
import com.lansaren.android.data.api.response.UserListResponse
import com.lansaren.android.model.user.User
import com.lansaren.android.utils.PreferenceUtils
import com.lansaren.android.utils.downloadToCacheFile
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's server API. The base URL is the setting api_base_url; the stored token goes with every call
 * in the Authorization header.
 */
interface ApiService {

    @FormUrlEncoded
    @POST("login")
    fun login(@Field("token") token: String?, @Field("steam_id") steamId: String?,
              @Field("email") email: String?, @Field("username") username: String?): Single<AuthToken>

    @GET("profile")
    fun getProfile(): Single<User>

    /**
     * The result is the whole Retrofit Response, so the caller can read headers and the status
     * code; with the RxJava2 adapter an HTTP error status arrives as a Response, not as an error
     * of the Single.
     */
    @GET("profile")
    fun getProfileWithResponseHeaders(): Single<Response<User>>

    /**
     * A null push token is left out of the form, and the Completable ignores any body.
     */
    @FormUrlEncoded
    @POST("logout")
    fun logout(@Field("push_token") pushToken: String?): Completable

    /**
     * The part is built by changeAvatar from a cached copy of the picture.
     */
    @Multipart
    @POST("profile/avatar")
    fun uploadAvatar(@Part avatar: MultipartBody.Part): Single<User>

    /**
     * The reply is read by PointsDeserializer, which is registered for PageRequest, as it is for
     * sendCode and addPointForWatchedAds.
     */
    @POST("points/daily")
    fun redeemPoints(): Single<PageRequest>

    @FormUrlEncoded
    @POST("profile/trade_url")
    fun changeTradeUrl(@Field("trade_url") tradeUrl: String): Completable

    @FormUrlEncoded
    @POST("push")
    fun registerPush(@Field("token") fcmId: String): Completable

    @FormUrlEncoded
    @POST("codes")
    fun sendCode(@Field("code") code: String): Single<PageRequest>

    @GET("codes")
    fun getUserCodes(): Single<ItemListResponse>

    @GET("referrals")
    fun getInvitedUsers(): Single<UserListResponse>

    /**
     * CaseListResponse is parsed by WinnersDeserializer, not by CaseListDeserializer.
     */
    @GET("winners")
    fun getWinnersFeed(): Single<CaseListResponse>

    /**
     * PaginatedObjectsResponse is the type parsed by CaseListDeserializer, so the chest list goes
     * through that class.
     */
    @GET("chests")
    fun getCases(@Query("page") page: Int): Single<PaginatedObjectsResponse>

    @GET("history")
    fun getHistory(@Query("page") page: Int): Single<HistoryResponse>

    /**
     * Read by CaseDetailsDeserializer; getCaseHistory's CaseGroupResponse goes through
     * CaseDetailsDeserializer2.
     */
    @GET("chests/{id}")
    fun getCaseDetails(@Path("id") id: Int): Single<CaseDetailsResponse>

    @POST("chests/{id}/open")
    fun openCase(@Path("id") id: Int): Single<CaseOpenResponse>

    @GET("history/{id}")
    fun getCaseHistory(@Path("id") id: Int): Single<CaseGroupResponse>

    @GET("payment_methods")
    fun getPaymentMethods(): Single<PaymentMethodsResponse>

    /**
     * BuyProductResponse has no registered deserializer, so Gson maps it from its field names.
     */
    @FormUrlEncoded
    @POST("purchases")
    fun buyProduct(@Field("sku") sku: String, @Field("receipt") receipt: String): Single<BuyProductResponse>

    @POST("videos/watched")
    fun addPointForWatchedAds(): Single<PageRequest>
}

/**
 * The delegate is built once, when the helper is constructed, so each ApiHelper gets its own Gson,
 * OkHttp client and Retrofit proxy. The context is held for the helper's whole lifetime, and the
 * interceptor reads preferences through it.
 */
class ApiHelper(private val context: Context) : ApiService by create(context) {

    /**
     * Uploads the picture at a local content or file URI as the user's avatar.
     */
    fun changeAvatar(avatar: String): Single<User> = Single.fromCallable { context.downloadToCacheFile(avatar)!! }
        .flatMap { file ->
            uploadAvatar(MultipartBody.Part.createFormData("avatar", file.name,
                RequestBody.create(MediaType.parse("image/*"), file)))
        }

    /**
     * create sits in the companion because a delegate in the class header can use only the
     * constructor parameters and static-like members, not the instance.
     */
    private companion object {

        fun create(context: Context): ApiService {
            // A type that is not listed here falls back to Gson's reflective mapping.
            val gson = GsonBuilder()
                .registerTypeAdapter(CaseListResponse::class.java, WinnersDeserializer())
                .registerTypeAdapter(PaginatedObjectsResponse::class.java, CaseListDeserializer())
                .registerTypeAdapter(HistoryResponse::class.java, RewardHistoryDeserializer())
                .registerTypeAdapter(CaseOpenResponse::class.java, RewardDeserializer())
                .registerTypeAdapter(CaseGroupResponse::class.java, CaseDetailsDeserializer2())
                .registerTypeAdapter(CaseDetailsResponse::class.java, CaseDetailsDeserializer())
                .registerTypeAdapter(User::class.java, UserDeserializer())
                .registerTypeAdapter(PageRequest::class.java, PointsDeserializer())
                .registerTypeAdapter(ItemListResponse::class.java, OfferwallDeserializer())
                .registerTypeAdapter(UserListResponse::class.java, UserListDeserializer())
                .registerTypeAdapter(PaymentMethodsResponse::class.java, PaymentSectionsDeserializer())
                .create()
            // The token is read again for every request, not once when the client is built.
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val token = PreferenceUtils.getString(context, R.string.token_key)
                    val request = chain.request().newBuilder()
                    // With no stored token the request goes out without an Authorization header,
                    // as the login call does before sign-in.
                    if (token != null) request.header("Authorization", "Bearer $token")
                    chain.proceed(request.build())
                }
                .build()
            // Retrofit rejects a base URL that does not end in "/", and the relative paths such as
            // "login" are resolved against it. RxJava2CallAdapterFactory.create() runs each call
            // on the subscribing thread, so callers must subscribe on a background scheduler.
            return Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService::class.java)
        }
    }
}
