/*
 * Bundles image files into a GWT ClientBundle. Each method returns a DataResource whose URL can be
 * used as an image source. GWT.create generates the implementation at compile time, and INSTANCE
 * is the one shared instance that callers reach. Each @Source path is relative to this interface's
 * package: from it/galderex/jwolfsmartgwt/client/ui, "../../resources/images" leads to
 * it/galderex/jwolfsmartgwt/resources/images. A missing or moved file therefore makes the GWT
 * compile fail, and its path here must be updated along with it.
 */
package it.galderex.jwolfsmartgwt.client.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.DataResource;

public interface Resources extends ClientBundle {
	
	/**
	 * A constant in an interface is implicitly static and final. Every caller shares this
	 * generated bundle instead of calling GWT.create again.
	 */
	Resources INSTANCE = GWT.create(Resources.class);
	
	@Source("../../resources/images/back.png")
	public DataResource back();
	
	/**
	 * The ball_* entries are the same icon in different colours, each from its own PNG file.
	 */
	@Source("../../resources/images/ball_blue.png")
	public DataResource ball_blue();
	@Source("../../resources/images/ball_grey.png")
	public DataResource ball_grey();
	@Source("../../resources/images/ball_green.png")
	public DataResource ball_green();
	@Source("../../resources/images/ball_red.png")
	public DataResource ball_red();
	@Source("../../resources/images/ball_orange.png")
	public DataResource ball_orange();
	@Source("../../resources/images/ball_yellow.png")
	public DataResource ball_yellow();
	@Source("../../resources/images/ball_lightblue.png")
	public DataResource ball_lightblue();
	@Source("../../resources/images/ball_black.png")
	public DataResource ball_black();
	@Source("../../resources/images/ball_violet.png")
	public DataResource ball_violet();
	
	/**
	 * This is the only GIF in the bundle. Every other entry points to a PNG file.
	 */
	@Source("../../resources/images/blank.gif")
	public DataResource blank();
	
	@Source("../../resources/images/calendar.png")
	public DataResource calendar();
	
	@Source("../../resources/images/cancel.png")
	public DataResource cancel();
	
	@Source("../../resources/images/check.png")
	public DataResource check();
	
	@Source("../../resources/images/clean.png")
	public DataResource clean();
	
	@Source("../../resources/images/create.png")
	public DataResource create();
	
	@Source("../../resources/images/date_time.png")
	public DataResource date_time();
	
	@Source("../../resources/images/delete.png")
	public DataResource delete();
	
	@Source("../../resources/images/denied.png")
	public DataResource denied();
	
	@Source("../../resources/images/detail.png")
	public DataResource detail();
	
	@Source("../../resources/images/edit.png")
	public DataResource edit();

	@Source("../../resources/images/export.png")
	public DataResource export();
	
	@Source("../../resources/images/info.png")
	public DataResource info();
	
	@Source("../../resources/images/logout.png")
	public DataResource logout();
	
	@Source("../../resources/images/module.png")
	public DataResource module();
	
	@Source("../../resources/images/photo.png")
	public DataResource photo();
	
	@Source("../../resources/images/refresh.png")
	public DataResource refresh();
	
	@Source("../../resources/images/reset.png")
	public DataResource reset();

	@Source("../../resources/images/save.png")
	public DataResource save();
	
	@Source("../../resources/images/search.png")
	public DataResource search();
	
	@Source("../../resources/images/help.png")
	public DataResource help();
	
	/**
	 * Method names do not have to match file names. Here copy_cell() loads copyCell.png, and
	 * copy_row() loads copyRow.png.
	 */
	@Source("../../resources/images/copyCell.png")
	public DataResource copy_cell();
	
	@Source("../../resources/images/copyRow.png")
	public DataResource copy_row();
	
	@Source("../../resources/images/copy.png")
	public DataResource copy();
}
