package fr.zenberel.modules.common.settings

/**
 * An entry of the settings screen.
 */
open class SettingsItem(val name: String)
