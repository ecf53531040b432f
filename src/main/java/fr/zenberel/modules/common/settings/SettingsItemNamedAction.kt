/*
 * Settings entry carrying an action label and a no-argument callback.
 */
package fr.zenberel.modules.common.settings

class SettingsItemNamedAction(name: String, val actionName: String, val callback: () -> Unit) : SettingsItem(name)
