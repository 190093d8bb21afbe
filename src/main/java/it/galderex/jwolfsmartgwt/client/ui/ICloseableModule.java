/*
 * Marks a module that reports asynchronously, through a BooleanCallback, whether it may be closed.
 */
package it.galderex.jwolfsmartgwt.client.ui;

import com.smartgwt.client.util.BooleanCallback;

import it.galderex.jwolfgwt.client.ui.modules.IModule;

public interface ICloseableModule extends IModule {

	void canClose(BooleanCallback callback);

}
