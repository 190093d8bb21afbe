/*
 * Callback that EditWindow uses for save and cancel; each call gets the window, so the implementer
 * decides whether to close it.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls.edit;

import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.form.DynamicForm;

public interface EditHandler {

  void onSave(DynamicForm dynForm, Window win);

  void onCancelEdit(Window editWindow);
}
