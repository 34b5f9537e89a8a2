package ru.pelraro.logic.content

/**
 * A screen's access to load results: while it holds, loads report; once released, they do not.
 */
class AccessCallBackHolder {
    @Volatile
    var isAccessible = true
        private set

    /**
     * One-way: nothing sets it back to true.
     */
    fun release() {
        isAccessible = false
    }
}
