package ru.pelraro.util

import okhttp3.Interceptor
import ru.pelraro.network.InterceptorsHolder

/**
 * The app's interceptors; once made immutable, adding one fails.
 */
class NetworkServiceInterceptorsHolder : InterceptorsHolder {
    private val interceptors = mutableListOf<Interceptor>()
    private val networkInterceptors = mutableListOf<Interceptor>()
    @Volatile
    private var immutable = false

    fun addInterceptor(interceptor: Interceptor) = add(interceptors, interceptor)

    fun addNetworkInterceptor(interceptor: Interceptor) = add(networkInterceptors, interceptor)

    fun makeImmutable() {
        immutable = true
    }

    override fun getInterceptors(): List<Interceptor> = interceptors.toList()

    override fun getNetworkInterceptors(): List<Interceptor> = networkInterceptors.toList()

    private fun add(list: MutableList<Interceptor>, interceptor: Interceptor) {
        check(!immutable) { "Interceptors are immutable once a client is built from the configuration" }
        list.add(interceptor)
    }
}
