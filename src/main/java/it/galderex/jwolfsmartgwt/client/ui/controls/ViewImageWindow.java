/*
 * Shows an image, fetched from the export download URL built for a file id, inside a resizable,
 * auto-centered window. The constructor stores the optional URL suffix before
 * initializeComponents() runs, because the URL is assembled there. A load handler then sizes the
 * window to the image's natural size plus fixed margins.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.user.client.ui.Image;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

/**
 * Finestra per la visualizzazione di un'immagine.
 *
 */
public class ViewImageWindow extends Window {

  protected VLayout imageLayouPanel;

  protected HLayout bottonPanel = null;

  protected IButton btChiudi;

  /**
   * Raw text appended to the image URL; it is read only during construction, so later setParams()
   * calls do not change the displayed image.
   */
  protected String params = null;

  public ViewImageWindow(Canvas parent, String title, String fileId, String params) {
    if (parent != null) {
      setParentElement(parent);
    }
    setTitle(title);
    setShowMinimizeButton(false);
    setDismissOnEscape(true);
    setCanAcceptDrop(false);
    setShowShadow(false);
    setAutoCenter(true);

    setCanDragResize(true);
    setParams(params);
    initializeComponents(fileId);

  }

  /**
   * @param params The params to set.
   */
  public void setParams(String params) {
    this.params = params;
  }

  /**
   * Builds the URL, creates the GWT Image and adds it as the window item, resizing when the image
   * finishes loading.
   */
  protected void initializeComponents(String fileId) {
    // fileId is turned into a download URL; "export" is the display name passed with it.
    String url = SmartGWTClientHelper.createExportUrl(fileId, "export", false);

    if (params != null) {
      // Appended with no separator, so the caller must include any leading "?" or "&".
      url += params;
    }

    this.imageLayouPanel = new VLayout(15);
    imageLayouPanel.setWidth100();
    imageLayouPanel.setHeight100();
    imageLayouPanel.setAutoHeight();
    imageLayouPanel.setAutoWidth();

    imageLayouPanel.setBackgroundColor("#000000");
    final Image image = new Image(url);

    image.addLoadHandler(new LoadHandler() {
      @Override
      public void onLoad(LoadEvent event) {
        // Adds 15 pixels of width and 30 of height for the window frame, e.g. a 400x300 image
        // gives a 415x330 window.
        setWidth(image.getWidth() + 15);
        setHeight(image.getHeight() + 30);
      }
    });

    btChiudi = new IButton(SmartGWTClientHelper.T.close());
    btChiudi.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        onButtonChiudi();
      }
    });

    bottonPanel = new HLayout();
    bottonPanel.setPadding(5);
    bottonPanel.setWidth100();
    bottonPanel.setBackgroundColor("#000000");
    bottonPanel.addMember(btChiudi);

    addItem(image);
  }

  /**
   * Destroys the window.
   */
  protected void onButtonChiudi() {
    destroy();
  }

}
