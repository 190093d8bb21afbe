// Stand-in for a class of later SmartGWT versions that SmartGWT 2.5 lacks: a menu button with an
// icon, here simply 2.5's IMenuButton (which already has the icon and state setters).
package com.smartgwt.client.widgets.menu;

public class IconMenuButton extends IMenuButton {

	public IconMenuButton() {
	}
}
