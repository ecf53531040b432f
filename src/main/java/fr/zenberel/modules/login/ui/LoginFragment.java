/*
 * Login screen: afterViews styles it from its arguments. The button checks both fields, disables
 * itself, shows the loading state and calls LoginManager.login. Each answer ends in onLoginSuccess
 * or onLoginError, and both end the loading state; an error re-enables the button and shows a
 * fixed message. LoginFragment_ fills the arguments and the view fields, and calls afterViews once
 * the views are bound.
 */
package fr.zenberel.modules.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.squareup.picasso.Picasso;

import org.androidannotations.api.builder.FragmentBuilder;
import org.greenrobot.eventbus.EventBus;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.login.R;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.login.core.model.Profile;

/**
 * The login screen: the user signs in with a user name and a password. Once signed in the screen
 * closes and opens the source {@link #sourceIdToLaunch} (unless it is the login source itself);
 * leaving it with back posts {@link LoginManager.UserLoginCancelEvent}.
 */
public class LoginFragment extends AbstractModuleFragment {

    /**
     * ARGB color. Color.TRANSPARENT, which is 0 and so also the value when the argument is absent,
     * keeps the layout's background.
     */
    protected int backgroundColor;
    protected String backgroundImage;
    protected String headerImage;
    /**
     * Opened after a successful sign-in when it differs from sourceId.
     */
    protected long sourceIdToLaunch;
    protected boolean displayInformationMessage;

    View root;
    ImageView backgroundImageView;
    ImageView headerImageView;
    TextView informationMessage;
    EditText usernameEditText;
    EditText passwordEditText;
    TextView errorTextView;
    Button loginButton;

    /**
     * Keeps no state of its own; LoginManager stores the profile in Hawk.
     */
    final LoginManager loginManager = new LoginManager();

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        // The title resource is used only when no override title was given.
        if (!StringUtils.hasLength(overrideTitle)) {
            topBarConfig.setTitle(context.getString(R.string.lp_login_title));
        }
    }

    void afterViews() {
        if (backgroundColor != Color.TRANSPARENT) {
            root.setBackgroundColor(backgroundColor);
        }
        showImage(backgroundImageView, backgroundImage);
        showImage(headerImageView, headerImage);
        informationMessage.setVisibility(displayInformationMessage ? View.VISIBLE : View.GONE);
    }

    private static void showImage(ImageView view, String url) {
        // Without a URL the view keeps the visibility set by the layout; Picasso loads the image
        // asynchronously.
        if (StringUtils.hasLength(url)) {
            view.setVisibility(View.VISIBLE);
            Picasso.get().load(url).into(view);
        }
    }

    void onLoginButtonClick(View view) {
        if (StringUtils.isEmpty(usernameEditText) || StringUtils.isEmpty(passwordEditText)) {
            onLoginError(R.string.lp_login_error_empty);
            return;
        }
        String username = usernameEditText.getText().toString().trim();
        // The password is not trimmed: its spaces are sent as typed.
        String password = passwordEditText.getText().toString();
        errorTextView.setVisibility(View.GONE);
        // Stays disabled until an error, so a second tap cannot start another request while one is
        // running.
        loginButton.setEnabled(false);
        setLoadingState(true);
        loginManager.login(username, password, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(Profile profile) {
                onLoginSuccess(profile);
            }

            @Override
            public void onRefused() {
                onLoginError(R.string.lp_login_error_refused);
            }

            @Override
            public void onError(String message) {
                // The service's message is not shown; the user gets a fixed service error.
                onLoginError(R.string.lp_login_error_service);
            }
        });
    }

    void onLoginSuccess(Profile profile) {
        setLoadingState(false);
        showToast(getString(R.string.lp_login_welcome, profile.getFullname()), Toast.LENGTH_SHORT);
        removeFragment(1);
        Source source = Config.getInstance().getSource(sourceIdToLaunch);
        // Nothing opens unless the source exists, differs from the login source and has a factory
        // that gives a builder.
        if (source != null && sourceIdToLaunch != sourceId && source.getFactory() != null) {
            FragmentBuilder<?, ?> builder = source.getFactory().getFragmentBuilder(getActivity(), source);
            if (builder != null) {
                startFragment(builder);
            }
        }
    }

    void onLoginError(@StringRes int message) {
        setLoadingState(false);
        loginButton.setEnabled(true);
        // Both callers pass a string resource: empty fields, refused credentials or a service
        // error.
        errorTextView.setText(message);
        errorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Posted on every back press that reaches this fragment, before the return value is given.
        EventBus.getDefault().post(new LoginManager.UserLoginCancelEvent());
        return false;
    }
}
