/*
 * Lists the user's Starline bids for one chosen date, loading them 50 per page from a history
 * endpoint as the list scrolls down. The scroll listener, fetch method, response callbacks and
 * date picker all share currentPage, totalPages, isLoading, selectedDate and the bid list, which
 * the adapter renders by reference. Each page is appended to the list. Picking a date empties the
 * list, cancels requests tagged with this activity and starts again at page 1. The date starts as
 * today on the device clock, as yyyy-MM-dd.
 */
package com.lorsato.app;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarlineBidHistoryActivity extends BaseActivity {

    private RecyclerView rvBidHistory;
    private BidHistoryAdapter adapter;
    private List<BidHistoryModel> bidList;
    private ProgressBar progressBar;

    private static final String API_URL = "https://app-server.example/api/get_starline_history.php";

    private SessionManager sessionManager;
    private TextView tvSelectedDate;
    private Button btnSelectDate;

    /**
     * Always yyyy-MM-dd in the English locale and sent as the date parameter. It is set in
     * onCreate and replaced in onDateSet.
     */
    private String selectedDate = "";

    /**
     * The page most recently requested. The scroll listener raises it before fetching, and an
     * error lowers it again.
     */
    private int currentPage = 1;
    /**
     * Read from total_pages on each successful response. Its initial value of 1 stops the scroll
     * listener from paging until a response reports more pages.
     */
    private int totalPages = 1;
    /**
     * Set while a request is in flight and cleared in both callbacks, so only one page request
     * runs at a time; a date change cancels that request and clears it too.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_starline_bid_history);

        sessionManager = new SessionManager(this);
        rvBidHistory = findViewById(AppResources.id.rvBidHistory);
        progressBar = findViewById(AppResources.id.progressBar);
        tvSelectedDate = findViewById(AppResources.id.tvSelectedDate);
        btnSelectDate = findViewById(AppResources.id.btnSelectDate);

        View btnBack = findViewById(AppResources.id.ivBack);
        if (btnBack != null) {
            btnBack.setOnClickListener(v -> finish());
        }

        // Set current date for filter
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        tvSelectedDate.setText(getString(AppResources.string.date_today_format, selectedDate));

        btnSelectDate.setOnClickListener(v -> showDatePicker());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvBidHistory.setLayoutManager(layoutManager);
        rvBidHistory.setHasFixedSize(false);

        bidList = new ArrayList<>();
        adapter = new BidHistoryAdapter(this, bidList);
        rvBidHistory.setAdapter(adapter);

        // Setup Scroll Listener for Pagination
        rvBidHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the user scrolled down. Upward scrolls and layout passes
                // with dy 0 are ignored.
                if (dy <= 0) return; // Only handle scroll down

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                if (!isLoading && currentPage < totalPages) {
                    // With 50 items loaded the threshold is position 45. Once the last visible
                    // position reaches 45 or more, and more pages remain, the next page is
                    // requested.
                    if (lastVisibleItemPosition >= totalItemCount - 5) { // Load when 5 items remain
                        // Raised before the fetch so the URL below carries the new page number.
                        currentPage++;
                        fetchBidHistory();
                    }
                }
            }
        });

        fetchBidHistory();
    }

    private void fetchBidHistory() {
        // Returns while a request is in flight, so the many scroll events during a load cannot
        // queue duplicate pages.
        if (isLoading) return;
        isLoading = true;
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        // Mobile, token, page, a fixed limit of 50 and the date go in the query string. The token
        // is also sent as a Bearer header.
        String url = API_URL + "?mobile=" + sessionManager.getMobile() +
                "&api_token=" + sessionManager.getApiToken() +
                "&page=" + currentPage +
                "&limit=50" +
                "&date=" + selectedDate;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                this::onBidHistoryResponse,
                this::onBidHistoryError) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sessionManager.getApiToken());
                return headers;
            }
        };
        // Tagged with the screen, so that a date change can cancel a page still in flight.
        request.setTag(this);

        MainApplication.requestQueue(this).add(request);
    }

    void onBidHistoryResponse(JSONObject response) {
        // Cleared before parsing, so a malformed page does not block later loads.
        isLoading = false;
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        try {
            boolean isSuccess = response.optBoolean("status", false) || response.optBoolean("success", false);
            if (isSuccess) {
                // Refreshed on every page, so the scroll listener follows the server's latest
                // count.
                totalPages = response.optInt("total_pages", 1);
                JSONArray dataArray = response.getJSONArray("data");
                // Bids are appended, never replaced, because pages build up until a date change
                // clears the list.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);

                    // Mapping API keys to Model
                    String number = obj.optString("bet_number", "");
                    if (number.isEmpty() || number.equals("null")) {
                        number = obj.optString("digit", "");
                    }
                    if (number.isEmpty() || number.equals("null")) {
                        number = obj.optString("panna", "-");
                    }
                    if (number.isEmpty()) {
                        number = "-";
                    }

                    String displayType = obj.optString("bet_type", "");
                    // An empty bet_type or "N/A" falls back to bid_type, which defaults to "N/A".
                    if (displayType.isEmpty() || displayType.equals("N/A")) {
                        displayType = obj.optString("bid_type", "N/A");
                    }

                    // Support both "points" and "bet_amount" mapping
                    String displayPoints = obj.optString("bet_amount", obj.optString("points", "0"));

                    // Session mapping (default to --- if Open/Close)
                    String sessionName = obj.optString("session", "---");
                    // "open" or "close" in any case, or an empty value, becomes "---". Any other
                    // session name is kept as sent.
                    if (sessionName.equalsIgnoreCase("open") ||
                            sessionName.equalsIgnoreCase("close") ||
                            sessionName.isEmpty()) {
                        sessionName = "---";
                    }

                    // Date mapping (Using full_date)
                    String bidDate = obj.optString("full_date", "");
                    // Without full_date, date and time are joined with a space. If both are absent
                    // the result is a single space.
                    if (bidDate.isEmpty()) {
                        // Fallback if full_date is missing
                        bidDate = obj.optString("date", "") + " " + obj.optString("time", "");
                    }

                    // Mapping Status and WinAmount
                    String status = obj.optString("display_status", obj.optString("status", "PENDING")).toUpperCase();
                    String winAmount = obj.optString("win_amount", "0");

                    bidList.add(new BidHistoryModel(
                            obj.optString("game_name", "STARLINE"),
                            number,
                            displayPoints,
                            sessionName,
                            displayType,
                            bidDate,
                            status,
                            winAmount
                    ));
                }
                // One notify call per page, after all of its rows are added.
                adapter.notifyDataSetChanged();
                // Toasts only when the whole list is empty, so an empty later page with earlier
                // rows shows nothing.
                if (bidList.isEmpty()) {
                    Toast.makeText(this, getString(AppResources.string.err_no_starline_bid_history), Toast.LENGTH_SHORT).show();
                }
            } else {
                String msg = response.optString("message", getString(AppResources.string.err_failed_to_fetch_history));
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(AppResources.string.err_parse_error_msg, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lowers the page only above 1, so currentPage never drops below 1.
     */
    void onBidHistoryError(VolleyError error) {
        isLoading = false;
        // The failed page is asked for again on the next scroll.
        if (currentPage > 1) currentPage--;
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        String errorMsg = ApiError.message(error, getString(AppResources.string.network_error));
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog always opens at today's date, not at the date currently selected.
     */
    void showDatePicker() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                this::onDateSet, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * DatePicker months are zero-based like Calendar's, so month passes straight to set. The label
     * then depends on whether the formatted date equals today's formatted date.
     */
    void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.set(year, month, dayOfMonth);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        selectedDate = sdf.format(selectedCal.getTime());

        String today = sdf.format(Calendar.getInstance().getTime());
        if (selectedDate.equals(today)) {
            tvSelectedDate.setText(getString(AppResources.string.date_today_format, selectedDate));
        } else {
            tvSelectedDate.setText(getString(AppResources.string.date_format, selectedDate));
        }

        // Reset pagination and fetch
        bidList.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        MainApplication.requestQueue(this).cancelAll(this);
        isLoading = false;
        fetchBidHistory();
    }
}
