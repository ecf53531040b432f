package fr.zenberel.modules.login;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fr.zenberel.run.Screen;
import stubs.signin.SignInServer;

/**
 * The sign-in stand-in with one account, and the login events the app posts.
 */
public class SignIn {

    public final SignInServer server = new SignInServer();
    public final List<Object> events = new ArrayList<>();

    public SignIn() throws Exception {
        server.register("anna@example.com", "snow2024",
                Map.of("email", "anna@example.com", "firstname", "Anna", "lastname", "Martin", "providerType", "ZENBEREL"));
        server.start(0);
        EventBus.getDefault().register(this);
    }

    /** @return a login source using the stand-in, with the given further parameters */
    public String loginSource(long id, String parameters) {
        return "{\"id\": " + id + ", \"type\": \"LOGIN\", \"title\": \"Login\", \"parameters\": {\"signInUrl\": \""
                + server.getUrl() + "/\"" + parameters + "}}";
    }

    /** Fills the shown login screen and signs in. */
    public void signIn(Activity activity, String password) {
        Screen.type(activity, "E-mail", "anna@example.com");
        Screen.type(activity, "Password", password);
        Screen.tap(activity, "Sign in");
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void on(Object event) {
        events.add(event);
    }
}
