/*
 * Shows all of the user's bids for one date, page by page. onCreate sets today's date, binds
 * bidList to the list through BidHistoryAdapter and fetches page 1. It also adds a scroll listener
 * that asks for the next page near the end of the list. Each reply adds every row, with amount,
 * date and status formatted for display. currentPage, totalPages and isLoading are shared by the
 * scroll listener, fetchBidHistory and both callbacks, and onDateSet resets them with the list
 * before fetching again.
 */
package com.lorsato.app;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameBidHistoryActivity extends BaseActivity {

    private RecyclerView rvBidHistory;
    private ProgressBar progressBar;
    private TextView tvSelectedDate;
    /**
     * Rows on screen; onBidHistoryResponse appends every row of each page and onDateSet clears it.
     */
    private List<BidHistoryModel> bidList;
    private BidHistoryAdapter adapter;
    private SessionManager sessionManager;
    private Button btnSelectDate;
    /**
     * The day sent as the date parameter, formatted yyyy-MM-dd.
     */
    private String selectedDate = "";

    /**
     * 1-based page last asked for; raised by the scroll listener before fetching, lowered on
     * error, reset to 1 by onDateSet.
     */
    private int currentPage = 1;
    /**
     * Taken from total_pages of each successful reply, default 1, so no second page is asked for
     * before page 1 answers.
     */
    private int totalPages = 1;
    private boolean isLoading = false;

    /**
     * The isLoading guard drops calls made while a page is in flight; the callbacks clear it, and so
     * does a date change, which cancels that page. The URL reads currentPage and selectedDate, so
     * update them first.
     */
    private void fetchBidHistory() {
        if (isLoading) return;
        isLoading = true;
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        String url = "https://backend.example/api/get_bid_history.php?mobile=" + sessionManager.getMobile() + 
                     "&api_token=" + sessionManager.getApiToken() + "&page=" + currentPage + "&limit=50" + 
                     "&date=" + selectedDate;

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new GameBidHistoryResponseListener(this),
                new GameBidHistoryResponseListener(this)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiHeaders.auth(getApplicationContext());
            }
        };
        // Tagged with the screen, so that a date change can cancel a page still in flight.
        req.setTag(this);
        MainApplication.requestQueue(this).add(req);
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * isLoading is cleared first so the guard lets the next scroll through, even if parsing below
     * fails.
     */
    void onBidHistoryResponse(JSONObject response) {
        isLoading = false;
        if (progressBar != null) progressBar.setVisibility(View.GONE);

        try {
            // Either flag true counts as success; otherwise the server's message, or the
            // no-history text, is toasted.
            if (response.optBoolean("success", false) || response.optBoolean("status", false)) {
                totalPages = response.optInt("total_pages", 1);
                // data must be an array here; if it is missing or of another type getJSONArray
                // throws and the catch below shows the parse error with its message.
                JSONArray jsonArray = response.getJSONArray("data");
                
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    
                    // Unlike the wins screen there is no status fallback and no filter: every row
                    // is kept with its display_status upper-cased, PENDING when absent.
                    String displayStatus = obj.optString("display_status", "PENDING").toUpperCase();
                    String winAmount = obj.optString("win_amount", "0");
                    BidHistoryModel model = new BidHistoryModel(
                            obj.optString("game_name", "N/A"),
                            obj.optString("bet_number", "N/A"),
                            "₹" + obj.optString("bet_amount", "0"),
                            obj.optString("session", "N/A").toUpperCase(),
                            obj.optString("bet_type", "N/A"),
                            obj.optString("full_date", obj.optString("date", "") + " " + obj.optString("time", "")),
                            displayStatus,
                            winAmount
                    );
                    bidList.add(model);
                }
                adapter.notifyDataSetChanged();
                // Tests the whole list, so after a later page it fires only if no page so far had
                // rows.
                if (bidList.isEmpty()) {
                    Toast.makeText(this, AppResources.string.no_history_found, Toast.LENGTH_SHORT).show();
                }
            } else {
                String message = response.optString("message", getString(AppResources.string.no_history_found));
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The toast carries the exception's own message.
            Toast.makeText(this, getString(AppResources.string.err_parse_error_msg, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    void onBidHistoryError(VolleyError error) {
        isLoading = false;
        // The failed page is asked for again on the next scroll.
        if (currentPage > 1) currentPage--;
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.network_error)), Toast.LENGTH_SHORT).show();
    }

    public void onDateButtonClick(View view) {
        showDatePicker();
    }

    void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar selectedCal = Calendar.getInstance();
        // Only the date fields change; the time of day is dropped by the yyyy-MM-dd format.
        selectedCal.set(year, month, day);
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        selectedDate = sdf.format(selectedCal.getTime());
        
        // Both strings use the same format, so picking today shows the today label, as onCreate
        // does.
        String todayStr = sdf.format(Calendar.getInstance().getTime());
        if (selectedDate.equals(todayStr)) {
            tvSelectedDate.setText(getString(AppResources.string.date_today_format, selectedDate));
        } else {
            tvSelectedDate.setText(getString(AppResources.string.date_format, selectedDate));
        }
        
        // The list is cleared and the page reset before fetching, so the new date's first page
        // starts a fresh list; a page of the old date still in flight is cancelled.
        bidList.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        MainApplication.requestQueue(this).cancelAll(this);
        // Volley delivers no callbacks for cancelled requests, so the cancelled page never clears
        // the flag itself; without this the guard would drop the fetch below.
        isLoading = false;
        fetchBidHistory();
    }

    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        // Opens at today's date each time, not at selectedDate.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new HistoryDateListener(this, 2),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_game_bid_history);
        sessionManager = new SessionManager(this);

        rvBidHistory = findViewById(AppResources.id.rvBidHistory);
        progressBar = findViewById(AppResources.id.progressBar);
        tvSelectedDate = findViewById(AppResources.id.tvSelectedDate);
        btnSelectDate = findViewById(AppResources.id.btnSelectDate);

        ImageView ivBack = findViewById(AppResources.id.ivBack);
        ivBack.setOnClickListener(new GameBidHistoryClickListener(this, 0));

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The first fetch therefore asks for today's bids.
        selectedDate = sdf.format(c.getTime());
        tvSelectedDate.setText(getString(AppResources.string.date_today_format, selectedDate));

        btnSelectDate.setOnClickListener(new GameBidHistoryClickListener(this, 1));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvBidHistory.setLayoutManager(layoutManager);
        rvBidHistory.setHasFixedSize(false);
        // Created before the scroll listener and the first fetch, which both reach bidList.
        bidList = new ArrayList<>();
        adapter = new BidHistoryAdapter(this, bidList);
        rvBidHistory.setAdapter(adapter);

        rvBidHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls ask for more.
                if (dy > 0) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    if (!isLoading && currentPage < totalPages) {
                        // Example: with 50 rows (positions 0 to 49), position 45 becoming visible
                        // asks for the next page.
                        if (lastVisibleItemPosition >= totalItemCount - 5) {
                            // Raised before fetching since the URL reads it; onBidHistoryError
                            // lowers it again on failure.
                            currentPage++;
                            fetchBidHistory();
                        }
                    }
                }
            }
        });

        // Page 1 for today; later pages only come from scrolling.
        fetchBidHistory();
    }
}
