package fr.zenberel.modules.login.core.model;

/**
 * The signed-in user, as the sign-in service gives it: who the user is for the identity provider
 * ({@link #getProviderType()}, {@link #getUsername()}) and the token the user's requests carry.
 */
public class Profile {

    private String username;
    private String email;
    private String firstname;
    private String lastname;
    /** yyyy-MM-dd */
    private String birthdate;
    private String providerType;
    private String token;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** @return the first and last names, else the user name */
    public String getFullname() {
        String fullname = ((firstname != null ? firstname : "") + " " + (lastname != null ? lastname : "")).trim();
        return fullname.isEmpty() ? String.valueOf(username) : fullname;
    }
}
