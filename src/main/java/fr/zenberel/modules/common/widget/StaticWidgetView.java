package fr.zenberel.modules.common.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.UiLayouts;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.utils.StringUtils;

/**
 * A widget showing one layout. The view fields of its subclasses are bound by name: a field gets
 * the layout's view whose id has the field's name (null when there is none), in the constructor
 * and again by {@link #configureLayout}.
 */
public class StaticWidgetView extends BaseWidgetView {

    /**
     * @param layoutId the layout shown, 0 for none yet
     */
    public StaticWidgetView(ViewGroup parent, @LayoutRes int layoutId) {
        super(new FrameLayout(parent.getContext()));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setLayout(layoutId);
    }

    /**
     * @param uiLayoutKey the key of the layout shown in the configuration's UI layouts
     */
    public StaticWidgetView(ViewGroup parent, String uiLayoutKey) {
        this(parent, layoutIdOf(uiLayoutKey));
    }

    /**
     * Shows the layout of {@code uiLayoutKey} instead, and binds the fields to its views.
     */
    public void configureLayout(String uiLayoutKey) {
        setLayout(layoutIdOf(uiLayoutKey));
    }

    /**
     * Shows {@code title}, {@code subtitle} and the image of {@code tileView} in the views of the
     * layout with the ids title, subtitle and image (those it has).
     */
    public void init(String title, String subtitle, TileView tileView) {
        setText(R.id.title, title);
        setText(R.id.subtitle, subtitle);
        View image = itemView.findViewById(R.id.image);
        if (image instanceof ImageView && tileView != null && StringUtils.hasLength(tileView.getImageUrl())) {
            Picasso.get().load(tileView.getImageUrl()).into((ImageView) image);
        }
    }

    private void setText(@IdRes int id, String text) {
        View view = itemView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static int layoutIdOf(String uiLayoutKey) {
        UiLayouts.Layout layout = Config.getInstance().getUiLayouts().getLayout(uiLayoutKey);
        return layout != null ? layout.getLayoutId() : 0;
    }

    private void setLayout(@LayoutRes int layoutId) {
        ViewGroup container = (ViewGroup) itemView;
        container.removeAllViews();
        if (layoutId != 0) {
            LayoutInflater.from(container.getContext()).inflate(layoutId, container, true);
        }
        bindViews();
    }

    private void bindViews() {
        String packageName = itemView.getContext().getPackageName();
        for (Class<?> type = getClass(); type != StaticWidgetView.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                int id = itemView.getResources().getIdentifier(field.getName(), "id", packageName);
                View view = id != 0 ? itemView.findViewById(id) : null;
                try {
                    field.setAccessible(true);
                    field.set(this, field.getType().isInstance(view) ? view : null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Unbindable view field " + field, e);
                }
            }
        }
    }
}
