package fr.zenberel.modules.common.model.item;

/**
 * Someone to call or write to: a shop, a school, a service.
 */
public class Contact extends BaseItem {

    protected String telephone;
    protected String mobile;
    protected String email;

    public String getTelephone() {
        return telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
