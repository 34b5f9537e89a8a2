package ru.pelraro.data.cmd.server

/**
 * Who asked for a load: STANDARD is a screen acting for the user.
 */
enum class RequestInitiator { STANDARD }
