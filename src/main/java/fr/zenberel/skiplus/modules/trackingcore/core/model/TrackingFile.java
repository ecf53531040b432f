package fr.zenberel.skiplus.modules.trackingcore.core.model;

/**
 * A recorded track file of a ski day: its date (epoch ms, which names the file), whether it was
 * uploaded and whether the badges were checked against it.
 */
public class TrackingFile {

    private int id;
    private long date;
    private Statistic statistic;
    private boolean sent;
    private boolean analyzed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    public void setStatistic(Statistic statistic) {
        this.statistic = statistic;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isAnalyzed() {
        return analyzed;
    }

    public void setAnalyzed(boolean analyzed) {
        this.analyzed = analyzed;
    }
}
