/*
 * Collects first name, last name, e-mail and two newsletter choices, checks them, and posts them
 * as one NewslettersData subscription. newsLetterOk shows an error dialog on the first failed
 * check; when every check passes it hides the keyboard, turns on the loading state and calls send.
 * send calls BaseRepository.sendNow and branches on its boolean result to sendOk or
 * showRequestError. Both turn the loading state off before their dialog, so each success or
 * failure path ends the loading started in newsLetterOk.
 */
package fr.zenberel.modules.newsletter;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.rest.BaseRepository;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;
import fr.zenberel.modules.newsletter.core.rest.NewsletterService;

/**
 * The newsletter subscription form: the user's names and e-mail, the newsletters chosen; the
 * menu's OK sends them to the content API.
 */
public class NewsLetterFragment extends AbstractModuleFragment {

    CheckBox station;
    CheckBox partenaire;
    EditText firstName;
    EditText lastName;
    EditText mail;
    TextView question;
    SettingsManager settingsManager;

    void afterViews() {
        question.setText(R.string.lp_newsletter_question);
    }

    void newsLetterOk() {
        // Emptiness is checked before the e-mail format, so a blank e-mail gets the
        // required-fields message, never the invalid-mail one.
        if (StringUtils.isEmpty(firstName) || StringUtils.isEmpty(lastName) || StringUtils.isEmpty(mail)) {
            DialogUtils.showErrorDialog(getActivity(), getString(R.string.lp_newsletter_fields_required));
        } else if (!StringUtils.isValidMail(mail.getText().toString().trim())) {
            DialogUtils.showErrorDialog(getActivity(), getString(R.string.lp_newsletter_invalid_mail));
        } else {
            UiUtils.hideKeyboard(mail);
            setLoadingState(true);
            // The e-mail is trimmed here just as it was for validation, so the value sent is the
            // one that passed isValidMail; the station and partenaire boxes become the station and
            // partner flags.
            send(new NewslettersData(Config.getInstance().getId(), sourceId, settingsManager.getUid(),
                    firstName.getText().toString().trim(), lastName.getText().toString().trim(),
                    mail.getText().toString().trim(), station.isChecked(), partenaire.isChecked()));
        }
    }

    /** Sends {@code data} (on a background thread). */
    void send(NewslettersData data) {
        if (BaseRepository.sendNow(new ApiServiceBuilder().build(NewsletterService.class).subscribe(data))) {
            sendOk();
        } else {
            showRequestError();
        }
    }

    void sendOk() {
        // Cleared before the dialog, so the loading state ends even though removeFragment follows.
        setLoadingState(false);
        DialogUtils.simpleDialog(getActivity(), null, getString(R.string.lp_newsletter_sent));
        removeFragment(1);
    }

    protected void showRequestError() {
        setLoadingState(false);
        DialogUtils.showErrorDialog(getActivity(), getString(R.string.lp_newsletter_error));
    }
}
