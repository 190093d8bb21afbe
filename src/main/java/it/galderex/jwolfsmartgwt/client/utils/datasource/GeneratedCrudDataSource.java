package it.galderex.jwolfsmartgwt.client.utils.datasource;

import com.smartgwt.client.data.Record;

import java.io.Serializable;

/**
 * Base per i datasource generati: i metodi di conversione sono vuoti e i campi si definiscono in initFields().
 * 
 * @param <T>
 */
public abstract class GeneratedCrudDataSource<T extends Serializable> extends AbstractCrudDataSource<T> {
	/**
	 * Stays null unless overridden; executeFetch uses this null to log a missing GWT.create.
	 */
	@Override
	public T getEntityInstance() {
		return null;
	}

	@Override
	public void recordToDto(Record from, T to) {

	}

	@Override
	public void dtoToRecord(T from, Record to) {

	}

	// getvalueOf Deprecated
	@Override
	@Deprecated
	public final Object getValueOf(T from, String fieldName) {
		return null;
	}

	protected boolean addFields() {
		return false;
	}

	protected abstract void initFields();

}
