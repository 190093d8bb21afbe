// Stand-in for the maker's non-public jwolfgwt library: async side of IWebCrudService.
package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.IExportFormat;

import java.io.Serializable;

public interface IWebCrudServiceAsync<T extends Serializable> {

	void fetch(FetchRequest request, AsyncCallback<FetchResult<T>> callback);

	void getById(GetByIdRequest request, AsyncCallback<T> callback);

	void add(EditRequest<T> request, AsyncCallback<T> callback);

	void update(EditRequest<T> request, AsyncCallback<T> callback);

	void remove(EditRequest<T> request, AsyncCallback<String> callback);

	void createFileLink(GetByIdRequest request, String fieldName, AsyncCallback<String> callback);

	void getExportTemplates(String templateId, IExportFormat format, AsyncCallback<String[]> callback);

	void export(ExportProperties properties, FetchRequest request, AsyncCallback<String> callback);
}
