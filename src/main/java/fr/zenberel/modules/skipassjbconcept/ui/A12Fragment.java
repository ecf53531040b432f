/*
 * Shows a summary of the ski pass orders held by PassOrderManager, priced by a remote call, and
 * runs checkout from it. Each price calculation replaces the stored order and rebuilds three lists
 * of rows: skiers, optional insurance and keycard serials. Tapping a row opens another screen, and
 * its result leads to re-pricing or to a keycard update. Checkout validates the form, then chains
 * asynchronous SkiPassManager calls: validation, pass count check, order creation and payment
 * redirect. The ids the last step needs to open the payment screen are kept in the pending fields
 * between these steps.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.JbConceptData;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Order;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.OrderItem;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.TicketItem;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.CalculatePriceResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(R.layout.a12_fragment)
public class A12Fragment extends AbstractModuleFragment
{
	/**
	 * Request code for the keycard entry screen; onActivityResult matches it to write the returned
	 * serial into the pending ticket.
	 */
	protected static final int SERIAL_CODE = 798;
	/**
	 * Request code for the skier edit screen; an OK result for it re-runs the price calculation.
	 */
	private static final int UPDATE_CODE = 658;

	@Bean
	PassOrderManager passOrderManager;

	@Bean
	SkiPassManager skiPassManager;

	@FragmentArg
	int openingMode;

	@ViewById
	ViewGroup container;

	@ViewById
	LinearLayout skiersLayout;

	@ViewById
	LinearLayout insuranceLayout;

	@ViewById
	LinearLayout serialLayout;

	@ViewById
	TextView costTextView;

	@ViewById
	TextView insuranceLabel;

	@ViewById
	TextView contactLabelTextView;

	@ViewById
	EditText emailEditText;

	@ViewById
	CheckBox serialCheckbox;

	@ViewById
	CheckBox cgvCheckbox;

	@ViewById
	Button checkoutButton;

	@ViewById
	Button retryButton;

	@ViewById
	TextView errorMsg;

	/**
	 * Set up in afterViews with exactly two fraction digits, so 42.5 is shown as "42.50", using
	 * the default locale's separators.
	 */
	private NumberFormat numberFormat;

	private ProgressDialog progressDialog;

	/**
	 * Priced order from the last successful calculation; refreshData, refreshTotalCost and
	 * checkout all read it, so they rely on a calculation having succeeded first.
	 */
	private Order order;

	/**
	 * Kept between the asynchronous checkout steps: the station and contact ids are set before
	 * validation starts, the order id when the order is created, and all three go into the payment
	 * URL.
	 */
	private int pendingOrderId;
	private int pendingStationId;
	private int pendingContactId;

	/**
	 * Order item whose serial row was tapped; onActivityResult writes the returned keycard into
	 * its first ticket and then clears it.
	 */
	private OrderItem pendingOrder;

	@Override
	protected void setupTopBarConfig(Context context)
	{
		super.setupTopBarConfig(context);
		topBarConfig.setTitle(getString(R.string.a121_fragment_title));
	}

	@AfterViews
	void afterViews()
	{
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);

		// When logged in, the email input is hidden and checkForm skips the email check, because
		// the buyer is then taken from members.
		if (AccountManager.getInstance().isLoggedIn()) {
			contactLabelTextView.setVisibility(View.GONE);
			emailEditText.setVisibility(View.GONE);
		}

		calculatePrice();
	}

	private void calculatePrice()
	{
		setLoadingState(true);

		container.setVisibility(View.GONE);
		checkoutButton.setVisibility(View.GONE);
		errorMsg.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);

		skiPassManager.calculatePrice(passOrderManager.getOrders(), new SkiPassManager.CalculatePriceCallback() {
			@Override
			public void onSuccess(CalculatePriceResult result)
			{
				onCalculatePriceSuccess(result.getOrder());
			}

			@Override
			public void onError()
			{
				onCalculatePriceError();
			}
		});
	}

	@UiThread
	protected void onCalculatePriceSuccess(Order calculatedOrder)
	{
		// The result can arrive when the injected container is null; nothing is updated then.
		if (container == null) {
			return;
		}

		// Stored before refreshData and refreshTotalCost, which both read this.order.
		this.order = calculatedOrder;

		refreshData();
		refreshTotalCost();
		setLoadingState(false);

		container.setVisibility(View.VISIBLE);
		checkoutButton.setVisibility(View.VISIBLE);
	}

	@UiThread
	protected void onCalculatePriceError()
	{
		// The error result is ignored when the base class reports the activity as finished.
		if (isActivityFinished()) {
			return;
		}

		errorMsg.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.VISIBLE);

		setLoadingState(false);
	}

	@Click(R.id.retry_button)
	protected void onRetryButtonClick()
	{
		calculatePrice();
	}

	/**
	 * Clears all three layouts first, so repeated calls replace the rows instead of adding to
	 * them. One skier row and one serial row are built per order item, and an insurance row only
	 * when the locally stored pass for that contact offers insurance. Rows that could not be
	 * inflated are dropped.
	 */
	private void refreshData()
	{
		ArrayList<View> skierViews = new ArrayList<View>();
		ArrayList<View> insuranceViews = new ArrayList<View>();

		skiersLayout.removeAllViews();
		insuranceLayout.removeAllViews();
		serialLayout.removeAllViews();

		if (order.getOrderItems() != null) {
			ArrayList<View> serialViews = new ArrayList<View>();

			for (final OrderItem o : order.getOrderItems()) {
				final View skierView = createSkierView(o);
				if (skierView != null) {
					skierViews.add(skierView);
				}

				// The local pass is found through the first ticket's contact id, so each order
				// item is expected to hold at least one ticket.
				SkiPassOrder skiPassOrder = passOrderManager.getSkiPassOrder(o.getTickets().get(0).getContactId());
				if (skiPassOrder != null && skiPassOrder.getPass().getInsurance() != null) {
					View insuranceView = createInsuranceView(o);

					if (insuranceView != null) {
						insuranceViews.add(insuranceView);
					}
				}

				View serialView = createSerialView(o);
				if (serialView != null) {
					serialViews.add(serialView);
				}
			}
			addViewsToViewGroup(serialViews, serialLayout);
		}
		addViewsToViewGroup(skierViews, skiersLayout);

		// The insurance heading is shown only when at least one insurance row exists.
		if (insuranceViews.size() > 0) {
			addViewsToViewGroup(insuranceViews, insuranceLayout);
			insuranceLabel.setVisibility(View.VISIBLE);
		} else {
			insuranceLabel.setVisibility(View.GONE);
		}
	}

	private void refreshTotalCost()
	{
		// Total
		costTextView.setText(getString(R.string.a12_total, numberFormat.format(order.getTotalPrice())));
	}

	/**
	 * Each view gets new full-width, wrap-height parameters before it is added.
	 */
	private void addViewsToViewGroup(ArrayList<View> views, ViewGroup viewGroup)
	{
		for (View v : views) {
			v.setLayoutParams(getViewLayoutParams());
			viewGroup.addView(v);
		}
	}

	private LinearLayout.LayoutParams getViewLayoutParams()
	{
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Inflates without a parent; returns null when the fragment has no activity, and every caller
	 * checks for that.
	 */
	private View createView(int layoutResId)
	{
		FragmentActivity activity = getActivity();
		if (activity != null) {
			return activity.getLayoutInflater().inflate(layoutResId, null, false);
		}
		return null;
	}

	/**
	 * The displayed price is the item's unit price plus each non-insurance sub-item. For example a
	 * unit of 40 with sub-items 5 (option) and 3 (insurance) shows 45.00, because the insurance is
	 * listed in its own row.
	 */
	private View createSkierView(final OrderItem order)
	{
		final View view = createView(R.layout.item_a12_skier);
		if (view != null) {
			TextView nameTextView = view.findViewById(R.id.name_textView);
			TextView passTextView = view.findViewById(R.id.pass_textView);
			TextView dateTextView = view.findViewById(R.id.date_textView);
			TextView priceTextView = view.findViewById(R.id.price_textView);

			TicketItem ticketItem = order.getTickets().get(0);

			nameTextView.setText(ticketItem.getFullName());
			passTextView.setText(order.getDescription());
			DateTime date = new DateTime(order.getValidFrom());
			dateTextView.setText(getString(R.string.a12_date, DateUtils.formatShortDate(date)));

			float orderItemPrice = order.getUnitPriceValue();

			// add the price of the sub-items that are not insurance
			if (order.getOrderItems() != null) {
				for (OrderItem orderItem : order.getOrderItems()) {
					if (!orderItem.isInsurance()) {
						orderItemPrice += orderItem.getUnitPriceValue();
					}
				}
			}

			priceTextView.setText(getString(R.string.a12_price, numberFormat.format(orderItemPrice)));

			// Opens A1Activity for this contact's pass together with members; an OK result under
			// UPDATE_CODE triggers re-pricing.
			view.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					SkiPassOrder skiPassOrder = passOrderManager.getSkiPassOrder(order.getTickets().get(0).getContactId());
					startActivityForResult(A1Activity_.intent(A12Fragment.this).order(skiPassOrder).members(members).get(), UPDATE_CODE);
				}
			});

		}

		return view;
	}

	/**
	 * The checkbox is checked and the price drawn in the primary color only when the priced item
	 * has an insurance sub-item; otherwise the price is 0.00 in the inactive color.
	 */
	private View createInsuranceView(final OrderItem order)
	{
		View view = createView(R.layout.item_a12_insurance);
		if (view != null) {
			CheckBox nameCheckBox = view.findViewById(R.id.name_checkbox);
			TextView priceTextView = view.findViewById(R.id.price_textView);

			TicketItem ticketItem = order.getTickets().get(0);
			OrderItem insurance = order.getInsuranceItem();

			nameCheckBox.setText(ticketItem.getFullName());

			double insurancePrice = insurance == null ? 0 : insurance.getUnitPriceValue();
			priceTextView.setText(getString(R.string.a12_price, numberFormat.format(insurancePrice)));

			boolean insuranceIncluded = insurance != null;

			priceTextView.setTextColor(ResourceUtil.getColor(getContext(), insuranceIncluded ? R.attr.zenberel_color_primary : R.attr.zenberel_color_inactive));

			nameCheckBox.setChecked(insuranceIncluded);

			final TicketItem ticket = order.getTickets().get(0);
			// The listener is attached after setChecked, so setting the initial state does not
			// fire it. Each toggle records the choice for the contact and re-prices, which
			// rebuilds every row, this one included.
			nameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					passOrderManager.userSelectedInsurance(ticket.getContactId(), isChecked);

					calculatePrice();
				}

			});
		}

		return view;
	}

	/**
	 * Shows the skier's current keycard; a tap remembers the item in pendingOrder and opens
	 * A11Activity prefilled with that keycard.
	 */
	private View createSerialView(final OrderItem order)
	{
		final View view = createView(R.layout.item_a12_pass);
		if (view != null) {
			TextView nameTextView = view.findViewById(R.id.name_textView);
			TextView serialTextView = view.findViewById(R.id.serial_textView);

			final TicketItem ticketItem = order.getTickets().get(0);

			nameTextView.setText(ticketItem.getFullName());
			serialTextView.setText(ticketItem.getKeycard());

			view.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					pendingOrder = order;
					startActivityForResult(A11Activity_.intent(A12Fragment.this).userSerial(ticketItem.getKeycard()).get(), SERIAL_CODE);
				}
			});

		}

		return view;
	}

	@Click(R.id.cgv_textview)
	void onCgvClick()
	{
		Logger.debug("CGV click");
		// Prefers the URL from cgvUrls and falls back to cgvUrl; when neither gives a URL, the tap
		// does nothing.
		String cgvUrl = JbConceptData.cgvUrls == null ? null : JbConceptData.cgvUrls.get();
		if (cgvUrl == null) {
			cgvUrl = JbConceptData.cgvUrl;
		}

		if (cgvUrl != null) {
			redirectDataModel(new Network(getString(R.string.a12_cgv_check), cgvUrl, false));
		}
	}

	/**
	 * Checks run in this order: email (guests only), serial confirmation, CGV acceptance, unique
	 * keycards. The first failure shows its own message and stops the checks.
	 */
	private boolean checkForm()
	{
		if (!AccountManager.getInstance().isLoggedIn()) {
			String email = emailEditText.getText().toString();
			if (email.isEmpty() || !StringUtils.isValidMail(email)) {
				displayErrorMsg(R.string.a12_error_email);
				return false;
			}
		}

		if (!serialCheckbox.isChecked()) {
			displayErrorMsg(R.string.a12_error_serial);
			return false;
		}

		if (!cgvCheckbox.isChecked()) {
			displayErrorMsg(R.string.a12_error_cgv);
			return false;
		}

		if (!checkKeycards()) {
			displayErrorMsg(R.string.a12_error_duplicate_keycard);
			return false;
		}
		return true;
	}

	/**
	 * Compares every pair of passes by serial number. For serials A, B, A, the pair at indexes 0
	 * and 2 matches and the result is false. Lists of zero or one pass return true. equals is
	 * called on each serial, so serials are expected to be non-null.
	 */
	private boolean checkKeycards()
	{
		List<SkiPassOrder> passList = passOrderManager.getPassList();
		final int count = passList.size();
		for (int i = 0; i < count - 1; i++) {
			SkiPassOrder current = passList.get(i);
			for (int j = i + 1; j < count; j++) {
				SkiPassOrder next = passList.get(j);
				if (current.getSerialNumber().equals(next.getSerialNumber())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Contacts with keycards, handed to A1Activity and searched at checkout for the logged-in
	 * user's contact.
	 */
	ArrayList<ContactWithKeycardResult> members;

	/**
	 * Starts checkout. It fills the order contact from the buyer: for a logged-in user, the member
	 * whose contact id equals the user id; for a guest, the first pass's skier. If no buyer is
	 * found, it returns without any message.
	 */
	@Click(R.id.checkout_button)
	void onPayButtonClick()
	{

		if (!checkForm()) {
			return;
		}

		Contact contactOrder = passOrderManager.getOrders().getContact();

		ContactWithKeycardResult currentSkier = null;

		if (AccountManager.getInstance().isLoggedIn()) {
			int userId = AccountManager.getInstance().getUserId();
			Logger.debug("user id " + userId);
			for (ContactWithKeycardResult contact : members) {
				Logger.debug("Comparing user id " + contact.getContactId() + " to store id "+ userId );
				if (contact.getContactId() == userId) {
					currentSkier = contact;
					break;
				}
			}
		} else {
			Logger.debug("pass size " + passOrderManager.getPassList().size());

			// The guest's first skier becomes the buyer, and its email is replaced by the one
			// typed in, which checkForm has already validated.
			currentSkier = passOrderManager.getPassList().get(0).getSkier();

			// use the email for the contact
			currentSkier.setEmail(emailEditText.getText().toString());
		}

		if (currentSkier == null) {
			return;
		}

		contactOrder.setId(currentSkier.getContactId());
		contactOrder.setFirstName(currentSkier.getFirstName());
		contactOrder.setLastName(currentSkier.getLastName());
		contactOrder.setBirthDate(currentSkier.getBirthDate());
		contactOrder.setEmail(currentSkier.getEmail());

		// The request is built from a new Order constructed from the priced order, with the filled
		// contact.
		final Order orders = new Order(order);

		final Create create = new Create();
		create.setOrder(orders);
		create.setContact(contactOrder);

		// Progress and the call chain start only when a last order exists, because it supplies the
		// station id; without one, the click has no further effect.
		SkiPassOrder lastOrder = passOrderManager.getLastOrder();
		if (lastOrder != null) {
			pendingStationId = lastOrder.getPass().getStationId();
			pendingContactId = currentSkier.getContactId();

			// The dialog is indeterminate and cannot be cancelled. It stays up through validation,
			// the pass count check, order creation and the payment redirect, and each error path or
			// the payment opening dismisses it.
			progressDialog = ProgressDialog.show(getActivity(), getString(R.string.a12_progress_title), getString(R.string.a12_progress_message), true, false);
			checkAllValidation(create);

		}
	}

	/**
	 * First step of the chain. An error with a message shows the server text; one without a
	 * message shows the generic error.
	 */
	void checkAllValidation(final Create orders)
	{
		Logger.debug("checkAllValidation");
		skiPassManager.checkAllValidation(orders, new SkiPassManager.CheckAllValidationCallback() {

			@Override
			public void onSuccess()
			{
				onCheckAllValidationSuccess(orders);
			}

			@Override
			public void onError(String error)
			{
				onCheckAllValidationError(error);
			}

			@Override
			public void onError()
			{
				onCheckAllValidationError();
			}

		});
	}

	@UiThread
	void onCheckAllValidationSuccess(Create orders)
	{
		// Progress stays visible here; checkNbSkiPass continues the same chain.
		checkNbSkiPass(orders);

	}

	/**
	 * Second step. Success moves straight on to order creation; errors reuse the validation
	 * handlers, which dismiss the progress dialog and show a dialog.
	 */
	void checkNbSkiPass(final Create orders)
	{
		Logger.debug("checkNbSkiPass");
		skiPassManager.checkNbSkiPass(orders, new SkiPassManager.CheckNbSkiPassCallback() {

			@Override
			public void onSuccess()
			{
				createOrder(orders);
			}

			@Override
			public void onError(String error)
			{
				onCheckAllValidationError(error);
			}

			@Override
			public void onError()
			{
				onCheckAllValidationError();
			}

		});
	}

	@UiThread
	void onCheckAllValidationError(String error)
	{
		Logger.debug("Msg onCheckAllValidationError");
		hideProgress();
		showErrorMsg(error);
	}

	@UiThread
	void onCheckAllValidationError()
	{
		Logger.debug("Msg onCheckAllValidationError");
		hideProgress();
		showErrorMsg(R.string.rest_errorGeneric);
	}

	/**
	 * Third step. A keycard error gets its own message, apart from the generic failure.
	 */
	void createOrder(final Create orders)
	{

		Logger.debug("createOrder");
		skiPassManager.createOrder(orders, new SkiPassManager.OrderCallback() {

			@Override
			public void onSuccess(int orderId)
			{
				Logger.debug("onCreateOrderSuccess");
				onCreateOrderSuccess(orderId);
			}

			@Override
			public void onKeycardError()
			{
				Logger.debug("onKeycardError");
				onCreateOrderKeycardError();
			}

			@Override
			public void onError()
			{
				Logger.debug("onCreateOrderError");
				onCreateOrderError();
			}

		});
	}

	/**
	 * Records the order id for the payment URL, then asks for a payment id. The progress dialog
	 * stays up until that request finishes.
	 */
	@UiThread
	void onCreateOrderSuccess(final int orderId)
	{
		pendingOrderId = orderId;

		skiPassManager.redirPayment(orderId, new SkiPassManager.RedirPaymentCallback() {

			@Override
			public void onSuccess(String paymentId)
			{
				Logger.debug("onRedirPaymentSuccess");
				onRedirPaymentSuccess(paymentId);
			}

			@Override
			public void onError()
			{
				Logger.debug("onRedirPaymentError");
				onRedirPaymentError();
			}

		});

	}

	/**
	 * Last step: dismisses the progress dialog, builds the URL from the payment id and the pending
	 * ids, and opens PaymentFragment, passing openingMode on.
	 */
	@UiThread
	void onRedirPaymentSuccess(final String paymentId)
	{
		hideProgress();

		String url = skiPassManager.getRedirPaymentURL(paymentId, pendingOrderId, pendingStationId, pendingContactId);

		startFragment(PaymentFragment_.builder().url(url).openingMode(openingMode));
	}

	@UiThread
	void onCreateOrderKeycardError()
	{
		Logger.debug("Msg onCreateOrderKeycardError");
		hideProgress();
		showErrorMsg(R.string.a12_error_keycard);
	}

	@UiThread
	void onCreateOrderError()
	{
		Logger.debug("Msg onCreateOrderError");
		hideProgress();
		showErrorMsg(R.string.rest_errorGeneric);
	}

	@UiThread
	void onRedirPaymentError()
	{
		Logger.debug("Msg onRedirPaymentError");
		hideProgress();
		showErrorMsg(R.string.rest_errorGeneric);
	}

	private void showErrorMsg(String error)
	{
		DialogUtils.simpleDialog(getActivity(), getString(R.string.error), error);
	}

	private void showErrorMsg(int resId)
	{
		DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(resId));
	}

	/**
	 * Same dialog as showErrorMsg(int); the form checks use it.
	 */
	private void displayErrorMsg(int resId)
	{
		DialogUtils.simpleDialog(getActivity(), getString(R.string.error), getString(resId));
	}

	/**
	 * Clears the field after dismissing, so a second call from another error path has no effect.
	 */
	private void hideProgress()
	{
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * For an OK serial result, updates the ticket in the displayed order and in PassOrderManager,
	 * then rebuilds the rows without re-pricing. An OK edit result re-prices. Other results are
	 * ignored; after a cancelled serial entry, pendingOrder keeps its value until the next tap
	 * replaces it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SERIAL_CODE && resultCode == Activity.RESULT_OK) {
			if (pendingOrder != null) {
				TicketItem ticketItem = pendingOrder.getTickets().get(0);
				String serial = data.getStringExtra(A11Activity.EXTRA_SERIAL);
				ticketItem.setKeycard(serial);
				passOrderManager.updateKeycardForContact(ticketItem.getContactId(), serial);
				pendingOrder = null;
				refreshData();
			}
		} else if (requestCode == UPDATE_CODE && resultCode == Activity.RESULT_OK) {
			calculatePrice();
		}
	}
}
