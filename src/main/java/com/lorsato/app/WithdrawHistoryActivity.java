/*
 * Shows the user's past withdrawals in a vertical list. onCreate wires the list view to an adapter
 * that holds the same ArrayList as withdrawalList, then starts a GET keyed by the session's mobile
 * number. The answer is turned into WithdrawalModel rows in that list, and the adapter is told to
 * redraw; network failures hide the spinner and show a toast. One listener class is created twice,
 * once for the success callback and once for the error callback.
 */
package com.lorsato.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * WithdrawHistoryActivity - Displays user's withdrawal history
 * loaded from the server API
 */
public class WithdrawHistoryActivity extends BaseActivity {

    private RecyclerView rvWithdrawalHistory;
    private ProgressBar progressBar;
    private WithdrawalAdapter adapter;
    /**
     * Shared with the adapter by reference, so it must be cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private List<WithdrawalModel> withdrawalList;
    private SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorsato.app.R.layout.activity_withdraw_history);

        sessionManager = new SessionManager(this);
        rvWithdrawalHistory = findViewById(com.lorsato.app.R.id.rvWithdrawalHistory);
        progressBar = findViewById(com.lorsato.app.R.id.progressBar);

        ImageView ivBack = findViewById(com.lorsato.app.R.id.ivBack);
        if (ivBack != null) {
            ivBack.setOnClickListener(new MultiClickRouter(12, this));
        }

        rvWithdrawalHistory.setLayoutManager(new LinearLayoutManager(this));
        withdrawalList = new ArrayList<>();
        adapter = new WithdrawalAdapter(this, withdrawalList);
        rvWithdrawalHistory.setAdapter(adapter);

        fetchWithdrawalHistory();
    }

    public static void dispatchWithdrawalHistoryError(WithdrawHistoryActivity activity, VolleyError error) {
        activity.onWithdrawalHistoryError(error);
    }

    public static void dispatchBackClick(WithdrawHistoryActivity activity, View v) {
        activity.onBackClicked(v);
    }

    public static void dispatchWithdrawalHistoryLoaded(WithdrawHistoryActivity activity, JSONObject response) {
        activity.onWithdrawalHistoryLoaded(response);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * The spinner stays visible until one of the two handlers hides it, and both do that first,
     * before any parsing.
     */
    private void fetchWithdrawalHistory() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        
        String url = "https://server.example/api/get_withdrawal_history.php?mobile=" +
                     sessionManager.getMobile();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new WithdrawHistoryResponseListener(this),
                new WithdrawHistoryResponseListener(this)) {
            @Override
            public Map<String, String> getHeaders() {
                return com.lorsato.app.ApiHeaders.auth(getApplicationContext());
            }
        };

        MainApplication.requestQueue(this).add(jsonObjectRequest);
    }

    /**
     * Rebuilds the whole list on a true status or success flag. The list is cleared only after
     * data is found as an array, so a missing array throws into the catch and the previous rows
     * stay. Each item falls back field by field: {"id":17,"status":"approved","amount":"250"}
     * becomes order 17, date N/A, status APPROVED, amount ₹250, method UPI and details ---.
     */
    private void onWithdrawalHistoryLoaded(JSONObject response) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        try {
            if (response.optBoolean("status", false)
                    || response.optBoolean("success", false)) {
                JSONArray data = response.getJSONArray("data");
                withdrawalList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);

                    String orderId = String.valueOf(item.optInt("id", 0));
                    // full_date is preferred, and date is used only when full_date is absent.
                    String dateTime = item.optString("full_date", item.optString("date", "N/A"));
                    String status = item.optString("display_status", item.optString("status", "PENDING")).toUpperCase();
                    String amount = "₹" + item.optString("amount", "0");
                    String method = item.optString("payment_method", "UPI");
                    String details = item.optString("remark", "---");

                    withdrawalList.add(new WithdrawalModel(
                            dateTime,
                            status,
                            amount,
                            orderId,
                            method, // bankDetails field in model holds the payment method
                            details // confirmTime field in model holds the remark
                    ));
                }
                adapter.notifyDataSetChanged();
                
                // An empty data array still clears the list, so the screen empties and the toast
                // explains why.
                if (withdrawalList.isEmpty()) {
                    Toast.makeText(this, "No withdrawal history found", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A false flag leaves the list as it was and shows the server message or a
                // default.
                String msg = response.optString("message", "Failed to load");
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Parse error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onWithdrawalHistoryError(VolleyError error) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        Toast.makeText(this, ApiError.message(error, "Network Error"), Toast.LENGTH_SHORT).show();
    }
}
