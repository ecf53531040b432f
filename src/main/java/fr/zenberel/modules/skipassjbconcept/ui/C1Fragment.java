/*
 * Collects a login, a password and its confirmation, and opens C11Fragment_ with them once they
 * pass validation. afterViews lets the Done or Enter action on the confirm field trigger register,
 * just as the register button does. register checks the fields in a fixed order and shows one
 * error dialog, for the first check that fails. onDestroy detaches the editor listener.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;

public class C1Fragment
    extends AbstractModuleFragment
{

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        // Title comes from the c1_fragment_title resource and is applied after the parent's
        // configuration.
        topBarConfig.setTitle(getString(R.string.c1_fragment_title));
    }
    /**
     * Widgets and manager are assigned from outside this class before afterViews runs, and are
     * reset to null when the view is destroyed.
     */
    EditText loginEditText;
    EditText passwordEditText;
    EditText passwordConfirmEditText;
    Button registerButton;
    SkiPassManager skiPassManager;

    void afterViews() {
        passwordConfirmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Key events other than ACTION_DOWN, such as the release of Enter, are ignored so
                // one press registers once; a null event, which a soft keyboard action can give,
                // passes through.
                if (!((event!= null)&&(event.getAction()!= KeyEvent.ACTION_DOWN))) {
                    // Only the Done action or the Enter key runs register and consumes the event;
                    // other actions return false so default handling goes on.
                    if (!((actionId == EditorInfo.IME_ACTION_DONE)||((event!= null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))) {
                        handled = false;
                    } else {
                        C1Fragment.this.register();
                        handled = true;
                    }
                } else {
                    handled = false;
                }
                return handled;
            }

        }
        );
    }

    void onRegisterButtonClick() {
        register();
    }

    private void register() {
        UiUtils.hideKeyboard(getActivity().getCurrentFocus());
        String login = loginEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String passwordConfirm = passwordConfirmEditText.getText().toString();
        // Checks run in order: empty login, login not a valid mail, empty password, then
        // confirmation empty or different. For example, a valid login with password "x" and
        // confirmation "y" shows only c1_passwords_different.
        if (login.isEmpty()) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.b1_login_empty));
        } else {
            if (!StringUtils.isValidMail(login)) {
                DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.b1_login_format_error));
            } else {
                if (password.isEmpty()) {
                    DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.b1_password_empty));
                } else {
                    if ((passwordConfirm.isEmpty())||(!password.equals(passwordConfirm))) {
                        DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.c1_passwords_different));
                    } else {
                        // Reached only when every check passes; forwards this fragment's sourceId
                        // with the entered login and password.
                        startFragment(C11Fragment_.builder().sourceId(sourceId).login(login).password(password));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a view already cleared by onDestroyView.
        if (passwordConfirmEditText!= null) {
            passwordConfirmEditText.setOnEditorActionListener(null);
        }
    }

}
