/*
 * Screen where the user picks or types a ski pass serial number and returns it to the caller.
 * Setup fills a spinner with the saved serials, either the logged-in user's list or the anonymous
 * one, adds the userSerial extra if it is missing, sorts the list and preselects that extra. If
 * nothing is saved, the spinner is hidden instead. Typed input is split across three fields of 2,
 * 24 and 1 characters, and watchers move focus and insert grouping spaces while the user types.
 * validate checks the input, saves the serial through PassSerialManager and finishes with
 * RESULT_OK, carrying the serial under EXTRA_SERIAL.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.JbConceptData;
import fr.zenberel.modules.skipassjbconcept.PassSerialManager;
import fr.zenberel.modules.skipassjbconcept.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.regex.Pattern;

@EActivity(R.layout.a11_activity)
public class A11Activity extends AbstractActivity
{
    /**
     * Result extra key under which validate returns the chosen serial to the caller.
     */
    public static final String EXTRA_SERIAL = "extraSerial";

    // Passed data
    @Extra
    String userSerial;

    @Bean
    PassSerialManager passSerialManager;

    // View elements
    @ViewById(R.id.serial_list_label)
    TextView serialListLabel;
    @ViewById(R.id.serial_spinner)
    Spinner serialSpinner;
    @ViewById(R.id.enter_serial_label)
    TextView enterSerialLabel;
    @ViewById(R.id.serial_edittext_1)
    EditText serialEditText1;
    @ViewById(R.id.serial_edittext_2)
    EditText serialEditText2;
    @ViewById(R.id.serial_edittext_3)
    EditText serialEditText3;
    @ViewById(R.id.image)
    ImageView image;

    @AfterViews
    void afterViews()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        new ToolbarDelegate(toolbar).init(this);
        setTitle(R.string.a11_fragment_title);

        serialEditText3.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                boolean ret = false;
                // IME actions usually arrive with a null event; hardware Enter arrives twice, so
                // only ACTION_DOWN is handled to validate once.
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    {
                        validate();
                        // Returning true consumes the action so the keyboard does not perform its
                        // default handling as well.
                        ret = true;
                    }
                }

                return ret;
            }
        });

        serialEditText1.addTextChangedListener(textWatcher);
        serialEditText2.addTextChangedListener(textWatcher2);
        // Requests a numeric keyboard; the filter below is what actually rejects other characters.
        serialEditText2.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter inputFilter = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end,
                                       Spanned dest, int dstart, int dend)
            {
                Logger.debug("filter " + start + " " + end);
                // Any inserted chunk holding a character that is neither a digit nor a space is
                // rejected whole by returning "". Returning null keeps the input unchanged.
                while (start < end)
                {
                    if (Character.isDigit(charSequence.charAt(start)) == false &&
                            Character.isSpaceChar(charSequence.charAt(start)) == false)
                        return "";
                    start++;
                }
                Logger.debug("filter return null");
                return null;
            }
        };

        serialEditText2.setFilters(new InputFilter[] { inputFilter });

        Set set;
        if (AccountManager.getInstance().isLoggedIn())
        {
            set = passSerialManager.getSerialList(AccountManager.getInstance().getUserId());
        }
        else
        {
            set = passSerialManager.getSerialList();
        }
        Logger.debug("saved list " + set.size());
        ArrayList list = new ArrayList(set);
        Logger.debug("array list " + set.size());
        // The caller's serial is offered even if it was never saved. Its insert position does not
        // matter because the list is sorted next.
        if (userSerial != null && userSerial.isEmpty() == false && !list.contains(userSerial))
        {
            list.add(0, userSerial);
        }

        if (list.size() > 0)
        {
            Collections.sort(list);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            serialSpinner.setAdapter(dataAdapter);
            // binarySearch is valid only because the list was just sorted. A negative result,
            // meaning not found, leaves the spinner's default selection.
            int i = userSerial != null ? Collections.binarySearch(list, userSerial) : -1;
            if (i >= 0)
            {
                serialSpinner.setSelection(i);
            }
        }
        else
        {
            // With no saved serials the picker is hidden and the label asks for typed input only.
            // checkForm then refuses an empty entry because the spinner is not shown.
            serialListLabel.setVisibility(View.GONE);
            serialSpinner.setVisibility(View.GONE);
            enterSerialLabel.setText(R.string.a11_only_enter_serial);
        }

        Logger.debug("url keycard " + JbConceptData.keyCardImageUrl);
        Picasso
                .get()
                .load(JbConceptData.keyCardImageUrl)
                .into(image);
    }

    @Click(R.id.validate_button)
    protected void onValidateButtonClick()
    {
        validate();
    }

    /**
     * The override in the subclass posts this call to the main thread when it is invoked from
     * elsewhere.
     */
    @UiThread
    void validate()
    {
        UiUtils.hideKeyboard(getCurrentFocus());

        if (checkForm())
        {
            String serial = getSerialNumber();
            if (AccountManager.getInstance().isLoggedIn())
            {
                // Logged-in users get the serial stored under their user id; otherwise it goes to
                // the anonymous list read in afterViews.
                passSerialManager.addSerial(AccountManager.getInstance().getUserId(), serial);
            }
            else
            {
                passSerialManager.addSerial(serial);
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SERIAL, getSerialNumber());
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            DialogUtils.simpleDialog(this, getString(R.string.error), getString(R.string.a11_incorrect_serial_format));
        }
    }

    private boolean checkForm()
    {
        boolean ret;

        ret = checkSerialNumber();
        
        // An empty entry is accepted when a saved serial can be picked from the list
        if (isSerialNumberEmpty() && serialSpinner.isShown()) ret = true;

        return ret;
    }

    private boolean isSerialNumberEmpty()
    {
        String serial1 = serialEditText1.getText().toString();
        String serial2 = serialEditText2.getText().toString();
        String serial3 = serialEditText3.getText().toString();

        return (serial1.isEmpty() && serial2.isEmpty() && serial3.isEmpty());
    }

    private boolean checkSerialNumber()
    {
        boolean ret = false;

        String serial1 = serialEditText1.getText().toString();
        String serial2 = serialEditText2.getText().toString();
        String serial3 = serialEditText3.getText().toString();

        // Example of valid input: "12", "1234 5678 9012 3456 7890" and "3". The middle field is 24
        // characters, which is 20 digits plus the 4 spaces inserted by textWatcher2.
        if (serial1.isEmpty() == false && serial1.length() == 2 && serial2.isEmpty() == false && serial2.length() == 24 && serial3.isEmpty() == false && serial3.length() == 1 &&
                isOnlyDigits(serial1) && isOnlyDigits(serial2) && isOnlyDigits(serial3))
        {
            ret = true;
        }

        return ret;
    }

    private boolean isOnlyDigits(String number)
    {
        // Accepts one or more digits or spaces, so the spaces the watcher inserts do not fail the
        // check.
        Pattern pat = Pattern.compile("[0-9 ]+");
        return pat.matcher(number).matches();
    }

    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Jumps to the second field whenever the first holds exactly two characters, which
            // also happens after deleting down to two.
            if (s.length() == 2)
            {
                serialEditText2.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };
    private TextWatcher textWatcher2 = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            Logger.debug("onTextChanged " + before + " " + count + " " + s.length() + " " + serialEditText2.length());
            // Acts only on insertions, so deleting text never adds spaces or moves focus.
            if (before < count)
            {
                switch (s.length())
                {
                    case 4:
                    case 9:
                    case 14:
                    case 19:
                        // Typing the 4th, 8th, 12th and 16th digit brings the length to 4, 9, 14
                        // and 19, and a space is appended each time. Example: after "1234" the
                        // text becomes "1234 ". setTextKeepState then replaces the whole text,
                        // which reports before equal to count and so does not re-enter this
                        // branch.
                        serialEditText2.getText().append(" ");
                        serialEditText2.setTextKeepState(serialEditText2.getText().toString());
                        break;
                    case 24:
                        // Length 24 means all 20 digits and 4 spaces are present, so input
                        // continues in the third field.
                        serialEditText3.requestFocus();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    private String getSerialNumber()
    {
        String ret;

        if (isSerialNumberEmpty() && serialSpinner.isShown())
        {
            // An empty form with a visible spinner means the user chose from the saved list.
            ret = (String) serialSpinner.getSelectedItem();
        }
        else
        {
            // Spaces become dashes. Example: "12", "1234 5678 9012 3456 7890" and "3" give
            // "12-1234-5678-9012-3456-7890-3".
            ret = serialEditText1.getText().toString() + "-" +
                    serialEditText2.getText().toString().replace(" ", "-") + "-" +
                    serialEditText3.getText().toString();
        }

        return ret;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The views may never have been bound, so each one is checked for null before its listener
        // is detached.
        if (serialEditText1 != null)
        {
            serialEditText1.removeTextChangedListener(textWatcher);
        }
        if (serialEditText2 != null)
        {
            serialEditText2.removeTextChangedListener(textWatcher2);
        }
        if (serialEditText3 != null)
        {
            serialEditText3.setOnEditorActionListener(null);
        }
        textWatcher = null;
    }
}
