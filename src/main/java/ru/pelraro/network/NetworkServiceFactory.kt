/*
 * Creates a NetworkService for making HTTP requests.
 */
package ru.pelraro.network

import ru.pelraro.network.service.NetworkService

interface NetworkServiceFactory {
    fun createNetworkService(): NetworkService
}
