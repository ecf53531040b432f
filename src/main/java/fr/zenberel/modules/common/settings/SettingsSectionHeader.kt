/*
 * A settings entry holding only a name, told apart by type.
 */
package fr.zenberel.modules.common.settings

class SettingsSectionHeader(name: String) : SettingsItem(name)
