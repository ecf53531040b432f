package fr.zenberel.modules.common.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.CollectionUtils;

/**
 * Shows an article's badges (its short labels), one after the other.
 */
public final class DynamicDataDelegate {

    private DynamicDataDelegate() {
    }

    /**
     * Fills {@code badges} with one label for each badge of {@code article}, hiding it when there is none.
     */
    public static void populate(Article article, LinearLayout badges) {
        badges.removeAllViews();
        if (!CollectionUtils.hasItems(article.getDynamicData())) {
            badges.setVisibility(View.GONE);
            return;
        }
        badges.setVisibility(View.VISIBLE);
        for (String label : article.getDynamicData()) {
            TextView badge = (TextView) View.inflate(badges.getContext(), R.layout.zenberel_badge, null);
            badge.setText(label);
            badges.addView(badge);
        }
    }
}
