package fr.zenberel.modules.login.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;
import fr.zenberel.modules.login.core.model.Profile;
import fr.zenberel.modules.login.core.rest.SignInAnswer;
import fr.zenberel.modules.login.core.rest.SignInService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user: signs in and out through the sign-in service of the configured login source
 * (its "signInUrl"), keeps the user's profile and tells the modules on the default EventBus.
 * Callbacks are called on the main thread.
 */
public class LoginManager {

    private static final String PROFILE_KEY = "login_profile";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Posted when a user has signed in. */
    public static class UserLoginEvent {
        private final Profile profile;

        public UserLoginEvent(Profile profile) {
            this.profile = profile;
        }

        public Profile getProfile() {
            return profile;
        }
    }

    /** Posted when the user left the login screen without signing in. */
    public static class UserLoginCancelEvent {
    }

    /** Posted when the user has signed out. */
    public static class UserLogoutEvent {
        private final Context context;

        public UserLogoutEvent(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }

    public interface LoginCallback {
        void onSuccess(Profile profile);

        /** The service refused the user name and password. */
        void onRefused();

        void onError(String message);
    }

    public interface LogoutCallback {
        void onSuccess();

        void onError(String message);
    }

    public interface TokenCallback {
        /** @param profile the user's profile with a new token */
        void onSuccess(Profile profile);

        void onError(String message);

        /** The user must visit {@code url} before getting a token. */
        void onRedirect(String url);

        /** The service no longer knows the user's session: the user must sign in again. */
        void onAccessForbidden();
    }

    /** @return the signed-in user, or null */
    public Profile loadProfile() {
        return Hawk.get(PROFILE_KEY);
    }

    public void login(String username, String password, final LoginCallback callback) {
        SignInService service = service();
        if (service == null) {
            callback.onError("No sign-in service");
            return;
        }
        Map<String, String> credentials = new HashMap<>();
        credentials.put("username", username);
        credentials.put("password", password);
        enqueue(service.signIn(credentials), new Answer<SignInAnswer>() {
            @Override
            void onResponse(Response<SignInAnswer> response) {
                if (response.isSuccessful() && response.body() != null && response.body().profile != null) {
                    Profile profile = response.body().profile;
                    Hawk.put(PROFILE_KEY, profile);
                    EventBus.getDefault().post(new UserLoginEvent(profile));
                    callback.onSuccess(profile);
                } else if (response.code() == 401) {
                    callback.onRefused();
                } else {
                    callback.onError("HTTP " + response.code());
                }
            }

            @Override
            void onFailure(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Ends the user's session on the service (one it no longer knows is ended too), forgets the
     * profile and posts {@link UserLogoutEvent}.
     */
    public void logout(final Context context, final LogoutCallback callback) {
        Profile profile = loadProfile();
        SignInService service = service();
        if (profile == null || service == null) {
            loggedOut(context, callback);
            return;
        }
        enqueue(service.logout(authorization(profile)), new Answer<Void>() {
            @Override
            void onResponse(Response<Void> response) {
                if (response.isSuccessful() || response.code() == 401 || response.code() == 403) {
                    loggedOut(context, callback);
                } else {
                    callback.onError("HTTP " + response.code());
                }
            }

            @Override
            void onFailure(String message) {
                callback.onError(message);
            }
        });
    }

    private void loggedOut(Context context, LogoutCallback callback) {
        Hawk.delete(PROFILE_KEY);
        EventBus.getDefault().post(new UserLogoutEvent(context));
        callback.onSuccess();
    }

    /** Asks the service for a new token for the signed-in user, and keeps the profile it comes with. */
    public void token(Context context, final TokenCallback callback) {
        Profile profile = loadProfile();
        SignInService service = service();
        if (profile == null || service == null) {
            callback.onError(profile == null ? "Not signed in" : "No sign-in service");
            return;
        }
        enqueue(service.token(authorization(profile)), new Answer<SignInAnswer>() {
            @Override
            void onResponse(Response<SignInAnswer> response) {
                SignInAnswer answer = response.body();
                if (response.code() == 401 || response.code() == 403) {
                    callback.onAccessForbidden();
                } else if (!response.isSuccessful() || answer == null) {
                    callback.onError("HTTP " + response.code());
                } else if (answer.redirect != null) {
                    callback.onRedirect(answer.redirect);
                } else {
                    Hawk.put(PROFILE_KEY, answer.profile);
                    callback.onSuccess(answer.profile);
                }
            }

            @Override
            void onFailure(String message) {
                callback.onError(message);
            }
        });
    }

    private static String authorization(Profile profile) {
        return "Bearer " + profile.getToken();
    }

    /** @return the service of the first login source, or null when none names one */
    private static SignInService service() {
        Source source = Config.getInstance().getFirstSourceForKey(ModuleType.LOGIN);
        String url = source != null ? source.getString("signInUrl") : null;
        if (url == null || url.isEmpty()) {
            return null;
        }
        return new ApiServiceBuilder(url) {
        }.build(SignInService.class);
    }

    /** Runs {@code call} off the main thread and gives its outcome to {@code answer} on it. */
    private static <T> void enqueue(Call<T> call, final Answer<T> answer) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final Response<T> response) {
                MAIN.post(() -> answer.onResponse(response));
            }

            @Override
            public void onFailure(Call<T> call, final Throwable error) {
                MAIN.post(() -> answer.onFailure(String.valueOf(error.getMessage())));
            }
        });
    }

    private abstract static class Answer<T> {
        abstract void onResponse(Response<T> response);

        abstract void onFailure(String message);
    }
}
