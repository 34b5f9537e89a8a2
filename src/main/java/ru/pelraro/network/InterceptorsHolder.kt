/*
 * Supplies OkHttp application interceptors and network interceptors separately.
 */
package ru.pelraro.network

import okhttp3.Interceptor

interface InterceptorsHolder {
    fun getInterceptors(): List<Interceptor>
    fun getNetworkInterceptors(): List<Interceptor>
}
