/*
 * Form for creating or editing a contact's first name, last name and birth date. afterViews fills
 * it from contactToUpdate or today's date; the date button opens a bounded picker that writes back
 * through setBirthDate; the validate button checks the names and asks SkiPassManager to create or
 * update the contact behind a progress dialog. The manager's callbacks end in the success and
 * error methods, which dismiss the dialog and then, only while attached to an activity, show
 * feedback and open the next screen, go back, or notify the listener.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.ModuleSkiPassJbconceptFactory;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactCreateUpdateResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class C11Fragment extends AbstractModuleFragment {
    private static final String TAG = "C11Fragment";
    /**
     * Set by the hosting activity; it may stay null, which only skips the completion notice after
     * an update.
     */
    private C11FragmentListener listener;

    EditText firstNameEditText;

    EditText lastNameEditText;

    Button birthDateButton;

    Button validateButton;

    /**
     * Server-format date "YYYY-MM-DD"; only setBirthDate writes it, together with birthDateValue.
     */
    private String birthDate;

    /**
     * Same date in epoch millis, used to seed the picker.
     */
    private long birthDateValue;

    SkiPassManager skiPassManager;

    private ProgressDialog progressDialog;

    /**
     * Passed unchanged to createContact and not used for updates.
     */
    String login;

    String password;

    /**
     * Non-null switches the form to update mode: prefilled fields, validate button and dialog
     * texts, and updateContact instead of createContact.
     */
    ContactWithKeycardResult contactToUpdate;

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        this.topBarConfig.setTitle(getString(R.string.c11_fragment_title));
    }

    void afterViews() {

        if (contactToUpdate != null) {
            firstNameEditText.setText(contactToUpdate.getFirstName());
            lastNameEditText.setText(contactToUpdate.getLastName());
            String birthDate = contactToUpdate.getBirthDate();
            // Expects at least "YYYY-MM-DD" with digits at fixed positions: "1985-03-07" gives
            // 1985, 3 and 7; a shorter or differently shaped value throws here.
            int year = Integer.parseInt(birthDate.substring(0, 4));
            int month = Integer.parseInt(birthDate.substring(5, 7));
            int day = Integer.parseInt(birthDate.substring(8, 10));

            // setBirthDate takes a 0-based month like Calendar, so March (3) is passed as 2.
            setBirthDate(year, month - 1, day);
            validateButton.setText(R.string.lp_common_validate);
        } else {
            Calendar cal = Calendar.getInstance();
            // New contacts start at today's date, which is also the picker's upper bound.
            setBirthDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
    }

    public C11Fragment() {

    }

    public void setListener(C11FragmentListener listener) {
        this.listener = listener;
    }

    public interface C11FragmentListener {
        void onUpdateComplete();
    }

    void onBirthDateButtonClick(View v) {

        Calendar cal = Calendar.getInstance();
        // The picker opens on the selected date; cal is reused below for the lower bound, so its
        // initial values are read before it is changed.
        cal.setTimeInMillis(birthDateValue);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                setBirthDate(year, monthOfYear, dayOfMonth);
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));

        // on définit les limites de la date ( ne pas aller dans le future..)
        // date maxi = aujourd'hui
        dialog.getDatePicker().setMaxDate(Calendar.getInstance()
                .getTimeInMillis());
        // date mini = 1er février 1900 (Calendar.MONTH est 0-based)
        cal.set(Calendar.YEAR, 1900);
        cal.set(Calendar.MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        dialog.getDatePicker().setMinDate(cal.getTimeInMillis());

        dialog.show();

    }

    private void setBirthDate(int year, int month, int day) {
        // Converts the 0-based month to 1-based and zero-pads month and day: (2001, 0, 5) becomes
        // "2001-01-05"; the year is not padded.
        month = month + 1;

        birthDate = year + "-";
        if (month < 10) {
            birthDate = birthDate + "0";
        }
        birthDate = birthDate + month + "-";
        if (day < 10) {
            birthDate = birthDate + "0";
        }
        birthDate = birthDate + day;

        // Only the date fields are set, so the time of day stays the current one; the button shows
        // the date in the default locale's format.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        DateFormat df = DateFormat.getDateInstance();
        birthDateButton.setText(df.format(new Date(cal.getTimeInMillis())));
        birthDateValue = cal.getTimeInMillis();
    }

    void onValidateButtonClick() {

        // check form
        String firstName = firstNameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();

        // First name is checked before last name, so only one error shows at a time and nothing is
        // sent.
        if (firstName.isEmpty()) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.c11_firstname_empty));
            return;
        } else if (lastName.isEmpty()) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.c11_laststname_empty));
            return;
        }
        // Logged-in users add a member to their account while others register; this choice sets
        // the dialog texts and the contact id that is sent.
        boolean isMember = AccountManager.getInstance().isLoggedIn();
        String progressTitle = getString(isMember ? R.string.c11_add_member_dialog_title : R.string.c11_register_dialog_title);
        String progressMessage = getString(isMember ? R.string.c11_add_member_dialog_message : R.string.c11_register_dialog_message);

        if (contactToUpdate != null) {
            progressTitle = getString(R.string.c11_update);
            progressMessage = getString(R.string.c11_updating);
        }
        // Indeterminate and not cancelable: only hideProgress, which every callback calls, removes
        // it.
        progressDialog = ProgressDialog.show(getActivity(), progressTitle, progressMessage, true, false);
        if (contactToUpdate == null) {
            // 0 is sent as the contact id when nobody is logged in.
            int currentContactId = isMember ? AccountManager.getInstance().getUserId() : 0;

            skiPassManager.createContact(login, password, firstName, lastName, birthDate, currentContactId, new SkiPassManager.CreateCallback() {

                @Override
                public void onSuccess(ContactCreateUpdateResult result) {

                    onRegisterSuccess(result);

                }

                @Override
                public void onError() {

                    onRegisterError();

                }
            });
        } else {

            int currentContactId = AccountManager.getInstance().getUserId();
            // The contact is changed in place before the request, so it keeps the new values even
            // if the update fails.
            contactToUpdate.setFirstName(firstName);
            contactToUpdate.setLastName(lastName);
            contactToUpdate.setBirthDate(birthDate);

            skiPassManager.updateContact(contactToUpdate, currentContactId, new SkiPassManager.UpdateCallback() {

                @Override
                public void onSuccess(ContactCreateUpdateResult result) {
                    onUpdateSuccess(result);

                }

                @Override
                public void onError() {
                    onUpdateError();

                }
            });
        }
    }

    protected void onRegisterSuccess(ContactCreateUpdateResult result) {
        Logger.debug(TAG, "onRegisterSuccess ");
        hideProgress();

        if (getActivity() != null) {
            // Login status is read again when the result arrives, before saveUser below changes
            // it.
            boolean isMember = AccountManager.getInstance().isLoggedIn();
            int resId = isMember ? R.string.c11_add_member_success : R.string.c11_register_success;
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();

            if (!isMember) {
                // A new registration logs the user in with the returned id, then continues to
                // C111Fragment in register mode with the same sourceId.
                AccountManager.getInstance().saveUser(result.getId(), AccountManager.LOGIN_WITH_JB_CONCEPT_MODULE);
                startFragment(C111Fragment_.builder().sourceId(sourceId).openingMode(ModuleSkiPassJbconceptFactory.MODE_REGISTER));
            } else {
                // A member was added from the members list: back to it, which reloads
                removeFragment(1);
            }
        }
    }

    protected void onRegisterError() {
        Logger.debug(TAG, "onRegisterError");
        hideProgress();
        if (getActivity() != null) {
            // The error text follows the current login status, as on the success path.
            String msg = getString(AccountManager.getInstance().isLoggedIn() ? R.string.c11_add_member_error : R.string.c11_register_error);
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), msg);
        }
    }

    protected void onUpdateSuccess(ContactCreateUpdateResult result) {
        Logger.debug(TAG, "onUpdateSuccess ");
        hideProgress();

        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.c11_update_success, Toast.LENGTH_SHORT).show();
            if (listener != null) {
                // C11Activity reacts by finishing with RESULT_OK.
                listener.onUpdateComplete();
            }
        }
    }

    protected void onUpdateError() {
        Logger.debug(TAG, "onUpdateError");
        hideProgress();
        if (getActivity() != null) {
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.c11_update_error));
        }
    }

    private void hideProgress() {
        // The null check makes repeat calls harmless; callers run this before their getActivity
        // check, so the dialog is dismissed even when the fragment is detached.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
