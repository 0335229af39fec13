/*
 * Shows past result charts for three market groups (main, starline and gali), each on its own tab
 * with its own column headers and a spinner of market names. On create it queues three market-name
 * requests at once, and each response refills its own list but redraws the screen only if its tab
 * is the one shown. Choosing a tab or a spinner entry clears the shared rows, cancels any chart
 * request tagged with this activity and requests 90 days of rows for that market. The matching
 * response parses them into ChartModel rows for ChartsAdapter. Every request sends a bearer token
 * when SessionManager holds one.
 */
package com.lorsato.app;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartsActivity extends BaseActivity {

    private TabLayout tabLayout;
    private Spinner spinnerMarket;
    private View cardSpinner;

    private RecyclerView rvCharts;
    private ProgressBar progressBar;

    private TextView header1,header2,header3,header4;

    private SessionManager sessionManager;

    /**
     * This is the index of the tab on screen: 0 is main, 1 is starline, and any other value is
     * handled as gali. Each market-list response reads it to decide whether to redraw, and
     * loadDataForSelection reads it to pick the chart URL and parser.
     */
    private int selectedTab = 0;


    /**
     * These lists hold the market names for each tab and are refilled in place by their responses.
     * updateUIForTab copies the chosen list into spinnerAdapter, so later changes to these lists
     * reach the spinner only through another call to that method.
     */
    private List<String> mainMarkets;
    private List<String> starlineMarkets;
    private List<String> galiMarkets;

    private ArrayAdapter<String> spinnerAdapter;

    /**
     * This row list is shared with ChartsAdapter and is always changed in place and then followed
     * by notifyDataSetChanged. It must not be reassigned after the adapter is built, or the
     * adapter would keep showing the old list.
     */
    private List< ChartModel > list;
    private ChartsAdapter adapter;

    @Override
    public void onCreate( Bundle savedInstanceState ){

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charts);

        findViewById(R.id.btnBack)
                .setOnClickListener(this::handleBackClick);

        tabLayout = findViewById(R.id.tabLayout);
        cardSpinner = findViewById(R.id.cardSpinner);

        spinnerMarket = findViewById(
                R.id.spinnerMarket
        );

        rvCharts = findViewById(
                R.id.rvCharts
        );

        progressBar = findViewById(
                R.id.progressBar
        );

        header1 =
                findViewById(
                        R.id.header1
                );

        header2 =
                findViewById(
                        R.id.header2
                );

        header3 =
                findViewById(
                        R.id.header3
                );

        header4 =
                findViewById(
                        R.id.header4
                );

        sessionManager =
                new SessionManager(this);

        rvCharts.setLayoutManager(
                new LinearLayoutManager(this)
        );


        mainMarkets =
                new ArrayList<>();

        starlineMarkets =
                new ArrayList<>();

        galiMarkets =
                new ArrayList<>();

        // setupSpinner must run before any updateUIForTab call, because that method fills
        // spinnerAdapter. setupTabLayout registers the listener before the intent's tab is
        // selected below, so that selection reaches updateUIForTab.
        setupSpinner();

        setupTabLayout();

        // The row adapter has to exist before the tab selection below, because the tab listener
        // calls updateUIForTab, which calls adapter.setTabType.
        list = new ArrayList<>();

        adapter =
                new ChartsAdapter(list);

        rvCharts.setAdapter(adapter);

        // Preselect the tab passed in the intent
        selectedTab = getIntent().getIntExtra("selected_tab", 0);
        // Tab 0 is already selected by default, and selecting it again would not fire
        // onTabSelected, so only a nonzero index below the tab count is selected. For example,
        // selected_tab=2 with three tabs switches to gali before any market list has arrived.
        if (selectedTab != 0 && selectedTab < tabLayout.getTabCount()) {
            tabLayout.getTabAt(selectedTab).select();
        }

        // All three market lists are requested up front, so switching tabs later can find its
        // spinner content already loaded. Each response redraws only when its own tab is current.
        fetchAllData();


    }
    private void setupTabLayout(){

        // Only onTabSelected acts. Tapping the tab already shown fires onTabReselected, which does
        // nothing, so it neither reloads the chart nor resets the spinner.
        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener(){

                    @Override
                    public void onTabReselected(
                            TabLayout.Tab tab
                    ){}

                    @Override
                    public void onTabSelected(
                            TabLayout.Tab tab
                    ){

                        selectedTab =
                                tab.getPosition();

                        updateUIForTab();
                    }

                    @Override
                    public void onTabUnselected(
                            TabLayout.Tab tab
                    ){}
                });
    }
    private void fetchAllData(){

        fetchMainMarkets();

        fetchStarlineMarkets();

        fetchGaliMarkets();

    }
    private void fetchMainMarkets(){

        String url =
                "https://backend.example" +
                        "/api/get_main_games.php";

        // Failures go to an empty handler, so a failed load leaves the main spinner empty with no
        // message. The request gets no tag, so the cancelAll(this) calls made for chart loads
        // never cancel it.
        JsonObjectRequest request =
                new JsonObjectRequest(

                        Request.Method.GET,
                        url,
                        null,

                        this::onMainMarketsResponse,
                        ChartsActivity::ignoreMainMarketsError
                ){

                    @Override
                    public Map<String,String> getHeaders(){

                        return authHeaders();
                    }
                };

        MainApplication.requestQueue(this)
                .add(request);

    }
    void onMainMarketsResponse(JSONObject response){

        try{

            // getBoolean throws when "success" is missing, and the catch only logs it. If an entry
            // lacks "name", getString throws partway through, so the list keeps the names added
            // before it and the redraw below is skipped.
            if(response.getBoolean("success")){

                JSONArray array =
                        response.getJSONArray("data");

                mainMarkets.clear();

                for(int i=0;i<array.length();i++){

                    JSONObject obj =
                            array.getJSONObject(i);

                    mainMarkets.add(
                            obj.getString("name")
                    );
                }

                // The screen is redrawn only while the main tab is shown; otherwise the new names
                // reach the spinner the next time this tab is selected.
                if(selectedTab == 0){

                    updateUIForTab();
                }
            }

        }catch(Exception e){

            e.printStackTrace();
        }
    }
    private static void ignoreMainMarketsError(VolleyError error){
    }
    private void fetchStarlineMarkets(){

        String url =
                "https://backend.example" +
                        "/api/get_starline.php";

        JsonObjectRequest request =
                new JsonObjectRequest(

                        Request.Method.GET,
                        url,
                        null,

                        this::onStarlineMarketsResponse,
                        ChartsActivity::ignoreStarlineMarketsError
                ){

                    @Override
                    public Map<String,String> getHeaders(){

                        return authHeaders();
                    }
                };

        MainApplication.requestQueue(this)
                .add(request);

    }
    void onStarlineMarketsResponse(JSONObject response){

        try{

            // Either "status" or "success" being true is accepted, and a missing key reads as
            // false. Entries with a missing or empty name are skipped instead of stopping the
            // loop, unlike in the main list.
            if(response.optBoolean(
                    "status"
            ) || response.optBoolean(
                    "success"
            )){

                JSONArray array =
                        response.getJSONArray(
                                "data"
                        );

                starlineMarkets.clear();

                for(int i=0;i<array.length();i++){

                    JSONObject obj =
                            array.getJSONObject(i);

                    String name =
                            obj.optString(
                                    "name",
                                    ""
                            );

                    if(!name.isEmpty()){

                        starlineMarkets.add(name);
                    }
                }

                if(selectedTab == 1){

                    updateUIForTab();
                }
            }

        }catch(Exception e){

            e.printStackTrace();
        }
    }
    private static void ignoreStarlineMarketsError(VolleyError error){
    }

    private void fetchGaliMarkets(){
        JsonObjectRequest request =
                new JsonObjectRequest(

                        Request.Method.GET,
                        "https://backend.example/api/get_gali_disawar.php",
                        null,
                        this::onGaliMarketsResponse,
                        ChartsActivity::ignoreGaliMarketsError

                ){

                    @Override
                    public Map<String,String> getHeaders(){
                        return authHeaders();
                    }
                };

        MainApplication.requestQueue(this)
                .add(request);
    }

    void onGaliMarketsResponse(JSONObject response){
        try{

            if(response.optBoolean("status") ||
                    response.optBoolean("success")){

                JSONArray array =
                        response.getJSONArray("data");

                galiMarkets.clear();

                for(int i=0;i<array.length();i++){

                    // getString means that one entry without "name" stops the loop. The names
                    // already added stay, and the redraw is skipped.
                    galiMarkets.add(
                            array.getJSONObject(i)
                                    .getString("name")
                    );
                }

                if(selectedTab == 2){
                    updateUIForTab();
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private static void ignoreGaliMarketsError(VolleyError error){
    }
    private void updateUIForTab(){

        // This local list of market names hides the row field of the same name, which is why the
        // empty branch below writes this.list.
        List<String> list;
        int defaultPos = 0;

        // The adapter is told the tab before any rows arrive, so the rows bound next use that
        // tab's layout.
        adapter.setTabType(
                selectedTab
        );

        cardSpinner.setVisibility(
                View.VISIBLE
        );

        // The headers follow the ChartModel fields each chart response fills. Main uses all four
        // columns. Starline fills date, panna and digit and leaves the fourth empty. Gali fills
        // only date and digit, so the columns each tab leaves unused are hidden here.
        if(selectedTab == 0){

            list = mainMarkets;

            header1.setText(
                    getString(R.string.header_date)
            );

            header2.setVisibility(
                    View.VISIBLE
            );

            header2.setText(
                    getString(R.string.header_open)
            );

            header3.setText(
                    getString(R.string.header_jodi)
            );

            header4.setVisibility(
                    View.VISIBLE
            );

            header4.setText(
                    getString(R.string.header_close)
            );

        } else if(selectedTab == 1){

            list = starlineMarkets;

            header1.setText(
                    getString(R.string.header_date)
            );

            header2.setVisibility(
                    View.VISIBLE
            );

            header2.setText(
                    getString(R.string.header_panna)
            );

            header3.setText(
                    getString(R.string.header_digit)
            );

            header4.setVisibility(
                    View.GONE
            );

        } else {

            list = galiMarkets;

            header1.setText(
                    getString(R.string.header_date)
            );

            header2.setVisibility(
                    View.GONE
            );

            header3.setText(
                    getString(R.string.header_digit)
            );

            header4.setVisibility(
                    View.GONE
            );
        }

        spinnerAdapter.clear();

        // This copies the names into the adapter's own list, which setupSpinner created, and does
        // not link the adapter to mainMarkets or the other lists.
        spinnerAdapter.addAll(list);

        spinnerAdapter.notifyDataSetChanged();

        // With no markets, the rows are cleared, the previous chart request cancelled and no chart
        // request is sent.
        if(list.isEmpty()){
            // Because the market-list requests are untagged, this cancel stops only a pending
            // chart request. The old market's rows therefore cannot appear under a tab that has no
            // markets.
            this.list.clear();
            adapter.notifyDataSetChanged();
            MainApplication.requestQueue(this).cancelAll(this);
            return;
        }

        // The market_name extra picks the first spinner entry by a case-insensitive match. For
        // example, with markets [A, B, C] and target "b", defaultPos becomes 1. Once matched, the
        // extra is removed so later redraws start at position 0. Without a match the extra stays
        // and position 0 is used.
        String target = getIntent().getStringExtra("market_name");
        if (target != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equalsIgnoreCase(target)) {
                    defaultPos = i;
                    getIntent().removeExtra("market_name");
                    break;
                }
            }
        }

        // Setting the same position fires no selection event, so load directly
        if (spinnerMarket.getSelectedItemPosition() == defaultPos) {
            loadDataForSelection(list.get(defaultPos));
        } else {
            // A changed position reaches onItemSelected, which loads the chart, so loading here as
            // well would send two requests for the same market.
            spinnerMarket.setSelection(defaultPos);
        }
    }
    private void setupSpinner(){
        // The adapter gets its own ArrayList, which keeps the clear and addAll calls in
        // updateUIForTab working on a list that can change size.
        spinnerAdapter =
                new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_spinner_item,
                        new ArrayList<String>()
                );

        spinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );

        spinnerMarket.setAdapter(
                spinnerAdapter
        );

        spinnerMarket.setOnItemSelectedListener(

                new AdapterView.OnItemSelectedListener(){

                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id
                    ){

                        // The name is read from the adapter's current contents at the event
                        // position, so it always comes from the list updateUIForTab last copied
                        // in.
                        String name =
                                spinnerAdapter.getItem(position);

                        if(name != null){

                            loadDataForSelection(name);
                        }
                    }

                    // When the spinner loses its selection nothing is done, and the rows stay as
                    // they were.
                    @Override
                    public void onNothingSelected(
                            AdapterView<?> parent
                    ){
                    }
                });
    }
    /**
     * Rows are cleared first, and the previous market's chart request cancelled, so the previous
     * market's chart is not shown while or after the new one loads. Any tab other than 0 or 1 is
     * treated as gali.
     */
    private void loadDataForSelection(String market) {
        list.clear();
        adapter.notifyDataSetChanged();
        MainApplication.requestQueue(this).cancelAll(this);
        if(selectedTab == 0){
            loadMainChartData(market);
        }
        else if(selectedTab == 1){
            loadStarlineChartData(market);
        }
        else{
            loadGaliChartData(market);
        }
    }
    private void loadMainChartData(String marketName){
        if(progressBar != null) progressBar.setVisibility(View.VISIBLE);

        // Uri.encode keeps spaces and reserved characters inside the game_name parameter; for
        // example, "Day Night" becomes "Day%20Night".
        String encodedName = Uri.encode(marketName);

        // The type parameter selects the chart kind, and every market is asked for the same 90-day
        // window.
        String url = "https://backend.example" +
                "/api/get_charts.php?type=main" +
                "&game_name=" + encodedName + "&days=90";

        JsonObjectRequest request =
                new JsonObjectRequest(

                        Request.Method.GET,
                        url,
                        null,
                        this::onMainChartResponse,
                        this::handleMainChartError

                ){

                    @Override
                    public Map<String,String> getHeaders(){

                        return authHeaders();
                    }
                };
        // The tag links this request to cancelAll(this) in loadDataForSelection and
        // updateUIForTab. After another market is chosen, its response is then not delivered into
        // the shared rows.
        request.setTag(this);

        MainApplication.requestQueue(this)
                .add(request);
    }
    void onMainChartResponse(JSONObject response){

        // The progress bar is hidden before parsing, so it goes away whether the response
        // succeeds, reports failure or fails to parse.
        if(progressBar != null) progressBar.setVisibility(View.GONE);

        try{

            // A response whose "success" is false, or missing so that getBoolean throws, leaves
            // the rows as loadDataForSelection cleared them and shows no toast. An entry missing
            // any of the four keys stops parsing before the adapter is notified.
            if(response.getBoolean("success")){

                JSONArray array =
                        response.getJSONArray("data");

                list.clear();

                for(int i=0;i<array.length();i++){

                    JSONObject obj =
                            array.getJSONObject(i);

                    list.add(
                            new ChartModel(

                                    obj.getString("date"),

                                    obj.getString("open_panna"),

                                    obj.getString("jodi"),

                                    obj.getString("close_panna")
                            )
                    );
                }

                adapter.notifyDataSetChanged();

                // The toast appears only for a successful response with no rows.
                if(list.isEmpty()){

                    showEmpty();
                }
            }

        }catch(Exception e){

            e.printStackTrace();
        }
    }
    private void showEmpty() {
        Toast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
    }
    private void loadStarlineChartData(String marketName) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        String encodedName = Uri.encode(marketName);

        String url =
                "https://backend.example/api/get_charts.php?type=starline" +
                        "&game_name=" + encodedName + "&days=90";

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.GET,
                        url,
                        null,
                        this::onStarlineChartResponse,
                        this::handleStarlineChartError
                ){
                    @Override
                    public Map<String,String> getHeaders(){
                        return authHeaders();
                    }
                };
        request.setTag(this);

        MainApplication.requestQueue(this).add(request);
    }
    void onStarlineChartResponse(JSONObject response) {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        try{

            // optBoolean makes a missing "success" count as false, so nothing changes instead of
            // an exception being thrown. Only "success" is checked here, not "status".
            if(response.optBoolean("success")){

                JSONArray arr =
                        response.getJSONArray("data");

                list.clear();

                for(int i=0;i<arr.length();i++){

                    JSONObject o =
                            arr.getJSONObject(i);

                    // Missing fields get visible defaults. For example, {"date":"d","digit":"5"}
                    // becomes a row with date "d", panna "***" and digit "5". The fourth field is
                    // empty to match the hidden fourth header.
                    list.add(
                            new ChartModel(
                                    o.optString(
                                            "date",
                                            ""),
                                    o.optString(
                                            "panna",
                                            "***"
                                    ),
                                    o.optString(
                                            "digit",
                                            "*"
                                    ),
                                    ""
                            )
                    );
                }

                adapter.notifyDataSetChanged();

                if(list.isEmpty()){
                    showEmpty();
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void loadGaliChartData(String marketName){
        if(progressBar != null) progressBar.setVisibility(View.VISIBLE);

        String encodedName = Uri.encode(marketName);

        String url = "https://backend.example" +
                "/api/get_charts.php?type=gali" +
                "&game_name=" + encodedName + "&days=90";

        JsonObjectRequest request =
                new JsonObjectRequest(

                        Request.Method.GET,
                        url,
                        null,

                        this::onGaliChartResponse,
                        this::handleGaliChartError

                ){

                    @Override
                    public Map<String,String> getHeaders(){

                        return authHeaders();
                    }
                };
        request.setTag(this);

        MainApplication.requestQueue(this)
                .add(request);
    }
    void onGaliChartResponse(JSONObject response) {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        try {

            if (response.optBoolean("success")) {

                JSONArray data =
                        response.getJSONArray("data");

                list.clear();

                for (int i = 0; i < data.length(); i++) {

                    JSONObject item =
                            data.getJSONObject(i);

                    // Only date and digit are filled, with "**" as the default digit. The second
                    // and fourth fields are empty, matching the two headers hidden for gali.
                    list.add(
                            new ChartModel(

                                    item.optString("date",""),
                                    "",
                                    item.optString("digit","**"),
                                    ""

                            )
                    );
                }

                adapter.notifyDataSetChanged();

                if(list.isEmpty()){
                    showEmpty();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * This handler hides the progress bar and shows a toast with the text from ApiError.message,
     * passing the network_error string as the fallback. The rows stay as loadDataForSelection
     * cleared them.
     */
    void handleGaliChartError(VolleyError error){

        if(progressBar != null) progressBar.setVisibility(View.GONE);

        Toast.makeText(this, ApiError.message(error, getString(R.string.network_error)), Toast.LENGTH_SHORT).show();
    }
    void handleMainChartError(VolleyError error){

        if(progressBar != null) progressBar.setVisibility(View.GONE);

        Toast.makeText(this, ApiError.message(error, getString(R.string.network_error)), Toast.LENGTH_SHORT).show();
    }
    void handleStarlineChartError(VolleyError error) {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        Toast.makeText(
                this,
                ApiError.message(error, getString(R.string.network_error)),
                Toast.LENGTH_SHORT
        ).show();
    }
    /**
     * Each request's getHeaders calls this method. When no token is stored, or it is empty, the
     * map is empty and the request is sent without an Authorization header.
     */
    private Map<String,String>
    authHeaders(){

        Map<String,String> headers =
                new HashMap<>();

        String token =
                sessionManager.getApiToken();

        if(token != null && !token.isEmpty()){

            headers.put(
                    "Authorization",
                    "Bearer " + token
            );
        }

        return headers;

    }
    /**
     * This is wired to btnBack in onCreate and closes the activity.
     */
    void handleBackClick(View v){

        finish();

    }
}
