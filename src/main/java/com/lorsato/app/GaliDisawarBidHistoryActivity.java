/*
 * Lists the user's Gali/Disawar bids for one date, 50 per page, and loads the next page as the
 * user scrolls near the end. The scroll listener, fetchBidHistory and the two reply handlers share
 * the fields currentPage, totalPages and isLoading. Each page that arrives is appended to bidList,
 * the list the adapter shows. The screen starts on today's date, and picking another date empties
 * the list, cancels any page still in flight and starts again from page 1.
 */
package com.lorsato.app;

import android.app.DatePickerDialog;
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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GaliDisawarBidHistoryActivity extends BaseActivity {
    private BidHistoryAdapter adapter;
    private List<BidHistoryModel> bidList;
    private Button btnSelectDate;
    /**
     * The 1-based page most recently requested. The scroll listener raises it before each fetch,
     * and the error handler lowers it again.
     */
    private int currentPage = 1;
    private boolean isLoading = false;
    private ProgressBar progressBar;
    private RecyclerView rvBidHistory;
    private SessionManager sessionManager;
    /**
     * Always yyyy-MM-dd; sent as the date parameter and shown in the date label.
     */
    private String selectedDate = "";
    private TextView tvSelectedDate;
    /**
     * Starts at 1, so scroll paging stays off until a reply reports more pages.
     */
    private int totalPages = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_gali_disawar_bid_history);

        this.sessionManager = new SessionManager(this);
        this.rvBidHistory = findViewById(AppResources.id.rvBidHistory);
        this.progressBar = findViewById(AppResources.id.progressBar);
        this.tvSelectedDate = findViewById(AppResources.id.tvSelectedDate);
        this.btnSelectDate = findViewById(AppResources.id.btnSelectDate);
        ImageView ivBack = findViewById(AppResources.id.ivBack);
        ivBack.setOnClickListener(new GaliDisawarBidHistoryClickListener(this, 0));

        // Locale.ENGLISH keeps the digits ASCII in the query string, whatever the device language
        // is.
        this.selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        this.tvSelectedDate.setText(getString(AppResources.string.date_today_format, this.selectedDate));

        this.btnSelectDate.setOnClickListener(new GaliDisawarBidHistoryClickListener(this, 1));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.rvBidHistory.setLayoutManager(layoutManager);
        this.rvBidHistory.setHasFixedSize(false);
        this.bidList = new ArrayList<>();
        this.adapter = new BidHistoryAdapter(this, this.bidList);
        this.rvBidHistory.setAdapter(this.adapter);
        this.rvBidHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling (dy > 0) can trigger a load; scrolling up or a layout
                // pass with dy 0 never does.
                if (dy > 0) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // A page loads when one of the last five rows is visible. For example, with 50
                    // rows loaded, the limit is 50 - 5 = 45, so showing row index 45 requests page
                    // 2 if totalPages is at least 2.
                    if (!isLoading && currentPage < totalPages && lastVisibleItemPosition >= totalItemCount - 5) {
                        // The page is raised before the fetch, so the URL built in fetchBidHistory
                        // carries the new page number.
                        currentPage++;
                        fetchBidHistory();
                    }
                }
            }
        });

        fetchBidHistory();
    }

    private void fetchBidHistory() {
        // Calls are dropped while a request is in flight. Both the response path and the error
        // path reset the flag, and so does a date change, which cancels that request.
        if (!this.isLoading) {
            // The flag is set before the request is queued, so a burst of scroll events sends only
            // one request.
            this.isLoading = true;
            if (this.progressBar != null) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
            // The query carries the mobile number, the token, the page, a fixed limit of 50 and
            // the selected date, in that order.
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://app-server.example/api/get_gali_disawar_history.php?mobile=");
            urlBuilder.append(this.sessionManager.getMobile());
            urlBuilder.append("&api_token=");
            urlBuilder.append(this.sessionManager.getApiToken());
            urlBuilder.append("&page=");
            urlBuilder.append(this.currentPage);
            urlBuilder.append("&limit=50&date=");
            urlBuilder.append(this.selectedDate);

            // One listener class handles both outcomes; each instance is registered as the success
            // listener and as the error listener.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null, new GaliBidHistoryListener(this), new GaliBidHistoryListener(this)) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are built from the application context, not from the activity.
                    return ApiHeaders.auth(GaliDisawarBidHistoryActivity.this.getApplicationContext());
                }
            };
            // Tagged with the screen, so that a date change can cancel a page still in flight.
            jsonObjectRequest.setTag(this);
            MainApplication.requestQueue(this).add(jsonObjectRequest);
        }
    }

    private void processHistory(JSONObject response) {
        // The flag is cleared first, so a reply that fails to parse does not block later pages.
        this.isLoading = false;
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        try {
            boolean success = response.optBoolean("success") || response.optBoolean("status");
            if (success) {
                // When total_pages is missing it counts as 1, which stops any further scroll
                // loading.
                this.totalPages = response.optInt("total_pages", 1);
                JSONArray data = response.getJSONArray("data");
                // Rows are appended, so the list grows page by page and is emptied only by a date
                // change.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);

                    String gameName = item.optString("game_name", "GALI/DISAWAR");
                    // Older field names are used as fallbacks: bet_number, then digit, then "N/A".
                    // The amount follows the same pattern with bet_amount, then points, then "0".
                    String digit = item.optString("bet_number", item.optString("digit", "N/A"));
                    String amount = item.optString("bet_amount", item.optString("points", "0"));
                    String session = item.optString("session", "N/A").toUpperCase();
                    String betType = item.optString("bet_type", "N/A");

                    String date = item.optString("date", "");
                    String time = item.optString("time", "");
                    // If both parts are missing, the result is a single space.
                    String dateTime = date + " " + time;

                    // display_status takes priority over status, with "PENDING" as the default,
                    // and the value is uppercased to match the session field.
                    String displayStatus = item.optString("display_status", item.optString("status", "PENDING")).toUpperCase();
                    String winAmount = item.optString("win_amount", "0");
                    this.bidList.add(new BidHistoryModel(gameName, digit, amount, session, betType, dateTime, displayStatus, winAmount));
                }

                this.adapter.notifyDataSetChanged();
                // This checks the whole list and not the page, so an empty later page after
                // earlier rows shows no toast.
                if (this.bidList.isEmpty()) {
                    Toast.makeText(this, getString(AppResources.string.no_history_found), Toast.LENGTH_SHORT).show();
                }
            } else {
                // When the reply is not successful, the server message is shown, and the
                // no_history_found text is used if there is none.
                String msg = response.optString("message", getString(AppResources.string.no_history_found));
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(AppResources.string.err_parsing_history), Toast.LENGTH_SHORT).show();
        }
    }

    private void showHistoryError(VolleyError volleyError) {
        // For example, if page 3 fails, currentPage drops back to 2 and the next scroll near the
        // end asks for page 3 again; page 1 is never lowered below 1.
        this.isLoading = false;
        // The failed page is asked for again on the next scroll.
        if (this.currentPage > 1) this.currentPage--;
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        Toast.makeText(this, ApiError.message(volleyError, getString(AppResources.string.err_fetching_history)), Toast.LENGTH_SHORT).show();
    }

    private void goBack(View v) {
        finish();
    }

    private void openDatePicker(View v) {
        showDatePicker();
    }

    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        // The picker always opens on today, not on the current selection.
        new DatePickerDialog(this, new HistoryDateListener(this, 0), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * DatePicker months are 0-based, as Calendar.set expects, so month index 2 is formatted as
     * "03".
     */
    private void onDatePicked(android.widget.DatePicker view, int year, int month, int day) {
        Calendar newDate = Calendar.getInstance();
        // Only the date fields are set; the time of day stays at the current time, which the date
        // format ignores.
        newDate.set(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        this.selectedDate = sdf.format(newDate.getTime());

        String todayDateStr = sdf.format(Calendar.getInstance().getTime());
        // The label uses the "today" format only when the picked date equals the device's current
        // date.
        if (this.selectedDate.equals(todayDateStr)) {
            this.tvSelectedDate.setText(getString(AppResources.string.date_today_format, this.selectedDate));
        } else {
            this.tvSelectedDate.setText(getString(AppResources.string.date_format, this.selectedDate));
        }

        // Old rows are cleared and the page reset to 1 before fetching, so the new date's pages
        // start from an empty list; a page of the old date still in flight is cancelled.
        this.bidList.clear();
        this.adapter.notifyDataSetChanged();
        this.currentPage = 1;
        // Volley delivers no callback for a cancelled request, so isLoading must be cleared on the
        // next line, or fetchBidHistory would return without sending anything.
        MainApplication.requestQueue(this).cancelAll(this);
        // This must follow cancelAll and come before fetchBidHistory, which checks the flag.
        this.isLoading = false;
        fetchBidHistory();
    }

    /**
     * These public static methods take the activity as their first argument, so outside listener
     * objects can reach the private handlers.
     */
    public static void onHistoryResponse(GaliDisawarBidHistoryActivity activity, JSONObject response) { activity.processHistory(response); }
    public static void onHistoryError(GaliDisawarBidHistoryActivity activity, VolleyError volleyError) { activity.showHistoryError(volleyError); }
    public static void onBackClick(GaliDisawarBidHistoryActivity activity, View view) { activity.goBack(view); }
    public static void onSelectDateClick(GaliDisawarBidHistoryActivity activity, View view) { activity.openDatePicker(view); }
    public static void onDateSet(GaliDisawarBidHistoryActivity activity, android.widget.DatePicker view, int year, int month, int day) { activity.onDatePicked(view, year, month, day); }
}
