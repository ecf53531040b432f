/*
 * Toggle settings entry holding a mutable checked state initialised from the constructor.
 */
package fr.zenberel.modules.common.settings

class SettingsItemSwitch(name: String, checked: Boolean, val switchTo: (Boolean, (Boolean) -> Unit) -> Unit) : SettingsItem(name) {

    var isChecked = checked

}
