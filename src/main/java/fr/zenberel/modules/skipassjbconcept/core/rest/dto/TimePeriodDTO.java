/*
 * Read-only mapping of a timePeriod element: Simple XML fills the fields by reflection and the
 * class exposes getters only, so instances come from deserialization rather than being built in
 * code.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "timePeriod")
public class TimePeriodDTO {

    @Element
    private int timePeriodId;

    @Element
    private String timePeriodIdentity;

    @Element
    private NameDTO name;

    /**
     * Start and end stay strings; no date parsing happens here.
     */
    @Element
    private String timePeriodStart;

    @Element
    private String timePeriodEnd;

    public int getTimePeriodId() {
        return timePeriodId;
    }

    public String getTimePeriodIdentity() {
        return timePeriodIdentity;
    }

    public NameDTO getName() {
        return name;
    }

    public String getTimePeriodStart() {
        return timePeriodStart;
    }

    public String getTimePeriodEnd() {
        return timePeriodEnd;
    }
}
