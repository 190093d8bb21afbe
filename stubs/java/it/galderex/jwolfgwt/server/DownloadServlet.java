// Stand-in for the server of the maker's non-public jwolfgwt library: sends an export file or a file
// link by id (<module base>download?id=...&name=...&attachment=true|false, see
// ClientHelper.createExportUrl).
package it.galderex.jwolfgwt.server;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		MemoryStore store = (MemoryStore) getServletContext().getAttribute(StubServer.STORE);
		String id = req.getParameter("id");
		MemoryStore.StoredFile file = id == null ? null : store.download(id);
		if (file == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No file " + id);
			return;
		}
		String name = req.getParameter("name");
		if (name == null || name.trim().isEmpty())
			name = file.name;
		String type = contentType(file.name);
		resp.setContentType(type != null ? type : "application/octet-stream");
		resp.setContentLength(file.content.length);
		resp.setHeader("Content-Disposition", ("true".equalsIgnoreCase(req.getParameter("attachment")) ? "attachment" : "inline")
				+ "; filename=\"" + name.replaceAll("[^\\x20-\\x7e]|[\"\\\\]", "_") + "\"");
		resp.getOutputStream().write(file.content);
	}

	/** Content type by the stored file name's extension; null when unknown. */
	static String contentType(String name) {
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
		switch (ext) {
		case "pdf":
			return "application/pdf";
		case "csv":
			return "text/csv; charset=UTF-8";
		case "xml":
			return "application/xml; charset=UTF-8";
		case "json":
			return "application/json; charset=UTF-8";
		case "xls":
			return "application/vnd.ms-excel";
		case "xlsx":
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		case "png":
			return "image/png";
		default:
			return null;
		}
	}
}
