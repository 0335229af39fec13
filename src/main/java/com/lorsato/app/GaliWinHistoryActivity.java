/*
 * Shows the user's winning bids for one date, loaded page by page. onCreate sets the date to
 * today, binds winList to the list through BidHistoryAdapter, adds a scroll listener and asks for
 * page 1. Each reply appends only the rows whose status holds WIN. Because of that, the response
 * handler itself asks for further pages while fewer than 50 wins are shown, and the scroll
 * listener asks for more near the end of the list. currentPage, totalPages and isLoading are
 * shared by the scroll listener, fetchWinHistory and both callbacks, and onDateSet resets them
 * along with the list.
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

public class GaliWinHistoryActivity extends BaseActivity {

    private RecyclerView rvHistory;
    private ProgressBar progressBar;
    private TextView tvSelectedDate;
    /**
     * Rows on screen. onWinHistoryResponse appends to it and onDateSet clears it, each followed by
     * adapter.notifyDataSetChanged; it is created in onCreate before the first fetch.
     */
    private List<BidHistoryModel> winList;
    private BidHistoryAdapter adapter;
    private SessionManager sessionManager;
    private Button btnSelectDate;
    /**
     * The day sent as the date parameter, formatted yyyy-MM-dd; today in onCreate, then whatever
     * onDateSet receives.
     */
    private String selectedDate = "";

    /**
     * 1-based page last asked for. The scroll listener and the top-up step raise it before
     * fetching, an error lowers it again, and a date change puts it back to 1.
     */
    private int currentPage = 1;
    /**
     * Taken from total_pages of each successful reply, default 1, so until page 1 answers neither
     * the scroll listener nor the top-up step asks for page 2.
     */
    private int totalPages = 1;
    private boolean isLoading = false;

    /**
     * The isLoading guard drops calls made while a page is still in flight. The response and
     * error callbacks clear it, and so does a date change, which cancels that page. The URL reads
     * currentPage and selectedDate, so set them before calling.
     */
    private void fetchWinHistory() {
        if (isLoading) return;
        isLoading = true;
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        String url = "https://backend.example/api/get_gali_disawar_history.php?mobile=" + sessionManager.getMobile() + 
                     "&api_token=" + sessionManager.getApiToken() + "&page=" + currentPage + "&limit=50" + 
                     "&date=" + selectedDate;

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new GaliWinHistoryListener(this),
                new GaliWinHistoryListener(this)) {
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
     * isLoading is cleared before anything else so the top-up fetch at the end of this method is
     * not dropped by the guard in fetchWinHistory.
     */
    void onWinHistoryResponse(JSONObject response) {
        isLoading = false;
        if (progressBar != null) progressBar.setVisibility(View.GONE);

        try {
            // Either flag being true counts as success; otherwise the reply's message, or the
            // no-history text, is shown and nothing is added.
            if (response.optBoolean("success") || response.optBoolean("status")) {
                totalPages = response.optInt("total_pages", 1);
                JSONArray jsonArray;
                
                // data may be an object wrapping a data array, a bare array, or absent, which is
                // taken as empty; any other type fails the cast and ends in the parse-error toast
                // below.
                if (response.has("data")) {
                    Object dataObj = response.get("data");
                    if (dataObj instanceof JSONObject) {
                        jsonArray = ((JSONObject) dataObj).getJSONArray("data");
                    } else {
                        jsonArray = (JSONArray) dataObj;
                    }
                } else {
                    jsonArray = new JSONArray();
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Falls back from display_status to status to PENDING and upper-cases the
                    // result, so a status of win matches the test below while LOST does not.
                    String displayStatus = obj.optString("display_status", obj.optString("status", "PENDING")).toUpperCase();

                    // Only winning rows are kept, so a full page of 50 rows may add none at all.
                    if (displayStatus.contains("WIN")) {
                        String gameName = obj.optString("game_name", "GALI/DISAWAR");
                        String digit = obj.optString("bet_number", obj.optString("digit", "N/A"));
                        String points = obj.optString("bet_amount", obj.optString("points", "0"));
                        String session = obj.optString("session", "N/A").toUpperCase();
                        String betType = obj.optString("bet_type", "N/A");
                        // Date and time joined by a space; with both missing this is a single
                        // space.
                        String dateStr = obj.optString("date", "") + " " + obj.optString("time", "");
                        String winAmount = obj.optString("win_amount", "0");

                        // The status column is always WIN here, whatever text the server gave.
                        winList.add(new BidHistoryModel(gameName, digit, points, session, betType, dateStr, "WIN", winAmount));
                    }
                }
                adapter.notifyDataSetChanged();
                // Only page 1 coming back with no wins gives the toast; a later top-up page that
                // adds none stays silent.
                if (winList.isEmpty() && currentPage == 1) {
                    Toast.makeText(this, AppResources.string.no_history_found, Toast.LENGTH_SHORT).show();
                }
                // Until the wins fill a page's 50 rows the list may be too short to scroll, and
                // only a scroll asks for the next page, so it is asked for now.
                if (currentPage < totalPages && winList.size() < 50) {
                    // Example: total_pages 3 and 12 wins from page 1 gives currentPage 2 and
                    // another fetch, repeating until 50 wins are shown or page 3 has been read.
                    currentPage++;
                    fetchWinHistory();
                }
            } else {
                String message = response.optString("message", getString(AppResources.string.no_history_found));
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // isLoading was already cleared above, so a bad reply does not block later fetches.
            e.printStackTrace();
            Toast.makeText(this, AppResources.string.err_parsing_history, Toast.LENGTH_SHORT).show();
        }
    }

    void onWinHistoryError(VolleyError error) {
        isLoading = false;
        // The failed page is asked for again on the next scroll.
        if (currentPage > 1) currentPage--;
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.err_fetching_history)), Toast.LENGTH_SHORT).show();
    }

    public void onDateButtonClick(View view) {
        showDatePicker();
    }

    /**
     * month is zero-based, as the picker delivers it and as Calendar.set expects. The page is
     * reset, the list cleared and a page of the old date still in flight cancelled before
     * fetching, so the new date's first page is not appended to old rows.
     */
    void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar selectedCal = Calendar.getInstance();
        // Only the date fields are set; the time of day left from getInstance is dropped by the
        // yyyy-MM-dd format.
        selectedCal.set(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        selectedDate = sdf.format(selectedCal.getTime());
        // The plain date label is used here even when today is picked.
        tvSelectedDate.setText(getString(AppResources.string.date_format, selectedDate));
        
        currentPage = 1; 
        winList.clear();
        adapter.notifyDataSetChanged();
        MainApplication.requestQueue(this).cancelAll(this);
        // Volley delivers no callbacks for cancelled requests, so the flag the cancelled page
        // would have cleared is cleared here; otherwise the guard would drop the fetch below.
        isLoading = false;
        fetchWinHistory();
    }

    /**
     * The dialog opens at today's date each time, not at selectedDate.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new HistoryDateListener(this, 1),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_gali_disawar_bid_history);
        sessionManager = new SessionManager(this);

        rvHistory = findViewById(AppResources.id.rvBidHistory);
        progressBar = findViewById(AppResources.id.progressBar);
        tvSelectedDate = findViewById(AppResources.id.tvSelectedDate);
        btnSelectDate = findViewById(AppResources.id.btnSelectDate);

        ImageView ivBack = findViewById(AppResources.id.ivBack);
        ivBack.setOnClickListener(new GaliWinClickListener(this, 0));

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The first fetch therefore asks for today's wins.
        selectedDate = sdf.format(c.getTime());
        tvSelectedDate.setText(getString(AppResources.string.date_today_format, selectedDate));

        btnSelectDate.setOnClickListener(new GaliWinClickListener(this, 1));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvHistory.setLayoutManager(layoutManager);
        
        // List and adapter exist before the scroll listener and the first fetch, both of which
        // reach winList.
        winList = new ArrayList<>();
        adapter = new BidHistoryAdapter(this, winList);
        rvHistory.setAdapter(adapter);

        // Infinite Scroll Logic
        rvHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can ask for the next page.
                if (dy > 0) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    if (!isLoading && currentPage < totalPages) {
                        // Example: with 50 rows (positions 0 to 49) the next page is asked for
                        // once position 45 is visible.
                        if (lastVisibleItemPosition >= totalItemCount - 5) {
                            // Raised before fetching because the URL reads currentPage;
                            // onWinHistoryError undoes it if the page fails.
                            currentPage++;
                            fetchWinHistory();
                        }
                    }
                }
            }
        });

        // Page 1 for today; later pages come from the scroll listener and the top-up step in the
        // response handler.
        fetchWinHistory();
    }
}
