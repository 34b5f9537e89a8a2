/*
 * Provides truncating unit conversions through per-constant overrides: BYTES converts Long values
 * to KB, MB and GB, and KB converts Int values to MB. A conversion that a constant does not
 * override throws UnsupportedOperationException. This includes KB.toMB with a Long argument, since
 * the Long and Int overloads are separate methods.
 */
package ru.pelraro.appmetricstracker.internal.sender.bucketizers

internal enum class MemoryUnit {
    BYTES {

        override fun toGB(value: Long): Long {
            return value / (1024 * 1024 * 1024)
        }

        override fun toKB(value: Long): Long {
            return value / 1024
        }

        override fun toMB(value: Long): Long {
            return value / (1024 * 1024)
        }
    },
    KB {
        override fun toMB(value: Int): Int {
            return value / 1024
        }
    };

    open fun toMB(value: Long): Long {
        throw UnsupportedOperationException("Override me first")
    }

    open fun toKB(value: Long): Long {
        throw UnsupportedOperationException("Override me first")
    }

    open fun toGB(value: Long): Long {
        throw UnsupportedOperationException("Override me first")
    }

    open fun toMB(value: Int): Int {
        throw UnsupportedOperationException("Override me first")
    }
}
