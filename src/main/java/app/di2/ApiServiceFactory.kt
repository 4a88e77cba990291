/*
 * Builds the app's QuickNoteApiService as a Koin definition lambda. It resolves SecurePreferences
 * and the Android context from the scope, chains three interceptors into an OkHttp client with
 * fixed timeouts, and gives Retrofit a Gson converter that can read and write LocalDateTime.
 * SecurePreferences has to be resolvable in the scope before this runs.
 */
package app.di2

import app.quota.SecurePreferences
import com.seltalix.app.data.api.ApiErrorInterceptor
import com.seltalix.app.data.api.AuthInterceptor
import com.seltalix.app.data.api.LocalDateTimeAdapter
import com.seltalix.app.data.api.NetworkErrorInterceptor
import com.seltalix.app.data.api.QuickNoteApiService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

object ApiServiceFactory {
    /**
     * Each call builds a fresh client and service, and the ParametersHolder is ignored. OkHttp
     * runs interceptors in the order they are added, so a request passes auth first, then
     * network-error handling, then API-error handling, and the response comes back through them in
     * reverse.
     */
    val instance: (Scope, ParametersHolder) -> QuickNoteApiService = { scope, _ ->
        val BASE_URL = "https://service.example/api/"

        val authInterceptor = AuthInterceptor(
            tokenManager = scope.get(SecurePreferences::class, null, null) as SecurePreferences,
            context = scope.androidContext()
        )
        val networkErrorInterceptor = NetworkErrorInterceptor(scope.androidContext())
        val apiErrorInterceptor = ApiErrorInterceptor(scope.androidContext())

        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(authInterceptor)        // 添加认证拦截器
            .addInterceptor(networkErrorInterceptor) // 网络错误拦截器
            .addInterceptor(apiErrorInterceptor)     // API 错误拦截器
            .build()

        val gson = com.google.gson.GsonBuilder()
            .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeAdapter())
            .create()

        // The seltalix.api.baseUrl system property points runs at another backend (tests and the start use the stand-in).
        val baseUrl = System.getProperty("seltalix.api.baseUrl") ?: BASE_URL

        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(QuickNoteApiService::class.java)
    }
}
