package it.galderex.jwolfsmartgwt.example.client;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.SplitPane;

import it.galderex.jwolfgwt.client.ui.modules.IModuleContainer;
import it.galderex.jwolfsmartgwt.client.Shell;
import it.galderex.jwolfsmartgwt.client.ui.controls.FormattedListGrid;
import it.galderex.jwolfsmartgwt.client.ui.menu.MenuXmlDS;
import it.galderex.jwolfsmartgwt.client.ui.modules.CardLayoutModuleContainer;
import it.galderex.jwolfsmartgwt.client.ui.modules.SplitPaneModuleContainer;

/**
 * Entry point of the example. By default it keeps the Shell's tabs and server menu; the URL
 * parameter container=card or container=split picks another module container, and menu=xml
 * takes the menu from mainMenu.xml.
 */
public class ExampleShell extends Shell {

	/** The split pane holding menu and modules, when container=split. */
	private SplitPane splitPane;

	public ExampleShell() {
		// the grids' context menu offers copy cell and copy row besides Export
		FormattedListGrid.setGlobalCanCopyRow(true);
	}

	@Override
	protected IModuleContainer createModuleContainer() {
		// Read from the page URL on each call. Any value other than card or split keeps the
		// Shell's default.
		String container = Window.Location.getParameter("container");
		if ("card".equals(container)) {
			return new CardLayoutModuleContainer();
		} else if ("split".equals(container)) {
			SplitPaneModuleContainer splitContainer = new SplitPaneModuleContainer();
			// compose takes the split layout only when this has set splitPane first.
			splitPane = new SplitPane();
			splitContainer.setSplitPanel(splitPane);
			return splitContainer;
		}
		return super.createModuleContainer();
	}

	@Override
	protected DataSource getMenuDataSource() {
		if ("xml".equals(Window.Location.getParameter("menu"))) {
			return MenuXmlDS.getInstance();
		}
		return super.getMenuDataSource();
	}

	@Override
	protected void compose() {
		// Without a split pane, the Shell's own layout is used.
		if (splitPane == null) {
			super.compose();
			return;
		}
		// menu and modules go in the split pane's navigation and detail panes
		mainLayout.addMember(titlePanel);
		// Menu and module container become the panes. The title is added first, so it sits above
		// them.
		splitPane.setNavigationPane(mainMenu);
		splitPane.setDetailPane((Canvas) moduleContainer);
		menuAndContentPanel.addMember(splitPane);
		mainLayout.addMember(menuAndContentPanel);
	}
}
