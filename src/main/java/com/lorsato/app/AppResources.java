/*
 * Holds the integer identifiers that Android resource lookups take. They are grouped into one
 * nested holder per resource type, so callers write AppResources.string.app_name or
 * AppResources.id.btnBack instead of a bare number. Each holder is a final class with a private
 * constructor and only static int fields, so nothing is created and nothing runs: a caller reads a
 * field and passes the value to a platform lookup such as findViewById, getString or
 * setContentView. Every value has to equal the ID the app's compiled resource table gives that
 * resource, because only the number, never the field name, decides what gets loaded. The fields
 * are static but not final, so they are shared values read at run time rather than constants
 * copied into each caller.
 */
package com.lorsato.app;

/**
 * Replacement for the R class.
 * Maps XML resource IDs to integer constants for use in Java.
 */
public final class AppResources {

    /**
     * The private constructor keeps code outside this class from creating an instance, which would
     * be useless since every member is a static nested holder. It does not block reflection or
     * code inside this same top-level class.
     */
    private AppResources() {}

    /**
     * Animation resource IDs. The values of each holder lie wholly above those of the holder
     * declared before it. For example, the largest anim value, 2130772016, is below the smallest
     * color value, 2131099677, and the largest color value, 2131100444, is below the smallest
     * drawable value, 2131230840. So a number on its own shows which holder it came from. A new
     * entry keeps that only if it takes the exact ID the resource table assigns.
     */
    public static final class anim {
        /**
         * Values inside a holder are not contiguous. left_to_right and right_to_left differ by 18
         * (2130772015 minus 2130771997), while right_to_left and splash_anim differ by 1. The
         * spacing comes from the resource table and means nothing to callers, so no value may be
         * worked out by adding an offset to another field.
         */
        public static int left_to_right = 2130771997;
        public static int right_to_left = 2130772015;
        /**
         * Nothing in the class stops a caller from writing to this or any other field, since the
         * modifiers are public static without final. Such a write changes the value every later
         * reader sees across the app, and the next lookup through the field loads whatever
         * resource the new number names.
         */
        public static int splash_anim = 2130772016;

        private anim() {}
    }

    /**
     * Colour resource IDs. The int is an identifier, not a colour: it has to go through
     * Context.getColor or Resources.getColor to yield an ARGB value. Passing it straight to a
     * method that expects a colour int, such as View.setBackgroundColor, paints whatever colour
     * the identifier's bits happen to form, with no error raised.
     */
    public static final class color {
        /**
         * Each number has meaning only in this app's own resource table. The same number handed to
         * the Resources of another application resolves in that application's table instead, so
         * these IDs give the intended resources only through this app's Context.
         */
        public static int background_color = 2131099677;
        public static int black = 2131099683;
        public static int divider_color = 2131099755;
        public static int mira_color = 2131100361;
        public static int surface_color = 2131100433;
        public static int text_primary = 2131100440;
        public static int text_secondary = 2131100441;
        /**
         * The entries are in alphabetical order and their values rise in that same order, from
         * background_color at 2131099677 to white at 2131100444. The order in which fields are
         * declared plays no part in any lookup, so moving lines around has no effect at run time.
         */
        public static int white = 2131100444;

        private color() {}
    }

    /**
     * Drawable resource IDs, for lookups such as Context.getDrawable or
     * ImageView.setImageResource, which both take the int as written here. Reading any field
     * causes this nested class to be initialised, which assigns all of its fields together. That
     * does not depend on the outer class or on any other holder being initialised first.
     */
    public static final class drawable {
        public static int arrow_circle_bg = 2131230840;
        public static int autopay = 2131230841;
        public static int back_circle_bg = 2131230844;
        public static int bet_item_bg = 2131230845;
        public static int bottom_nav_curve = 2131230846;
        public static int bubble_received_bg = 2131230855;
        public static int bubble_sent_bg = 2131230856;
        public static int button_primary_bg = 2131230857;
        /**
         * The name call also exists in the id holder, with the different value 2131296410. Either
         * reference compiles wherever an int is accepted, but
         * findViewById(AppResources.drawable.call) returns null unless some view happens to carry
         * that number as its ID. The holder prefix is therefore what picks the intended resource.
         */
        public static int call = 2131230858;
        public static int card_bg = 2131230859;
        public static int casino = 2131230860;
        public static int center_circle = 2131230861;
        public static int chat_bg_gradient = 2131230862;
        public static int chat_input_bg = 2131230863;
        public static int circle_white_bg = 2131230864;
        public static int complete_badge_bg = 2131230884;
        public static int contact_bg = 2131230885;
        /**
         * dice_1 to dice_6 hold six consecutive values, 2131230891 to 2131230896, so dice_1 + 2
         * currently equals dice_3 (2131230893). Code that maps a face number to an image still has
         * to read the named fields, because that arithmetic holds only while the table keeps these
         * six entries side by side.
         */
        public static int dice_1 = 2131230891;
        public static int dice_2 = 2131230892;
        public static int dice_3 = 2131230893;
        public static int dice_4 = 2131230894;
        public static int dice_5 = 2131230895;
        public static int dice_6 = 2131230896;
        public static int digit_btn_bg = 2131230897;
        public static int digit_btn_selected_bg = 2131230898;
        public static int edit_text_bg = 2131230899;
        public static int edittext_border = 2131230900;
        public static int eye = 2131230901;
        /**
         * Field names have to stay exactly as written, including spellings such as fingreprint or
         * profilr, because Java callers refer to them by those names. Renaming a field changes
         * only the Java handle. The resource it points to stays the same, since the platform
         * lookup uses the number alone.
         */
        public static int fingreprint = 2131230904;
        public static int fund_card_bg = 2131230905;
        public static int game_play = 2131230906;
        public static int gpay1 = 2131230909;
        public static int gpe = 2131230910;
        public static int green_btn = 2131230911;
        public static int green_circle_bg = 2131230912;
        public static int ic_launcher_background = 2131230923;
        public static int ic_launcher_foreground = 2131230924;
        public static int info_circle = 2131230935;
        public static int input_bg = 2131230936;
        public static int lock = 2131230937;
        public static int manuline = 2131230949;
        public static int mira = 2131230960;
        public static int mira_logo = 2131230961;
        public static int orange_btn = 2131231013;
        public static int otp_box_bg = 2131231014;
        public static int pagination_bg = 2131231015;
        public static int paytm = 2131231016;
        public static int phonepe = 2131231017;
        public static int play_game_pill_bg = 2131231018;
        public static int play_off = 2131231019;
        public static int proceed_btn_bg = 2131231020;
        public static int profile_circle_bg = 2131231021;
        public static int profilr = 2131231022;
        public static int qr = 2131231023;
        public static int qr_deposit_card_bg = 2131231024;
        public static int qr_white_box_bg = 2131231025;
        public static int quick_amount_bg = 2131231026;
        public static int red_btn = 2131231027;
        public static int result_oval_bg = 2131231028;
        public static int send_btn_bg = 2131231029;
        public static int status_failed_bg = 2131231030;
        public static int status_pending_bg = 2131231031;
        public static int status_pill_dark_bg = 2131231032;
        public static int status_success_bg = 2131231033;
        public static int step_circle_bg = 2131231034;
        /**
         * The jump from step_circle_bg at 2131231034 to top_bg at 2131231038 is another gap in the
         * numbering. A number inside such a gap is not named by this class, and an entry added
         * later takes its assigned ID even if that ID falls inside a gap.
         */
        public static int top_bg = 2131231038;
        public static int user = 2131231039;
        public static int wallet_bg = 2131231040;
        public static int wallet_card_green_bg = 2131231041;
        public static int wallet_icon = 2131231042;
        public static int wallet_pill_bg = 2131231043;

        private drawable() {}
    }

    /**
     * View IDs, matched against the IDs of views inflated from layouts. findViewById searches the
     * current view hierarchy and returns null when no view carries the number given, so a stale or
     * wrong value here shows up at run time as a null view, not as a build error. Because these
     * fields are not final, they are not constant expressions and cannot be used as case labels in
     * a switch on view.getId(); such dispatch has to be written as an if-else chain comparing
     * against the fields.
     */
    public static final class id {
        /**
         * animate_text, at 2131296337, is the smallest view ID in this holder. No value here
         * equals View.NO_ID, which is -1, or 0, so a view that carries one of these IDs can always
         * be told apart from a view that has none.
         */
        public static int animate_text = 2131296337;
        public static int bottomBar = 2131296356;
        public static int bottomNavContainer = 2131296357;
        public static int boxMob = 2131296362;
        public static int boxMpin = 2131296363;
        public static int boxPin = 2131296364;
        public static int boxUser = 2131296365;
        /**
         * The int is the view ID 2131296371 and has no numeric link to the 100 in the name. The
         * same holds for btn500, btn1000 and btn2000. Code that needs the amount shown on such a
         * button cannot read it from these fields.
         */
        public static int btn100 = 2131296371;
        public static int btn1000 = 2131296372;
        public static int btn2000 = 2131296373;
        public static int btn500 = 2131296374;
        public static int btnAddBid = 2131296375;
        public static int btnAddMore = 2131296376;
        public static int btnAttachImage = 2131296377;
        public static int btnBack = 2131296378;
        /**
         * btnBulk_0 through btnBulk_9 run from 2131296379 to 2131296388 without a gap, so index n
         * currently maps to 2131296379 + n. For example, n = 7 gives 2131296386, which matches
         * btnBulk_7. A loop that builds IDs that way breaks without warning if the table is
         * renumbered, whereas an array of the ten fields keeps giving the right views.
         */
        public static int btnBulk_0 = 2131296379;
        public static int btnBulk_1 = 2131296380;
        public static int btnBulk_2 = 2131296381;
        public static int btnBulk_3 = 2131296382;
        public static int btnBulk_4 = 2131296383;
        public static int btnBulk_5 = 2131296384;
        public static int btnBulk_6 = 2131296385;
        public static int btnBulk_7 = 2131296386;
        public static int btnBulk_8 = 2131296387;
        public static int btnBulk_9 = 2131296388;
        public static int btnCancel = 2131296389;
        public static int btnChart = 2131296390;
        public static int btnCloseDrawer = 2131296391;
        public static int btnConfirmSubmit = 2131296392;
        public static int btnDownloadQr = 2131296393;
        public static int btnGetGuess = 2131296394;
        public static int btnGetOtp = 2131296395;
        public static int btnHistory = 2131296396;
        public static int btnLogin = 2131296397;
        public static int btnPlayGame = 2131296398;
        public static int btnPlayNow = 2131296399;
        public static int btnProceed = 2131296400;
        public static int btnRemove = 2131296401;
        public static int btnSave = 2131296402;
        public static int btnSelectDate = 2131296403;
        public static int btnSend = 2131296404;
        public static int btnSignup = 2131296405;
        public static int btnSubmit = 2131296406;
        public static int btnVerifyOtp = 2131296407;
        public static int call = 2131296410;
        public static int cardAddFund = 2131296413;
        public static int cardAutoPayment = 2131296414;
        public static int cardBankDetails = 2131296415;
        public static int cardDepositHistory = 2131296416;
        public static int cardGaliDisawarBidHistory = 2131296417;
        public static int cardGaliWinHistory = 2131296418;
        public static int cardGameBidHistory = 2131296419;
        public static int cardGameWinHistory = 2131296420;
        public static int cardManualPayment = 2131296421;
        public static int cardResult = 2131296422;
        public static int cardSpinner = 2131296423;
        public static int cardStarlineBidHistory = 2131296424;
        public static int cardStarlineWinHistory = 2131296425;
        public static int cardWithdrawFund = 2131296426;
        public static int cardWithdrawHistory = 2131296427;
        /**
         * cbDP, cbSP and cbTP (2131296429 to 2131296431) share suffixes with rbDP, rbSP and rbTP
         * (2131296819, 2131296822 and 2131296823), but only by name. Nothing in the numbers links
         * a cb entry to the rb entry with the same suffix, so code that maps one set to the other
         * has to list the pairs itself.
         */
        public static int cbDP = 2131296429;
        public static int cbSP = 2131296430;
        public static int cbTP = 2131296431;
        public static int chats = 2131296440;
        public static int closedContainer = 2131296449;
        public static int containerFullSangam = 2131296456;
        public static int containerHalfSangamA = 2131296457;
        public static int containerHalfSangamB = 2131296458;
        public static int divider1 = 2131296492;
        public static int drawerLayout = 2131296501;
        public static int etAccountHolderName = 2131296517;
        public static int etAccountNumber = 2131296518;
        public static int etAmount = 2131296519;
        public static int etBankName = 2131296520;
        public static int etBulkPoints = 2131296521;
        public static int etCloseDigit = 2131296522;
        public static int etClosePanna = 2131296523;
        public static int etClosePannaFull = 2131296524;
        public static int etConfirmAccountNumber = 2131296525;
        public static int etDigit = 2131296526;
        public static int etDigit1 = 2131296527;
        public static int etDigit2 = 2131296528;
        public static int etDigits = 2131296529;
        public static int etIfscCode = 2131296530;
        public static int etJodi = 2131296531;
        public static int etJodiDigit = 2131296532;
        public static int etJodiEntry = 2131296533;
        public static int etJodiPoints = 2131296534;
        /**
         * etPannaDigit and etPannaPoints are declared before etOpenDigit, etOpenPanna and
         * etOpenPannaFull even though their values are higher: 2131296543 and 2131296544 against
         * 2131296540 to 2131296542. The numbers follow the alphabetical order of the names, in
         * which Open sorts before Panna, so the order of declaration is cosmetic.
         */
        public static int etPannaDigit = 2131296543;
        public static int etPannaPoints = 2131296544;
        public static int etOpenDigit = 2131296540;
        public static int etOpenPanna = 2131296541;
        public static int etOpenPannaFull = 2131296542;
        public static int etLeftDigit = 2131296535;
        public static int etMessage = 2131296536;
        public static int etMiddleDigit = 2131296537;
        public static int etMobile = 2131296538;
        public static int etMpin = 2131296539;
        public static int etPhone = 2131296545;
        public static int etPin = 2131296546;
        public static int etPoints = 2131296547;
        public static int etRightDigit = 2131296548;
        public static int etTransactionId = 2131296549;
        public static int etUpiId = 2131296550;
        public static int etUpiNumber = 2131296551;
        public static int etUsername = 2131296552;
        public static int flCelebration = 2131296571;
        public static int funds = 2131296578;
        public static int gali_disawar = 2131296579;
        public static int header = 2131296589;
        public static int header1 = 2131296590;
        public static int header2 = 2131296591;
        public static int header3 = 2131296592;
        public static int header4 = 2131296593;
        public static int headerLayout = 2131296594;
        public static int headerSignup = 2131296595;
        public static int home = 2131296599;
        public static int ivBack = 2131296620;
        public static int ivChatImage = 2131296621;
        public static int ivCopyUpi = 2131296622;
        public static int ivFingerprint = 2131296623;
        public static int ivGameImage = 2131296624;
        public static int ivIcon = 2131296625;
        public static int ivPlayBtn = 2131296626;
        public static int ivQrCode = 2131296627;
        public static int ivSelected = 2131296628;
        public static int ivShowHidePin = 2131296629;
        /**
         * layout_0 to layout_9 are view IDs in the id holder, not layout resources, and they
         * occupy 2131296636 to 2131296645. The layout holder has its own range, starting at
         * 2131492892, so none of these values names a layout that setContentView or
         * LayoutInflater.inflate could load.
         */
        public static int layout_0 = 2131296636;
        public static int layout_1 = 2131296637;
        public static int layout_2 = 2131296638;
        public static int layout_3 = 2131296639;
        public static int layout_4 = 2131296640;
        public static int layout_5 = 2131296641;
        public static int layout_6 = 2131296642;
        public static int layout_7 = 2131296643;
        public static int layout_8 = 2131296644;
        public static int layout_9 = 2131296645;
        /**
         * layoutHeader (2131296634) and layoutWallet (2131296635) come before layout_0
         * (2131296636) in value. In the character order the names follow, the uppercase letters H
         * (72) and W (87) sort before the underscore (95). This matters only to someone reading
         * the list to find neighbouring values.
         */
        public static int layoutHeader = 2131296634;
        public static int layoutWallet = 2131296635;
        public static int lblMob = 2131296646;
        public static int lblMpin = 2131296647;
        public static int lblPhone = 2131296648;
        public static int lblPin = 2131296649;
        public static int lblUser = 2131296650;
        public static int menuCasino = 2131296686;
        public static int menuCharts = 2131296687;
        public static int menuFunds = 2131296688;
        public static int menuGameRate = 2131296689;
        public static int menuHowToPlay = 2131296690;
        public static int menuLogout = 2131296691;
        public static int menuSettings = 2131296692;
        public static int menuShare = 2131296693;
        public static int mira1 = 2131296697;
        public static int mira2 = 2131296698;
        public static int my_bids = 2131296730;
        public static int nav_casino = 2131296731;
        /**
         * otp1 to otp6 are consecutive, from 2131296772 to 2131296777, and otpContainer follows at
         * 2131296778. Code that moves focus from one of these six views to the next still has to
         * walk a list of the fields, because the adjacency is only a property of the current
         * numbering.
         */
        public static int otp1 = 2131296772;
        public static int otp2 = 2131296773;
        public static int otp3 = 2131296774;
        public static int otp4 = 2131296775;
        public static int otp5 = 2131296776;
        public static int otp6 = 2131296777;
        public static int otpContainer = 2131296778;
        public static int otpHeader = 2131296779;
        public static int pinHeader = 2131296795;
        public static int progressBar = 2131296800;
        public static int progressStatus = 2131296801;
        public static int rateDoublePanna = 2131296805;
        public static int rateFullSangam = 2131296806;
        public static int rateGaliJodi = 2131296807;
        public static int rateGaliSingle = 2131296808;
        public static int rateHalfSangam = 2131296809;
        public static int rateJodiDigit = 2131296810;
        public static int rateSingleDigit = 2131296811;
        public static int rateSinglePanna = 2131296812;
        public static int rateStarlineDoublePanna = 2131296813;
        public static int rateStarlineSingle = 2131296814;
        public static int rateStarlineSinglePanna = 2131296815;
        public static int rateStarlineTriplePanna = 2131296816;
        public static int rateTriplePanna = 2131296817;
        public static int rbDP = 2131296819;
        public static int rbFullBracket = 2131296820;
        public static int rbHalfBracket = 2131296821;
        public static int rbSP = 2131296822;
        public static int rbTP = 2131296823;
        public static int rgBracketType = 2131296827;
        public static int rgPannaType = 2131296828;
        /**
         * findViewById is generic and casts its result to whatever type the caller assigns it to.
         * A field here that names a view of a different class than the one expected therefore
         * fails with ClassCastException at the assignment, not inside the lookup.
         */
        public static int rvBetList = 2131296835;
        public static int rvBidHistory = 2131296836;
        public static int rvCasinoGames = 2131296837;
        public static int rvCharts = 2131296838;
        public static int rvConfirmList = 2131296839;
        public static int rvDepositHistory = 2131296840;
        public static int rvDigits = 2131296841;
        public static int rvGaliMarkets = 2131296842;
        public static int rvGames = 2131296843;
        public static int rvJodiList = 2131296844;
        public static int rvLanguages = 2131296845;
        public static int rvMessages = 2131296846;
        public static int rvOptions = 2131296847;
        public static int rvPannaList = 2131296848;
        public static int rvPassbook = 2131296849;
        public static int rvTimeSlots = 2131296850;
        public static int rvWithdrawalHistory = 2131296851;
        public static int spinnerDigit = 2131296892;
        public static int spinnerGameType = 2131296893;
        public static int spinnerMarket = 2131296894;
        public static int spinnerMarkets = 2131296895;
        public static int spinnerSession = 2131296896;
        public static int spinnerSlot = 2131296897;
        public static int spinnerType = 2131296898;
        public static int splash_logo = 2131296899;
        public static int starline = 2131296910;
        public static int statusPill = 2131296917;
        public static int swipeRefresh = 2131296923;
        public static int switchNotifications = 2131296924;
        public static int tabLayout = 2131296925;
        public static int topBar = 2131296962;
        public static int top_manu = 2131296964;
        /**
         * The tv entries run in name order from tvAdminName at 2131296977 to tvWalletBalance at
         * 2131297058. typeSelector follows at 2131297059 because y sorts after v, and webView and
         * whatsapp close the holder.
         */
        public static int tvAdminName = 2131296977;
        public static int tvAmount = 2131296978;
        public static int tvAvailableBalance = 2131296979;
        public static int tvBalance = 2131296980;
        public static int tvBankDetails = 2131296981;
        public static int tvBetDigit = 2131296982;
        public static int tvBetPoints = 2131296983;
        public static int tvBetType = 2131296984;
        public static int tvBidType = 2131296985;
        public static int tvCatAll = 2131296986;
        public static int tvCatPoker = 2131296987;
        public static int tvCatRoulette = 2131296988;
        public static int tvCatSlots = 2131296989;
        public static int tvClosePanna = 2131296990;
        public static int tvCloseTime = 2131296991;
        public static int tvConfirmDigit = 2131296992;
        public static int tvConfirmPoints = 2131296993;
        public static int tvConfirmTime = 2131296994;
        public static int tvConfirmType = 2131296995;
        public static int tvDate = 2131296996;
        public static int tvDateTime = 2131296997;
        public static int tvDialogBalanceAfter = 2131296998;
        public static int tvDialogBalanceBefore = 2131296999;
        public static int tvDialogGameName = 2131297000;
        public static int tvDialogTotalAmount = 2131297001;
        public static int tvDialogTotalBids = 2131297002;
        public static int tvDigit = 2131297003;
        public static int tvDigits = 2131297004;
        public static int tvDoublePannaRate = 2131297005;
        public static int tvEnglishName = 2131297006;
        public static int tvForgotMpin = 2131297007;
        public static int tvGameCategory = 2131297008;
        public static int tvGameName = 2131297009;
        public static int tvGameResult = 2131297010;
        public static int tvGameStatus = 2131297011;
        public static int tvGameTitle = 2131297012;
        public static int tvGuessFee = 2131297013;
        public static int tvGuessedNumber = 2131297014;
        public static int tvHarufRate = 2131297015;
        public static int tvInstructions = 2131297016;
        public static int tvJodi = 2131297017;
        public static int tvJodiRate = 2131297018;
        public static int tvLiveStatus = 2131297019;
        public static int tvMarketStatus = 2131297020;
        public static int tvMessage = 2131297021;
        public static int tvMinWithdrawNote = 2131297022;
        public static int tvName = 2131297023;
        public static int tvNativeName = 2131297024;
        public static int tvOnlineStatus = 2131297025;
        public static int tvOpenPanna = 2131297026;
        public static int tvOpenTime = 2131297027;
        public static int tvOrderId = 2131297028;
        public static int tvPassbookAmount = 2131297029;
        public static int tvPassbookBalance = 2131297030;
        public static int tvPassbookDate = 2131297031;
        public static int tvPassbookDesc = 2131297032;
        public static int tvPassbookTitle = 2131297033;
        public static int tvPoints = 2131297034;
        public static int tvRateType = 2131297035;
        public static int tvRateValue = 2131297036;
        public static int tvResult = 2131297037;
        public static int tvSelectLanguage = 2131297038;
        public static int tvSelectedDate = 2131297039;
        public static int tvSenderName = 2131297040;
        public static int tvSession = 2131297041;
        public static int tvSessionLabel = 2131297042;
        public static int tvSingleDigitRate = 2131297043;
        public static int tvSinglePannaRate = 2131297044;
        public static int tvStatus = 2131297045;
        public static int tvStatusInfo = 2131297046;
        public static int tvStatusMessage = 2131297047;
        public static int tvTime = 2131297048;
        public static int tvTimer = 2131297049;
        public static int tvTitle = 2131297050;
        public static int tvTotalBids = 2131297051;
        public static int tvTotalPoints = 2131297052;
        public static int tvTriplePannaRate = 2131297053;
        public static int tvType = 2131297054;
        public static int tvUpiId = 2131297055;
        public static int tvUserName = 2131297056;
        public static int tvUserPhone = 2131297057;
        public static int tvWalletBalance = 2131297058;
        public static int typeSelector = 2131297059;
        /**
         * webView at 2131297075 and whatsapp at 2131297077 are the last view IDs, so every value
         * in this holder lies between 2131296337 and 2131297077. 2131297076 in between is not
         * named by this class.
         */
        public static int webView = 2131297075;
        public static int whatsapp = 2131297077;

        private id() {}
    }

    /**
     * Layout resource IDs, passed to setContentView or LayoutInflater.inflate. A value here names
     * a whole layout, while the id holder names single views within layouts. Both are plain ints,
     * so the compiler accepts one where the other is meant, and only the lookup at run time shows
     * the mix-up.
     */
    public static final class layout {
        /**
         * The layout entries start at 2131492892 and run in name order to item_withdrawal at
         * 2131492984. The activity_ entries come first, then dialog_, drawer_ and item_, and each
         * group carries higher numbers than the group before it.
         */
        public static int activity_add_fund = 2131492892;
        public static int activity_auto_payment = 2131492893;
        public static int activity_bank_details = 2131492894;
        public static int activity_casino = 2131492895;
        public static int activity_charts = 2131492896;
        public static int activity_chats = 2131492897;
        public static int activity_choice_panna = 2131492898;
        public static int activity_deposit_history = 2131492899;
        public static int activity_digit_panel = 2131492900;
        public static int activity_double_panna = 2131492901;
        public static int activity_funds = 2131492902;
        public static int activity_gali_disawar = 2131492903;
        public static int activity_gali_disawar_bid_history = 2131492904;
        public static int activity_gali_disawar_play = 2131492905;
        public static int activity_game_bid_history = 2131492906;
        public static int activity_game_play = 2131492907;
        public static int activity_game_rate = 2131492908;
        public static int activity_game_web_view = 2131492909;
        public static int activity_group_jodi = 2131492910;
        public static int activity_guess_number = 2131492911;
        public static int activity_home = 2131492912;
        public static int activity_how_to_play = 2131492913;
        public static int activity_jodi_bulk = 2131492914;
        public static int activity_jodi_digits = 2131492915;
        public static int activity_language_selection = 2131492916;
        public static int activity_login = 2131492917;
        public static int activity_main = 2131492918;
        public static int activity_manual_payment = 2131492919;
        public static int activity_motor = 2131492920;
        public static int activity_my_bids = 2131492921;
        public static int activity_odd_even = 2131492922;
        public static int activity_otp_verifay = 2131492923;
        public static int activity_panel_group = 2131492924;
        public static int activity_passbook = 2131492925;
        public static int activity_payment_selection = 2131492926;
        public static int activity_pin_verify = 2131492927;
        public static int activity_red_bracket = 2131492928;
        public static int activity_sangam = 2131492929;
        public static int activity_settings = 2131492930;
        public static int activity_sign_up = 2131492931;
        public static int activity_single_bulk = 2131492932;
        public static int activity_single_digit = 2131492933;
        public static int activity_single_panna = 2131492934;
        public static int activity_single_panna_bulk = 2131492935;
        public static int activity_sp_dp_tp = 2131492936;
        public static int activity_starline = 2131492937;
        public static int activity_starline_bid_history = 2131492938;
        public static int activity_starline_play = 2131492939;
        public static int activity_triple_panna = 2131492940;
        public static int activity_two_digit_panel = 2131492941;
        public static int activity_withdraw_fund = 2131492942;
        public static int activity_withdraw_history = 2131492943;
        /**
         * dialog_bid_confirm at 2131492962 sits 19 above activity_withdraw_history at 2131492943.
         * The numbers inside that gap are not named by this class, so no caller may reach them by
         * arithmetic on neighbouring fields.
         */
        public static int dialog_bid_confirm = 2131492962;
        public static int drawer_content = 2131492963;
        public static int item_bid_confirm_row = 2131492967;
        public static int item_bid_history = 2131492968;
        public static int item_bulk_digit = 2131492969;
        public static int item_casino_game = 2131492970;
        public static int item_chart_row = 2131492971;
        public static int item_chat_received = 2131492972;
        public static int item_chat_sent = 2131492973;
        public static int item_chat_sent_image = 2131492974;
        public static int item_deposit = 2131492975;
        public static int item_game = 2131492976;
        public static int item_game_option = 2131492977;
        public static int item_game_rate_card = 2131492978;
        public static int item_language = 2131492979;
        public static int item_panna_bet = 2131492980;
        public static int item_passbook = 2131492981;
        public static int item_single_digit_bet = 2131492982;
        public static int item_starline_time = 2131492983;
        public static int item_withdrawal = 2131492984;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        /**
         * ic_launcher_foreground exists here under mipmap with 2131623937 and under drawable with
         * 2131230924. These are two separate resources, and the holder named in a reference
         * decides which one a lookup loads.
         */
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {}
    }

    /**
     * String resource IDs, read with Context.getString or getText. Whether a string takes format
     * arguments cannot be seen from this class. getString(int, Object...) formats with whatever
     * arguments it receives, so the arguments a caller supplies have to match the placeholders in
     * the string resource the ID points to.
     */
    public static final class string {
        public static int acc_holder_name_hint = 2131820571;
        public static int acc_holder_name_label = 2131820572;
        public static int acc_number_hint = 2131820573;
        public static int acc_number_label = 2131820574;
        public static int add_at_least_one_bid = 2131820575;
        public static int add_bank_details_title = 2131820576;
        public static int add_bids = 2131820577;
        public static int add_fund_label = 2131820578;
        public static int add_fund_title = 2131820579;
        public static int added_bids_count = 2131820580;
        public static int added_pannas_count = 2131820581;
        public static int added_triple_panna = 2131820582;
        public static int ai_disclaimer = 2131820583;
        public static int ai_guess_description = 2131820584;
        public static int ai_recommended_label = 2131820585;
        public static int amount_hint = 2131820586;
        public static int amount_to_pay_format = 2131820587;
        /**
         * The values skip numbers here and there. For example, amount_to_pay_format at 2131820587
         * is followed by app_name at 2131820589, and app_name by available_balance_label at
         * 2131820591. As in the other holders, the spacing comes from the resource table and
         * carries no meaning for callers.
         */
        public static int app_name = 2131820589;
        public static int available_balance_label = 2131820591;
        public static int bank_account_details_header = 2131820592;
        public static int bank_details_label = 2131820593;
        public static int bank_name_hint = 2131820594;
        public static int bank_name_label = 2131820595;
        public static int bank_upi_note = 2131820596;
        public static int betting_closes_at_format = 2131820597;
        public static int bid_digits_label = 2131820598;
        public static int bid_failed = 2131820599;
        public static int bid_game_label = 2131820600;
        public static int bid_points_label = 2131820601;
        public static int bid_session_label = 2131820602;
        public static int bid_type_label = 2131820603;
        public static int bids_placed_success = 2131820604;
        public static int btn_no = 2131820611;
        public static int btn_understand = 2131820612;
        public static int btn_yes_success = 2131820613;
        public static int call_us_label = 2131820621;
        public static int casino_title = 2131820622;
        public static int charts_label = 2131820626;
        public static int charts_title = 2131820627;
        public static int chat_label = 2131820628;
        public static int choice_panna_title_format = 2131820629;
        public static int close_bids_label = 2131820631;
        public static int confirm_acc_number_hint = 2131820650;
        public static int confirm_acc_number_label = 2131820651;
        public static int confirm_payment_msg = 2131820653;
        public static int confirm_payment_title = 2131820654;
        public static int create_account = 2131820656;
        public static int credit_format = 2131820657;
        public static int dark_theme_label = 2131820658;
        public static int date_format = 2131820659;
        public static int date_today_format = 2131820660;
        public static int debit_format = 2131820661;
        /**
         * default_balance is the string ID 2131820662, not an amount. Using the field directly in
         * arithmetic or in a display works with that identifier, while getString yields the text
         * stored for it.
         */
        public static int default_balance = 2131820662;
        public static int deposit_history_label = 2131820664;
        public static int desc_add = 2131820665;
        public static int desc_agenda = 2131820666;
        public static int desc_attach_image = 2131820667;
        public static int desc_back = 2131820668;
        public static int desc_call_icon = 2131820669;
        public static int desc_chat = 2131820670;
        public static int desc_close_drawer = 2131820671;
        public static int desc_delete = 2131820672;
        public static int desc_edit = 2131820673;
        public static int desc_eye_icon = 2131820674;
        public static int desc_fingerprint = 2131820675;
        public static int desc_history = 2131820676;
        public static int desc_history_icon = 2131820677;
        public static int desc_lock_icon = 2131820678;
        public static int desc_logo = 2131820679;
        public static int desc_menu = 2131820680;
        public static int desc_play = 2131820681;
        public static int desc_send = 2131820682;
        public static int desc_user_icon = 2131820683;
        public static int desc_wallet = 2131820684;
        public static int didnt_receive_code = 2131820685;
        public static int digit_panel_title_format = 2131820686;
        public static int double_panna_label = 2131820687;
        public static int double_panna_title_format = 2131820688;
        public static int dp_bulk_title_format = 2131820689;
        public static int enter_amount_label = 2131820690;
        public static int enter_digits = 2131820691;
        public static int enter_name_hint = 2131820692;
        public static int enter_points = 2131820693;
        public static int err_acc_holder_req = 2131820694;
        public static int err_acc_mismatch = 2131820695;
        public static int err_acc_num_invalid = 2131820696;
        public static int err_acc_num_req = 2131820697;
        public static int err_account_blocked = 2131820698;
        public static int err_add_bank_details_first = 2131820699;
        public static int err_add_some_bids = 2131820700;
        public static int err_bank_name_req = 2131820701;
        public static int err_confirm_acc_req = 2131820702;
        public static int err_data_parse = 2131820703;
        public static int err_dp_motor_min_digits = 2131820704;
        public static int err_enter_10_digit_phone = 2131820705;
        public static int err_enter_3_digit_panna = 2131820706;
        public static int err_enter_3_digits = 2131820707;
        public static int err_enter_4_digit_pin = 2131820708;
        public static int err_enter_6_digit_otp = 2131820709;
        public static int err_enter_amount = 2131820710;
        public static int err_enter_at_least_one_digit = 2131820711;
        public static int err_enter_both_digits = 2131820712;
        public static int err_enter_details_correctly = 2131820713;
        public static int err_enter_digits = 2131820714;
        public static int err_enter_points_first = 2131820715;
        public static int err_enter_target_digit = 2131820716;
        public static int err_enter_utr = 2131820717;
        public static int err_failed_get_games = 2131820718;
        public static int err_failed_load_payment_info = 2131820719;
        public static int err_failed_to_fetch_history = 2131820720;
        public static int err_failed_to_resend = 2131820721;
        public static int err_fetching_history = 2131820722;
        public static int err_fill_either = 2131820723;
        public static int err_gallery_open = 2131820724;
        public static int err_game_id_not_found = 2131820725;
        public static int err_ifsc_invalid = 2131820726;
        public static int err_ifsc_req = 2131820727;
        public static int err_image_upload_failed = 2131820728;
        public static int err_insufficient_balance = 2131820729;
        public static int err_insufficient_fee = 2131820730;
        public static int err_invalid_amount = 2131820731;
        public static int err_invalid_fee = 2131820732;
        public static int err_invalid_otp = 2131820733;
        public static int err_invalid_single_panna = 2131820734;
        public static int err_invalid_triple_panna = 2131820735;
        public static int err_invalid_txn_id = 2131820736;
        public static int err_market_closed_msg = 2131820737;
        public static int err_max_amount = 2131820738;
        public static int err_max_withdraw = 2131820739;
        public static int err_min_10_points = 2131820740;
        public static int err_min_10_points_per_bid = 2131820741;
        public static int err_min_amount = 2131820742;
        public static int err_min_bet_10 = 2131820743;
        public static int err_min_points_10 = 2131820744;
        public static int err_min_withdraw = 2131820745;
        public static int err_network_check = 2131820746;
        public static int err_network_check_bank = 2131820747;
        public static int err_network_check_internet = 2131820748;
        public static int err_network_check_internet_msg = 2131820749;
        public static int err_network_retry = 2131820750;
        public static int err_no_combinations_found = 2131820751;
        public static int err_no_starline_bid_history = 2131820752;
        public static int err_no_upi_app = 2131820753;
        public static int err_no_valid_panna = 2131820754;
        public static int err_no_valid_panna_found = 2131820755;
        public static int err_no_win_history_found = 2131820756;
        public static int err_numbers_only = 2131820757;
        public static int err_open_closed_select_close = 2131820758;
        public static int err_parse_error_msg = 2131820759;
        public static int err_parsing_history = 2131820760;
        public static int err_payment_failed = 2131820761;
        public static int err_placing_some_bids = 2131820762;
        public static int err_qr_not_loaded = 2131820763;
        public static int err_qr_save_failed = 2131820764;
        public static int err_select_game_type = 2131820765;
        public static int err_select_panna_type = 2131820766;
        public static int err_send_failed = 2131820767;
        public static int err_session_expired_login = 2131820768;
        public static int err_signup_failed = 2131820769;
        public static int err_some_bids_failed = 2131820770;
        public static int err_something_went_wrong = 2131820771;
        public static int err_sp_motor_min_digits = 2131820772;
        public static int err_upi_id_invalid = 2131820773;
        public static int err_upi_num_invalid = 2131820774;
        public static int err_upload_failed = 2131820775;
        public static int err_valid_digit_panna = 2131820776;
        public static int err_valid_panna_digit = 2131820777;
        public static int err_valid_pannas = 2131820778;
        public static int err_verification_error = 2131820779;
        public static int err_wrong_mpin = 2131820780;
        public static int error_placing_bids = 2131820783;
        public static int failed_load_markets = 2131820787;
        public static int forgot_mpin = 2131820799;
        public static int full_name_label = 2131820800;
        public static int full_sangam = 2131820801;
        public static int funds_label = 2131820802;
        public static int gali_balance = 2131820803;
        public static int gali_disawar_bid_history_label = 2131820804;
        public static int gali_disawar_bid_history_title = 2131820805;
        public static int gali_disawar_label = 2131820806;
        public static int gali_disawar_title = 2131820807;
        public static int gali_disawar_win_history_label = 2131820808;
        public static int game_bid_history_label = 2131820809;
        public static int game_bid_history_title = 2131820810;
        public static int game_closed_status = 2131820811;
        public static int game_rate_label = 2131820812;
        public static int game_title_placeholder = 2131820813;
        public static int game_win_history_label = 2131820814;
        public static int generate_guess_btn = 2131820815;
        public static int get_otp = 2131820819;
        public static int group_jodi_title_format = 2131820820;
        public static int guess_fee_format = 2131820821;
        public static int guess_fee_label = 2131820822;
        public static int half_sangam_a = 2131820823;
        public static int half_sangam_b = 2131820824;
        public static int haruf_label = 2131820825;
        public static int haruf_rate = 2131820826;
        public static int header_close = 2131820827;
        public static int header_date = 2131820828;
        public static int header_digit = 2131820829;
        public static int header_jodi = 2131820830;
        public static int header_open = 2131820831;
        public static int header_panna = 2131820832;
        public static int hint_chat_unavailable = 2131820834;
        public static int history_label = 2131820835;
        public static int history_title = 2131820836;
        public static int how_to_play_label = 2131820837;
        public static int ifsc_code_hint = 2131820839;
        public static int ifsc_code_label = 2131820840;
        public static int info_symbol = 2131820841;
        public static int insufficient_balance = 2131820842;
        public static int invalid_panna = 2131820843;
        public static int jodi_bulk_title_format = 2131820845;
        public static int jodi_digit_label = 2131820846;
        public static int jodi_digits_label = 2131820847;
        public static int jodi_digits_rate = 2131820848;
        public static int join_platform = 2131820849;
        public static int label_biometric_login = 2131820850;
        public static int label_close_caps = 2131820851;
        public static int label_closed = 2131820852;
        public static int label_closed_today = 2131820853;
        public static int label_even = 2131820854;
        public static int label_game_closed_today = 2131820855;
        public static int label_holiday = 2131820856;
        public static int label_odd = 2131820857;
        public static int label_odd_even = 2131820858;
        public static int label_offline_status = 2131820859;
        public static int label_online_status = 2131820860;
        public static int label_open_caps = 2131820861;
        public static int label_pay_with = 2131820862;
        public static int label_running_now = 2131820863;
        public static int label_running_today = 2131820864;
        public static int label_slot_time = 2131820865;
        public static int label_starline_game = 2131820866;
        public static int label_use_fingerprint = 2131820867;
        public static int label_use_pin = 2131820868;
        public static int light_theme_label = 2131820869;
        public static int login_button = 2131820874;
        public static int login_mpin_label = 2131820875;
        public static int logout_label = 2131820876;
        public static int main_starline_label = 2131820893;
        public static int market_closed = 2131820894;
        public static int market_status_closed = 2131820895;
        public static int market_status_open = 2131820896;
        public static int max_withdraw_note = 2131820919;
        public static int min_points_required = 2131820920;
        public static int min_withdraw_note = 2131820921;
        public static int mira_number = 2131820922;
        public static int mira_text = 2131820923;
        public static int mobile_hint = 2131820924;
        public static int mobile_number_label = 2131820925;
        public static int mpin_hint = 2131820926;
        public static int msg_ai_predicting = 2131820927;
        public static int msg_bank_details_saved = 2131820928;
        public static int msg_bid_placed_points = 2131820929;
        public static int msg_bids_placed_success = 2131820930;
        public static int msg_coming_soon = 2131820931;
        public static int msg_deposit_submitted_wait = 2131820932;
        public static int msg_error_format = 2131820933;
        public static int msg_fee_deducted = 2131820934;
        public static int msg_game_closed = 2131820935;
        public static int msg_generating_qr = 2131820936;
        public static int msg_no_games_found = 2131820937;
        public static int msg_no_starline_slots = 2131820938;
        public static int msg_notifications_off = 2131820939;
        public static int msg_notifications_on = 2131820940;
        public static int msg_otp_resent = 2131820941;
        public static int msg_otp_sent = 2131820942;
        public static int msg_otp_sent_to = 2131820943;
        public static int msg_payment_verifying = 2131820944;
        public static int msg_placing_bids = 2131820945;
        public static int msg_proceeding_pay = 2131820946;
        public static int msg_processing = 2131820947;
        public static int msg_qr_expired = 2131820948;
        public static int msg_qr_saved_gallery = 2131820949;
        public static int msg_submitting_request = 2131820950;
        public static int msg_upi_id_copied = 2131820951;
        public static int msg_uploading = 2131820952;
        public static int msg_user_not_found = 2131820953;
        public static int msg_wait_contact_info = 2131820954;
        public static int msg_wait_dots = 2131820955;
        public static int msg_waiting_for_payment = 2131820956;
        public static int msg_wallet_add_success = 2131820957;
        public static int msg_withdraw_success = 2131820958;
        public static int msg_withdrawal_closed = 2131820959;
        public static int msg_withdrawal_status_closed = 2131820960;
        public static int msg_withdrawal_status_open = 2131820961;
        public static int msg_withdrawal_success = 2131820962;
        public static int msg_you_are_on_funds = 2131820963;
        public static int msg_you_are_on_home = 2131820964;
        public static int msg_you_are_on_my_bids = 2131820965;
        /**
         * my_bids_label jumps to 2131821028 from msg_you_are_on_my_bids at 2131820965, a gap of
         * 63. Numbers in that gap are not named by this class and must not be produced by
         * arithmetic on the neighbouring fields.
         */
        public static int my_bids_label = 2131821028;
        public static int network_error = 2131821029;
        public static int no_data_found = 2131821030;
        public static int no_history_found = 2131821031;
        public static int no_market_available = 2131821032;
        public static int notifications_label = 2131821035;
        public static int online_status = 2131821036;
        public static int open_bids_label = 2131821037;
        public static int otp_sent_message = 2131821038;
        public static int otp_verification_title = 2131821039;
        public static int panel_group_title_format = 2131821040;
        public static int parse_error = 2131821041;
        public static int passbook_label = 2131821042;
        public static int phone_hint = 2131821051;
        public static int phone_number_label = 2131821052;
        public static int phone_prefix = 2131821053;
        public static int pin_hint = 2131821054;
        public static int placeholder_admin_name = 2131821055;
        public static int placeholder_close_time = 2131821056;
        public static int placeholder_game_name = 2131821057;
        public static int placeholder_game_result = 2131821058;
        public static int placeholder_name = 2131821059;
        public static int placeholder_open_time = 2131821060;
        public static int placeholder_phone = 2131821061;
        public static int proceed_to_pay_button = 2131821062;
        public static int rate_double_panna = 2131821063;
        public static int rate_single_digit = 2131821064;
        public static int rate_single_panna = 2131821065;
        public static int rate_triple_panna = 2131821066;
        public static int red_bracket = 2131821067;
        public static int red_brackets_added = 2131821068;
        public static int register_now = 2131821069;
        public static int resend_otp_caps = 2131821070;
        public static int response_error = 2131821071;
        public static int rupee_symbol = 2131821072;
        public static int save_details_button = 2131821073;
        public static int security_pin_label = 2131821078;
        public static int select_game_type = 2131821079;
        public static int select_market = 2131821080;
        public static int select_market_label = 2131821081;
        public static int server_error = 2131821082;
        public static int session_close = 2131821083;
        public static int session_open = 2131821084;
        public static int session_sangam = 2131821085;
        public static int settings_general_header = 2131821086;
        public static int settings_label = 2131821087;
        public static int settings_push_notifications = 2131821088;
        public static int settings_sound_effects = 2131821089;
        public static int share_app_label = 2131821090;
        public static int share_message = 2131821091;
        public static int share_subject = 2131821092;
        public static int share_via = 2131821093;
        public static int single_bulk_title_format = 2131821096;
        public static int single_digit_label = 2131821097;
        public static int single_panna_label = 2131821098;
        public static int single_panna_title_format = 2131821099;
        public static int sp_bulk_title_format = 2131821100;
        public static int sp_dp_tp_title_format = 2131821101;
        public static int starline_bid_history_label = 2131821102;
        public static int starline_bid_history_title = 2131821103;
        public static int starline_title = 2131821104;
        public static int starline_win_history_label = 2131821105;
        public static int status_loss = 2131821107;
        public static int status_open_now = 2131821108;
        public static int status_open_soon = 2131821109;
        public static int status_pending = 2131821110;
        public static int status_win = 2131821111;
        public static int status_win_format = 2131821112;
        public static int submit_request_button = 2131821113;
        public static int tab_gali_disawar = 2131821114;
        public static int tab_main_games = 2131821115;
        public static int tab_starline = 2131821116;
        public static int tagline = 2131821117;
        public static int title_admin_notice = 2131821118;
        public static int tp_bulk = 2131821119;
        public static int tp_bulk_title_format = 2131821120;
        public static int triple_panna_label = 2131821121;
        public static int trusted_users = 2131821122;
        public static int two_digit_panel_title_format = 2131821123;
        public static int type_message_hint = 2131821124;
        public static int upi_details_header = 2131821125;
        public static int upi_id_hint = 2131821126;
        public static int upi_id_label = 2131821127;
        public static int upi_mobile_hint = 2131821128;
        public static int upi_mobile_label = 2131821129;
        public static int verify_otp_button = 2131821130;
        public static int version_text = 2131821131;
        public static int wait_format = 2131821132;
        public static int wait_timer_placeholder = 2131821133;
        public static int wallet_balance_format = 2131821134;
        public static int welcome_message = 2131821135;
        public static int welcome_to = 2131821136;
        public static int whatsapp_label = 2131821137;
        public static int withdraw_amount_label = 2131821138;
        public static int withdraw_fund_label = 2131821139;
        public static int withdraw_fund_title = 2131821140;
        public static int withdraw_history_label = 2131821141;
        /**
         * withdraw_time_note, at 2131821142, is the largest string ID, and acc_holder_name_hint,
         * at 2131820571, is the smallest. Any value outside that span does not come from this
         * holder.
         */
        public static int withdraw_time_note = 2131821142;

        private string() {}
    }

    /**
     * Style and theme IDs, used with Context.setTheme or as the default-style argument of view
     * constructors. In an Activity, setTheme has to run before setContentView for the theme to
     * reach the views being inflated; calling it afterwards leaves views that already exist
     * unchanged.
     */
    public static final class style {
        /**
         * Base_Theme_Mira777, at 2131886200, and Theme_Mira777, at 2131886728, are far apart
         * because their names sort far apart. Both are plain IDs, and whichever one a screen uses
         * is chosen wherever it is passed to setTheme.
         */
        public static int Base_Theme_Mira777 = 2131886200;
        public static int BulkDigitLayoutStyle = 2131886368;
        public static int DrawerDivider = 2131886372;
        public static int DrawerIconStyle = 2131886373;
        public static int DrawerItemStyle = 2131886374;
        public static int DrawerTextStyle = 2131886375;
        public static int FieldInput = 2131886376;
        public static int FieldLabel = 2131886377;
        public static int FundArrowCircle = 2131886378;
        public static int FundArrowIcon = 2131886379;
        public static int FundCardStyle = 2131886380;
        public static int FundCardText = 2131886381;
        public static int OtpEditTextStyle = 2131886402;
        public static int QrStepNumber = 2131886417;
        public static int QrStepRow = 2131886418;
        public static int QrStepText = 2131886419;
        public static int QuickAmountBtn = 2131886420;
        public static int RateCardLabel = 2131886421;
        public static int RateCardStyle = 2131886422;
        public static int RateCardValue = 2131886423;
        public static int Theme_Mira777 = 2131886728;

        private style() {}
    }

    /**
     * IDs of raw XML resources, readable through Resources.getXml, which returns an
     * XmlResourceParser over the compiled resource. The four entries form the highest range in the
     * file, from 2132017152 to 2132017156, and 2132017155 is not named here.
     */
    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int file_paths = 2132017154;
        public static int network_security_config = 2132017156;

        private xml() {}
    }
}
