package fr.zenberel.modules.common.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.ModuleFragmentListener;

/**
 * A module's widget on a home tile ({@code BaseModuleFactory.buildDynamicWidgetView}). The home
 * screen sets its holder, then {@link #initContent()} runs; a tap on the tile opens the module,
 * unless the widget has its own click action.
 */
public abstract class BaseWidgetView extends RecyclerView.ViewHolder {

    /**
     * Told when the widget changed what its tile shows (its holder's title).
     */
    public interface OnTileViewChangedListener {
        void onTileViewChanged();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected WidgetHolder widgetHolder;
    protected OnTileViewChangedListener listener;

    protected BaseWidgetView(View itemView) {
        super(itemView);
    }

    /**
     * Gives the widget its tile, then lets it fill itself ({@link #initContent()}).
     */
    public void setWidgetHolder(WidgetHolder widgetHolder, OnTileViewChangedListener listener) {
        this.widgetHolder = widgetHolder;
        this.listener = listener;
        initContent();
    }

    /**
     * Called once the holder is set: a widget loads its content here.
     */
    protected void initContent() {
    }

    /**
     * @return true when a tap on the tile calls {@link #customClickActions} instead of opening the module
     */
    public boolean hasCustomClickActions() {
        return false;
    }

    public void customClickActions(ModuleFragmentListener listener) {
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
