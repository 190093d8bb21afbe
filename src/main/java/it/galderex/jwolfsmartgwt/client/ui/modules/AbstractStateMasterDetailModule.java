package it.galderex.jwolfsmartgwt.client.ui.modules;

import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.Offline;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;

/**
 * An abstract master-detail module which preserves the view state of master and detail grids (sort, grouping,
 * fields) in offline storage between sessions.
 * 
 */
public abstract class AbstractStateMasterDetailModule extends AbstractMasterDetailModule
{


    /**
     * The node name is part of the key, so each master and detail grid keeps its own state, for
     * example "OrdersModule.lines.listGrid"; nodes sharing a name overwrite each other's state.
     */
    protected String getStateKey(final MasterDetailNode node)
    {
        String className = this.getClass().getName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + node.getName() + ".listGrid";
    }

    protected String getPreviousState(final MasterDetailNode node)
    {
        return (String) Offline.get(getStateKey(node));
    }

    protected void saveState(final MasterDetailNode node)
    {
        final String viewState = node.getListGrid().getViewState();
        Offline.put(getStateKey(node), viewState);
    }

    @Override
    protected void createHandlers(final MasterDetailNode node)
    {
        // Runs for every node, master and detail, each restoring its own saved state.
        super.createHandlers(node);
        String previouslySavedState = getPreviousState(node);
        if (previouslySavedState != null)
        {
            // the saved state may refer to a datasource ID with a different numeric suffix: replace every
            // such ID with the current datasource ID (an ID without a numeric suffix stays as it is)
            previouslySavedState = previouslySavedState.replaceAll(node.getDataSource().getID().replaceFirst("_[0-9]+$",
                    "") + "_[0-9]+", node.getDataSource().getID());
            // the selection is not restored: SmartGWT 2.5 cannot select before the grid's data has arrived
            previouslySavedState = previouslySavedState.replaceFirst("selected:\"(\\\\.|[^\"\\\\])*\"", "selected:\"[]\"");

            final String stateToRestore = previouslySavedState;
            // Applied on draw because a view state can only be set once the grid exists on screen.
            node.getListGrid().addDrawHandler(new DrawHandler()
            {

                @Override
                public void onDraw(final DrawEvent event)
                {
                    // SmartGWT 2.5 keeps the datasource's field order when the grid uses all its fields
                    node.getListGrid().setUseAllDataSourceFields(false);
                    node.getListGrid().setViewState(stateToRestore);
                }
            });
        }
    }

    /**
     * Saves the view state of master and detail grids before closing
     */
    @Override
    public void canClose(final BooleanCallback callback)
    {
        // The master and every detail grid are saved before the close check, so state is stored
        // even if the close is cancelled.
        saveState(getMasterNode());
        for (final MasterDetailNode node : getDetailNodes())
        {
            saveState(node);
        }
        super.canClose(callback);
    }
}
