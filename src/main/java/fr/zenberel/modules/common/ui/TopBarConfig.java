package fr.zenberel.modules.common.ui;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * What a module screen shows in the top bar: its title, or no bar at all.
 */
public class TopBarConfig {

    private String title;
    private boolean visible = true;

    public TopBarConfig(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Shows this configuration in the activity's action bar.
     */
    public void apply(AppCompatActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar == null) {
            return;
        }
        bar.setTitle(title);
        if (visible) {
            bar.show();
        } else {
            bar.hide();
        }
    }
}
