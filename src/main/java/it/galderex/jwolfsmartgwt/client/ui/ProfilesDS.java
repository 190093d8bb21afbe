/*
 * Describes Group entities for a SmartGWT datasource that reads XML records found at /root/group.
 * The id is a required primary key. parent.id is required and read-only, and points back to this
 * same datasource, so groups form a hierarchy of profiles. getEntityInstance supplies a new empty
 * Group. The class also implements the IFakeAdd, IFakeUpdate and IFakeRemove interfaces.
 */
package it.galderex.jwolfsmartgwt.client.ui;

import com.smartgwt.client.data.fields.DataSourceTextField;

import it.galderex.jwolf.authorization.Group;
import it.galderex.jwolfgwt.client.utils.datasource.IFakeAdd;
import it.galderex.jwolfgwt.client.utils.datasource.IFakeRemove;
import it.galderex.jwolfgwt.client.utils.datasource.IFakeUpdate;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GeneratedCrudDataSource;

public class ProfilesDS extends GeneratedCrudDataSource<Group> implements IFakeAdd, IFakeUpdate, IFakeRemove {

	private static final String ID = "DATASOURCEPROFILI";

	/**
	 * Id
	 */
	public final DataSourceTextField idField = new DataSourceTextField("id", "ID");

	public final DataSourceTextField descField = new DataSourceTextField("description", "Description");

	/**
	 * The field name is a dotted path, so it holds the id of the parent group rather than a group
	 * object.
	 */
	public final DataSourceTextField parentField = new DataSourceTextField("parent.id", "Padre");

	@Override
	protected void initFields() {
		this.overrideFieldNames = false;
		setID(ID);
		this.setTitleField(idField.getName());
		this.setRecordXPath("/root/group");

		idField.setPrimaryKey(true);
		idField.setRequired(true);

		parentField.setRequired(true);
		// "DATASOURCEPROFILI.id" names this datasource's own id field, which makes the parent link
		// self-referencing.
		parentField.setForeignKey(ID + ".id");
		parentField.setCanEdit(false);
	}

	@Override
	public Group getEntityInstance() {
		return new Group();
	}

}
