// Stand-in for the server of the maker's non-public jwolfgwt library: sends an export file or a file
// link by id (<module base>download?id=...&name=...&attachment=true|false, see
// ClientHelper.createExportUrl).
package it.galderex.jwolfgwt.server;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
		String type = contentType(name);
		if (type == null)
			type = contentType(file.name);
		resp.setContentType(type != null ? type : "application/octet-stream");
		resp.setContentLength(file.content.length);
		String ascii = name.replaceAll("[^\\x20-\\x7e]|[\"\\\\]", "_");
		resp.setHeader("Content-Disposition", ("true".equalsIgnoreCase(req.getParameter("attachment")) ? "attachment" : "inline")
				+ "; filename=\"" + ascii + "\"; filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
		resp.setHeader("Cache-Control", "no-store");
		resp.getOutputStream().write(file.content);
	}

	/** Content type by the name's extension; null when unknown. */
	static String contentType(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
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
		case "txt":
			return "text/plain; charset=UTF-8";
		case "png":
			return "image/png";
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "gif":
			return "image/gif";
		case "svg":
			return "image/svg+xml";
		case "html":
		case "htm":
			return "text/html; charset=UTF-8";
		default:
			return null;
		}
	}
}
