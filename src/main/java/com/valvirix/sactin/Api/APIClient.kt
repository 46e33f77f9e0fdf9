package com.valvirix.sactin.Api

import android.content.Context
import androidx.core.content.ContextCompat
import com.valvirix.sactin.BuildConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit client for the school server. Its address is read once from the setting
 * sactin.base.url (a JVM system property), defaulting to BuildConfig.BASE_URL; the storage bucket's
 * from sactin.bucket.url, defaulting to the server's bucket/ path.
 */
class APIClient {
    private var retrofit: Retrofit? = null

    fun getClient(context: Context): Retrofit {
        if (retrofit == null) {
            // Callbacks run on the main thread, as on Android.
            retrofit = Retrofit.Builder().baseUrl(BASE_URL)
                .callbackExecutor(ContextCompat.getMainExecutor(context.applicationContext))
                .addConverterFactory(GsonConverterFactory.create()).build()
        }
        return retrofit!!
    }

    companion object {
        val BASE_URL: String = System.getProperty("sactin.base.url", BuildConfig.BASE_URL)!!.trimEnd('/') + "/"
        val BUCKET_URL: String = System.getProperty("sactin.bucket.url", BASE_URL + "bucket")!!.trimEnd('/') + "/"
        val instance: APIClient? = APIClient()

        @JvmName("instanceOf")
        fun getInstance(): APIClient? = instance

        fun getClient(context: Context): Retrofit = instance!!.getClient(context)
    }
}
