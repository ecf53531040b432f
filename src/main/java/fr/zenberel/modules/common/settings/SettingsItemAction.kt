/*
 * A settings entry carrying a no-argument callback beside its name.
 */
package fr.zenberel.modules.common.settings

class SettingsItemAction(name: String, val callback: () -> Unit) : SettingsItem(name)
