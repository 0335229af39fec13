/*
 * Shows the user's winning bets for one date, fetched page by page from the bid history endpoint,
 * 50 rows at a time. onCreate sets the date to today, wires the views and the scroll listener, and
 * starts the first fetch. Each response goes to processWinHistory, which keeps only rows whose
 * display status contains WIN and appends them to winList, the list BidHistoryAdapter also reads.
 * More pages are asked for by the scroll listener, or at once while fewer than 50 wins are listed.
 * currentPage, totalPages and isLoading are shared by these paths, and applyDate resets them when
 * a new date is picked. The public static methods forward to the private handlers.
 */
package com.lorsato.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Game Win History Activity with pagination + date picker
 * Shows only winning history (display_status contains "WIN")
 */
public class GameWinHistoryActivity extends BaseActivity {

    private RecyclerView rvHistory;
    private ProgressBar progressBar;
    private TextView tvSelectedDate;
    private Button btnSelectDate;

    private SessionManager sessionManager;
    private BidHistoryAdapter adapter;
    private List<BidHistoryModel> winList;

    private String selectedDate = ""; // YYYY-MM-DD
    /**
     * Pages count from 1, and totalPages starts at 1, so no later page is asked for until the
     * first response reports the real count.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * Stops fetches from overlapping. It is set in fetchWinHistory and cleared on both the success
     * and the error path, and by a date change, which cancels the page in flight.
     */
    private boolean isLoading = false;

    public static void handleFetchError(GameWinHistoryActivity activity, VolleyError e) {
        activity.processFetchError(e);
    }

    public static void onDateButtonClick(GameWinHistoryActivity activity, View v) {
        activity.openDatePicker(v);
    }

    private void processWinHistory(JSONObject json) {
        // Cleared first, so the follow-up fetchWinHistory call below is not stopped by its own
        // guard.
        isLoading = false;
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        
        try {
            // A true success flag or a true status flag counts as success. A missing data array
            // throws, which ends in the parse error toast.
            if (json.optBoolean("success", false) || json.optBoolean("status", false)) {
                totalPages = json.optInt("total_pages", 1);
                JSONArray data = json.getJSONArray("data");
                
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    // A row without display_status counts as PENDING and is dropped. The test runs
                    // on the upper-cased text, so win and WINNER pass and LOSS does not.
                    String displayStatus = obj.optString("display_status", "PENDING").toUpperCase();
                    
                    // Filter: show only WINS
                    if (!displayStatus.contains("WIN")) {
                        continue;
                    }

                    String winAmount = obj.optString("win_amount", "0");

                    // The bet amount gets the rupee symbol in front, while winAmount stays the raw
                    // server string. When full_date is absent, date and time are joined with a
                    // space.
                    winList.add(new BidHistoryModel(
                            obj.optString("game_name", "N/A"),
                            obj.optString("bet_number", "N/A"),
                            getString(AppResources.string.rupee_symbol) + obj.optString("bet_amount", "0"),
                            obj.optString("session", "N/A").toUpperCase(),
                            obj.optString("bet_type", "N/A"),
                            obj.optString("full_date", obj.optString("date", "") + " " + obj.optString("time", "")),
                            "WIN",
                            winAmount
                    ));
                }
                adapter.notifyDataSetChanged();

                // winList holds only wins, so this fires when the first page had no winning row,
                // even though later pages may still be fetched below.
                if (winList.isEmpty() && currentPage == 1) {
                    Toast.makeText(this, getString(AppResources.string.err_no_win_history_found), Toast.LENGTH_SHORT).show();
                }
                // Until the wins fill a page's 50 rows the list may be too short to scroll, and
                // only a scroll asks for the next page, so it is asked for now.
                if (currentPage < totalPages && winList.size() < 50) {
                    // Example: with total_pages 4 and 12 wins from page 1, 12 < 50, so page 2 is
                    // fetched at once. This repeats until 50 wins are listed or the last page is
                    // reached.
                    currentPage++;
                    fetchWinHistory();
                }
            } else {
                // The server's message is shown when present. totalPages and the list are left
                // unchanged.
                Toast.makeText(this, json.optString("message", getString(AppResources.string.no_history_found)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(AppResources.string.parse_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void processFetchError(VolleyError e) {
        isLoading = false;
        // The failed page is asked for again on the next scroll.
        if (currentPage > 1) currentPage--;
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        Toast.makeText(this, ApiError.message(e, getString(AppResources.string.network_error)), Toast.LENGTH_SHORT).show();
    }

    private void finishActivity(View v) {
        finish();
    }

    private void openDatePicker(View v) {
        showDatePicker();
    }

    private void applyDate(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are 0-based, as Calendar.set expects, so month is passed through
        // unchanged.
        java.util.Calendar selected = java.util.Calendar.getInstance();
        selected.set(year, month, dayOfMonth);

        // Locale.ENGLISH keeps the digits ASCII, so the date sent in the query is always in
        // yyyy-MM-dd form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        selectedDate = sdf.format(selected.getTime());
        tvSelectedDate.setText(getString(AppResources.string.date_format, selectedDate));
        
        // The page and the list are reset, and a page of the earlier date still in flight is
        // cancelled, before fetching, so rows from the earlier date do not mix with the new one.
        currentPage = 1;
        winList.clear();
        adapter.notifyDataSetChanged();
        MainApplication.requestQueue(this).cancelAll(this);
        // A request cancelled in a Volley queue delivers no response, so neither processWinHistory
        // nor processFetchError would clear the flag. Without clearing it here, the new fetch
        // would return at its guard.
        isLoading = false;
        fetchWinHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_game_bid_history); // Reuse layout

        sessionManager = new SessionManager(this);

        rvHistory = findViewById(AppResources.id.rvBidHistory);
        progressBar = findViewById(AppResources.id.progressBar);
        tvSelectedDate = findViewById(AppResources.id.tvSelectedDate);
        btnSelectDate = findViewById(AppResources.id.btnSelectDate);

        // Back button
        ImageView ivBack = findViewById(AppResources.id.ivBack);
        ivBack.setOnClickListener(v -> GameWinHistoryActivity.onBackClick(this, v));

        // Default to today
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        selectedDate = sdf.format(java.util.Calendar.getInstance().getTime());
        // The label uses the today format here, while applyDate uses the plain date format.
        tvSelectedDate.setText(getString(AppResources.string.date_today_format, selectedDate));

        btnSelectDate.setOnClickListener(v -> GameWinHistoryActivity.onDateButtonClick(this, v));

        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvHistory.setLayoutManager(layoutManager);
        winList = new ArrayList<>();
        adapter = new BidHistoryAdapter(this, winList);
        rvHistory.setAdapter(adapter);

        // Pagination scroll listener
        rvHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. The next page is asked for once the last visible
                // row is within five of the end. Example: with 50 rows loaded and last visible
                // position 45, 45 >= 45, so the next page is fetched.
                if (dy > 0) {
                    int totalItem = layoutManager.getItemCount();
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    // Checking isLoading first keeps currentPage from being raised while a page is
                    // still in flight.
                    if (!isLoading && currentPage < totalPages) {
                        if (lastItem >= totalItem - 5) {
                            currentPage++;
                            fetchWinHistory();
                        }
                    }
                }
            }
        });

        fetchWinHistory();
    }

    private void showDatePicker() {
        // The picker always opens at today's date, not at selectedDate.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        android.app.DatePickerDialog dpd = new android.app.DatePickerDialog(
                this, new HistoryDateListener(this, 3), cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    private void fetchWinHistory() {
        // Returns with nothing changed while a fetch runs. Callers that raise currentPage first
        // must make sure isLoading is false, or the page number moves with no fetch.
        if (isLoading) return;
        isLoading = true;
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        // limit=50 must stay in step with the 50 that processWinHistory uses to decide whether to
        // fetch another page at once.
        String url = "https://games.example/api/get_bid_history.php?" +
                "mobile=" + sessionManager.getMobile() +
                "&api_token=" + sessionManager.getApiToken() +
                "&page=" + currentPage +
                "&limit=50" +
                "&date=" + selectedDate;

        // One listener class is given for both the success and the error callbacks. The request
        // carries the headers from ApiHeaders.auth.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new GameWinHistoryResponseListener(this),
                new GameWinHistoryResponseListener(this)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiHeaders.auth(getApplicationContext());
            }
        };
        // Tagged with the screen, so that a date change can cancel a page still in flight.
        request.setTag(this);
        MainApplication.requestQueue(this).add(request);
    }

    public static void handleWinHistoryResponse(GameWinHistoryActivity activity, JSONObject json) {
        activity.processWinHistory(json);
    }

    public static void onDateSet(GameWinHistoryActivity activity, android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        activity.applyDate(view, year, month, dayOfMonth);
    }

    public static void onBackClick(GameWinHistoryActivity activity, View v) {
        activity.finishActivity(v);
    }
}
