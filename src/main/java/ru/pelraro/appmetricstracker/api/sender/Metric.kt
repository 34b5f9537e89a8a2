package ru.pelraro.appmetricstracker.api.sender

/**
 * A value that a monitor reports into the current session.
 */
interface Metric
