package fr.zenberel.modules.appswitch.core.model;

import fr.zenberel.modules.common.utils.StringUtils;

/**
 * One of the apps a user can switch to: its id (its launcher alias is Launcher&lt;id&gt;) and name.
 */
public class AppVersion {

    private int id;
    private String name;
    private String standardName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** @return the name in lower case, without accents, hyphens or repeated spaces (to search and sort) */
    public String getStandardName() {
        return standardName;
    }

    public void generateStandardName() {
        standardName = StringUtils.standardize(name);
    }
}
