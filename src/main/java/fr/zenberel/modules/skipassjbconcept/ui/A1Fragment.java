/*
 * Builds ski-pass orders one skier at a time. It collects a skier, a start date, a domain and a
 * card serial, then loads that domain's products and filters them into passes that fit the skier's
 * age and dates. When logged in, the skier is picked from the account members; otherwise the name
 * and birth date are typed in. Form events all go through onFormChange, which fetches products
 * only when the domain name changes and otherwise re-filters the products already held. The two
 * buttons validate the form, set pendingAction and call saveCurrentSkier, which may first create
 * or update the contact remotely before saveOrder stores the order in PassOrderManager. saveOrder
 * then either resets the form for another skier or moves on through the listener or A12Fragment.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.AlphanumComparator;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.JbConceptData;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;
import fr.zenberel.modules.skipassjbconcept.core.model.LinkedProduct;
import fr.zenberel.modules.skipassjbconcept.core.model.Pass;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.AdditionalProductDTO;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.DomainDTO;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductDTO;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductPriceDTO;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductsDTO;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactCreateUpdateResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EFragment(R.layout.a1_fragment)
public class A1Fragment extends AbstractModuleFragment {

    /**
     * add the actual skier to the order and create a new one (valid only in new order mode)
     */
    private static final int ACTION_ADD_SKIER = 0;
    /**
     * add the actual skier to the order and pass to checkout
     */
    private static final int ACTION_VALIDATE = 1;

    /**
     * Not read on this screen; saveOrder forwards it unchanged to A12Fragment.
     */
    @FragmentArg
    int openingMode = 0;
    /**
     * When non-null, the form edits this order in place. saveOrder sets it to null after storing,
     * so any later save creates a new order. afterViews may also fill it with the manager's last
     * order.
     */
    @FragmentArg
    SkiPassOrder order;// the order to modify
    /**
     * Account members offered in the skier picker when logged in; getRemainingSkiers leaves out
     * those who already have an order. Also forwarded to A12Fragment.
     */
    @FragmentArg
    ArrayList<ContactWithKeycardResult> members;

    @ViewById(R.id.skier_layout)
    ViewGroup skierLayout;

    @ViewById(R.id.skier_textview)
    TextView skierTextView;

    @ViewById(R.id.skier_firstname_edittext)
    EditText skierFirstNameEditText;

    @ViewById(R.id.skier_lastname_edittext)
    EditText skierLastNameEditText;

    @ViewById(R.id.birthdate_date_textview)
    TextView birthDateTextView;

    @ViewById(R.id.start_date_textview)
    TextView startDateTextView;

    @ViewById(R.id.skier_label)
    TextView skierLabel;

    @ViewById(R.id.add_skier_icon)
    ImageView addSkierIcon;

    @ViewById(R.id.add_skier_textview)
    TextView addSkierTextView;

    @ViewById(R.id.add_skier_layout)
    ViewGroup addSkierLayout;

    @ViewById(R.id.birth_date_layout)
    ViewGroup birthdateDateLayout;

    @ViewById(R.id.domain_textview)
    TextView domainTextView;

    @ViewById(R.id.pass_textview)
    TextView passTextView;

    @ViewById(R.id.cost_textview)
    TextView costTextView;

    @ViewById(R.id.serial_textview)
    TextView serialTextView;

    @ViewById(R.id.add_serial_textview)
    TextView addSerialTextView;

    @ViewById(R.id.add_serial_icon)
    ImageView addSerialIcon;

    @ViewById(R.id.pass_layout)
    ViewGroup passLayout;

    @ViewById(R.id.serial_layout)
    ViewGroup serialLayout;

    @ViewById(R.id.validate_button)
    Button validateButton;

    @ViewById(R.id.pass_progress)
    ProgressBar passProgress;

    @Bean
    PassOrderManager passOrderManager;

    @Bean
    SkiPassManager skiPassManager;

    /**
     * Pass shown in the pass row; required by checkFormToCheckout and copied into the order by
     * saveOrder.
     */
    private Pass selectedPass;
    /**
     * Domain chosen in the domain dialog; its name drives product loading and is stamped on every
     * Pass built by processPassList.
     */
    private DomainDTO selectedDomain;
    /**
     * Filled once in afterViews from JbConceptData.domains; each dialog index maps directly into
     * this list.
     */
    private ArrayList<DomainDTO> domainList;

    /**
     * Local midnight, in milliseconds, of the chosen first ski day; 0 means not chosen yet, and
     * both form checks test for it.
     */
    private long startDateValue;
    /**
     * Local midnight of the typed birth date; 0 means not chosen. Only the logged-out path fills
     * it, and processUserAge falls back to it.
     */
    private long birthDateValue;
    private TextWatcher textWatcher;

    /**
     * True only when the screen was opened without an order argument; onFormChange uses it to
     * allow the add-skier row.
     */
    private boolean canAddNewSkier;
    /**
     * Stays false until displayNewSkier or initOrderData has filled the form. This keeps
     * text-watcher callbacks triggered by their own setText calls during the first setup from
     * acting on a half-filled form.
     */
    private boolean canCheckForm;

    /**
     * Request code for A11Activity; onActivityResult accepts a serial only when this code comes
     * back.
     */
    private final static int SERIAL_CODE = 6874;

    /**
     * Last product set delivered by loadDomainProducts for the domain still selected.
     */
    private ProductsDTO products;
    /**
     * Products of currentDomain that refreshPassList last built passes from; reused by
     * onFormChange when the domain has not changed.
     */
    private ProductsDTO currentProducts;
    /**
     * Name of the domain whose products are loaded or loading. loadDomainProducts callbacks
     * compare against it to drop answers for a domain that is no longer selected. It is reset to
     * null on failure so that picking the domain again refetches.
     */
    private String currentDomain;
    /**
     * Member chosen in the skier dialog when logged in, or the edited order's skier; its contact
     * id marks the selected row.
     */
    private ContactWithKeycardResult selectedSkier;
    /**
     * Birth date as a zero-padded year-month-day text built by setBirthDate. It is compared with
     * the stored skier's birth date and sent when creating a contact.
     */
    private String birthDate;

    /**
     * Blocking dialog shown while a contact is created or updated; hideProgress clears it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by initOrderData so the first refreshPassList afterwards reselects the edited order's
     * pass; cleared once used.
     */
    private boolean shouldSelectPassAfterFirstLoad;
    /**
     * Records which button started the save. It is read in saveOrder, which may run only after an
     * asynchronous contact call returns.
     */
    private int pendingAction;

    @Override
    protected void setupTopBarConfig(Context pContext) {
        super.setupTopBarConfig(pContext);
        // Keeps the base top bar setup and only replaces the title.
        topBarConfig.setTitle(getString(R.string.a1_fragment_title));
    }

    @AfterViews
    void afterViews() {
        // The logged-in state decides the whole form layout: member picker instead of name fields
        // and birth date.
        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        // Blocks onFormChange until one of the setup paths below has finished filling the fields.
        canCheckForm = false;
        currentDomain = null;

        skierFirstNameEditText.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        skierLastNameEditText.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        birthdateDateLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        skierLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        // Name fields are visible only when logged out, so only then is a watcher needed. It
        // passes false so typing never reloads products; it only re-evaluates the add-skier row.
        if (!loggedIn) {
            textWatcher = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable pEditable) {
                    onFormChange(false);
                }

                @Override
                public void beforeTextChanged(CharSequence pCharSequence, int pStart, int pCount, int pAfter) {
                }

                @Override
                public void onTextChanged(CharSequence pCharSequence, int pStart, int pBefore, int pCount) {
                }
            };
            skierFirstNameEditText.addTextChangedListener(textWatcher);
            skierLastNameEditText.addTextChangedListener(textWatcher);
        }

        // One DomainDTO per entry of the shared domains map, in the map's key order. The list
        // stays empty when the map is null, giving an empty domain dialog.
        domainList = new ArrayList<>();
        if (JbConceptData.domains != null) {
            for (String domainName : JbConceptData.domains.keySet()) {
                domainList.add(new DomainDTO(domainName, JbConceptData.domains.get(domainName)));
            }
        }

        // Shows the choose-domain prompt until a domain is picked or restored from an order.
        setSelectedDomain(null);

        // set skierList and current skier
        Logger.debug("before init order");
        // Only a screen opened without an order argument may add further skiers; a resumed last
        // order below still counts as new-order mode.
        canAddNewSkier = (order == null);

        if (order != null) {
            // Editing a given order: the button reads validate and the order's fields are loaded.
            validateButton.setText(R.string.lp_common_validate);
            initOrderData();
        } else {
            // When orders already exist, the last one is reopened for editing instead of a blank
            // skier; if getLastOrder gives null, the form stays as set above.
            if (passOrderManager.getPassList().size() > 0) {
                order = passOrderManager.getLastOrder();
                if (order != null) {
                    initOrderData();
                }
            } else {
                displayNewSkier();
            }
        }
    }

    /**
     * listener to the A1Fragment
     */
    private A1FragmentListener listener;

    /**
     * When a listener is set, a validate save calls it instead of opening A12Fragment.
     */
    public void setListener(A1FragmentListener listener) {
        this.listener = listener;
    }

    private void initSkierListener(final ArrayList<ContactWithKeycardResult> skiers) {
        // Replaces any earlier click listener, so the dialog always lists the skiers captured by
        // the latest displayNewSkier call.
        skierLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                displaySkierDialog(skiers);
            }
        });
    }

    private void displaySkierDialog(final ArrayList<ContactWithKeycardResult> skiers) {
        // Rows are full names in list order; selectedIndex stays -1, meaning no row checked,
        // unless a member has the selected skier's contact id.
        String[] skierArray = new String[skiers.size()];
        int selectedIndex = -1;
        for (int i = 0, size = skiers.size(); i < size; i++) {
            skierArray[i] = skiers.get(i).getFullName();
            if (selectedSkier != null && selectedSkier.getContactId() == skiers.get(i).getContactId()) {
                selectedIndex = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setSingleChoiceItems(skierArray, selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface pDialog, int pIndex) {
                pDialog.dismiss();
                // Choosing a member counts as a form change with reload, because the age used to
                // filter passes depends on the skier.
                setSelectedSkier(skiers.get(pIndex));
                onFormChange(true);
            }
        });
        builder.create().show();
    }

    private void setSelectedSkier(final ContactWithKeycardResult selectedSkier) {
        this.selectedSkier = selectedSkier;
        skierTextView.setText(selectedSkier == null ? getString(R.string.a1_choose_skier) : selectedSkier.getFullName());
    }

    void displayDomainDialog() {
        // Domains are matched by name to check the current one; -1 leaves no row checked when none
        // is selected.
        String[] domainArray = new String[domainList.size()];
        int selectedIndex = -1;
        for (int i = 0, size = domainList.size(); i < size; i++) {
            domainArray[i] = domainList.get(i).getName();
            if (selectedDomain != null && selectedDomain.getName().equals(domainList.get(i).getName())) {
                selectedIndex = i;
            }
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setSingleChoiceItems(domainArray, selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface pDialog, int pIndex) {
                pDialog.dismiss();
                // onFormChange(true) fetches products only if this name differs from
                // currentDomain; picking the same domain again re-filters the products already
                // held.
                setSelectedDomain(domainList.get(pIndex));
                onFormChange(true);
            }
        });
        builder.create().show();
    }

    private void setSelectedDomain(final DomainDTO selectedSkiDomain) {
        // Only updates the field and label; product loading is left to the caller's onFormChange.
        this.selectedDomain = selectedSkiDomain;
        domainTextView.setText(selectedSkiDomain == null ? getString(R.string.a1_choose_domain) : selectedSkiDomain.getName());
    }

    private void initPassListener(final ArrayList<Pass> passList) {
        // The closure keeps the list built by the latest refreshPassList. An empty list shows the
        // no-pass error instead of an empty dialog.
        passLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                if (passList.size() > 0) {
                    displayPassDialog(passList);
                } else {
                    DialogUtils.showErrorDialog(getActivity(), getString(R.string.a1_error_no_pass));
                }
            }
        });
    }

    private void displayPassDialog(final ArrayList<Pass> passList) {
        String[] passArray = new String[passList.size()];
        int selectedIndex = -1;
        for (int i = 0, size = passList.size(); i < size; i++) {
            // The row shows the base price only, while the cost line set by setSelectedPass adds
            // the linked-product price.
            passArray[i] = passList.get(i).getName() + " - " + passList.get(i).getPrice() + " \u20ac"; //forcing euro
            // Passes are matched by name, the same key refreshPassList uses when reselecting an
            // order's pass.
            if (selectedPass != null && selectedPass.getName().equals(passList.get(i).getName())) {
                selectedIndex = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setSingleChoiceItems(passArray, selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface pDialog, int pIndex) {
                pDialog.dismiss();
                // Choosing a pass does not call onFormChange, since neither the pass list nor the
                // add-skier row depends on it.
                setSelectedPass(passList.get(pIndex));
            }
        });
        builder.create().show();
    }

    private void setSelectedPass(Pass selectedPass) {
        this.selectedPass = selectedPass;
        // Clearing the pass also hides the cost line, so a stale price is never shown.
        if (selectedPass == null) {
            passTextView.setText(R.string.a1_choose_pass);
            costTextView.setVisibility(View.GONE);
        } else {
            // Uses the default locale with exactly two decimals; for example, price 42.5 plus
            // linked price 2 gives 44.50, with a comma decimal separator in a French locale.
            NumberFormat numberInstance = NumberFormat.getNumberInstance();
            numberInstance.setMinimumFractionDigits(2);
            numberInstance.setMaximumFractionDigits(2);
            passTextView.setText(selectedPass.getName());
            costTextView.setText(getString(R.string.a1_cost, numberInstance.format(selectedPass.getPrice() + selectedPass.getLinkedProductPrice())));
            costTextView.setVisibility(View.VISIBLE);
        }
    }

    private void displayNewSkier() {
        // Resets the skier-specific fields for the next skier. Start date, domain and the loaded
        // products are kept, so the next skier reuses them.
        Logger.debug("displayNewSkier");
        ArrayList<SkiPassOrder> passList = passOrderManager.getPassList();

        if (AccountManager.getInstance().isLoggedIn()) {
            // Members already holding a saved order are left out of the picker.
            ArrayList<ContactWithKeycardResult> skiers = getRemainingSkiers();
            initSkierListener(skiers);
        }

        // The label number is one more than the stored orders; with two saved orders it shows
        // skier 3.
        skierLabel.setText(getString(R.string.a1_skier_label, passList.size() + 1));
        skierFirstNameEditText.setText("");
        skierLastNameEditText.setText("");
        birthDateTextView.setText("");
        birthDateValue = 0;
        birthDate = null;
        addSerialTextView.setText(R.string.a1_enter_pass_number);
        serialTextView.setText("");
        setSelectedSkier(null);
        setSelectedPass(null);// Update price;
        // The pass, serial and add-skier rows stay hidden until onFormChange or a serial result
        // shows them again.
        passLayout.setVisibility(View.GONE);
        serialLayout.setVisibility(View.GONE);
        passProgress.setVisibility(View.GONE);
        addSkierLayout.setVisibility(View.GONE);
        canCheckForm = true;
    }

    private ArrayList<ContactWithKeycardResult> getRemainingSkiers() {
        // Keeps each member whose contact id matches no saved order's skier; null members gives an
        // empty list.
        ArrayList<ContactWithKeycardResult> remainingSkiers = new ArrayList<>();
        if (members != null) {
            for (int i = 0, size = members.size(); i < size; i++) {
                boolean found = false;
                for (SkiPassOrder order : passOrderManager.getPassList()) {
                    if (order.getSkier().getContactId() == members.get(i).getContactId()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    remainingSkiers.add(members.get(i));
                }
            }
        }
        return remainingSkiers;
    }

    private void initOrderData() {
        Logger.debug("initOrderData");
        // The pass list is rebuilt after loading, which clears the selection; this flag lets
        // refreshPassList restore the order's pass once.
        shouldSelectPassAfterFirstLoad = true;
        // Editing labels the skier with the order id rather than a running count.
        skierLabel.setText(getString(R.string.a1_skier_label, order.getId()));
        if (AccountManager.getInstance().isLoggedIn()) {
            skierTextView.setText(order.getSkier().getFullName());
        } else {
            skierFirstNameEditText.setText(order.getSkier().getFirstName());
            skierLastNameEditText.setText(order.getSkier().getLastName());
            String date = order.getSkier().getBirthDate();
            // Reads the stored year-month-day text by position and subtracts 1 from the month
            // because Calendar months start at 0. For example, yyyy-03-07 becomes month index 2,
            // day 7.
            setBirthDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
        }
        startDateValue = order.getStartDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(order.getStartDate());
        // Goes back through y/m/d and setStartDate so the label is formatted and the value is
        // normalised to local midnight.
        setStartDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        serialTextView.setText(order.getSerialNumber());
        addSerialTextView.setText(R.string.a1_enter_other_pass_number);
        serialLayout.setVisibility(View.VISIBLE);

        setSelectedSkier(order.getSkier());
        // Shows the order's pass and its cost right away, before the product list has loaded.
        setSelectedPass(order.getPass());
        String passDomain = order.getPass().getDomain();
        // The domain is found by the name stored on the pass; if none matches, the selected domain
        // stays unset and the form checks fail until one is picked.
        for (int i = 0, size = domainList.size(); i < size; i++) {
            DomainDTO domain = domainList.get(i);
            if (domain != null && domain.getName().equals(passDomain)) {
                setSelectedDomain(domain);
                break;
            }
        }
        domainTextView.setText(selectedDomain == null ? getString(R.string.a1_choose_domain) : selectedDomain.getName());
        // Setup is done, so the combined check and product load can now run with the restored
        // fields.
        canCheckForm = true;
        onFormChange(true);
    }

    @Click(R.id.birth_date_layout)
    void onBirthDateButtonClick() {
        Calendar calendar = Calendar.getInstance();
        // With no birth date yet, birthDateValue 0 opens the picker around the 1970 epoch.
        calendar.setTimeInMillis(birthDateValue);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker pDatePicker, int pYear, int pMonth, int pDayOfMonth) {
                Logger.debug("onDateSet");
                setBirthDate(pYear, pMonth, pDayOfMonth);

                onFormChange(true);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Birth dates cannot be in the future.
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

        calendar.set(Calendar.YEAR, 1900);
        // Calendar months start at 0, so MONTH 1 is February: the earliest selectable day is 1
        // February 1900.
        calendar.set(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

        datePickerDialog.show();
    }

    private void setBirthDate(int pYear, int pMonth, int pDayOfMonth) {
        // pMonth is zero-based as given by DatePicker and Calendar; the text form needs the
        // one-based month.
        int month = pMonth + 1;
        Calendar midnight = getTodayMidnight();
        midnight.set(Calendar.YEAR, pYear);
        midnight.set(Calendar.MONTH, pMonth);
        midnight.set(Calendar.DAY_OF_MONTH, pDayOfMonth);

        // Builds a zero-padded year-month-day; for example, pMonth 2 and day 7 give yyyy-03-07.
        // This format must match the stored skier's birth date for saveCurrentSkier to reuse the
        // contact.
        birthDate = pYear + "-";
        if (month < 10) {
            birthDate += "0";
        }
        birthDate += month + "-";
        if (pDayOfMonth < 10) {
            birthDate += "0";
        }
        birthDate += pDayOfMonth;

        DateFormat dateInstance = DateFormat.getDateInstance();
        birthDateTextView.setText(dateInstance.format(new Date(midnight.getTimeInMillis())));
        // Stored as local midnight, so a non-zero value marks the birth date as set for both form
        // checks.
        birthDateValue = midnight.getTimeInMillis();

    }

    @Click(R.id.start_date_layout)
    void onStartDateButtonClick() {
        // Opens on the chosen start day, or on today when none is set yet.
        Calendar calendar = Calendar.getInstance();
        if (startDateValue != 0) {
            calendar.setTimeInMillis(startDateValue);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker pDatePicker, int pYear, int pMonth, int pDayOfMonth) {
                setStartDate(pYear, pMonth, pDayOfMonth);
                onFormChange(true);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        calendar = Calendar.getInstance();
        // Subtracting one second keeps today selectable, since the minimum is compared against the
        // current instant.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000); // today is the earliest selectable day
        datePickerDialog.show();
    }

    @Click(R.id.add_serial_layout)
    void onAddSerialClick() {
        // Passes the current serial so the scanner screen can show it; the answer comes back in
        // onActivityResult under SERIAL_CODE.
        startActivityForResult(A11Activity_.intent(this).userSerial(serialTextView.getText().toString()).get(), SERIAL_CODE);
    }

    @Click(R.id.validate_button)
    protected void onValidateButtonClick() {
        // pendingAction is set before saving because saveCurrentSkier may finish later in a
        // network callback.
        if (checkFormToCheckout()) {
            pendingAction = ACTION_VALIDATE;
            saveCurrentSkier();
        }
    }

    @Click(R.id.add_skier_layout)
    void onAddSkierClick() {
        // Same validation as validate; saveOrder then resets the form for another skier instead of
        // leaving the screen.
        if (checkFormToCheckout()) {
            pendingAction = ACTION_ADD_SKIER;
            saveCurrentSkier();
        }
    }

    /**
     * call this before saving or switching to next screen
     */
    private void saveCurrentSkier() {
        // A chosen member already carries a contact id, so the order is saved at once.
        if (AccountManager.getInstance().isLoggedIn()) {
            saveOrder(selectedSkier);
        } else {
            final String firstName = skierFirstNameEditText.getText().toString();
            final String lastName = skierLastNameEditText.getText().toString();
            // The edited order's contact is reused only if it has an id and the first name, last
            // name and birth date text are all unchanged. Any edit builds a new contact object
            // from the typed values instead.
            if (order != null && order.getSkier().getContactId() != 0
                    && order.getSkier().getFirstName().equals(firstName) && order.getSkier().getLastName().equals(lastName) && order.getSkier().getBirthDate().equals(birthDate)) {
                saveOrder(order.getSkier());
            } else {// This contact doesn't have an ID so he must be created in database before
                ContactWithKeycardResult skier = new ContactWithKeycardResult();
                skier.setFirstName(skierFirstNameEditText.getText().toString());
                skier.setLastName(skierLastNameEditText.getText().toString());
                skier.setBirthDate(birthDate);
                createOrUpdateSkier(skier);
            }
        }
    }

    private void createOrUpdateSkier(final ContactWithKeycardResult skier) {
        // Indeterminate and not cancelable, so the user cannot change the form while the contact
        // call runs.
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.a1_progress_title), getString(R.string.a1_progress_message), true, false);
        // A contact id of 0 means no record exists yet, so it is created; otherwise the existing
        // record is updated. Each callback route hides the progress.
        if (skier.getContactId() == 0) {
            skiPassManager.createContact("", "", skier.getFirstName(), skier.getLastName(), skier.getBirthDate(), 0,
                    new SkiPassManager.CreateCallback() {
                        @Override
                        public void onSuccess(ContactCreateUpdateResult pResult) {
                            onRegisterSuccess(pResult, skier);
                        }

                        @Override
                        public void onError() {
                            onRegisterError();
                        }
                    });
        } else {
            skiPassManager.updateContact(skier, 0, new SkiPassManager.UpdateCallback() {
                @Override
                public void onSuccess(ContactCreateUpdateResult pResult) {
                    onUpdateSuccess(pResult, skier);
                }

                @Override
                public void onError() {
                    onUpdateError();
                }
            });
        }
    }

    protected void onRegisterSuccess(final ContactCreateUpdateResult pContact, ContactWithKeycardResult skier) {
        Logger.debug("A1Fragment", "onRegisterSuccess ");
        hideProgress();
        // The callback can come back after the fragment is detached; then nothing is saved.
        if (getActivity() != null) {
            // The order must refer to the newly created contact, so its id is copied in before
            // saving.
            skier.setContactId(pContact.getId());
            saveOrder(skier);
        }
    }

    protected void onRegisterError() {
        Logger.debug("A1Fragment", "onRegisterError");
        hideProgress();
        // The form is left untouched so the user can fix it and retry.
        if (getActivity() != null) {
            String errorMsg = getString(R.string.c11_add_member_error);
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), errorMsg);
        }
    }

    protected void onUpdateSuccess(final ContactCreateUpdateResult pContact, final ContactWithKeycardResult skier) {
        Logger.debug("A1Fragment", "onUpdateSuccess ");
        hideProgress();
        if (getActivity() != null) {
            // The contact already has its id, so the order can be saved as is.
            saveOrder(skier);
        }
    }

    protected void onUpdateError() {
        Logger.debug("A1Fragment", "onUpdateError");
        hideProgress();

        if (getActivity() != null) {
            // No order is saved; the form stays as typed.
            DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(R.string.c11_update_error));
        }
    }

    private void hideProgress() {
        // Setting it to null after dismissing makes a second call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void saveOrder(final ContactWithKeycardResult skier) {
        // Edits the order loaded in the form or builds a new one, then copies in the pass, skier,
        // serial and start day.
        SkiPassOrder tempOrder = order != null ? order : new SkiPassOrder();

        tempOrder.setPass(selectedPass);
        tempOrder.setSkier(skier);
        tempOrder.setSerialNumber(serialTextView.getText().toString());
        tempOrder.setStartDate(startDateValue);
        // Id 0 marks an order not yet stored; add returns the id the manager assigns, and update
        // replaces the stored copy.
        if (tempOrder.getId() == 0) {
            tempOrder.setId(passOrderManager.add(tempOrder));
        } else {
            passOrderManager.update(tempOrder);
        }
        // Clearing the edited order makes the next skier's save create a new order rather than
        // overwrite this one.
        order = null;
        // pendingAction decides the next step: a fresh skier form here, or leaving through the
        // listener or A12Fragment.
        if (pendingAction == ACTION_ADD_SKIER) {
            displayNewSkier();
        } else {
            if (listener != null) {
                listener.onUpdateComplete();
            } else {
                startFragment(A12Fragment_.builder().members(members).openingMode(openingMode));
            }

        }
    }

    private void setStartDate(int pYear, int pMonth, int pDayOfMonth) {
        // Keeps the chosen day at local midnight, so the same day always gives the same millis
        // value whatever time it was picked.
        Calendar midnight = getTodayMidnight();
        midnight.set(Calendar.YEAR, pYear);
        midnight.set(Calendar.MONTH, pMonth);
        midnight.set(Calendar.DAY_OF_MONTH, pDayOfMonth);
        startDateValue = midnight.getTimeInMillis();
        DateFormat dateInstance = DateFormat.getDateInstance();
        startDateTextView.setText(dateInstance.format(new Date(midnight.getTimeInMillis())));
    }

    private Calendar getTodayMidnight() {
        // Current time in the default time zone with all time fields zeroed; callers then
        // overwrite the date fields.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    private int processUserAge() {
        // Logged out, the typed birth date is used; logged in, the selected member's stored birth
        // date text is parsed.
        long millis = birthDateValue;
        if (AccountManager.getInstance().isLoggedIn() && selectedSkier != null) {
            millis = getLongValueFromStringDate(selectedSkier.getBirthDate());
        }

        Calendar calendar = Calendar.getInstance();
        long todayMillis = calendar.getTimeInMillis();
        DateTime birthdate = new DateTime(new Date(millis));
        DateTime today = new DateTime(new Date(todayMillis));

        // Counts completed years only; a skier who turns 12 tomorrow counts as 11 today, which
        // places them in the age brackets used by processPassList.
        return Years.yearsBetween(birthdate, today).getYears();
    }

    private long getLongValueFromStringDate(String pDate) {
        // Month is one-based in the text and made zero-based for Calendar below. If a part is not
        // numeric, the values parsed so far, or 0, are still applied.
        int year = 0, month = 0, day = 0;
        try {
            year = Integer.parseInt(pDate.substring(0, 4));
            month = Integer.parseInt(pDate.substring(5, 7));
            day = Integer.parseInt(pDate.substring(8, 10));
        } catch (NumberFormatException ex) {
            Logger.debug(ex.getMessage());
        }
        Calendar calendar = getTodayMidnight();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }

    /**
     * called when user change startDate, domain or serial number
     *
     * @param pReload true to reload the pass list
     */
    private void onFormChange(boolean pReload) {
        // The product load and the add-skier row need the pass-list prerequisites and a finished
        // setup. Otherwise the pass and add-skier rows are hidden and the selected pass is
        // cleared.
        Logger.debug("onFormChange");
        if (checkFormForPassList() && canCheckForm) {
            Logger.debug("onFormChange 2");
            if (pReload) {
                //if product list is different from the last one
                Logger.debug("onFormChange reload " + currentDomain + "vs " + selectedDomain);
                // Same domain as the loaded products: passes are rebuilt from them, re-filtering
                // for a new age or start day without any network call.
                if (currentDomain != null && currentDomain.equals(selectedDomain.getName())) {
                    if (currentProducts != null) {
                        refreshPassList(currentProducts);
                    }
                } else {
                    Logger.debug("onFormChange domain different ");

                    // Recording the new domain before loading lets loadDomainProducts drop answers
                    // for domains chosen earlier.
                    currentDomain = selectedDomain.getName();
                    currentProducts = null;
                    Logger.debug("onFormChange set Pass gone");
                    passLayout.setVisibility(View.GONE);
                    passProgress.setVisibility(View.VISIBLE);
                    costTextView.setVisibility(View.GONE);
                    loadDomainProducts();
                }
            }
            final String serialNumber = serialTextView.getText().toString();
            // The add-skier row needs a serial and, when logged out, both names, on top of the
            // prerequisites checked above.
            boolean checkSerial = !serialNumber.isEmpty();

            if (!AccountManager.getInstance().isLoggedIn()) {
                final String firstName = skierFirstNameEditText.getText().toString();
                final String lastName = skierLastNameEditText.getText().toString();
                checkSerial = checkSerial && !firstName.isEmpty() && !lastName.isEmpty();
            }

            if (checkSerial && canAddNewSkier) {
                ArrayList<ContactWithKeycardResult> remainingSkiers = getRemainingSkiers();
                // Logged in, the current member is still among the remaining skiers until saved,
                // so more than one means another member is left to add.
                if (!AccountManager.getInstance().isLoggedIn() || remainingSkiers.size() > 1) {
                    addSkierLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Logger.debug("onFormChange 2 set Pass gone");
            addSkierLayout.setVisibility(View.GONE);
            passLayout.setVisibility(View.GONE);
            setSelectedPass(null);
        }
    }

    /**
     * Validate the min parameters to trigger a loadDomainProducts
     *
     * @return a boolean
     */
    private boolean checkFormForPassList() {
        // Overall result: true when a start day and domain are set and, when logged in, a member
        // is chosen, or when logged out, a birth date is set. The two negations below cancel out
        // to that.
        final boolean base = startDateValue > 0L && selectedDomain != null;
        boolean ret;
        Logger.debug("checkFormForPassList " + birthDateValue);
        if (AccountManager.getInstance().isLoggedIn()) {
            ret = !(base && selectedSkier != null);
        } else {
            ret = !base || birthDateValue == 0L;
        }
        return !ret;
    }

    private boolean checkFormToCheckout() {
        // The first missing field, in the order below, gets its own message and stops the check.
        // Passing every test also meets each condition of checkFormForPassList, so the final
        // return then gives true.
        boolean ret = checkFormForPassList();
        if (!AccountManager.getInstance().isLoggedIn()) {
            final String firstName = skierFirstNameEditText.getText().toString();
            final String lastName = skierLastNameEditText.getText().toString();

            if (firstName.isEmpty()) {
                showErrorMsg(R.string.a1_error_firstname);
                return false;
            } else if (lastName.isEmpty()) {
                showErrorMsg(R.string.a1_error_lastname);
                return false;
            } else if (birthDateValue == 0L) {
                showErrorMsg(R.string.a1_error_birthdate);
                return false;
            }
        } else {
            if (selectedSkier == null) {
                showErrorMsg(R.string.a1_error_skier);
                return false;
            }
        }
        // Pass and serial are required only for saving, not for loading the pass list.
        if (startDateValue == 0L) {
            showErrorMsg(R.string.a1_error_start_date);
            return false;
        } else if (selectedDomain == null) {
            showErrorMsg(R.string.a1_error_domain);
            return false;
        } else if (selectedPass == null) {
            showErrorMsg(R.string.a1_error_pass);
            return false;
        } else if (serialTextView.getText().toString().length() == 0) {
            showErrorMsg(R.string.a1_error_serial);
            return false;
        }

        return ret;
    }

    private void showErrorMsg(int pStringId) {
        // Shown through DialogUtils with the common error title.
        DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(pStringId));
    }

    private void loadDomainProducts() {
        // The progress stays visible until refreshPassList runs or the load fails for the
        // still-selected domain.
        passProgress.setVisibility(View.VISIBLE);
        Logger.debug("loadDomainProducts " + selectedDomain.getName());
        // Captured so the callbacks can tell whether the answer still belongs to the selected
        // domain.
        final String domainName = selectedDomain.getName();
        // May answer from the cache. An answer for a domain the user has left since is dropped; a
        // failure hides the progress, and choosing the domain again loads it again.
        skiPassManager.retrievePassList(CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<ProductsDTO>() {
            @Override
            public void onDataRetrieved(ProductsDTO pData, boolean pFromCache, Exception pException) {
                Logger.debug("onFormChange onDataRetrieved");
                if (!domainName.equals(currentDomain)) {
                    return;
                }
                // refreshPassList also stores a non-empty answer as currentProducts for later
                // re-filtering.
                products = pData;
                refreshPassList(products);
            }

            @Override
            public void onDataNotRetrieved(Exception pException) {
                Logger.debug("onDataNotRetrieved");
                if (domainName.equals(currentDomain) && getActivity() != null) {
                    passProgress.setVisibility(View.GONE);
                    currentDomain = null;
                }
            }
        }, selectedDomain.getPassesURL());
    }

    /**
     *
     * @param data list of passes
     */
    void refreshPassList(ProductsDTO data) {
        // A load may finish after the fragment is detached; then no view is touched.
        if (getActivity() == null) {
            return;
        }
        Logger.debug("refreshPassList ");
        if (data != null && data.getProducts() != null) {
            currentProducts = data;
            // Filters with the age and start day as they are now, so calling this again after
            // either changes gives a fresh list.
            ArrayList<Pass> passList = processPassList(data, processUserAge(), startDateValue);
            initPassListener(passList);

            Pass pass = null;
            // The new list may not contain the old pass, so the selection is cleared. Only on the
            // first load after initOrderData is the order's pass restored, and only if a pass with
            // the same name is in the new list.
            setSelectedPass(null);
            passProgress.setVisibility(View.GONE);
            Logger.debug("refreshPassList set Pass visible " + shouldSelectPassAfterFirstLoad);
            if (shouldSelectPassAfterFirstLoad && order != null) {
                pass = order.getPass();
                shouldSelectPassAfterFirstLoad = false;
            }
            if (pass != null) {
                for (int i = 0, size = passList.size(); i < size; i++) {
                    if (passList.get(i).getName().equals(pass.getName())) {
                        // The order's own Pass object is restored, keeping its stored prices
                        // rather than the freshly built ones.
                        setSelectedPass(pass);
                        break;
                    }
                }
            }
            passLayout.setVisibility(View.VISIBLE);

        } else {
            // With no products, only the progress is hidden and the pass row stays hidden.
            passProgress.setVisibility(View.GONE);
        }
    }

    private DateTime parseDate(String dateString) {
        DateTime dateTime;
        try {
            // Dates from the product data are read as day/month/year with time, in the default
            // time zone; any parse error gives null.
            DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
            dateTime = DateTime.parse(dateString, formatter);
        } catch (Exception pE) {
            dateTime = null;
        }
        return dateTime;
    }

    private ArrayList<Pass> processPassList(ProductsDTO pResult, int userAge, long start) {
        // Builds one Pass for each product price whose age bracket and validity dates fit, then
        // sorts the result by name.
        ArrayList<Pass> result = new ArrayList<>();
        int clientId = pResult.getCanal();
        int stationId = pResult.getStation();
        // The last day any pass may reach, taken from the client's ski end date.
        long endDate = parseDate(pResult.getClient().getClientEndDateSki()).getMillis();
        for (ProductDTO product : pResult.getProducts()) {
            for (ProductPriceDTO productPrice : product.getProductPrices()) {
                int consumerCategoryAgeMin = productPrice.getConsumerCategory().getConsumerCategoryAgeMin();
                int consumerCategoryAgeMax = productPrice.getConsumerCategory().getConsumerCategoryAgeMax();

                // An age max of 0 is read as an upper bound of 75, inclusive; for example, a
                // bracket 65 to 0 admits ages 65 through 75.
                consumerCategoryAgeMax = (consumerCategoryAgeMax == 0 ? 75 : consumerCategoryAgeMax);
                if (userAge >= consumerCategoryAgeMin && userAge <= consumerCategoryAgeMax) {
                    final String startDateString = productPrice.getTimePeriod().getTimePeriodStart();
                    final String endDateString = productPrice.getTimePeriod().getTimePeriodEnd();
                    DateTime startTimePeriod = parseDate(startDateString);
                    DateTime endTimePeriod = parseDate(endDateString);
                    DateTime newStart = new DateTime(start);
                    newStart.withMillisOfDay(0);
                    // The pass ends on its start day unless validity is counted in days. In that
                    // case it ends quantity minus one days later, so a six-day pass starting on
                    // day D ends on D+5.
                    DateTime end = newStart.withMillisOfDay(0);
                    if (productPrice.getValidityCategory().getValidityCategoryTypageDuree() == 2) {// 2: validity counted in days
                        end = end.plusDays(productPrice.getValidityCategory().getValidityCategoryTypageQte() - 1);
                    }
                    LinkedProduct associatedInsurance = null;
                    ArrayList<LinkedProduct> linkedProductsList = new ArrayList<>();
                    // Kept only if the first day lies within the price's period, bounds included,
                    // and the last day is not after the client end date.
                    if (newStart.getMillis() >= startTimePeriod.getMillis() && newStart.getMillis() <= endTimePeriod.getMillis() && end.getMillis() <= endDate) {
                        // The linked-product price stays 0 when no mandatory extra has a price.
                        String associated = "0";
                        // For mandatory extras not of type 4, the last one with a price sets the
                        // linked price; prices are not summed. A type 1 extra becomes the
                        // insurance whatever its usage, the last one winning. Other mandatory
                        // extras not of type 4 go into the linked list.
                        for (AdditionalProductDTO additionalProduct : product.getAdditionalProducts()) {
                            String usage = additionalProduct.getAdditionalProductUsage();
                            if (usage != null && usage.equals("Mandatory")) {
                                if (additionalProduct.getProductCategory().getProductCategoryType() != 4 && additionalProduct.getProductPrices().size() > 0) {// category type 4 is not included in the price
                                    associated = additionalProduct.getProductPrices().get(0).getProductPriceAmount();
                                }
                            }
                            if (additionalProduct.getProductCategory().getProductCategoryType() == 1) { // 1 is Assurance
                                associatedInsurance = new LinkedProduct();
                                associatedInsurance.setProductId(additionalProduct.getAdditionalProductId());
                                associatedInsurance.setConsumerCategoryId(additionalProduct.getProductPrices().get(0).getConsumerCategory().getConsumerCategoryId());
                                associatedInsurance.setPriceCategoryId(additionalProduct.getProductPrices().get(0).getPriceCategory().getPriceCategoryId());
                                associatedInsurance.setProductCategoryId(additionalProduct.getProductCategory().getProductCategoryId());
                                associatedInsurance.setProductCategoryType(additionalProduct.getProductCategory().getProductCategoryType());
                                associatedInsurance.setValidityCategoryId(additionalProduct.getValidityCategories().get(0).getValidityCategoryId());
                                associatedInsurance.setPrice(Float.parseFloat(additionalProduct.getProductPrices().get(0).getProductPriceAmount().replace(",", ".")));
                            } else if (usage != null && usage.equals("Mandatory")) {
                                if (additionalProduct.getProductCategory().getProductCategoryType() != 4) {// category type 4 is not included in the price
                                    LinkedProduct linkedProduct = new LinkedProduct();
                                    linkedProduct.setProductId(additionalProduct.getAdditionalProductId());
                                    linkedProduct.setConsumerCategoryId(additionalProduct.getProductPrices().get(0).getConsumerCategory().getConsumerCategoryId());
                                    linkedProduct.setPriceCategoryId(additionalProduct.getProductPrices().get(0).getPriceCategory().getPriceCategoryId());
                                    linkedProduct.setProductCategoryId(additionalProduct.getProductCategory().getProductCategoryId());
                                    linkedProduct.setProductCategoryType(additionalProduct.getProductCategory().getProductCategoryType());
                                    linkedProduct.setValidityCategoryId(additionalProduct.getValidityCategories().get(0).getValidityCategoryId());
                                    linkedProduct.setPrice(Float.parseFloat(additionalProduct.getProductPrices().get(0).getProductPriceAmount().replace(",", ".")));
                                    linkedProductsList.add(linkedProduct);
                                }
                            }
                        }

                        if (associated != null) {
                            associated = associated.replace(",", ".");
                        }
                        // Amounts use a comma as decimal separator; replacing it lets
                        // Float.parseFloat read text such as 12,50 as 12.5.
                        float price = Float.parseFloat(productPrice.getProductPriceAmount().replace(",", "."));
                        float linkedProductPrice = Float.parseFloat(associated);
                        Pass pass = new Pass();
                        pass.setStationId(stationId);
                        pass.setInsurance(associatedInsurance);
                        pass.setLinkedProducts(linkedProductsList);
                        pass.setClientId(clientId);
                        pass.setProductId(product.getProductId());
                        pass.setDomain(selectedDomain.getName());
                        // The French name is both the label and the key used to match passes in
                        // dialogs and when reselecting.
                        pass.setName(product.getName().getFrench());
                        pass.setPrice(price);
                        pass.setLinkedProductPrice(linkedProductPrice);
                        pass.setValidityCategoryId(productPrice.getValidityCategory().getValidityCategoryId());
                        pass.setProductCategoryId(product.getProductCategory().getProductCategoryId());
                        pass.setConsumerCategoryId(productPrice.getConsumerCategory().getConsumerCategoryId());
                        pass.setPriceCategoryId(productPrice.getPriceCategory().getPriceCategoryId());
                        result.add(pass);
                    }
                }
            }
        }
        // AlphanumComparator compares digit runs by value, so a name with 2 sorts before one with
        // 10.
        Collections.sort(result, new Comparator<Pass>() {
            AlphanumComparator comparator = new AlphanumComparator();
            @Override
            public int compare(Pass pPass1, Pass pPass2) {
                return comparator.compare(pPass1.getName(), pPass2.getName());
            }
        });
        return result;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying a serial is taken; cancelling leaves the current
        // serial unchanged.
        if (requestCode == SERIAL_CODE && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(A11Activity.EXTRA_SERIAL) != null) {
            serialTextView.setText(data.getStringExtra(A11Activity.EXTRA_SERIAL));
            serialLayout.setVisibility(View.VISIBLE);
            addSerialTextView.setText(R.string.a1_enter_other_pass_number);
            // A new serial can enable the add-skier row but never changes the pass list, so
            // nothing is reloaded.
            onFormChange(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("onDestroyView");
        // Detaches the watcher added in afterViews; afterViews adds a fresh one if the view is
        // created again.
        if (textWatcher != null) {
            skierFirstNameEditText.removeTextChangedListener(textWatcher);
            skierLastNameEditText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Leaving with back discards every stored order, so the next opening starts blank instead
        // of resuming the last order.
        passOrderManager.clear();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Only defers to the base class.
        super.onDestroy();
    }

    /**
     * Lets a host take over what happens after a validate save; saveOrder calls it in place of
     * opening A12Fragment.
     */
    public interface A1FragmentListener {
        void onUpdateComplete();
    }
}
