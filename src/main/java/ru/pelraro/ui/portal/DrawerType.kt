package ru.pelraro.ui.portal

/**
 * The drawer that the main screen shows.
 */
enum class DrawerType { NONE, FOLDERS }
