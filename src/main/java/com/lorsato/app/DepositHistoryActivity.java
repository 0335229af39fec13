/*
 * Shows the signed-in user's deposit history. onCreate wires the list, adapter and back button,
 * then fetchDepositHistory sends one GET keyed by the session's mobile number, with auth headers.
 * A JSON reply goes to processFetchResponse, which rebuilds the shared depositList in place and
 * notifies the adapter. A network failure goes to showFetchError. Both handlers hide the progress
 * bar first, and the list must exist before the fetch because the adapter holds that same
 * reference.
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


public class DepositHistoryActivity extends BaseActivity {

    private RecyclerView rvDepositHistory;
    private ProgressBar progressBar;
    private SessionManager sessionManager;
    private List<DepositModel> depositList;
    private DepositAdapter adapter;

    /**
     * The progress bar is null-checked here and in both handlers, so a layout without one still
     * works.
     */
    private void fetchDepositHistory() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        String url = "https://betting-api.example/api/get_deposit_history.php?mobile=" +
                sessionManager.getMobile();

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                this::processFetchResponse,
                this::showFetchError) {
            // Volley asks for headers when it sends the request, so the auth headers are built
            // from the current application context at that moment.
            @Override
            public Map<String, String> getHeaders() {
                return ApiHeaders.auth(getApplicationContext());
            }
        };

        MainApplication.requestQueue(this).add(request);
    }

    void closeScreen(View view) {
        finish();
    }

    void processFetchResponse(JSONObject response) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        try {
            // Either a true "status" or a true "success" counts as success. If both are missing or
            // false, the server's "message" is shown, with "Failed to load" as the fallback.
            if (response.optBoolean("status", false) || response.optBoolean("success", false)) {
                // getJSONArray throws if "data" is missing or is not an array. That lands in the
                // catch below as a "Parse error" toast.
                JSONArray array = response.getJSONArray("data");
                // Clears the list before refilling it, so a repeated fetch replaces the rows
                // instead of appending duplicates.
                depositList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // Falls back from transaction_id to the numeric id. For example, with no
                    // transaction_id and id 42 the result is "42", and with neither the result is
                    // "0".
                    String orderId = obj.optString("transaction_id", String.valueOf(obj.optInt("id", 0)));
                    String dateTime = obj.optString("full_date", obj.optString("created_at", "N/A"));
                    // Upper-casing here lets the adapter's keyword match work. A row with no
                    // status shows PENDING.
                    String status = obj.optString("display_status", obj.optString("status", "PENDING")).toUpperCase();
                    // Prefixes the raw amount string with a rupee sign, so "250" becomes "₹250",
                    // and a missing amount becomes "₹0".
                    String amount = "₹" + obj.optString("amount", "0");
                    String type = obj.optString("method", "MANUAL");
                    // The confirm time falls back to created_at, then to "---".
                    String confirmTime = obj.optString("updated_at", obj.optString("created_at", "---"));
                    depositList.add(new DepositModel(dateTime, status, amount, orderId, type, confirmTime));
                }
                // A full-set change is signalled because every row was replaced.
                adapter.notifyDataSetChanged();
                // The empty check comes after notify, so the list on screen is also cleared before
                // the toast appears.
                if (depositList.isEmpty()) {
                    Toast.makeText(this, "No deposit history found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, response.optString("message", "Failed to load"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, not only JSON errors, ends here and shows its message in a toast.
            e.printStackTrace();
            Toast.makeText(this, "Parse error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    void showFetchError(VolleyError error) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        // ApiError.message builds the toast text from the Volley error, using "Network Error" as
        // the fallback.
        Toast.makeText(this, ApiError.message(error, "Network Error"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_deposit_history);

        sessionManager = new SessionManager(this);
        rvDepositHistory = findViewById(AppResources.id.rvDepositHistory);
        progressBar = findViewById(AppResources.id.progressBar);
        ImageView btnBack = findViewById(AppResources.id.ivBack);
        if (btnBack != null)
            btnBack.setOnClickListener(this::closeScreen);

        rvDepositHistory.setLayoutManager(new LinearLayoutManager(this));
        // The list is created before the adapter and the fetch, because all three share this one
        // object.
        depositList = new ArrayList<>();
        adapter = new DepositAdapter(this, depositList);
        rvDepositHistory.setAdapter(adapter);

        // Runs once for each onCreate, so a recreated activity fetches again.
        fetchDepositHistory();
    }
}
