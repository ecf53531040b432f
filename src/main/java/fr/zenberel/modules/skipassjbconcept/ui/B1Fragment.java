/*
 * A login screen for the ski-pass module. It checks the entered email and password, shows a
 * blocking progress dialog and calls SkiPassManager.auth. On success it stores the returned user
 * id in AccountManager and opens C111Fragment_ in login mode; on error it shows an error dialog.
 * The view fields and skiPassManager are not assigned in this class and must be set before
 * afterViews or login runs.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.ModuleSkiPassJbconceptFactory;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.AuthResult;

public class B1Fragment extends AbstractModuleFragment {

    /**
     * Package-private so they can be assigned from outside this class. login reads them without
     * null checks.
     */
    EditText loginEditText;
    EditText passwordEditText;
    Button loginButton;
    SkiPassManager skiPassManager;


    /**
     * Held from the start of a request until a callback dismisses it. It is null whenever no
     * dialog is showing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(getString(R.string.b1_fragment_title));
    }

    /**
     * Lets the keyboard's Done action or the Enter key on the password field start the same login
     * as the button.
     */
    void afterViews() {
        passwordEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only key-down events go further: the keyboard's Done action (it comes with no
                // event) or the Enter key starts the login.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    login();
                    return true;
                }
                return false;
            }
        });
    }

    void onLoginButtonClick(View view) {
        Logger.debug("Click");
        login();
    }

    void login() {
        UiUtils.hideKeyboard(getActivity().getCurrentFocus());
        String login = loginEditText.getText().toString();
        String password = passwordEditText.getText().toString();


        // Checks run in order: empty login, then email format, then empty password. Only the first
        // failure is shown, and no request is made. Example: login "abc" with an empty password
        // shows the format error, not the password error.
        if (login != null && !login.isEmpty()){
            if (StringUtils.isValidMail(login)) {
                if (password != null && !password.isEmpty()) {
                    // The dialog is indeterminate and not cancelable, so the user cannot close it.
                    // Only onLoginSuccess or onLoginError dismisses it.
                    progressDialog = ProgressDialog.show(getActivity(), getString(R.string.b1_login_dialog_title), getString(R.string.b1_login_dialog_message), true, false);
                    makeLoginRequest(login, password);
                } else {
                    DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.b1_password_empty));
                }
            } else {
                DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.b1_login_format_error));
            }
        } else {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.b1_login_empty));
        }
    }

    void makeLoginRequest(String login, String password) {

        // The anonymous callback forwards the auth outcome to onLoginSuccess or onLoginError.
        skiPassManager.auth(login, password, new SkiPassManager.AuthCallback() {

            @Override
            public void onSuccess(AuthResult result) {
                Logger.debug("id " + result.getId());
                onLoginSuccess(result);
            }

            @Override
            public void onError() {
                onLoginError();
            }
        });
    }

    protected void onLoginSuccess(AuthResult result) {

        // The fragment may be detached by the time the auth callback arrives. In that case no
        // toast, save or navigation happens.
        if (getActivity() == null) {
            return;
        }

        Logger.debug("B1Fragment", "onRegisterSuccess " );

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.b1_login_success, Toast.LENGTH_SHORT).show();
            // The user id is saved, tagged with the login-source constant, before the next screen
            // is opened.
            AccountManager.getInstance().saveUser(result.getId(), AccountManager.LOGIN_WITH_JB_CONCEPT_MODULE);
            // Passes this fragment's sourceId on, and opens the next screen in login mode.
            startFragment(C111Fragment_.builder().sourceId(sourceId).openingMode(ModuleSkiPassJbconceptFactory.MODE_LOGIN));

        }
    }
    protected void onLoginError() {
        Logger.debug("B1Fragment", "onRegisterError" );
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The error dialog needs an activity, so it is skipped when the fragment is detached. The
        // progress dialog has already been dismissed above.
        if (getActivity() != null) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.b1_login_error));
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the editor listener, an anonymous class that holds this fragment, so the view no
        // longer references it.
        if (passwordEditText != null) {
            passwordEditText.setOnEditorActionListener(null);
        }
    }
}
