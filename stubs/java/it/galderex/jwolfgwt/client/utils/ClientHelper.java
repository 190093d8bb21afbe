// Stand-in for the maker's non-public jwolfgwt library: client helpers that do not need SmartGWT.
package it.galderex.jwolfgwt.client.utils;

import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Cookies;

import java.util.Date;

public class ClientHelper {

	/** Title of the application's dialogs; an application may set its own. */
	public static String APPLICATION_NAME = "JWolf";

	/** The framework's texts. */
	public static final ClientMessages T = GWT.create(ClientMessages.class);

	/** URL of the server's download servlet for an exported or linked file. */
	public static String createExportUrl(String fileId, String displayName, boolean attachment) {
		return GWT.getModuleBaseURL() + "download?id=" + URL.encodeQueryString(fileId == null ? "" : fileId) + "&name="
				+ URL.encodeQueryString(displayName == null ? "" : displayName) + "&attachment=" + attachment;
	}

	public static String getCookie(String name) {
		return Cookies.getCookie(name);
	}

	public static void setCookie(String name, String value, Date expires) {
		Cookies.setCookie(name, value, expires);
	}

	/** The file name without its last extension ("a.b.pdf" gives "a.b"); null stays null. */
	public static String removeFileExtension(String fileName) {
		if (fileName == null)
			return null;
		int dot = fileName.lastIndexOf('.');
		int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		return dot > slash + 1 ? fileName.substring(0, dot) : fileName;
	}

	/** The class name without package and enclosing classes. */
	public static String getSimpleName(Class<?> c) {
		String name = c.getName();
		int pos = Math.max(name.lastIndexOf('.'), name.lastIndexOf('$'));
		return name.substring(pos + 1);
	}
}
