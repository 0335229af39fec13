/*
 * Lists the user's winning starline bids for one date, one page of the history endpoint at a time.
 * onCreate sets the date to today, wires a date picker and a scroll listener, and fetches page 1.
 * Every response appends its winning rows to winList, which the adapter also holds. The scroll
 * listener, the date change and both handlers share currentPage, totalPages and isLoading. A page
 * is only requested when none is in flight and more pages remain. A date change starts again at
 * page 1 and cancels the requests tagged with this screen.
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarlineWinHistoryActivity extends BaseActivity {

    private RecyclerView rvHistory;
    private ProgressBar progressBar;
    private SessionManager sessionManager;
    private TextView tvSelectedDate;
    private Button btnSelectDate;
    /**
     * Always held in yyyy-MM-dd form and sent as the date query parameter.
     */
    private String selectedDate = "";
    /**
     * The same list instance is given to the adapter, so rows added here appear after a notify.
     */
    private List<BidHistoryModel> winList;
    private BidHistoryAdapter adapter;
    
    /**
     * Pages start at 1. totalPages stays 1 until a response reports more, so no scroll fetch
     * happens before the first reply.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * Blocks overlapping requests. Both the response handler and the error handler clear it, and
     * so does a date change, which cancels the request in flight.
     */
    private boolean isLoading = false;
    
    private static final String API_URL = "https://games.example/api/get_starline_history.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_starline_bid_history);

        sessionManager = new SessionManager(this);
        
        rvHistory = findViewById(AppResources.id.rvBidHistory);
        progressBar = findViewById(AppResources.id.progressBar);
        tvSelectedDate = findViewById(AppResources.id.tvSelectedDate);
        btnSelectDate = findViewById(AppResources.id.btnSelectDate);
        
        ImageView ivBack = findViewById(AppResources.id.ivBack);
        if (ivBack != null) {
            ivBack.setOnClickListener(view -> finish());
        }

        // Default selected date is today
        Calendar cal = Calendar.getInstance();
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal.getTime());
        tvSelectedDate.setText(getString(AppResources.string.date_today_format, selectedDate));

        btnSelectDate.setOnClickListener(view -> showDatePicker());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvHistory.setLayoutManager(layoutManager);
        
        winList = new ArrayList<>();
        adapter = new BidHistoryAdapter(this, winList);
        rvHistory.setAdapter(adapter);

        rvHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) { // Scrolling down
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // The isLoading check keeps a fast scroll from starting a second request for
                    // the next page.
                    if (!isLoading && currentPage < totalPages) {
                        // Fetches once the last visible row is within five of the end. With 50
                        // rows loaded, row 45 becomes visible, 45 >= 45 holds, and page 2 is
                        // requested.
                        if (lastVisibleItemPosition >= totalItemCount - 5) {
                            // The page number is advanced before the fetch, and the error handler
                            // steps it back if that page fails.
                            currentPage++;
                            fetchWinHistory();
                        }
                    }
                }
            }
        });

        fetchWinHistory();
    }

    void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                this::onDateSet, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar selected = Calendar.getInstance();
        // The picker's month is zero-based like Calendar's, so it is passed on unchanged.
        selected.set(year, monthOfYear, dayOfMonth);
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(selected.getTime());
        tvSelectedDate.setText(getString(AppResources.string.date_format, selectedDate));

        // A new date restarts at page 1, clears the old rows and cancels a page of the old date
        // still in flight before fetching.
        currentPage = 1;
        winList.clear();
        adapter.notifyDataSetChanged();
        MainApplication.requestQueue(this).cancelAll(this);
        // Cleared by hand because Volley delivers neither response nor error for a cancelled
        // request, so the handlers that would reset the flag never run.
        isLoading = false;
        fetchWinHistory();
    }

    private void fetchWinHistory() {
        // A call made while a page is in flight is dropped, not queued.
        if (isLoading) return;
        isLoading = true;
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        
        String mobile = sessionManager.getMobile();
        // Asks for 50 rows per page. The page and date come from the shared fields at call time.
        String url = API_URL + "?mobile=" + mobile + "&api_token=" + sessionManager.getApiToken() + "&page=" + currentPage + "&limit=50&date=" + selectedDate;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
            this::onWinHistoryResponse,
            this::onWinHistoryError) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sessionManager.getApiToken());
                return headers;
            }
        };
        // Tagged with the screen, so that a date change can cancel a page still in flight.
        jsonObjectRequest.setTag(this);

        MainApplication.requestQueue(this).add(jsonObjectRequest);
    }

    void onWinHistoryResponse(JSONObject response) {
        // Cleared first so that the follow-up fetch further down is not blocked by its own guard.
        isLoading = false;
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        try {
            if (response.optBoolean("status", false) || response.optBoolean("success", false)) {
                // A missing total_pages means 1, which ends paging.
                totalPages = response.optInt("total_pages", 1);
                // A missing data array throws and ends in the parse-error toast.
                JSONArray data = response.getJSONArray("data");
                
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    
                    // display_status is preferred over status and upper-cased, so "win" and
                    // "Winner" both match. PENDING is assumed when neither key exists.
                    String status = obj.optString("display_status", obj.optString("status", "PENDING")).toUpperCase();
                    if (status.contains("WIN")) {
                        String gName = obj.optString("game_name", "STARLINE");
                        String betNum = obj.optString("bet_number", "");
                        // Falls back from bet_number to digit, then to panna, then to "-". The
                        // literal text "null" also counts as missing.
                        if (betNum.isEmpty() || betNum.equals("null")) betNum = obj.optString("digit", "");
                        if (betNum.isEmpty() || betNum.equals("null")) betNum = obj.optString("panna", "-");
                        if (betNum.isEmpty()) betNum = "-";
                        
                        String gType = obj.optString("bet_type", obj.optString("bid_type", "N/A"));
                        String betAmt = obj.optString("bet_amount", obj.optString("points", "0"));
                        // Without full_date, date and time are joined with a space.
                        String date = obj.optString("full_date", obj.optString("date", "") + " " + obj.optString("time", ""));
                        
                        String winAmt = obj.optString("win_amount", "0");
                        
                        winList.add(new BidHistoryModel(gName, betNum, betAmt, "---", gType, date, "WIN", winAmt));
                    }
                }
                // Redraws every row, not only the ones just appended.
                adapter.notifyDataSetChanged();
                // Only page 1 can show the empty toast. Later pages that add no wins stay silent.
                if (winList.isEmpty() && currentPage == 1) {
                    Toast.makeText(this, getString(AppResources.string.err_no_win_history_found), Toast.LENGTH_SHORT).show();
                }
                // Until the wins fill a page's 50 rows the list may be too short to scroll, and
                // only a scroll asks for the next page, so it is asked for now.
                if (currentPage < totalPages && winList.size() < 50) {
                    currentPage++;
                    fetchWinHistory();
                }
            } else {
                // Shows the server's message, or the generic fetch-error text when there is none.
                Toast.makeText(this, response.optString("message", getString(AppResources.string.err_fetching_history)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(AppResources.string.err_data_parse), Toast.LENGTH_SHORT).show();
        }
    }

    void onWinHistoryError(VolleyError error) {
        isLoading = false;
        // The failed page is asked for again on the next scroll.
        if (currentPage > 1) currentPage--;
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.err_network_retry)), Toast.LENGTH_SHORT).show();
    }
}
