package ru.pelraro.utils

object TimeUtils {
    open class Time {
        open fun getCurrentTimeMillis(): Long = System.currentTimeMillis()
    }
}
