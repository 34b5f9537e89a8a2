package ru.pelraro.utils

/**
 * Runs block with both values when neither is null.
 */
inline fun <A : Any, B : Any, R> A?.safeLet(other: B?, block: (A, B) -> R): R? =
    if (this != null && other != null) block(this, other) else null
