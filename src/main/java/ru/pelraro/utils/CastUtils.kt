package ru.pelraro.utils

object CastUtils {
    /**
     * Casts value to the given type, failing with a message that names both when it is not one.
     */
    @JvmStatic
    fun <F, T> checkedCastTo(value: F?, type: Class<T>): T {
        require(type.isInstance(value)) { "$value must implement ${type.name}" }
        return type.cast(value)
    }
}
