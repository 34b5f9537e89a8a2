package ru.pelraro.logic.tls

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

/**
 * The TLS versions that the app's connections may use; plain connections stay allowed.
 */
class TlsManager(private vararg val tlsVersions: TlsVersion) {

    companion object {
        /**
         * Replaces any connection specs already on the builder: ciphers come from MODERN_TLS, and
         * versions are limited to this manager's list.
         */
        @JvmStatic
        fun with(builder: OkHttpClient.Builder, tlsManager: TlsManager): OkHttpClient.Builder =
            builder.connectionSpecs(listOf(
                ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(*tlsManager.tlsVersions).build(),
                ConnectionSpec.CLEARTEXT
            ))
    }
}
