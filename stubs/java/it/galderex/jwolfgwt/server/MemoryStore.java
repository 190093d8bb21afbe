// Stand-in for the server of the maker's non-public jwolfgwt library: the in-memory store of users,
// entities (by class), files, export files and audit records. Thread-safe by synchronization.
package it.galderex.jwolfgwt.server;

import it.galderex.jwolf.authorization.MenuItem;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.User;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class MemoryStore implements StubStore {

	/** A user of the store with the MD5 hex digest of the password, UI profiles and menu. */
	public static class Account {
		public final User user;
		public final String md5;
		public final Map<String, UiProfile> uiProfiles;
		public final List<MenuItem> menu;

		Account(User user, String md5, Map<String, UiProfile> uiProfiles, List<MenuItem> menu) {
			this.user = user;
			this.md5 = md5;
			this.uiProfiles = uiProfiles;
			this.menu = menu;
		}
	}

	/** A file to download: its name (for the content type) and bytes. */
	public static class StoredFile {
		public final String name;
		public final byte[] content;

		StoredFile(String name, byte[] content) {
			this.name = name;
			this.content = content;
		}
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, List<Serializable>> entities = new HashMap<String, List<Serializable>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, StoredFile> downloads = new HashMap<String, StoredFile>();
	private final Map<Long, String> audits = new LinkedHashMap<Long, String>();
	private long downloadCounter;
	private long auditCounter;

	/** A store filled by every StubData found with ServiceLoader. */
	public static MemoryStore load() {
		MemoryStore store = new MemoryStore();
		int n = 0;
		for (StubData data : ServiceLoader.load(StubData.class)) {
			data.load(store);
			n++;
		}
		if (n == 0)
			System.err.println("StubServer: no " + StubData.class.getName() + " found: the store is empty");
		return store;
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized void addUser(User user, String password, Map<String, UiProfile> uiProfiles, List<MenuItem> menu) {
		accounts.put(user.getId(), new Account(user, md5(password),
				uiProfiles == null ? new HashMap<String, UiProfile>() : uiProfiles,
				menu == null ? new ArrayList<MenuItem>() : menu));
	}

	/** The account with that user id and password digest (any case), or null. */
	public synchronized Account authenticate(String userId, String passwordMd5) {
		Account a = userId == null ? null : accounts.get(userId);
		return a != null && passwordMd5 != null && a.md5.equalsIgnoreCase(passwordMd5) ? a : null;
	}

	public synchronized Account account(String userId) {
		return accounts.get(userId);
	}

	@Override
	public void add(Serializable entity) {
		insert(entity);
	}

	/** Adds the entity (next id when unset) and returns it. */
	public synchronized Serializable insert(Serializable entity) {
		List<Serializable> list = list(entity.getClass().getName());
		if (Entities.unsetId(Entities.getId(entity))) {
			long max = 0;
			for (Serializable e : list) {
				Object id = Entities.getId(e);
				if (id instanceof Number)
					max = Math.max(max, ((Number) id).longValue());
			}
			Entities.set(entity, "id", max + 1);
		}
		list.add(entity);
		return entity;
	}

	/** The live list of the class's entities (created empty when unknown). */
	public synchronized List<Serializable> list(String className) {
		List<Serializable> list = entities.get(className);
		if (list == null) {
			list = new ArrayList<Serializable>();
			entities.put(className, list);
		}
		return list;
	}

	/** A copy of the class's entity list, to filter and sort. */
	public synchronized List<Serializable> snapshot(String className) {
		return new ArrayList<Serializable>(list(className));
	}

	public synchronized Serializable find(String className, Object id) {
		for (Serializable e : list(className))
			if (Entities.sameId(Entities.getId(e), id))
				return e;
		return null;
	}

	/** Replaces the stored entity with the same id; false when there is none. */
	public synchronized boolean replace(Serializable entity) {
		List<Serializable> list = list(entity.getClass().getName());
		for (int i = 0; i < list.size(); i++) {
			if (Entities.sameId(Entities.getId(list.get(i)), Entities.getId(entity))) {
				list.set(i, entity);
				return true;
			}
		}
		return false;
	}

	public synchronized boolean delete(String className, Object id) {
		Serializable e = find(className, id);
		return e != null && list(className).remove(e);
	}

	@Override
	public synchronized void addFile(String name, byte[] content) {
		files.put(name, content);
	}

	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	/** Keeps a file for the download servlet; the id is a counter and the base name given. */
	public synchronized String putDownload(String baseName, String fileName, byte[] content) {
		String id = ++downloadCounter + "-" + baseName.replaceAll("[^A-Za-z0-9._-]", "_");
		downloads.put(id, new StoredFile(fileName, content));
		return id;
	}

	public synchronized StoredFile download(String id) {
		return downloads.get(id);
	}

	/** Records an audit line; returns its id. */
	public synchronized long audit(String line) {
		long id = ++auditCounter;
		audits.put(id, line);
		return id;
	}

	public synchronized Map<Long, String> audits() {
		return Collections.unmodifiableMap(new LinkedHashMap<Long, String>(audits));
	}
}
