/*
 * Lets the user withdraw wallet money in two server steps. A submit click checks the amount
 * locally against the opening flag, the minimum, a fixed maximum and the stored wallet balance,
 * then fetches the user's saved payment details; if any exist, a POST sends the withdrawal, and a
 * success answer updates the stored balance and closes the screen. Limits and opening hours are
 * loaded on create and on every resume into fields that the submit check reads. The static
 * dispatch methods give other classes a way to reach the private handlers.
 */
package com.lorsato.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import AppUtils.BidUtils;

public class WithdrawFundActivity extends BaseActivity {

    private SessionManager sessionManager;
    private WalletManager walletManager;
    private EditText etAmount;
    private TextView tvAvailableBalance, tvUserName, tvUserPhone, tvMinWithdrawNote;
    
    /**
     * Defaults hold until the limits request succeeds; minWithdraw and the opening hours are then
     * replaced from the server, while nothing in this class assigns maxWithdraw after its
     * declaration.
     */
    private int minWithdraw = 500;
    private int maxWithdraw = 50000;
    /**
     * Starts true so a submit made before the limits answer arrives is not blocked; a closed
     * answer flips it, and onSubmitClick then refuses every amount.
     */
    private boolean withdrawalOpen = true;
    private String openTimeDisplay = "10:00 AM";
    private String closeTimeDisplay = "10:00 PM";

    /**
     * First step of a withdrawal, reached only after onSubmitClick has validated the amount. It
     * looks up the saved payment details by mobile number with a GET; the listener is built with
     * the amount and type code 0, and failures go to onBankDetailsError.
     */
    private void checkBankDetailsAndSubmit(int amount) {
        String mobile = sessionManager.getMobile();
        String url = "https://server.example/api/get_user_details.php?mobile=" + mobile;
        
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new WithdrawResponseListener(this, amount, 0),
                this::onBankDetailsError) {
            @Override
            public Map<String, String> getHeaders() {
                return com.lorsato.app.ApiHeaders.auth(getApplicationContext());
            }
        };
        MainApplication.requestQueue(this).add(request);
    }

    /**
     * Requests the minimum, the opening flag and the display hours. Errors go to
     * onWithdrawLimitsError, which does nothing, so the fields keep their previous or default
     * values.
     */
    private void fetchWithdrawLimits() {
        String url = "https://server.example/api/get_payment_info.php";
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new WithdrawFundListener(this, 2),
                WithdrawFundActivity::onWithdrawLimitsError) {
            @Override
            public Map<String, String> getHeaders() {
                return com.lorsato.app.ApiHeaders.auth(getApplicationContext());
            }
        };
        MainApplication.requestQueue(this).add(request);
    }

    /**
     * Each static method forwards to a private handler, so other classes in the package can invoke
     * it without the handler being public.
     */
    public static void dispatchBankDetailsLoaded(WithdrawFundActivity activity, int amount, String response) {
        activity.onBankDetailsLoaded(amount, response);
    }

    public static void dispatchSubmitClick(WithdrawFundActivity activity, View v) {
        activity.onSubmitClick(v);
    }

    public static void dispatchBankDetailsError(WithdrawFundActivity activity, VolleyError error) {
        activity.onBankDetailsError(error);
    }

    public static void dispatchBackClick(WithdrawFundActivity activity, View v) {
        activity.onBackClicked(v);
    }

    public static void dispatchWithdrawalResponse(WithdrawFundActivity activity, int amount, String response) {
        activity.onWithdrawalResponse(amount, response);
    }

    public static void dispatchWithdrawLimitsError(VolleyError error) {
        onWithdrawLimitsError(error);
    }

    public static void dispatchWithdrawLimitsLoaded(WithdrawFundActivity activity, String response) {
        activity.onWithdrawLimitsLoaded(response);
    }

    public static void dispatchWithdrawalError(WithdrawFundActivity activity, VolleyError error) {
        activity.onWithdrawalError(error);
    }

    /**
     * Chooses how to pay out from the saved details. Bank counts only when both account number and
     * IFSC are non-blank after trimming; UPI counts when either the UPI ID or the UPI number is
     * non-blank, and UPI wins when both kinds exist. Example: account and IFSC filled, UPI ID
     * blank and UPI number filled gives method upi with the UPI number as detail. With neither
     * kind, or a false status, the user is sent to BankDetailsActivity and nothing is submitted.
     */
    private void onBankDetailsLoaded(int amount, String response) {
        try {
            JSONObject root = new JSONObject(response);
            if (root.optBoolean("status", false) || root.optBoolean("success", false)) {
                JSONObject data = root.getJSONObject("data");
                
                String paymentMethod = "bank";
                String accountNumber = data.optString("account_number", "").trim();
                String ifsc = data.optString("ifsc_code", "").trim();
                String upiId = data.optString("upi_id", "").trim();
                String upiNumber = data.optString("upi_number", "").trim();
                
                boolean hasBank = !accountNumber.isEmpty() && !ifsc.isEmpty();
                boolean hasUpi = !upiId.isEmpty() || !upiNumber.isEmpty();
                
                if (!hasBank && !hasUpi) {
                    Toast.makeText(this, getString(com.lorsato.app.R.string.err_add_bank_details_first), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(this, BankDetailsActivity.class));
                    return;
                }
                
                String detail;
                if (hasUpi) {
                    paymentMethod = "upi";
                    detail = !upiId.isEmpty() ? upiId : upiNumber;
                } else {
                    paymentMethod = "bank";
                    detail = accountNumber;
                }
                
                // ifsc is passed even on the UPI path; submitWithdrawalToServer sends it only for
                // bank.
                submitWithdrawalToServer(amount, paymentMethod, detail, ifsc);
            } else {
                Toast.makeText(this, getString(com.lorsato.app.R.string.err_add_bank_details_first), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, BankDetailsActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable answer gives no payment details, so nothing is withdrawn.
            Toast.makeText(this, getString(com.lorsato.app.R.string.response_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void onBankDetailsError(VolleyError error) {
        Toast.makeText(this, ApiError.message(error, getString(com.lorsato.app.R.string.err_network_check_bank)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies server settings into the fields onSubmitClick checks, using the same defaults as the
     * field initialisers for any missing key. A false status or an unparsable answer leaves every
     * field and the note unchanged, and the note is set only when the layout has that view.
     */
    private void onWithdrawLimitsLoaded(String response) {
        try {
            JSONObject root = new JSONObject(response);
            if (root.optBoolean("status", false) || root.optBoolean("success", false)) {
                JSONObject data = root.getJSONObject("data");
                minWithdraw = data.optInt("min_withdrawal", 500);
                withdrawalOpen = data.optBoolean("withdrawal_is_open", true);
                openTimeDisplay = data.optString("withdrawal_open_time_display", "10:00 AM");
                closeTimeDisplay = data.optString("withdrawal_close_time_display", "10:00 PM");
                
                if (tvMinWithdrawNote != null) {
                    if (withdrawalOpen) {
                        tvMinWithdrawNote.setText(getString(com.lorsato.app.R.string.msg_withdrawal_status_open, 
                            minWithdraw, openTimeDisplay, closeTimeDisplay));
                        tvMinWithdrawNote.setTextColor(0xFF4CAF50); // Green
                    } else {
                        tvMinWithdrawNote.setText(getString(com.lorsato.app.R.string.msg_withdrawal_status_closed, 
                            openTimeDisplay, closeTimeDisplay));
                        tvMinWithdrawNote.setTextColor(0xFFF44336); // Red
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onWithdrawLimitsError(VolleyError error) {
        // Limits keep their current values on failure
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Handles the POST answer. On success with a data object, the stored balance is set from
     * wallet_balance, falling back to the local balance minus the amount: local 2000 and amount
     * 500 with no wallet_balance key gives 1500. The double is cast to int, so 1499.9 becomes
     * 1499. Without a data object, withdrawFunds deducts the amount instead. A failure status
     * shows the server message and keeps the screen open.
     */
    private void onWithdrawalResponse(int amount, String response) {
        try {
            JSONObject root = new JSONObject(response);
            if (root.optBoolean("status", false) || root.optBoolean("success", false)) {
                // Sync balance from server response
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    double newBalance = data.optDouble("wallet_balance", walletManager.getWalletBalance() - amount);
                    walletManager.setBalance((int) newBalance);
                } else {
                    walletManager.withdrawFunds(amount);
                }

                updateBalanceUI();

                Toast.makeText(WithdrawFundActivity.this,
                        getString(com.lorsato.app.R.string.msg_withdrawal_success),
                        Toast.LENGTH_LONG).show();
                finish();
            } else {
                String msg = root.optString("message", getString(com.lorsato.app.R.string.err_something_went_wrong));
                Toast.makeText(WithdrawFundActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(WithdrawFundActivity.this, getString(com.lorsato.app.R.string.err_parse_error_msg, e.getMessage()), 
                Toast.LENGTH_SHORT).show();
        }
    }

    private void onWithdrawalError(VolleyError error) {
        Toast.makeText(WithdrawFundActivity.this,
                ApiError.message(error, getString(com.lorsato.app.R.string.err_network_check_internet)), 
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates in a fixed order and stops at the first failure, so only one toast appears:
     * opening flag, empty text, integer parse, minimum, maximum, then local balance. With minimum
     * 500 and balance 1000, 300 fails the minimum, 1200 fails the balance, and 700 goes on to the
     * payment details lookup.
     */
    private void onSubmitClick(View v) {
        if (!withdrawalOpen) {
            Toast.makeText(this, getString(com.lorsato.app.R.string.msg_withdrawal_closed, openTimeDisplay, closeTimeDisplay), Toast.LENGTH_LONG).show();
            return;
        }

        String amountStr = BidUtils.readText(etAmount);

        if (amountStr.isEmpty()) {
            Toast.makeText(this, getString(com.lorsato.app.R.string.err_enter_amount), 
                Toast.LENGTH_SHORT).show();
            etAmount.requestFocus();
            return;
        }

        int amount;
        try {
            // Decimals such as 100.50, letters and values beyond int range all throw here and show
            // the invalid amount message; with a positive minimum, a negative number parses and is
            // then rejected by the minimum check.
            amount = Integer.parseInt(amountStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(com.lorsato.app.R.string.err_invalid_amount),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (amount < minWithdraw) {
            Toast.makeText(this, getString(com.lorsato.app.R.string.err_min_amount, minWithdraw),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (amount > maxWithdraw) {
            Toast.makeText(this, getString(com.lorsato.app.R.string.err_max_amount, maxWithdraw),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (walletManager.getWalletBalance() < amount) {
            Toast.makeText(this, getString(com.lorsato.app.R.string.err_insufficient_balance),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        checkBankDetailsAndSubmit(amount);
    }

    /**
     * Second step: POSTs the withdrawal as form parameters, with the Authorization header built
     * here from the session token rather than through ApiHeaders. For UPI the detail goes under
     * upi_id even when it came from the UPI number; for bank it goes under account_number with
     * ifsc_code. The mobile is read before the request is built and captured by the anonymous
     * class.
     */
    private void submitWithdrawalToServer(int amount, String paymentMethod, String detail, String ifsc) {
        String mobile = sessionManager.getMobile();
        String url = "https://server.example/api/withdraw_fund.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new WithdrawResponseListener(this, amount, 1),
                this::onWithdrawalError) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sessionManager.getApiToken());
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("amount", String.valueOf(amount));
                params.put("payment_method", paymentMethod);
                
                if (paymentMethod.equals("upi")) {
                    params.put("upi_id", detail);
                } else {
                    params.put("account_number", detail);
                    params.put("ifsc_code", ifsc);
                }
                return params;
            }
        };

        // No retry: a withdrawal is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MainApplication.requestQueue(this).add(request);
    }

    /**
     * Skips when the label is absent from the layout or the manager is not yet created. A balance
     * of 1500 shows as ₹1500.00, where the .00 is fixed text because the balance is an int.
     */
    private void updateBalanceUI() {
        if (tvAvailableBalance != null && walletManager != null) {
            int bal = walletManager.getWalletBalance();
            tvAvailableBalance.setText(String.format(Locale.getDefault(), "₹%d.00", bal));
        }
    }

    /**
     * Builds the managers before any view work because updateBalanceUI and the limits request read
     * them; the name and phone labels are optional in the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorsato.app.R.layout.activity_withdraw_fund);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);
        etAmount = findViewById(com.lorsato.app.R.id.etAmount);
        tvAvailableBalance = findViewById(com.lorsato.app.R.id.tvAvailableBalance);
        tvUserName = findViewById(com.lorsato.app.R.id.tvUserName);
        tvUserPhone = findViewById(com.lorsato.app.R.id.tvUserPhone);
        tvMinWithdrawNote = findViewById(com.lorsato.app.R.id.tvMinWithdrawNote);

        // Load user info
        if (tvUserName != null) tvUserName.setText(sessionManager.getName());
        if (tvUserPhone != null) tvUserPhone.setText(sessionManager.getMobile());

        updateBalanceUI();
        fetchWithdrawLimits();

        // Back
        findViewById(com.lorsato.app.R.id.btnBack).setOnClickListener(new WithdrawClickListener(this, 0));

        // Submit
        findViewById(com.lorsato.app.R.id.btnSubmit).setOnClickListener(new WithdrawClickListener(this, 1));
    }

    /**
     * Runs after onCreate and again whenever the screen returns to the front, for example back
     * from BankDetailsActivity, so the balance and the limits are refreshed each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateBalanceUI();
        fetchWithdrawLimits();
    }
}
