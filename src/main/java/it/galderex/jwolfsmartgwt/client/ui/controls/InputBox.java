/*
 * Shows a modal dialog with an optional message and one text area, whose current text goes to a
 * handler when Ok or Cancel is pressed. The constructor builds the layout and calls initForm; the
 * buttons act only once addBoxHandler has attached a handler, and each call adds another pair of
 * click handlers. Either button then destroys the dialog.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Dialog;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;

import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

public class InputBox extends Dialog {
    protected String name;

    protected DynamicForm form;

    /**
     * Placed after the cancel button in the toolbar.
     */
    protected IButton okButton = new IButton("Ok");
    protected IButton noButton = new IButton(SmartGWTClientHelper.T.cancel());

    /**
     * Both callbacks do nothing by default, so a subclass overrides only the one it needs.
     */
    public static class InputBoxHandler {
        public void onOkButton(String value) {
        }

        public void onCancelButton(String value) {
        }
    }

    public InputBox(String name, String title, String message) {
        this.setToolbarButtons(new Canvas[] { noButton, okButton });
        this.setAutoCenter(true);
        this.setLayoutAlign(Alignment.CENTER);
        this.setAutoSize(true);
        this.setTitle(SmartGWTClientHelper.APPLICATION_NAME);
        this.setShowMinimizeButton(false);
        this.setShowCloseButton(false);
        this.setShowModalMask(true);
        this.setModalMaskOpacity(30);
        this.setIsModal(true);
        this.setShowToolbar(true);
        this.centerInPage();

        if (message != null) {
            Label lblMessage = new Label(message);
            lblMessage.setWidth100();
            lblMessage.setPadding(20);
            lblMessage.setAlign(Alignment.LEFT);
            lblMessage.setHeight(30);
            this.addItem(lblMessage);
        }

        initForm(name, title);
    }

    public void addBoxHandler(final InputBoxHandler boxHandler) {
        okButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // The text is read by the name stored in initForm, before the dialog is destroyed.
                boxHandler.onOkButton((String) form.getItem(name).getValue());
                InputBox.this.destroy();
            }
        });
        noButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                boxHandler.onCancelButton((String) form.getItem(name).getValue());
                InputBox.this.destroy();
            }
        });
    }

    /**
     * Overrides must still set form and name, since the button handlers read both; a null title
     * hides the title cell.
     */
    protected void initForm(String name, String title) {
        form = new DynamicForm();
        form.setNumCols(4);
        form.setPadding(10);

        TextAreaItem textItem = new TextAreaItem(name, title);
        this.name = name;

        textItem.setHeight(40);
        textItem.setWrapTitle(false);
        // Spanning all four form columns gives the text area the whole row.
        textItem.setColSpan(4);
        textItem.setWidth("300");
        textItem.setRowSpan(2);
        if (title == null) {
            textItem.setShowTitle(false);
        } else {
            textItem.setTitle(title);
        }
        form.setFields(new FormItem[] { textItem });
        this.addItem(form);
    }

}
