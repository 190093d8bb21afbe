// Stand-in for the maker's non-public jwolfgwt library: the CRUD RPC service over any entity class.
package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.IExportFormat;

import java.io.Serializable;

@RemoteServiceRelativePath("crud")
public interface IWebCrudService<T extends Serializable> extends RemoteService {

	FetchResult<T> fetch(FetchRequest request) throws ServiceException;

	T getById(GetByIdRequest request) throws ServiceException;

	T add(EditRequest<T> request) throws ServiceException;

	T update(EditRequest<T> request) throws ServiceException;

	String remove(EditRequest<T> request) throws ServiceException;

	/** Writes the file held by the entity's property to a file for download; returns its id. */
	String createFileLink(GetByIdRequest request, String fieldName) throws ServiceException;

	/** Names of the templates available for the template id and format. */
	String[] getExportTemplates(String templateId, IExportFormat format) throws ServiceException;

	/** Writes the fetched rows to an export file; returns its id for the download URL. */
	String export(ExportProperties properties, FetchRequest request) throws ServiceException;
}
