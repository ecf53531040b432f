package fr.zenberel.modules.common.model.item;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import java.util.List;

import fr.zenberel.modules.common.utils.DateUtils;

/**
 * A news item or an event: published on a date, taking place from its start to its end (if it is an
 * event), with short labels (badges) such as "Free".
 */
public class Article extends BaseItem {

    protected DateTime publishDate;
    protected DateTime startDate;
    protected DateTime endDate;
    protected List<String> dynamicData;

    public DateTime getPublishDate() {
        return publishDate;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    /**
     * @return the end of the event, its start when it has no end
     */
    public DateTime getEndDate() {
        return endDate != null ? endDate : startDate;
    }

    public List<String> getDynamicData() {
        return dynamicData;
    }

    /**
     * @return true when the event takes place, even in part, within {@code interval} (both ends in)
     */
    public boolean takesPlaceIn(Interval interval) {
        return startDate != null && !getEndDate().isBefore(interval.getStart()) && !startDate.isAfter(interval.getEnd());
    }

    /**
     * @return the event's dates when it takes place within {@code interval}, else null
     */
    public String computeFormattedDate(Context context, Interval interval) {
        return takesPlaceIn(interval) ? DateUtils.formatInterval(context, startDate, endDate) : null;
    }
}
