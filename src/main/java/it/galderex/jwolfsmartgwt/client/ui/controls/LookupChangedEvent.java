package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;

/**
 * Changed event that carries its own item and value, because no native event backs it.
 */
class LookupChangedEvent extends ChangedEvent {

    private FormItem item;
    private Object value;

    /*
     * Used only as a container for the item and the value, handled like a normal changed event.
     */
    public LookupChangedEvent(FormItem item, Object value) {
        // No native JavaScript object, so only the overridden getters below return meaningful
        // values.
        super(null);
        this.item = item;
        this.value = value;
    }

    public FormItem getItem() {
        return item;
    }

    @Override
    public Object getValue() {
        return value;
    }

}
