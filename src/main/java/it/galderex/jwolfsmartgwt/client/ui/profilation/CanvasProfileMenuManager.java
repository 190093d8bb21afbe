/*
 * Builds SmartGWT context menus for profiling the UI: a create/delete menu for a tree grid backed
 * by ProfilesDS, and a per-canvas menu that sets auditing and not-authorized visibility and
 * removes authorized groups. All item factories end in the five-argument createMenuItem. Check
 * conditions read the element's state through retrieveUiElement, which delegates to the
 * ProfilationManager instance, each time the menu is evaluated. Click handlers change that
 * element, mark it changed and call updateCanvasBorders. updateCanvasBorders then rewrites the
 * canvas's space-separated style string through the private style helpers.
 */
package it.galderex.jwolfsmartgwt.client.ui.profilation;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.ShowContextMenuEvent;
import com.smartgwt.client.widgets.events.ShowContextMenuHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemIfFunction;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeNode;

import it.galderex.jwolf.authorization.Group;
import it.galderex.jwolf.authorization.UiElement;
import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolfgwt.client.ui.ImageBundle;
import it.galderex.jwolfgwt.client.ui.profilation.ProfilationStyles;
import it.galderex.jwolfgwt.client.ui.profilation.ProfilationUiElement;
import it.galderex.jwolfsmartgwt.client.ui.ProfilesDS;

import java.util.List;

public class CanvasProfileMenuManager {
	
	/**
	 * Static counter shared by every caller of createID, starting at zero, so IDs are unique only
	 * while this class stays loaded.
	 */
	private static long idCounter = 0;
	
	/**
	 * Returns the current value and then increments it, so the first call yields "0" and the next
	 * "1".
	 */
	public static synchronized String createID() {
		return String.valueOf(idCounter++);
	}
	
	/**
	 * Wraps the given items in a fresh submenu, so the returned item only opens that submenu and
	 * has no click handler of its own.
	 */
	protected static MenuItem createMenuItem(String name, MenuItem[] menuItems) {
		MenuItem menuItem = new MenuItem(name);
		Menu submenu = new Menu();
		submenu.setItems(menuItems);
		menuItem.setSubmenu(submenu);
		return menuItem;
	}
	
	protected static MenuItem createMenuItem(String name, String icon, MenuItemIfFunction checkIf, ClickHandler handler) {
		return createMenuItem(name, icon, checkIf, null, handler);
	}
	
	protected static MenuItem createMenuItem(String name, MenuItemIfFunction checkIf, ClickHandler handler) {
		return createMenuItem(name, null, checkIf, handler);
	}

	/**
	 * Unlike createMenuItem, the condition is passed as the enable condition rather than the check
	 * condition.
	 */
	protected static MenuItem createMenuItem2(String name, String icon, MenuItemIfFunction enableIf, ClickHandler handler) {
		return createMenuItem(name, icon, null, enableIf, handler);
	}
	
	protected static MenuItem createMenuItem2(String name, MenuItemIfFunction enableIf, ClickHandler handler) {
		return createMenuItem2(name, null, enableIf, handler);
	}
	
	protected static MenuItem createMenuItem(String name, String icon, ClickHandler handler) {
		return createMenuItem(name, icon, null, null, handler);
	}

	protected static MenuItem createMenuItem(String name, ClickHandler handler) {
		// The cast is needed because a bare null would fit both the String-icon and the
		// MenuItemIfFunction three-argument overloads.
		return createMenuItem(name, (String)null, handler);
	}
	
	/**
	 * Each optional part is applied only when non-null, so the shorter overloads just pass null
	 * for what they omit.
	 */
	protected static MenuItem createMenuItem(String name, String icon, MenuItemIfFunction checkIf, MenuItemIfFunction enableIf, ClickHandler handler) {
		MenuItem menuItem = new MenuItem(name);
		if(icon != null) {
			menuItem.setIcon(icon);
		}
		if(checkIf != null) {
			menuItem.setCheckIfCondition(checkIf);
		}
		if(enableIf != null) {
			menuItem.setEnableIfCondition(enableIf);
		}
		if(handler != null) {
			menuItem.addClickHandler(handler);
		}
		return menuItem;
	}
	
	/**
	 * Both click handlers assume the menu target is a TreeGrid whose data source is a ProfilesDS.
	 */
	public static Menu createMenu() {
		Menu mainMenu = new Menu();
		mainMenu.setWidth(130);

		MenuItem menuItems[] = new MenuItem[2];

		menuItems[0] = createNewItem("Crea");
		menuItems[1] = createDeleteItem("Elimina");

		mainMenu.setItems(menuItems);
		return mainMenu;
	}
	
	protected static MenuItem createNewItem(String name) {
		MenuItemIfFunction enableIf = null;
		ClickHandler clickHandler = new ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				Canvas target = event.getTarget();
				// The cast throws ClassCastException if this menu is attached to a canvas other
				// than a TreeGrid.
				TreeGrid grid = (TreeGrid)target; 
				ListGridRecord record = grid.getSelectedRecord();
				if(record == null) {
					return;
				}
				ProfilesDS dataSource = (ProfilesDS)grid.getDataSource();
				TreeNode selectedNode = (TreeNode)record;
				boolean selectedLeaf = grid.getData().isLeaf(selectedNode);
				boolean selectedFolder = grid.getData().isFolder(selectedNode);
				
				TreeNode newNode = new TreeNode();
				// The new node gets a counter-based id and a fixed placeholder description, and
				// its parent field is the selected node's id, so it becomes a child of the
				// selection.
				newNode.setAttribute(dataSource.idField.getName(), createID());
				newNode.setAttribute(dataSource.descField.getName(), "descrizione");
				newNode.setAttribute(dataSource.parentField.getName(), selectedNode.getAttribute(dataSource.idField.getName()));
   
				// A null result from the tree stops the handler after logging, so no edit is
				// started.
				TreeNode addedNode = grid.getData().add(newNode, selectedNode);   
	            if(addedNode == null) {
	            	System.out.println("NODO NULLo!!!!!!!!!!!!!!!!!!!!!!");
	            	return;
	            }
	            // The index is taken before the parent folder is opened, and the branches below
	            // may replace it.
	            int rowNum = grid.getRecordIndex(newNode);
	            System.out.println("RECORD INDEX NEW: " + rowNum);
   
	            // For a leaf selection the edit row is moved from the event row down by the number
	            // of children the node now has. This is meant to land on the new child.
	            if(selectedLeaf) {
	            	rowNum = grid.getEventRow();
	            	System.out.println("EVENT ROW on leaf: " + rowNum);
	            	TreeNode[] children = grid.getData().getChildren(selectedNode);
	            	if(rowNum >= 0 && children != null) {
	            		System.out.println("children nbr: " + children.length);
	            		rowNum += children.length;
	            	}
	            }
	            // Any negative index falls back to the last node in the tree; with five nodes,
	            // editing starts on row 4.
	            if(rowNum < 0) {
	            	rowNum = grid.getData().getAllNodes().length - 1;
	            }
	            System.out.println("rowNum: " + rowNum);
	            
	            // Opening the selected folder makes its new child visible before editing starts on
	            // the computed row.
	            grid.getData().openFolder(selectedNode);
	            
	            grid.startEditing(rowNum, 0, false);
			}
		};
		return createMenuItem2(name, ImageBundle.INSERT.path(), enableIf, clickHandler);
	}
	
	protected static MenuItem createDeleteItem(String name) {
		MenuItemIfFunction enableIf = null;
		ClickHandler clickHandler = new ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				Canvas target = event.getTarget();
				TreeGrid grid = (TreeGrid)target; 
				ListGridRecord record = grid.getSelectedRecord();
				if(record == null) {
					return;
				}
				TreeNode selectedNode = (TreeNode)record;
				// Removes the selected node from the tree data; with no selection the handler
				// returned above and nothing is removed.
				grid.getData().remove(selectedNode);
			}
		};
		return createMenuItem2(name, ImageBundle.DELETE.path(), enableIf, clickHandler);
	}
	
	/**
	 * The "auditable" flag picks which of the pair this item stands for, so for a given element
	 * exactly one of the Sì and No items is checked.
	 */
	protected static MenuItem createAuditingChildItem(String name, final boolean auditable) {
		MenuItemIfFunction checkIf = new MenuItemIfFunction() {			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				UiElement uiElement = retrieveUiElement(target);
				return auditable ? uiElement.isAuditable() : !uiElement.isAuditable();
			}
		};
		ClickHandler clickHandler = new ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				Canvas target = event.getTarget();
				ProfilationUiElement uiElement = retrieveUiElement(target);
				// The element is marked changed and the canvas is restyled after each edit, so the
				// visual markers follow the new setting.
				uiElement.setAuditable(auditable);
				uiElement.setChanged(true);
				updateCanvasBorders(target, uiElement);
			}
		};
		return createMenuItem(name, checkIf, clickHandler);
	}
	
	/**
	 * One item is built per UiVisibility value, and only the item equal to the element's current
	 * not-authorized visibility shows as checked.
	 */
	protected static MenuItem createNotAuthVisibilityChildItem(String name, final UiVisibility uiVisibility) {
		MenuItemIfFunction checkIf = new MenuItemIfFunction() {			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				UiElement uiElement = retrieveUiElement(target);
				return uiVisibility == uiElement.getNotAuthVisibility();
			}
		};
		ClickHandler clickHandler = new ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				Canvas target = event.getTarget();
				ProfilationUiElement uiElement = retrieveUiElement(target);
				uiElement.setNotAuthVisibility(uiVisibility);
				uiElement.setChanged(true);
				updateCanvasBorders(target, uiElement);
			}
		};
		return createMenuItem(name, checkIf, clickHandler);
	}
	
	/**
	 * The item is labelled with the group id and shows a cancel icon, and it is checked while the
	 * element still lists the group.
	 */
	protected static MenuItem createAuthorizedGroupChildItem(final Group group) {
		MenuItemIfFunction checkIf = new MenuItemIfFunction() {			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				UiElement uiElement = retrieveUiElement(target);
				return uiElement.getAuthorizedGroups().contains(group);
			}
		};
		ClickHandler clickHandler = new ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				Menu menu = event.getMenu();
				// Removing the item from the open menu keeps it in step with the list, which is
				// also rebuilt the next time the context menu opens.
				menu.removeItem(event.getItem());
				Canvas target = event.getTarget();
				ProfilationUiElement uiElement = retrieveUiElement(target);
				uiElement.getAuthorizedGroups().remove(group);
				uiElement.setChanged(true);
				updateCanvasBorders(target, uiElement);
			}
		};
		return createMenuItem(group.getId(), ImageBundle.CANCEL.path(), checkIf, clickHandler);
	}
	
	/**
	 * Builds a three-entry menu of Auditing, visibility and Gruppi, attaches it to the canvas, and
	 * applies the canvas's initial styles.
	 */
	public static Menu setCanvasProfileMenu(final Canvas canvas) {
		MenuItem menuItems[] = new MenuItem[3];
		
		MenuItem auditingMenuYesItem = createAuditingChildItem("S\u00ec", true);
		MenuItem auditingMenuNoItem = createAuditingChildItem("No", false);
		MenuItem auditingMenuItem = createMenuItem("Auditing", new MenuItem[]{auditingMenuYesItem, auditingMenuNoItem});
		menuItems[0] = auditingMenuItem;
		
		UiVisibility[] values = UiVisibility.values();
		MenuItem[] items = new MenuItem[values.length];
		// The visibility submenu follows the declaration order of UiVisibility, labelled with each
		// value's description.
		for(int i = 0; i < values.length; i++) {
			UiVisibility uiVisibility = values[i];
			items[i] = createNotAuthVisibilityChildItem(uiVisibility.getDescription(), uiVisibility);
		}
		MenuItem visibilityMenuItem = createMenuItem("Visibilità se non autorizz.", items);
		menuItems[1] = visibilityMenuItem;
		
		// The groups submenu starts empty and is filled by updateGroupsMenuItem each time the
		// context menu is shown.
		MenuItem groupsMenuItem = createMenuItem("Gruppi", new MenuItem[0]);
		menuItems[2] = groupsMenuItem;

		Menu mainMenu = new Menu();
		// Parent entries such as Auditing can be selected as well as their child items.
		mainMenu.setCanSelectParentItems(true);
		mainMenu.setWidth(130);
		mainMenu.setItems(menuItems);
		// The groups submenu is rebuilt each time the canvas's context menu opens, so it mirrors the
		// element's current authorized groups. The menu is then moved to the event coordinates and shown.
		canvas.addShowContextMenuHandler(new ShowContextMenuHandler() {
			@Override
			public void onShowContextMenu(ShowContextMenuEvent event) {
				final ProfilationUiElement uiElement = retrieveUiElement(canvas);
				updateGroupsMenuItem(mainMenu, groupsMenuItem, uiElement);
				mainMenu.moveTo(event.getX(), event.getY());
				mainMenu.show();
			}
		});
		canvas.setContextMenu(mainMenu);
		
		// Styles are applied once here so the canvas shows its current profiling state before any
		// menu action.
		ProfilationUiElement uiElement = retrieveUiElement(canvas);
		updateCanvasBorders(canvas, uiElement);
		
		return mainMenu;
	}
	
	/**
	 * Replaces the groups submenu with one removal item per authorized group, in list order, so an
	 * empty list leaves the submenu empty.
	 */
	protected static void updateGroupsMenuItem(Menu mainMenu, MenuItem groupsMenuItem, UiElement uiElement) {
		List<Group> authorizedGroups = uiElement.getAuthorizedGroups();
		MenuItem[] groupItems = new MenuItem[authorizedGroups.size()];
		for(int i = 0; i < groupItems.length; i++) {
			Group group = authorizedGroups.get(i);
			groupItems[i] = createAuthorizedGroupChildItem(group);
		}
		groupsMenuItem.getSubmenu().setItems(groupItems);
	}
	
	public static ProfilationUiElement retrieveUiElement(Canvas canvas) {
		return ProfilationManager.getInstance().retrieveUiElement(canvas);
	}
	
	public static void updateCanvasBorders(final Canvas canvas, final ProfilationUiElement uiElement) {
		// List grids, including TreeGrid as a ListGrid subclass, are left without profiling
		// styles.
		if(canvas instanceof ListGrid) {
			return;
		}
		// A visible canvas is restyled and redrawn at once, while a hidden one is restyled when it
		// draws; each call on a hidden canvas registers one more draw handler.
		if(canvas.isVisible()) {
			applyDesignModeStyles(canvas, uiElement);
			canvas.markForRedraw();
		} else {
			canvas.addDrawHandler(new DrawHandler() {	
				@Override
				public void onDraw(DrawEvent event) {
					applyDesignModeStyles(canvas, uiElement);
				}
			});
		}
	}

	private static void applyDesignModeStyles(Canvas canvas, ProfilationUiElement uiElement) {
		// Removing the style named after each ProfilationStyles constant first keeps styles from
		// earlier states from piling up before the three current ones are added.
		for(ProfilationStyles style : ProfilationStyles.values()) {
			removeStyleName(canvas, style.name());
		}
		addStyleName(canvas, uiElement.getStyleNameAuditable());
		addStyleName(canvas, uiElement.getStyleNameVisibility());
		addStyleName(canvas, uiElement.getStyleNameGroups());
	}
	
	/**
	 * Removes the given style name from the canvas style.
	 * 
	 * @param className the style name to remove
	 */
	private static void removeStyleName(Canvas canvas, String className) {
		// Trim leading and trailing spaces.
		className = className.trim();

		// Only the trimmed name is checked; an empty name would match at every position of
		// indexOfName.
		assert (className.length() != 0) : "Unexpectedly empty class name";

		// Get the current style string.
		String oldStyle = canvas.getStyleName();
		// Calculate matching index.
		int idx = indexOfName(oldStyle, className);

		// Don't bother if there's no match.
		if (idx != -1) {
			// Get the leading and trailing parts, without the removed name.
			String begin = oldStyle.substring(0, idx).trim();
			// For example, removing "b" from "a b c" finds index 2, giving begin "a" and end "c",
			// so the new style is "a c".
			String end = oldStyle.substring(idx + className.length()).trim();

			// Get the new style string.
			String newClassName;
			// The three branches avoid leaving a leading, trailing or doubled space around the
			// removed name.
			if (begin.length() == 0) {
				newClassName = end;
			} else if (end.length() == 0) {
				newClassName = begin;
			} else {
				newClassName = begin + " " + end;
			}
			canvas.setStyleName(newClassName);
		}
	}
	
	/**
	 * Adds a style name to the canvas style.
	 * 
	 * @param className the style name to add
	 */
	private static void addStyleName(Canvas canvas, String className) {
		// The name is checked and trimmed before matching, so callers may pass it with surrounding
		// spaces.
		assert className != null : "Unexpectedly null class name";
		className = className.trim();
		assert (className.length() != 0) : "Unexpectedly empty class name";

		// Get the current list of classes.
		String oldClassName = canvas.getStyleName();

		// Calculate matching index.
		int idx = indexOfName(oldClassName, className);

		// Only add the style if it's not already present.
		if (idx == -1) {
			// An empty current style gets the name alone, so no leading space is added.
			if (oldClassName.length() > 0) {
				canvas.setStyleName(oldClassName + " " + className);
			} else {
				canvas.setStyleName(className);
			}
		}
	}

	/**
	 * Calculates the position in the class list where this name occurs.
	 * 
	 * @param nameList the class list
	 * @param name the name to search for
	 * @return the index position or -1 if it isn't found
	 */
	private static int indexOfName(String nameList, String name) {
		// Calculate matching index.
		int idx = nameList.indexOf(name);
		// A match counts only as a whole space-delimited word; searching "b" in "ab b" rejects
		// index 1 because 'a' precedes it, then accepts index 3.
		while (idx != -1) {
			if (idx == 0 || nameList.charAt(idx - 1) == ' ') {
				int last = idx + name.length();
				int lastPos = nameList.length();
				// The match must end at the end of the string or be followed by a space, so "b"
				// inside "bc" is skipped.
				if ((last == lastPos) || ((last < lastPos) && (nameList.charAt(last) == ' '))) {
					break;
				}
			}
			// The search resumes one character past the rejected hit, and -1 is returned once no
			// further occurrence exists.
			idx = nameList.indexOf(name, idx + 1);
		}
		return idx;
	}

}
