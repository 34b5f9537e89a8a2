/*
 * Checks that applying a configuration rebuilds the network client: interceptors added to the
 * holder beforehand end up on the client, the configuration's value becomes OkHttp's ping
 * interval, and the holder refuses further additions. The request goes to a local MockWebServer,
 * so the header check reads what actually reached the server.
 */
package ru.pelraro.network

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelraro.TestApp
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.network.service.OkHttpService
import ru.pelraro.util.NetworkServiceInterceptorsHolder
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class NetworkServiceTest {
    private val locator get() = Locator.from(TestApp.app)
    /**
     * Adds a fixed header so the server side can prove this interceptor ran on the rebuilt client.
     */
    private val tagged = Interceptor { chain -> chain.proceed(chain.request().newBuilder().header("X-App", "mail").build()) }

    @Test
    fun `a new configuration rebuilds the client with the holder's interceptors and ping interval, then freezes them`() {
        val holder = locator.locate(NetworkServiceInterceptorsHolder::class.java)
        holder.addInterceptor(tagged)
        InitConfigurationRepoManager.getInstance(TestApp.app).applyConfiguration(ConfigurationRepository.Configuration(15_000))
        // Order matters: the interceptor must be added before applyConfiguration, because a later
        // add throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { holder.addInterceptor(tagged) }

        val service = locator.locate(NetworkServiceFactory::class.java).createNetworkService()
        // The 15_000 given to Configuration comes back unchanged as the client's ping interval in
        // milliseconds.
        assertEquals(15_000, (service as OkHttpService).client.pingIntervalMillis)
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("ok"))
            val body = service.execute(Request.Builder().url(server.url("/inbox")).build()).use { it.body!!.string() }
            assertEquals("ok", body)
            assertEquals("mail", server.takeRequest().getHeader("X-App"))
        }
    }
}
