package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.smartgwt.client.widgets.HTMLPane;

/**
 * HTMLPane with isCollapsing_ = true
 */
public class HTMLPaneNoRedraw extends HTMLPane {

    /**
     * The isCollapsing_ flag is set on the config before initialization, then super.onInit runs.
     */
    @Override
    protected native void onInit() /*-{
		var config = this.@it.galderex.jwolfsmartgwt.client.ui.controls.HTMLPaneNoRedraw::getConfig()();
		config.isCollapsing_ = true;
		this.@it.galderex.jwolfsmartgwt.client.ui.controls.HTMLPaneNoRedraw::onInitialize()();
    }-*/;

    protected void onInitialize() {
        super.onInit();
    }
}
