package ru.pelraro.appmetricstracker.internal.sender.event

import ru.pelraro.appmetricstracker.api.sender.EventsCreator

/**
 * An events creator that builds its events from one kind of metric.
 */
abstract class MetricEventsCreator : EventsCreator
