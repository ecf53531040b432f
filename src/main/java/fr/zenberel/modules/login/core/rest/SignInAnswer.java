package fr.zenberel.modules.login.core.rest;

import fr.zenberel.modules.login.core.model.Profile;

/**
 * An answer of the sign-in service: the user's profile with a token, or the page the user must
 * visit (e.g. to accept new terms) before getting one.
 */
public class SignInAnswer {

    public Profile profile;
    public String redirect;
}
