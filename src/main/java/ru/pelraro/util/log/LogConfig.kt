package ru.pelraro.util.log

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class LogConfig(val logTag: String)
