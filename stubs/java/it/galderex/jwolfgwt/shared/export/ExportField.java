// Stand-in for the maker's non-public jwolfgwt library: a column of an export.
package it.galderex.jwolfgwt.shared.export;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExportField implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String title;
	/** Date (SimpleDateFormat) or number (DecimalFormat) pattern; null for plain text. */
	private String format;
	private Integer width;
	/** Stored value to displayed text, for fields with a value map. */
	private LinkedHashMap<String, String> valueMap;
	/** For fields that hold the key of another entity: its class, key and description properties. */
	private String decodingEntityClassName;
	private String decodingEntityKeyPropertyName;
	private String decodingEntityDescriptionPropertyName;

	public ExportField() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Map<String, String> getValueMap() {
		return valueMap;
	}

	/** Keys and values are kept as text. */
	public void setValueMap(Map<?, ?> valueMap) {
		if (valueMap == null) {
			this.valueMap = null;
			return;
		}
		this.valueMap = new LinkedHashMap<String, String>();
		for (Map.Entry<?, ?> e : valueMap.entrySet())
			this.valueMap.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
	}

	public String getDecodingEntityClassName() {
		return decodingEntityClassName;
	}

	public void setDecodingEntityClassName(String decodingEntityClassName) {
		this.decodingEntityClassName = decodingEntityClassName;
	}

	public String getDecodingEntityKeyPropertyName() {
		return decodingEntityKeyPropertyName;
	}

	public void setDecodingEntityKeyPropertyName(String decodingEntityKeyPropertyName) {
		this.decodingEntityKeyPropertyName = decodingEntityKeyPropertyName;
	}

	public String getDecodingEntityDescriptionPropertyName() {
		return decodingEntityDescriptionPropertyName;
	}

	public void setDecodingEntityDescriptionPropertyName(String decodingEntityDescriptionPropertyName) {
		this.decodingEntityDescriptionPropertyName = decodingEntityDescriptionPropertyName;
	}
}
