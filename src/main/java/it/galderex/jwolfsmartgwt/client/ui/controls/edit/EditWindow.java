/*
 * Wraps a DynamicForm or a DetailViewer in a window with a centered button row. Save appears only
 * when an EditHandler is given, and init() must run after content and handler are set, because it
 * decides the buttons and wires them. With a handler, Save and every close path delegate to it;
 * without one, they simply destroy the window. A DetailViewer in a parented window is sized on
 * draw to fit within the parent's height.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls.edit;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.viewer.DetailViewer;

import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

/**
 * Schermata di modifica elemento.
 */
public class EditWindow extends Window {

  /**
   * Either the form or the detail viewer; onSave() casts it to DynamicForm, so a handler is only
   * meaningful with form content.
   */
  protected Canvas content;

  protected Canvas saveButton;

  protected Canvas cancelButton;

  /**
   * Null means view-only: no Save button, and closing destroys the window directly.
   */
  protected EditHandler editHandler;

  protected Layout buttonPanel;

  /**
   * Does not call init(); a subclass using it must set content, and editHandler if needed, and
   * then call init() itself.
   */
  public EditWindow() {
  }

  /**
   * The detail-viewer form gets no handler, so the window only shows data and closes.
   */
  public EditWindow(Canvas parent, String title, DetailViewer detailViewer) {
    this.content = detailViewer;
    init(parent, title);
  }

  public EditWindow(Canvas parent, String title, DynamicForm form) {
    this(parent, title, form, null);
  }

  public EditWindow(Canvas parent, String title, DynamicForm form, EditHandler editHandler) {
    this.editHandler = editHandler;
    this.content = form;
    init(parent, title);
  }

  /**
   * Buttons are created before composeWindow() and createHandlers(), which both read them.
   */
  protected void init(Canvas parent, String title) {

    if (parent != null) {
      setParentElement(parent);
    }
    setAutoSize(true);
    setTitle(title);

    setShowMinimizeButton(false);
    setDismissOnEscape(true);

    setKeepInParentRect(true);
    setAutoCenter(true);

    buttonPanel = new HLayout(0);
    buttonPanel.setWidth100();
    buttonPanel.setAutoHeight();
    buttonPanel.addMember(new LayoutSpacer());

    if (editHandler != null) {
      saveButton = createButton(SmartGWTClientHelper.T.save());
      buttonPanel.addMember(saveButton);

      buttonPanel.addMember(SmartGWTClientHelper.createHorizontalSpacer("20"));
    }

    cancelButton = createButton(SmartGWTClientHelper.T.close());
    buttonPanel.addMember(cancelButton);

    buttonPanel.addMember(new LayoutSpacer());

    composeWindow();
    createHandlers();
  }

  protected void composeWindow() {
    VLayout pannelloModifica = new VLayout();
    pannelloModifica.setMargin(10);
    pannelloModifica.setShowEdges(false);
    pannelloModifica.setWidth100();
    pannelloModifica.setHeight("*");

    final HLayout contentPanel = new HLayout();
    // Scrolling and draw-time sizing apply only to a DetailViewer with a parent, since
    // onDrawWindow() measures against the parent's height.
    if (getParentElement() != null && content instanceof DetailViewer) {
      contentPanel.setOverflow(Overflow.AUTO);
      content.addDrawHandler(new DrawHandler() {
        @Override
        public void onDraw(DrawEvent event) {
          onDrawWindow(contentPanel);
        }
      });
    }
    contentPanel.addMember(content);
    buttonPanel.setLayoutAlign(Alignment.CENTER);
    pannelloModifica.addMember(contentPanel);
    pannelloModifica.addMember(SmartGWTClientHelper.createVerticalSpacer("10"));
    pannelloModifica.addMember(buttonPanel);
    pannelloModifica.addMember(SmartGWTClientHelper.createVerticalSpacer("10"));

    addItem(pannelloModifica);
  }

  protected void onDrawWindow(Layout contentPanel) {
    // Content taller than the parent height minus 150 is clipped and scrolled. For example, a
    // 700-pixel parent gives a 550 limit, so 800-pixel content gets a 550-high panel widened by
    // the scrollbar size. Otherwise the panel matches the content exactly.
    if (content.getOffsetHeight() > getParentElement().getHeight() - 150) {
      contentPanel.setWidth(content.getOffsetWidth() + contentPanel.getScrollbarSize());
      contentPanel.setHeight(getParentElement().getHeight() - 150);
    } else {
      contentPanel.setWidth(content.getOffsetWidth());
      contentPanel.setHeight(content.getOffsetHeight());
    }
  }

  protected Canvas createButton(String title) {
    return new IButton(title);
  }

  protected void createHandlers() {
    if (editHandler != null) {
      saveButton.addClickHandler(new ClickHandler() {

        @Override
        public void onClick(ClickEvent event) {
          onSave();
        }
      });
    }
    cancelButton.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        onClose();
      }
    });
    addCloseClickHandler(new CloseClickHandler() {

      @Override
      public void onCloseClick(CloseClickEvent event) {
        onClose();
      }
    });
  }

  /**
   * With a handler, the handler decides whether the window is destroyed; Escape dismissal does not
   * go through here.
   */
  protected void onClose() {
    if (editHandler != null) {
      editHandler.onCancelEdit(this);
    } else {
      destroy();
    }
  }

  /**
   * Save is wired only when a handler exists; the cast assumes the content is a DynamicForm.
   */
  protected void onSave() {
    if (editHandler != null) {
      editHandler.onSave((DynamicForm) content, this);
    } else {
      destroy();
    }
  }

  /**
   * @return Returns the saveButton.
   */
  public Canvas getSaveButton() {
    return saveButton;
  }

  /**
   * @return Returns the cancelButton.
   */
  public Canvas getCancelButton() {
    return cancelButton;
  }

}
