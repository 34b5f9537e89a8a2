package ru.pelraro.data.entities

/**
 * An address that an account may send as.
 */
data class Alias(val alias: String, val account: String)
