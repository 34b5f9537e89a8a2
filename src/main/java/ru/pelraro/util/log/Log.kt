package ru.pelraro.util.log

/**
 * The app's log, under the tag that the class's LogConfig names, or its simple name.
 */
class Log private constructor(private val tag: String) {

    fun d(message: String) {
        android.util.Log.d(tag, message)
    }

    fun d(message: String, throwable: Throwable) {
        android.util.Log.d(tag, message, throwable)
    }

    companion object {
        @JvmStatic
        fun getLog(clazz: Class<*>): Log = Log(clazz.getAnnotation(LogConfig::class.java)?.logTag ?: clazz.simpleName)
    }
}
