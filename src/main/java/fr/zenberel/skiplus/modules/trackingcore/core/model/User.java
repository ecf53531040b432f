package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in Ski+ user, with the ski days recorded on the device.
 */
public class User extends fr.zenberel.skiplus.modules.core.core.model.User {

    private List<Statistic> statistics = new ArrayList<>();

    @JsonIgnore
    public List<Statistic> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<Statistic> statistics) {
        this.statistics = statistics;
    }
}
