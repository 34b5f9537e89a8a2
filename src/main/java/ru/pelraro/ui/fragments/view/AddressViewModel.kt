package ru.pelraro.ui.fragments.view

/**
 * One address as the mail view shows it.
 */
class AddressViewModel(private val address: String) {
    fun getAddressText(): String = address
}
