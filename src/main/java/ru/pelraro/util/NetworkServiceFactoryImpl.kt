/*
 * Creates network services that share one OkHttp client, built from the holder's interceptors, a
 * fixed connection pool and the TLS manager's settings. The first client is built with a ping
 * interval of 0. After that, each change reported by the configuration repository manager builds a
 * new client with the configured ping interval and swaps it in. Services created earlier keep the
 * client they were given, and later ones get the new client.
 */
package ru.pelraro.util

import android.content.Context
import androidx.preference.PreferenceManager
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.logic.tls.TlsManager
import ru.pelraro.network.InterceptorsHolder
import ru.pelraro.network.NetworkServiceFactory
import ru.pelraro.network.service.NetworkService
import ru.pelraro.network.service.OkHttpService
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "NetworkServiceFactory")
class NetworkServiceFactoryImpl(
    context: Context,
    interceptorsHolder: NetworkServiceInterceptorsHolder,
    tlsManager: TlsManager
) : NetworkServiceFactory {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Written by the configuration listener and read by createNetworkService, possibly on
     * different threads, hence volatile. It is declared before the init block, so a client exists
     * before the listener is registered.
     */
    @Volatile
    private var client: OkHttpClient = createHttpClient(0, interceptorsHolder, tlsManager)

    init {
        val configurationRepoManager = InitConfigurationRepoManager.getInstance(context)
        configurationRepoManager.addListener { rebuildClient(context, this, interceptorsHolder, tlsManager) }
    }

    override fun createNetworkService(): NetworkService = OkHttpService(client)

    private fun createHttpClient(
        pingInterval: Long,
        interceptorsHolder: InterceptorsHolder,
        tlsManager: TlsManager
    ): OkHttpClient {
        // KEEP_ALIVE_TIME is 10 * 10 * 100 = 10000 ms, so the pool keeps at most six idle
        // connections and evicts any that stay idle longer than ten seconds.
        val pool = ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS)
        val builder = OkHttpClient.Builder()
        configureUnsafeSsl(builder)

        val interceptors = interceptorsHolder.getInterceptors()
        // Application interceptors are added in the order the holder returns them.
        interceptors.forEach { interceptor ->
            log.d("Add ${interceptor::class.simpleName} interceptor")
            builder.addInterceptor(interceptor)
        }

        val netInterceptors = interceptorsHolder.getNetworkInterceptors()
        netInterceptors.forEach { interceptor ->
            log.d("Add ${interceptor::class.simpleName} network interceptor")
            builder.addNetworkInterceptor(interceptor)
        }

        // Retries after connection failures are turned off, so such failures reach the caller. The
        // tlsManager step receives the builder after everything else is set, and its result is
        // what gets built.
        return TlsManager.with(
            builder
                .connectionPool(pool)
                .pingInterval(pingInterval, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false),
            tlsManager
        ).build()
    }

    // Only when the "trust_all_ssl_cert" preference is set: installs the platform's default trust manager
    private fun configureUnsafeSsl(builder: OkHttpClient.Builder) {
        val shouldTrustAllSslCerts = prefs.getBoolean("trust_all_ssl_cert", false)
        if (!shouldTrustAllSslCerts) {
            return
        }
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null key store makes the factory use the platform's default trust store.
            trustManagerFactory.init(null as KeyStore?)
            // If no X509 trust manager is found, the builder is left unchanged.
            val trustManager = trustManagerFactory.trustManagers
                .filterIsInstance<X509TrustManager>()
                .firstOrNull() ?: return
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            builder.sslSocketFactory(sslSocketFactory, trustManager)
        } catch (e: NoSuchAlgorithmException) {
            log.d("Failed to install trustManager", e)
        } catch (e: KeyManagementException) {
            log.d("Failed to install trustManager", e)
        } catch (e: KeyStoreException) {
            log.d("Failed to install trustManager", e)
        }

    }

    companion object {
        const val KEEP_ALIVE_TIME: Long = 10 * 10 * 100

        const val MAX_IDLE_CONNECTIONS = 6

        private val log = Log.getLog(NetworkServiceFactoryImpl::class.java)

        private fun rebuildClient(
            context: Context,
            instance: NetworkServiceFactoryImpl,
            interceptorsHolder: NetworkServiceInterceptorsHolder,
            tlsManager: TlsManager
        ) {
            // Takes the ping interval from the current configuration. makeImmutable runs only
            // after the new client has read the holder's interceptors.
            val configurationRepository = ConfigurationRepository.from(context)
            instance.client = instance.createHttpClient(
                configurationRepository.getConfiguration().getPingInterval(),
                interceptorsHolder,
                tlsManager
            )
            interceptorsHolder.makeImmutable()
        }
    }
}
