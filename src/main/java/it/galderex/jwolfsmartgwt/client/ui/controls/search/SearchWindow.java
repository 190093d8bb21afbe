package it.galderex.jwolfsmartgwt.client.ui.controls.search;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;

import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

/**
 * Questa clase rapprezenta una finestra di ricerca.
 */
public class SearchWindow extends Window {
	protected Canvas form;
	private IButton btnSearch;
	private IButton btnClose;
	private SearchHandler searchHandler;
	
	/**
	 * Costuttore della classe.
	 * 
	 * @param parent elemento di parent
	 * @param title titolo
	 * @param form form di ricerca
	 * @param initialWidth larghezza iniziale
	 * @param initialHeight altezza iniziale
	 * @param searchHandler hadnler per l'evento di ricerca
	 */
	public SearchWindow (Canvas parent, String title, Canvas form, String initialWidth, String initialHeight, SearchHandler searchHandler)  {
		//se e' stara fornita la parentElement
		if (parent != null)	{			
			// A null parent leaves the window without a parent element.
			setParentElement(parent);
		}
		
		// se non sono state specificate la larghezza e l'altezza iniziali, impostiamo come dimesioni automatiche
		if ("*".equals(initialWidth)) {
			// "*" means size to content; any other string is passed to setWidth below, so this
			// check and that one must stay mutually exclusive.
			setAutoWidth();
		}
		if ("*".equals(initialHeight)) {
			setAutoHeight();
		}
		
		setTitle(title);
		setShowMinimizeButton(false);
		setCanFocus(true);
		setAutoCenter(true);
		setCanDragReposition(true);
		setCanDragResize(true);

		// Only an explicit size reaches setWidth; "*" was already handled as auto width above.
		if (!"*".equals(initialWidth)) {
			setWidth(initialWidth);
		}
		if (!"*".equals(initialHeight)) {
			setHeight(initialHeight);
		}

		addCloseClickHandler(new CloseClickHandler() {
			@Override
			public void onCloseClick(CloseClickEvent event) {
			    // The title-bar close and the Close button share onCloseClick, so the handler sees
			    // both the same way; the window hides when it may close.
			    if (SearchWindow.this.onCloseClick()) {
			        hide();
			    }
			}
		});
		
		this.form=form;
		this.searchHandler=searchHandler;
		// layout per i buttons
		HLayout buttonPanel = new HLayout();
		buttonPanel.setMargin(10);
		buttonPanel.setMembersMargin(20);
		buttonPanel.setWidth100();
		buttonPanel.setAutoHeight();

		// bottone Search
		btnSearch = new IButton(SmartGWTClientHelper.T.search());
		btnSearch.setIcon("search_20.png"); 
		btnSearch.setLayoutAlign(VerticalAlignment.BOTTOM);
		// This second setLayoutAlign sets the horizontal alignment; the call above sets the
		// vertical one.
		btnSearch.setLayoutAlign(Alignment.LEFT);
		buttonPanel.addMember(btnSearch);

		// bottone Close
		btnClose = new IButton(SmartGWTClientHelper.T.close());
		btnClose.setLayoutAlign(VerticalAlignment.BOTTOM);
		btnClose.setLayoutAlign(Alignment.LEFT);
		buttonPanel.addMember(btnClose);

		// The form goes in before the button bar, so the buttons sit beneath it.
		addItem(form);
		addItem(buttonPanel);

		// Runs after the buttons exist, because createHandlers dereferences btnSearch and
		// btnClose.
		createHandlers();
	}

	/**
	 * Creare gli handlers per gli eventi della win di ricerca.
	 */
	private void createHandlers() {
		//button Search
		btnSearch.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				onSearchClick();
			}
		});
		
		//button Close
		btnClose.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (onCloseClick()) {
					hide();
				}
			}
		});
	}
	
	/**
	 * Chiamata al pressione del button Search.
	 */
	protected void onSearchClick() {
		//richiamare l'handler sulla casa dei client se e' stato definito
		//se no nascodnere la finetsra
		try	{
			if (searchHandler != null)	{
				// With a handler set, hiding the window is left to the handler; without one the
				// window just hides.
				searchHandler.onSearch(this);
			}	else	{
				this.hide();	
			}			
		}	catch(Exception e)	{
			// Exceptions from the handler are printed and swallowed, so a failing search leaves
			// the window open.
			e.printStackTrace();
		}
	}

	/**
	 * Chiamata alla pressione del boton Close sulla barra dei bottoni.
	 * 
	 * @return true se la window puo' essere chiusa, false altrimente
	 */
	public boolean onCloseClick() {
	    if (searchHandler != null)    {
	        return searchHandler.onCancelSearch(this);
	    }    
	    return true;
	}
	
	/**
	 * Visualizza la finestra.
	 */
	public void show()	{
		super.show();
		// Auto size is switched on only after the first show, so the initial width and height
		// apply when it first opens.
		setAutoSize(true);		
	}
}
