package it.galderex.jwolfsmartgwt.client.ui.modules;

import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.Offline;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;

/**
 * An abstract module which preserves the view state of the master grid (sort, grouping, fields) in offline
 * storage between sessions.
 * 
 */
public abstract class AbstractStateEntityModule extends AbstractEntityModule
{

    /**
     * Key is the simple class name plus ".listGrid", for example "OrdersModule.listGrid"; two
     * module classes with the same simple name share one saved state.
     */
    protected String getStateKey()
    {
        String className = this.getClass().getName();
        return className.substring(className.lastIndexOf('.') + 1) + ".listGrid";
    }

    protected String getPreviousState()
    {
        return (String) Offline.get(getStateKey());
    }

    protected void saveState()
    {
        // Only the master grid's view state is stored.
        String viewState = getMasterNode().getListGrid().getViewState();
        Offline.put(getStateKey(), viewState);
    }

    @Override
    protected void createHandlers(final MasterDetailNode node)
    {
        super.createHandlers(node);
        String previouslySavedState = getPreviousState();
        if (previouslySavedState != null)
        {
            // the saved state may refer to a datasource ID with a different numeric suffix: replace every
            // such ID with the current datasource ID (an ID without a numeric suffix stays as it is)
            previouslySavedState = previouslySavedState.replaceAll(node.getDataSource().getID().replaceFirst("_[0-9]+$",
                    "") + "_[0-9]+", node.getDataSource().getID());
            // the selection is not restored: SmartGWT 2.5 cannot select before the grid's data has arrived
            previouslySavedState = previouslySavedState.replaceFirst("selected:\"(\\\\.|[^\"\\\\])*\"", "selected:\"[]\"");
            final String stateToRestore = previouslySavedState;
            // The state is applied on draw, since the grid has to be drawn before it can take a
            // view state; the grid fetches after it, so that a paged fetch carries the restored sort.
            node.getListGrid().setAutoFetchData(false);
            node.getListGrid().addDrawHandler(new DrawHandler()
            {

                @Override
                public void onDraw(final DrawEvent event)
                {
                    // SmartGWT 2.5 keeps the datasource's field order when the grid uses all its fields
                    node.getListGrid().setUseAllDataSourceFields(false);
                    node.getListGrid().setViewState(stateToRestore);
                    node.getListGrid().fetchData();
                }
            });
        }
    }

    /**
     * Saves the grid view state before closing
     */
    @Override
    public void canClose(final BooleanCallback callback)
    {
        // The state is saved before delegating, so it is stored even if the close is later
        // refused.
        saveState();
        super.canClose(callback);
    }
}
