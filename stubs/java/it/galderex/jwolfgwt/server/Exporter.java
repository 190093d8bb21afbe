// Stand-in for the server of the maker's non-public jwolfgwt library: writes fetched rows to an
// export file (PDF with PDFBox, XLS and XLSX with Apache POI, CSV, XML and JSON as UTF-8 text).
package it.galderex.jwolfgwt.server;

import it.galderex.jwolfgwt.shared.export.ExportField;
import it.galderex.jwolfgwt.shared.export.ExportFormat;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Exporter {

	private final ExportProperties properties;
	private final MemoryStore store;
	private List<ExportField> fields;
	/** Decoding entity lists, by class name. */
	private final Map<String, List<Serializable>> decoding = new HashMap<String, List<Serializable>>();

	public Exporter(ExportProperties properties, MemoryStore store) {
		this.properties = properties;
		this.store = store;
	}

	/** The file's bytes in the properties' format. */
	public byte[] write(List<? extends Serializable> rows) throws IOException {
		fields = properties.getExportFields();
		switch ((ExportFormat) properties.getExportFormat()) {
		case CSV:
			return csv(rows);
		case XML:
			return xml(rows);
		case JSON:
			return json(rows);
		case XLS:
			return workbook(new HSSFWorkbook(), rows);
		case OOXML:
			return workbook(new XSSFWorkbook(), rows);
		default:
			return pdf(rows);
		}
	}

	// ------------------------------------------------------------------ values

	private String title(ExportField f) {
		return f.getTitle() != null ? f.getTitle() : f.getName();
	}

	/** The raw value, or null when the field is decoded (value map or decoding entity). */
	private Object raw(Object row, ExportField f) {
		Object v = Entities.get(row, f.getName());
		return f.getValueMap() != null || f.getDecodingEntityClassName() != null ? null : v;
	}

	/** The value as shown: decoded by the value map or decoding entity, then formatted. */
	private String text(Object row, ExportField f) {
		Object v = Entities.get(row, f.getName());
		if (v == null)
			return "";
		if (f.getDecodingEntityClassName() != null && f.getDecodingEntityKeyPropertyName() != null) {
			List<Serializable> list = decoding.get(f.getDecodingEntityClassName());
			if (list == null) {
				list = store.snapshot(f.getDecodingEntityClassName());
				decoding.put(f.getDecodingEntityClassName(), list);
			}
			for (Serializable e : list) {
				Object key = Entities.get(e, f.getDecodingEntityKeyPropertyName());
				Integer c = key == null ? null : Entities.compare(key, v);
				if (c != null && c == 0) {
					String desc = f.getDecodingEntityDescriptionPropertyName();
					v = desc == null ? e : Entities.get(e, desc);
					break;
				}
			}
			if (v == null)
				return "";
		} else if (f.getValueMap() != null) {
			for (Map.Entry<String, String> e : f.getValueMap().entrySet()) {
				Integer c = Entities.compare(e.getKey(), v instanceof Number ? v : String.valueOf(v));
				if (c != null && c == 0)
					return e.getValue() == null ? "" : e.getValue();
			}
		}
		return format(v, f.getFormat());
	}

	private static String format(Object v, String pattern) {
		try {
			if (v instanceof Date)
				return new SimpleDateFormat(pattern != null && !pattern.isEmpty() ? pattern : defaultDatePattern((Date) v)).format(v);
			if (v instanceof Number && pattern != null && !pattern.isEmpty())
				return new DecimalFormat(pattern).format(v);
		} catch (IllegalArgumentException e) {
			// not a pattern for this value: plain text
		}
		return v instanceof Enum ? ((Enum<?>) v).name() : String.valueOf(v);
	}

	private static String defaultDatePattern(Date d) {
		return new SimpleDateFormat("HH:mm:ss.SSS").format(d).equals("00:00:00.000") ? "dd/MM/yyyy" : "dd/MM/yyyy HH:mm";
	}

	// ------------------------------------------------------------------ text formats

	private byte[] csv(List<? extends Serializable> rows) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.size(); i++)
			sb.append(i > 0 ? "," : "").append(csvQuote(title(fields.get(i))));
		sb.append("\r\n");
		for (Object row : rows) {
			for (int i = 0; i < fields.size(); i++)
				sb.append(i > 0 ? "," : "").append(csvQuote(text(row, fields.get(i))));
			sb.append("\r\n");
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String csvQuote(String s) {
		return s.matches("(?s).*[\",\r\n].*") || s.startsWith(" ") || s.endsWith(" ") ? '"' + s.replace("\"", "\"\"") + '"' : s;
	}

	private byte[] xml(List<? extends Serializable> rows) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<export");
		if (properties.getExportFileName() != null)
			sb.append(" name=\"").append(xmlEscape(properties.getExportFileName())).append('"');
		sb.append(">\n");
		for (Object row : rows) {
			sb.append("\t<row>\n");
			for (ExportField f : fields)
				sb.append("\t\t<field name=\"").append(xmlEscape(f.getName())).append("\" title=\"").append(xmlEscape(title(f)))
						.append("\">").append(xmlEscape(text(row, f))).append("</field>\n");
			sb.append("\t</row>\n");
		}
		return sb.append("</export>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String xmlEscape(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/** An array of objects by field name; plain numbers and booleans stay JSON numbers and booleans. */
	private byte[] json(List<? extends Serializable> rows) {
		StringBuilder sb = new StringBuilder("[");
		for (int r = 0; r < rows.size(); r++) {
			sb.append(r > 0 ? ",\n " : "\n ").append('{');
			for (int i = 0; i < fields.size(); i++) {
				ExportField f = fields.get(i);
				Object raw = raw(rows.get(r), f);
				sb.append(i > 0 ? ", " : "").append(jsonString(f.getName())).append(": ");
				if (raw == null && Entities.get(rows.get(r), f.getName()) == null)
					sb.append("null");
				else if ((raw instanceof Number && f.getFormat() == null && !(raw instanceof Double && ((Double) raw).isInfinite()))
						|| raw instanceof Boolean)
					sb.append(raw);
				else
					sb.append(jsonString(text(rows.get(r), f)));
			}
			sb.append('}');
		}
		return sb.append(rows.isEmpty() ? "]\n" : "\n]\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String jsonString(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	// ------------------------------------------------------------------ spreadsheets

	private byte[] workbook(Workbook wb, List<? extends Serializable> rows) throws IOException {
		try {
			Sheet sheet = wb.createSheet(sheetName());
			Row hr = sheet.createRow(0);
			CellStyle[] styles = new CellStyle[fields.size()];
			for (int i = 0; i < fields.size(); i++)
				hr.createCell(i).setCellValue(title(fields.get(i)));
			for (int r = 0; r < rows.size(); r++) {
				Row row = sheet.createRow(r + 1);
				for (int i = 0; i < fields.size(); i++) {
					ExportField f = fields.get(i);
					Object raw = raw(rows.get(r), f);
					Cell c = row.createCell(i);
					if (raw instanceof Number) {
						c.setCellValue(((Number) raw).doubleValue());
						if (f.getFormat() != null)
							c.setCellStyle(style(wb, styles, i, f.getFormat()));
					} else if (raw instanceof Date) {
						c.setCellValue((Date) raw);
						c.setCellStyle(style(wb, styles, i, f.getFormat() != null ? excelDatePattern(f.getFormat())
								: excelDatePattern(defaultDatePattern((Date) raw))));
					} else if (raw instanceof Boolean) {
						c.setCellValue((Boolean) raw);
					} else {
						c.setCellValue(text(rows.get(r), f));
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			wb.write(out);
			return out.toByteArray();
		} finally {
			wb.close();
		}
	}

	private String sheetName() {
		String n = properties.getExportFileName() == null ? "" : properties.getExportFileName().replaceAll("[\\\\/?*\\[\\]:]", " ").trim();
		return n.isEmpty() ? "Export" : n.length() > 31 ? n.substring(0, 31) : n;
	}

	private static CellStyle style(Workbook wb, CellStyle[] styles, int i, String pattern) {
		if (styles[i] == null) {
			styles[i] = wb.createCellStyle();
			styles[i].setDataFormat(wb.getCreationHelper().createDataFormat().getFormat(pattern));
		}
		return styles[i];
	}

	/** SimpleDateFormat pattern to Excel's (months "MM" and minutes "mm" both become "mm", as Excel reads them). */
	private static String excelDatePattern(String p) {
		return p.replace("HH", "hh").replace("MM", "mm").replace("a", "AM/PM").replace("S", "0").replace("E", "d");
	}

	// ------------------------------------------------------------------ PDF

	private static final float MARGIN = 36, FONT_SIZE = 8, ROW = 14, PAD = 3;

	private byte[] pdf(List<? extends Serializable> rows) throws IOException {
		PDRectangle size = pageSize(properties.getPageSize());
		if (properties.getPageOrientation() == PageOrientation.LANDSCAPE)
			size = new PDRectangle(size.getHeight(), size.getWidth());
		PDFont font = PDType1Font.HELVETICA, bold = PDType1Font.HELVETICA_BOLD;
		float width = (size.getWidth() - 2 * MARGIN) / fields.size();
		try (PDDocument doc = new PDDocument()) {
			int r = 0;
			do {
				PDPage page = new PDPage(size);
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					float y = size.getHeight() - MARGIN;
					for (int i = 0; i < fields.size(); i++)
						text(cs, bold, MARGIN + i * width + PAD, y, fit(bold, title(fields.get(i)), width - 2 * PAD));
					for (; r < rows.size() && y - ROW >= MARGIN; r++) {
						y -= ROW;
						for (int i = 0; i < fields.size(); i++)
							text(cs, font, MARGIN + i * width + PAD, y, fit(font, text(rows.get(r), fields.get(i)), width - 2 * PAD));
					}
				}
			} while (r < rows.size());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out);
			return out.toByteArray();
		}
	}

	private static PDRectangle pageSize(PageSize s) {
		if (s == null)
			return PDRectangle.A4;
		switch (s) {
		case A3:
			return PDRectangle.A3;
		case A5:
			return PDRectangle.A5;
		case LETTER:
			return PDRectangle.LETTER;
		case LEGAL:
			return PDRectangle.LEGAL;
		default:
			return PDRectangle.A4;
		}
	}

	private static void text(PDPageContentStream cs, PDFont font, float x, float y, String s) throws IOException {
		if (s.isEmpty())
			return;
		cs.beginText();
		cs.setFont(font, FONT_SIZE);
		cs.newLineAtOffset(x, y);
		cs.showText(s);
		cs.endText();
	}

	private static float width(PDFont font, String s) throws IOException {
		return font.getStringWidth(s) / 1000 * FONT_SIZE;
	}

	/** The text, cut with "..." to fit the width. */
	private static String fit(PDFont font, String s, float max) throws IOException {
		if (width(font, s) <= max)
			return s;
		while (!s.isEmpty() && width(font, s + "...") > max)
			s = s.substring(0, s.length() - 1);
		return s.isEmpty() ? "" : s + "...";
	}
}
