// Stand-in for the maker's non-public jwolfgwt library: told of a data source's completed operations.
package it.galderex.jwolfgwt.client.utils.datasource;

import java.io.Serializable;

public abstract class DataSourceListener<T extends Serializable> {

	public void onFetch(FetchResult<T> result) {
	}

	public void onAdd(T dto) {
	}

	public void onUpdate(T dto) {
	}

	public void onRemove(T dto) {
	}
}
