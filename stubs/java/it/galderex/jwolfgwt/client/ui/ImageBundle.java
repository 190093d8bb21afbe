// Stand-in for the maker's non-public jwolfgwt library: the framework's images. Each one is a
// placeholder in the JWolfGWT module's public folder (public/jwolfgwt/).
package it.galderex.jwolfgwt.client.ui;

import com.google.gwt.core.client.GWT;

public enum ImageBundle {
	CANCEL("cancel.png"), DATA_AVAILABLE("data_available.png"), DATA_NOT_AVAILABLE("data_not_available.png"),
	DELETE("delete.png"), EDIT("edit.png"), EXPORT("export.png"), INFO("info.png"), INSERT("insert.png"),
	LINK("link.png"), LOGO_LOGIN("logo_login.png"), LOGO_TITLE("logo_title.png"), MAXIMIZE_TABSET(
			"maximize_tabset.png"), MODULE("module.png"), REFRESH("refresh.png"), RESTORE_TABSET("restore_tabset.png");

	private final String file;

	private ImageBundle(String file) {
		this.file = file;
	}

	/** Absolute URL of the image. */
	public String path() {
		return GWT.getModuleBaseURL() + "jwolfgwt/" + file;
	}
}
