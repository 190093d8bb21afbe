package it.galderex.jwolfsmartgwt.client.ui.modules.formfactory;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;

/**
 * List of form items with map-like access by item name. Lookups are linear and return the
 * first item with a matching name.
 * ATTENTION! This is not a real java.util.HashMap instance, but it looks like that one. Using these two different maps could cause
 * not predictable and hard to find bugs. */
public class FieldsList extends ArrayList<FormItem>
{
	private DataSource dataSource = null;

	public FieldsList(DataSource dataSource)
	{
		super();
		this.dataSource = dataSource;
	}

	public DataSource getDataSource()
	{
		return this.dataSource;
	}

	public boolean containsKey(String key)
	{
		return (get(key) != null);
	}

	@SuppressWarnings("unchecked")
	public <Q extends FormItem> Q get(String key)
	{
		for (FormItem item : this)
		{
			if (item.getName().equals(key))
			{
				return (Q) item;
			}
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	public <Q extends FormItem> Q put(String key, FormItem value)
	{
		for (int i = 0; i < size(); i++)
		{
			FormItem formItem = get(i);
			if (formItem.getName().equals(key))
			{
				set(i, value);
				return (Q) formItem;
			}
		}

		add(value);
		return null;
	}

	@SuppressWarnings("unchecked")
	public <Q extends FormItem> Q remove(String chiave)
	{
		int index = indexOf(chiave);
		if (index >= 0)
		{
			return (Q) super.remove(index);
		}
		else
		{
			return null;
		}
	}

	public void moveTo(String key, int newPos)
	{
		// newPos must be an existing index, so moving onto an empty list always throws.
		if ((newPos < 0) || (newPos > size() - 1))
		{
			throw new IndexOutOfBoundsException("Index: " + newPos + ", Size: " + size());
		}

		int pos = indexOf(key);
		if (pos >= 0)
		{
			FormItem item = get(pos);

			// Items between the two positions shift by one toward the old slot, e.g. moving index
			// 3 to 1 shifts items 1 and 2 to 2 and 3.
			if (pos >= newPos)
			{
				for (int i = pos; i > newPos; i--)
				{
					set(i, get(i - 1));
				}
			}
			else
			{
				for (int i = pos; i < newPos; i++)
				{
					set(i, get(i + 1));
				}
			}

			set(newPos, item);
		}
	}

	/**
	 * A String argument is matched against item names instead of item equality, which also changes
	 * contains and remove with a String.
	 */
	public int indexOf(Object o)
	{
		if (o instanceof String)
		{
			for (int i = 0; i < size(); i++)
			{
				FormItem formItem = get(i);
				if (formItem.getName().equals(o))
				{
					return i;
				}
			}

			return -1;
		}
		else
		{
			return super.indexOf(o);
		}
	}
}
