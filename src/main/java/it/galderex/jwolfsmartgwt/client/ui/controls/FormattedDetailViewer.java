package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.viewer.DetailViewer;
import com.smartgwt.client.widgets.viewer.DetailViewerField;

import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.client.utils.datasource.DataSourceListener;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfsmartgwt.client.ui.formatters.DateCellFormatter;
import it.galderex.jwolfsmartgwt.client.ui.formatters.NumberCellFormatter;
import it.galderex.jwolfsmartgwt.client.utils.FieldHelper;
import it.galderex.jwolfsmartgwt.client.utils.criteria.SmartGwtCriteriaUtils;
import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Provides utility to apply format and adjustments to DetailViewer
 *
 */
public class FormattedDetailViewer extends DetailViewer {

	
	/**
	 * Suffix that names a second field holding display text, so the original attribute keeps its
	 * raw value.
	 */
	private static final String DETAIL_FIELD_SUFFIX = "$$DETFIELD$$";

	private ListGrid attachedListGrid;

	LinkedList<String> imageFieldNames = new LinkedList<String>();

	HashSet<DataSourceSelectField> mappedFields = new HashSet<DataSourceSelectField>();
	
	private boolean showImageFieldsAsText = false;
	
	public FormattedDetailViewer(ListGrid listGrid) {
		this.attachedListGrid = listGrid;
		setShowHiddenFields(false);
	}

	@Override
	public void setDataSource(DataSource dataSource) {
		super.setDataSource(dataSource);
		DataSourceField[] fields = dataSource.getFields();
		List<DetailViewerField> detailFields = new ArrayList<DetailViewerField>();
		DetailViewerField detailField;

		int width = 300;

		for (DataSourceField dataSourceField : fields) {
			if(isFieldHidden(dataSourceField)){
				continue;
			}

			// Image fields are shown as text only if showImageFieldsAsText was set before
			// setDataSource.
			if(showImageFieldsAsText && dataSourceField.getType() == FieldType.IMAGE){
				//Mark these fields as "text" fields
				imageFieldNames.add(dataSourceField.getName());

				detailField = new DetailViewerField(dataSourceField.getName() + DETAIL_FIELD_SUFFIX , dataSourceField.getTitle());
				Map<String, String> groupMap = FieldHelper.getImageGroupMap(dataSourceField);
				if(groupMap!=null){
					detailField.setValueMap(groupMap);
				}
			} else if(attachedListGrid !=null && dataSourceField.getAttributeAsBoolean(DataSourceSelectField.IS_DATASOURCE_TYPE)){
				// The cast below assumes every field flagged IS_DATASOURCE_TYPE is a
				// DataSourceSelectField.
				detailField = new DetailViewerField(dataSourceField.getName() + DETAIL_FIELD_SUFFIX , dataSourceField.getTitle());
				//Has DataSource Field
				mappedFields.add((DataSourceSelectField)dataSource.getField(dataSourceField.getName()));

			} else {
				detailField = new DetailViewerField(dataSourceField.getName() , dataSourceField.getTitle());
			}

			setFieldProperties(detailField, dataSourceField);

			// Widths that are not plain integers are skipped; the viewer is at least 300 wide and
			// grows to the widest field.
			try {
				int fieldWidth = Integer.parseInt(FieldHelper.getWidth(dataSourceField));
				width = Math.max(width, fieldWidth);
			} catch (Exception e) {
				//Nothing to do here
			}

			//add it to the list
			detailFields.add(detailField );
		}

		setWidth(width); //maximum width

		//Sets it to the DetailViewer
		setFields(detailFields.toArray(new DetailViewerField[detailFields.size()]));

	}

	protected boolean isFieldHidden(DataSourceField dataSourceField) {
		//Returns true is the field is marked as hidden in the datesource
		boolean hidden = dataSourceField.getHidden();
		//Returns the value that the user force with 'showHiddenFields'
		Boolean showHiddenFields = getShowHiddenFields();
		//Gets the hidden value overridden for the detail viewer
		Boolean hiddenOverride = FieldHelper.getHidden(dataSourceField, it.galderex.jwolfgwt.client.utils.FieldType.DETAILVIEWER);

		// A hidden field is shown when showHiddenFields is true and the override is not true, or
		// when showHiddenFields is not true and the override is false. Visible fields are hidden
		// only when the override is true.
		return hidden && Boolean.TRUE.equals(showHiddenFields) &&
				Boolean.TRUE.equals(hiddenOverride) || hidden &&
				!Boolean.TRUE.equals(showHiddenFields) &&
				!Boolean.FALSE.equals(hiddenOverride) || !hidden &&
				Boolean.TRUE.equals(showHiddenFields) &&
				Boolean.TRUE.equals(hiddenOverride) || !hidden &&
				!Boolean.TRUE.equals(showHiddenFields) &&
				Boolean.TRUE.equals(hiddenOverride);

	}

	@Override
	public void setData(Record[] data) {
		// Only the first record gets the derived display values; an empty array just clears the
		// viewer.
		if (data.length == 0) {
			super.setData(data);
			return;
		}
		final Record record= data[0];

		if(showImageFieldsAsText && imageFieldNames.size() > 0){
			for (String imageFieldName : imageFieldNames) {
				record.setAttribute(imageFieldName + DETAIL_FIELD_SUFFIX, record.getAttribute(imageFieldName));
			}
		}

		if(mappedFields.size()>0){
			List<DataSourceSelectField> hiddenFieldList = new LinkedList<DataSourceSelectField>();
			for (DataSourceSelectField field : mappedFields) {
				String fieldName = field.getName();
				String currentFieldValue = record.getAttribute(fieldName);
				// Empty values are skipped, so their suffixed field stays unset.
				if(StringUtils.isEmpty(currentFieldValue)){
					continue;
				}
				// A field shown in the attached grid takes its label from the grid value map; a
				// field absent from the grid is looked up through its own data source.
				ListGridField listGridField = attachedListGrid.getField(fieldName);
				if(listGridField!=null){
					Map<String,String> valueMap = listGridField.getAttributeAsMap("valueMap");
					if(valueMap!=null){
						record.setAttribute(fieldName + DETAIL_FIELD_SUFFIX, valueMap.get(currentFieldValue));
					}
				}else{
					hiddenFieldList.add(field);
				}
			}

			if(hiddenFieldList.size()>0){
				for (DataSourceSelectField field : hiddenFieldList) {
					String currentFieldValue = record.getAttribute(field.getName());
					final AbstractCrudDataSource<Serializable> fieldDatasource = (AbstractCrudDataSource<Serializable>)field.getDatasource();

					final String pkField = fieldDatasource.getPrimaryKeyFieldName();

					Criteria newCriteria = SmartGwtCriteriaUtils.eq(pkField, currentFieldValue);

					final DataSourceListener<Serializable> listener = new DataSourceListener<Serializable>(){

						@Override
						public void onFetch(FetchResult<Serializable> result) {
							
							// Matches the fetched rows against the key again and copies the
							// display field of the first match; a result without the key belongs
							// to another fetch on the shared data source and is let pass.
							if(result.getFetchedList().size()>0){
								for (Serializable serializable : result.getFetchedList()) {
									Record fetchedRecord = new Record();
									fieldDatasource.dtoToRecord(serializable, fetchedRecord);
									
									String value = fetchedRecord.getAttribute(pkField);
									if(currentFieldValue.equals(value)){
										record.setAttribute(field.getName() + DETAIL_FIELD_SUFFIX, fetchedRecord.getAttribute(field.getDisplayField()));
										// Removes itself so later fetches on the shared data source
										// do not reapply this record, then redraws with the filled
										// value.
										fieldDatasource.removeListener(this);
										FormattedDetailViewer.super.setData(data);
										return;
									}
								}
							}
							return;
						}

					};


					fieldDatasource.addListener(listener);
					fieldDatasource.fetchData(newCriteria, null);
				}
			}
		}

		// Runs at once with what is known; each asynchronous lookup sets the data again once a row
		// with its key arrives.
		super.setData(data);
	}

	protected void setFieldProperties(DetailViewerField detailViewerField, DataSourceField dataSourceField) {

		switch (dataSourceField.getType()) {
		case DATE:
			detailViewerField.setDetailFormatter(DateCellFormatter.DATE);
			break;
		case DATETIME:
			detailViewerField.setDetailFormatter(DateCellFormatter.DATETIME);
			break;
		case INTEGER:
		case INTENUM:
			detailViewerField.setDetailFormatter(NumberCellFormatter.GROUPED_NUMBER);
			break;
		// Booleans take a number formatter too, the one from the field when present, otherwise the
		// grouped float formatter.
		case BOOLEAN:
		case FLOAT:
			NumberCellFormatter nf = FieldHelper.getNumberCellFormatter(dataSourceField);
			if(nf!=null){
				detailViewerField.setDetailFormatter(nf);
			}else{
				detailViewerField.setDetailFormatter(NumberCellFormatter.GROUPED_FLOAT);
			}
			break;
		default:
			break;
		}
	}

	public boolean isShowImageFieldsAsText() {
		return showImageFieldsAsText;
	}

	public void setShowImageFieldsAsText(boolean showImageFieldsAsText) {
		this.showImageFieldsAsText = showImageFieldsAsText;
	}

}
