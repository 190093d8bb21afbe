// Stand-in for a class of later SmartGWT versions that SmartGWT 2.5 lacks: a key handler for
// Page.registerKey, here built on 2.5's KeyCallback.
package com.smartgwt.client.util;

public abstract class PageKeyHandler implements KeyCallback {

	@Override
	public abstract void execute(String keyName);
}
