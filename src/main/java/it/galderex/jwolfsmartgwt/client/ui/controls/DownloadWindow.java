package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.types.HeaderControls;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.layout.VLayout;

import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

/**
 * Modal window that shows an export file provided by the server inside a frame,
 * with a button to close it.
 *
 */
public class DownloadWindow extends Window implements ClickHandler{

	protected VLayout layout;

	protected IButton btExit;

	protected DynamicForm btPanel;

	protected HTMLPane htmlPane = new HTMLPane();
	
	protected String params = null;


	public DownloadWindow(String exportFileId, String exportFileName) {

		setIsModal(true);
		setCanAcceptDrop(false);
		setAutoCenter(true);
		setKeepInParentRect(true);
		setAutoSize(true);
		setShowShadow(false);
		setAnimateMinimize(true);
		setCanDrag(false);
		setCanDrop(false);

		setHeaderControls(new Object[]{
				HeaderControls.MINIMIZE_BUTTON,
				HeaderControls.HEADER_LABEL});
		initializeComponents(exportFileId, exportFileName);
	}
	
	/**
	 * The header controls set first are replaced a few lines below by the minimize and label pair.
	 */
	public DownloadWindow(String exportFileId, String exportFileName, String params) {
		setHeaderControls(new Object[]{HeaderControls.HEADER_LABEL});
		setIsModal(true);
		setCanAcceptDrop(false);
		setAutoCenter(true);
		setKeepInParentRect(true);
		setAutoSize(true);
		setShowShadow(false);
		setAnimateMinimize(true);
		setCanDrag(false);
		setCanDrop(false);

		setHeaderControls(new Object[]{
				HeaderControls.MINIMIZE_BUTTON,
				HeaderControls.HEADER_LABEL});
		setOverflow(Overflow.AUTO);
		// Must run before initializeComponents, which reads params when building the frame URL.
		setParams(params);
		initializeComponents(exportFileId, exportFileName);
	}

	/**
	 * Creates children componentes of the window.
	 * @param exportFileId the export unique identifier.
	 * @param exportFileName the export file name.
	 */
	protected void initializeComponents(String exportFileId, String exportFileName){

		// params is appended as it stands, with no separator added, so it must already begin with
		// the right query delimiter.
		final String url = SmartGWTClientHelper.createExportUrl(exportFileId, exportFileName, true) + ((params!=null) ? params : "");
		setCanDragResize(true);
		setTitle(SmartGWTClientHelper.T.export());
		// Turns off the auto size set by the constructors, so the window starts at 100 by 100 and
		// the user resizes it.
		setAutoSize(false);
		setWidth(100);
		setHeight(100);
		layout = new VLayout();
		layout.setHeight100();
		layout.setWidth100();

		htmlPane.setWidth100();
		htmlPane.setHeight("*");
		htmlPane.setShowEdges(false);
		// Not setIFrameURL: in SmartGWT 2.5 it creates the pane (isDrawn) before setting the page
		// type, which loads the file as an HTML fragment; the type is set before the URL.
		htmlPane.setContentsType(ContentsType.PAGE);
		htmlPane.setContentsURL(url);

		btExit = new IButton(SmartGWTClientHelper.T.close());
		// btExit is also registered with this window by wrapButtons, so one click reaches
		// onButtonClick twice through two handlers.
		btExit.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				onButtonClick(event);

			}

		});       

		btPanel = new DynamicForm();
		btPanel.setHeight(21);
		btPanel.setWidth100();
		btPanel.setFields(wrapButtons(btExit));


		layout.addMember(htmlPane);
		layout.addMember(btPanel);
		addItem(layout);
	}
	
	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * Each button gets this window as an extra click handler.
	 */
	protected CanvasItem[] wrapButtons(Canvas... bt) {
		CanvasItem[] container = new CanvasItem[bt.length];
		for (int i = 0; i < bt.length; i++) {
			container[i] = wrapButton(bt[i]);
			bt[i].addClickHandler(this);
		}
		return container;
	}

	protected CanvasItem wrapButton(Canvas bt) {
		CanvasItem container = new CanvasItem();
		container.setCanvas(bt);

		container.setShowTitle(false);
		// The wrapper copies the button's visibility at wrap time; later changes to the button are
		// not mirrored.
		container.setVisible(bt.isVisible());
		return container;
	}

	protected void onButtonClick(com.smartgwt.client.widgets.events.ClickEvent event) {
		// Any button click destroys the window rather than hiding it; btExit's second handler
		// finds it already destroyed.
		if (isCreated()) {
			destroy();
		}
	}


	public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
		onButtonClick(event);

	}


}
