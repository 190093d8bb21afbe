// Stand-in for the server of the maker's non-public jwolfgwt library: the CRUD RPC service over the
// in-memory store, for any entity class (filter, sort, page, edit, file links, exports).
package it.galderex.jwolfgwt.server;

import it.galderex.jwolf.authorization.MenuItem;
import it.galderex.jwolf.utils.criteria.Pagination;
import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.IExportFormat;
import it.galderex.jwolfgwt.shared.service.IWebCrudService;
import it.galderex.jwolfgwt.shared.service.ServiceException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CrudServiceImpl extends StubServiceServlet implements IWebCrudService<Serializable> {
	private static final long serialVersionUID = 1L;

	/** The rows of a fetch, filtered and sorted, without paging. */
	private List<Serializable> query(FetchRequest request) throws ServiceException {
		try {
			List<Serializable> rows = Entities.filter(store().snapshot(request.getClassName()), request.getCriterion());
			Entities.sort(rows, request.getSorting());
			return rows;
		} catch (RuntimeException e) {
			throw failure("Fetch of " + request.getClassName(), e);
		}
	}

	private static ServiceException failure(String what, RuntimeException e) {
		e.printStackTrace();
		Throwable cause = e.getCause() != null ? e.getCause() : e;
		return new ServiceException(what + " failed: " + cause);
	}

	@Override
	public FetchResult<Serializable> fetch(FetchRequest request) throws ServiceException {
		MemoryStore.Account account = requireAccount();
		FetchResult<Serializable> result = new FetchResult<Serializable>();
		if (MenuItem.class.getName().equals(request.getClassName())) {
			// the logged user's menu tree: top-level items, children inside
			result.setFetchedList(new ArrayList<Serializable>(account.menu));
			result.setEndRow(account.menu.size());
			result.setTotalRows(account.menu.size());
			return result;
		}
		List<Serializable> rows = query(request);
		int start = 0, end = rows.size();
		Pagination page = request.getPagination();
		if (page != null) {
			start = Math.min(Math.max(page.getFirstResult(), 0), rows.size());
			if (page.getMaxResults() > 0)
				end = Math.min(start + page.getMaxResults(), rows.size());
		}
		result.setFetchedList(new ArrayList<Serializable>(rows.subList(start, end)));
		result.setStartRow(start);
		result.setEndRow(end);
		result.setTotalRows(rows.size());
		return result;
	}

	@Override
	public Serializable getById(GetByIdRequest request) throws ServiceException {
		requireAccount();
		return store().find(request.getClassName(), request.getId());
	}

	@Override
	public Serializable add(EditRequest<Serializable> request) throws ServiceException {
		requireAccount();
		try {
			return store().insert(request.getElement());
		} catch (RuntimeException e) {
			throw failure("Insert", e);
		}
	}

	@Override
	public Serializable update(EditRequest<Serializable> request) throws ServiceException {
		requireAccount();
		Serializable element = request.getElement();
		MemoryStore store = store();
		try {
			synchronized (store) {
				Serializable stored = store.find(element.getClass().getName(), Entities.getId(element));
				if (stored == null)
					throw new ServiceException("No " + element.getClass().getSimpleName() + " with id " + Entities.getId(element));
				if (request.getFieldNames() == null) {
					store.replace(element);
					return element;
				}
				for (String name : request.getFieldNames())
					if (!"id".equals(name))
						Entities.set(stored, name, Entities.get(element, name));
				return stored;
			}
		} catch (RuntimeException e) {
			throw failure("Update", e);
		}
	}

	@Override
	public String remove(EditRequest<Serializable> request) throws ServiceException {
		requireAccount();
		Serializable element = request.getElement();
		Serializable id = Entities.getId(element);
		if (!store().delete(element.getClass().getName(), id))
			throw new ServiceException("No " + element.getClass().getSimpleName() + " with id " + id);
		return String.valueOf(id);
	}

	@Override
	public String createFileLink(GetByIdRequest request, String fieldName) throws ServiceException {
		requireAccount();
		Object name = Entities.get(store().find(request.getClassName(), request.getId()), fieldName);
		byte[] content = name == null ? null : store().file(name.toString());
		if (content == null)
			throw new ServiceException("No file in " + fieldName);
		return store().putDownload(name.toString(), name.toString(), content);
	}

	@Override
	public String[] getExportTemplates(String templateId, IExportFormat format) throws ServiceException {
		requireAccount();
		// no template files in the stand-in, and no format uses templates
		return new String[0];
	}

	@Override
	public String export(ExportProperties properties, FetchRequest request) throws ServiceException {
		requireAccount();
		List<Serializable> rows = query(request);
		IExportFormat format = properties.getExportFormat();
		// the example's datasources set no export file name
		String base = properties.getExportFileName() == null ? "export" : properties.getExportFileName();
		try {
			byte[] content = new Exporter(properties, store()).write(rows);
			return store().putDownload(base, base + format.getExtension(), content);
		} catch (RuntimeException e) {
			throw failure("Export", e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("Export failed: " + e);
		}
	}
}
