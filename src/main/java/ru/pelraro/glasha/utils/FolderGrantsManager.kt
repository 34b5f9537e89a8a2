package ru.pelraro.glasha.utils

import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * The shared-folder grants: the boss emails that an account may send as.
 */
object FolderGrantsManager {
    /**
     * Null until init; until then getBossEmailModel returns null.
     */
    private var dataManager: CommonDataManager? = null

    fun init(dataManager: CommonDataManager) {
        this.dataManager = dataManager
    }

    /**
     * Exact, case-sensitive match on email; the first row in insertion order wins.
     */
    @JvmStatic
    fun getBossEmailModel(email: String): BossEmailModel? =
        dataManager?.getBossEmails()?.firstOrNull { it.email == email }

    data class BossEmailModel(val email: String, val account: String)
}
