/*
 * Executes one OkHttp request and returns its response.
 */
package ru.pelraro.network.service

import okhttp3.Request
import okhttp3.Response

interface NetworkService {
    fun execute(request: Request): Response
}
