/*
 * Runs each request synchronously on the caller's thread with the given OkHttp client.
 */
package ru.pelraro.network.service

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class OkHttpService(val client: OkHttpClient) : NetworkService {
    override fun execute(request: Request): Response = client.newCall(request).execute()
}
