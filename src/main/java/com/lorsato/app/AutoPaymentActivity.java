/*
 * Runs a deposit screen. On creation it posts the amount from the launching intent to the backend
 * and draws the returned QR payload as a bitmap. Only then does it start a five-minute countdown
 * and a five-second status poll side by side. A success result, a failure result, expiry or
 * destruction stops them, with the shared isFinishedHandling flag blocking any second handling.
 * Success stores the reported wallet value, plays a three-second overlay of bursts, rockets and
 * confetti, then returns RESULT_OK, while an order error, missing field or parse failure shows a
 * toast and closes the screen.
 */
package com.lorsato.app;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Auto-payment screen: generates a payment QR for the entered amount,
 * displays it, shows a live countdown, polls the backend for the deposit status,
 * and plays a firework + confetti celebration once the payment
 * is confirmed as successful.
 */
public class AutoPaymentActivity extends BaseActivity {
    private SessionManager sessionManager;
    private WalletManager walletManager;

    /**
     * Whole-unit amount read from the intent extra "amount", 0 when absent; it is sent as the
     * order parameter and shown again in the success toast.
     */
    private int amount;
    /**
     * Stays empty until a valid order response arrives, and checkDepositStatus sends nothing while
     * it is empty.
     */
    private String orderId = "";

    private ImageView ivQrCode;
    private TextView tvAmount, tvTimer, tvStatusMessage;
    private ProgressBar progressStatus;
    private FrameLayout flCelebration;

    /**
     * Set by whichever of onDepositSuccess or onDepositFailed runs first; it blocks the other
     * outcome, further status requests and the expiry message.
     */
    private boolean isFinishedHandling = false;

    private CountDownTimer countDownTimer;
    /**
     * Bound to the main looper so poll ticks, and the view changes they lead to, run on the UI
     * thread.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    private Runnable pollRunnable;

    private static final int QR_SIZE_PX = 800;

    /**
     * 5 × 60 × 1000 = 300000 ms, the lifetime the countdown shows for one QR.
     */
    private static final long DEPOSIT_TIMEOUT_MS = 5L * 60L * 1000L;

    /**
     * The first check runs 5 s after the QR appears, then every 5 s.
     */
    private static final long POLL_INTERVAL_MS = 5000L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_auto_payment);

        sessionManager = new SessionManager(this);
        walletManager = new WalletManager(this);

        amount = getIntent().getIntExtra("amount", 0);

        ivQrCode = findViewById(AppResources.id.ivQrCode);
        tvAmount = findViewById(AppResources.id.tvAmount);
        tvTimer = findViewById(AppResources.id.tvTimer);
        tvStatusMessage = findViewById(AppResources.id.tvStatusMessage);
        progressStatus = findViewById(AppResources.id.progressStatus);
        flCelebration = findViewById(AppResources.id.flCelebration);

        // The amount is whole units, so a fixed ".00" is appended after the formatted text.
        tvAmount.setText(getString(AppResources.string.wallet_balance_format, amount) + ".00");
        findViewById(AppResources.id.btnBack).setOnClickListener(this::handleBackClick);

        // Countdown and polling are not started here; they wait for a valid order response.
        createDepositOrder();
    }

    private void createDepositOrder() {
        tvStatusMessage.setText(AppResources.string.msg_generating_qr);

        // Posts the amount as a form parameter with the auth headers; success goes to
        // handleOrderResponse, network or HTTP errors to handleOrderError.
        StringRequest request = new StringRequest(Request.Method.POST, "https://payments.example/api/get_payment_info.php",
                this::handleOrderResponse,
                this::handleOrderError) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiHeaders.auth(AutoPaymentActivity.this.getApplicationContext());
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("amount", String.valueOf(amount));
                return params;
            }
        };

        MainApplication.requestQueue(this).add(request);
    }

    void handleOrderResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);

            // Either a true "status" or a true "success" counts as accepted; when both are missing
            // or false the server's "message", or a generic error, is shown and the screen closes.
            boolean ok = json.optBoolean("status", false) || json.optBoolean("success", false);
            if (!ok) {
                String message = json.optString("message", getString(AppResources.string.err_something_went_wrong));
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // getJSONObject throws when "data" is missing, which the catch below turns into a
            // response-error toast and finish.
            JSONObject payload = json.getJSONObject("data");
            orderId = payload.optString("order_id", "");
            String qrImage = payload.optString("qr_image", "");

            // Both values are required: the order id drives status polling and the QR text drives
            // the image.
            if (orderId.isEmpty() || qrImage.isEmpty()) {
                Toast.makeText(this, AppResources.string.err_something_went_wrong, Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            renderQrCode(qrImage);
            tvStatusMessage.setText(AppResources.string.msg_waiting_for_payment);

            // Starting both only here means neither timer nor poll runs for a rejected or
            // malformed order.
            startCountdown();
            startPolling();
        } catch (Exception e) {
            Toast.makeText(this, AppResources.string.response_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    void handleOrderError(VolleyError error) {
        Toast.makeText(this, ApiError.message(error, getString(AppResources.string.err_network_retry)), Toast.LENGTH_SHORT).show();
        finish();
    }

    private void renderQrCode(String content) {
        try {
            // The qr_image string is encoded as QR content itself rather than loaded as a picture,
            // into an 800 × 800 module matrix.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE_PX, QR_SIZE_PX);
            // RGB_565 carries no alpha, which a black-and-white code does not need, at half the
            // memory of ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE_PX, QR_SIZE_PX, Bitmap.Config.RGB_565);

            for (int x = 0; x < QR_SIZE_PX; x++) {
                for (int y = 0; y < QR_SIZE_PX; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            ivQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the image view stays empty, yet the caller still shows the
            // waiting message and starts the countdown and polling.
            e.printStackTrace();
        }
    }

    private void startCountdown() {
        // Ticks once a second across the 300000 ms window.
        countDownTimer = new CountDownTimer(DEPOSIT_TIMEOUT_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example 125400 ms left gives 125 s, 2 minutes and 5 seconds, shown as 02:05.
                long totalSeconds = millisUntilFinished / 1000L;
                long minutes = totalSeconds / 60L;
                long seconds = totalSeconds % 60L;
                tvTimer.setText(String.format(Locale.getDefault(), "⏱️ Time remaining: %02d:%02d", minutes, seconds));
            }

            @Override
            public void onFinish() {
                // The last tick need not land on zero, so the final text is set explicitly.
                tvTimer.setText("⏱️ Time remaining: 00:00");
                stopPolling();
                // Polling stops either way, but the expiry message appears only if no success or
                // failure was handled first.
                if (!isFinishedHandling) {
                    progressStatus.setVisibility(View.GONE);
                    tvStatusMessage.setTextColor(Color.parseColor("#EF5350"));
                    tvStatusMessage.setText(AppResources.string.msg_qr_expired);
                    Toast.makeText(AutoPaymentActivity.this, AppResources.string.msg_qr_expired, Toast.LENGTH_LONG).show();
                }
            }
        }.start();
    }

    private void startPolling() {
        // Each tick checks the status and schedules the next check
        pollRunnable = this::runStatusPoll;
        // Delayed rather than run at once, so the first check comes one interval after the QR is
        // shown.
        pollHandler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
    }

    /**
     * Reposts the same runnable object, so the single removeCallbacks in stopPolling cancels
     * whichever tick is pending.
     */
    void runStatusPoll() {
        checkDepositStatus();
        pollHandler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
    }

    private void stopPolling() {
        if (pollRunnable != null) {
            pollHandler.removeCallbacks(pollRunnable);
        }
    }

    private void checkDepositStatus() {
        // Requests stop once an outcome is handled; ticks still reposted afterwards do nothing
        // here.
        if (isFinishedHandling || orderId.isEmpty()) return;

        // Order id and stored mobile number are URL-encoded into the query string.
        String url = "https://payments.example/api/check-deposit-status.php?order_id=" + Uri.encode(orderId)
                + "&mobile=" + Uri.encode(sessionManager.getMobile());

        StringRequest request = new StringRequest(Request.Method.GET, url,
                this::handleStatusResponse,
                AutoPaymentActivity::handleStatusError);

        MainApplication.requestQueue(this).add(request);
    }

    void handleStatusResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject result = json.optJSONObject("result");

            // A missing "result" object or "status" counts as pending, so polling continues; only
            // "success" and "failed" end it.
            String status = (result != null) ? result.optString("status", "pending") : "pending";

            if ("success".equals(status)) {
                // Uses the server's "wallet" value, falling back to the locally stored balance
                // when absent.
                double newBalance = result.optDouble("wallet", walletManager.getWalletBalance());
                onDepositSuccess(newBalance);
            } else if ("failed".equals(status)) {
                onDepositFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network errors show nothing; the next scheduled tick simply tries again.
     */
    private static void handleStatusError(VolleyError error) {
    }

    private void onDepositSuccess(double newWallet) {
        if (isFinishedHandling) return;
        isFinishedHandling = true;

        stopPolling();
        if (countDownTimer != null) countDownTimer.cancel();

        // Rounds to the nearest whole unit, e.g. 1249.6 is stored as 1250.
        walletManager.setBalance((int) Math.round(newWallet));

        // Toast, RESULT_OK and finish happen only after the three-second celebration ends.
        showSuccessCelebration(this::handleDepositSuccessToast);
    }

    private void onDepositFailed() {
        if (isFinishedHandling) return;
        isFinishedHandling = true;

        stopPolling();
        if (countDownTimer != null) countDownTimer.cancel();

        progressStatus.setVisibility(View.GONE);
        tvStatusMessage.setTextColor(Color.parseColor("#EF5350"));
        tvStatusMessage.setText(AppResources.string.err_payment_failed);
        Toast.makeText(this, AppResources.string.err_payment_failed, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs as the celebration's completion callback, after the overlay has been hidden.
     */
    void handleDepositSuccessToast() {
        Toast.makeText(this, getString(AppResources.string.msg_wallet_add_success, amount), Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * One colour is picked at random for each burst.
     */
    private static final int FIREWORK_COLORS[] = {
            Color.parseColor("#FFD700"),
            Color.parseColor("#FF5252"),
            Color.parseColor("#15BD6A"),
            Color.parseColor("#40C4FF"),
            Color.parseColor("#FF4081"),
            Color.parseColor("#FFA726")
    };

    private static final String CONFETTI[] = {"🎉", "🎊", "✨", "⭐", "💰"};

    void handleBackClick(View v) {
        finish();
    }

    private void showSuccessCelebration(Runnable onComplete) {
        flCelebration.setVisibility(View.VISIBLE);
        // Translucent black dims the payment screen behind the effects.
        flCelebration.setBackgroundColor(0xCC000000);

        // The overlay was just made visible and may not be laid out yet, reporting zero size, so
        // the screen size stands in for it.
        int w = flCelebration.getWidth();
        int h = flCelebration.getHeight();
        if (w <= 0) w = getResources().getDisplayMetrics().widthPixels;
        if (h <= 0) h = getResources().getDisplayMetrics().heightPixels;

        Random r = new Random();

        // Eight bursts about 220 ms apart with up to 149 ms jitter, e.g. burst 3 starts between
        // 660 and 809 ms.
        int burstCount = 8;
        for (int i = 0; i < burstCount; i++) {
            // Centres stay within 15–85% of width and 12–57% of height, away from the edges.
            float burstX = (0.15f + r.nextFloat() * 0.7f) * w;
            float burstY = (0.12f + r.nextFloat() * 0.45f) * h;
            int color = FIREWORK_COLORS[r.nextInt(FIREWORK_COLORS.length)];
            long delay = i * 220L + r.nextInt(150);

            spawnFireworkBurst(burstX, burstY, color, delay);

            TextView star = new TextView(this);
            star.setText(r.nextBoolean() ? "🎆" : "🎇");
            star.setTextSize(24);
            // Shifted up-left by 24 px so the star sits over the burst centre.
            star.setX(burstX - 24);
            star.setY(burstY - 24);
            star.setAlpha(0f);
            flCelebration.addView(star);

            // Fades in over 150 ms once the burst starts, then fades out over 300 ms after a
            // further 250 ms.
            star.animate()
                    .alpha(1f)
                    .scaleX(1.4f)
                    .scaleY(1.4f)
                    .setStartDelay(delay)
                    .setDuration(150)
                    .withEndAction(() -> star.animate().alpha(0f).setStartDelay(250).setDuration(300).start())
                    .start();
        }

        // Five rockets start at the bottom edge at random x between 10% and 80% of width.
        int rocketCount = 5;
        for (int i = 0; i < rocketCount; i++) {
            final TextView rocket = new TextView(this);
            rocket.setText("🚀");
            rocket.setTextSize(32);
            rocket.setX(w * (0.1f + r.nextFloat() * 0.7f));
            rocket.setY(h);
            flCelebration.addView(rocket);

            long delay = r.nextInt(500);
            // Rises by the full height plus 200 px so it leaves past the top; the fade begins 1400
            // ms after its own start delay.
            final ObjectAnimator riseAnim = ObjectAnimator.ofFloat(rocket, "translationY", 0, -h - 200);
            riseAnim.setDuration(1600 + r.nextInt(600));
            riseAnim.setStartDelay(delay);
            riseAnim.setInterpolator(new AccelerateInterpolator());
            riseAnim.start();
            ObjectAnimator rocketFade = ObjectAnimator.ofFloat(rocket, "alpha", 1f, 0f)
                    .setDuration(500);
            rocketFade.setStartDelay(delay + 1400);
            rocketFade.start();
        }

        // Twenty-four emoji sized 16–25, placed in a band 5–30% down from the top.
        int confettiCount = 24;
        for (int i = 0; i < confettiCount; i++) {
            final TextView emoji = new TextView(this);
            emoji.setText(CONFETTI[r.nextInt(CONFETTI.length)]);
            emoji.setTextSize(16 + r.nextInt(10));
            emoji.setX(w * r.nextFloat());
            emoji.setY(h * (0.05f + r.nextFloat() * 0.25f));
            emoji.setAlpha(0f);
            flCelebration.addView(emoji);

            long delay = r.nextInt(400);

            AnimatorSet anim = new AnimatorSet();
            ObjectAnimator fade = ObjectAnimator.ofFloat(emoji, "alpha", 0f, 1f).setDuration(200);
            // Falls 35–75% of the height with deceleration while spinning one full turn in a
            // random direction.
            ObjectAnimator fall = ObjectAnimator.ofFloat(emoji, "translationY", 0, h * (0.35f + r.nextFloat() * 0.4f));
            fall.setDuration(1800 + r.nextInt(600));
            fall.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator spin = ObjectAnimator.ofFloat(emoji, "rotation", 0,
                    (r.nextBoolean() ? 1f : -1f) * 360f);
            spin.setDuration(1800);
            anim.playTogether(fade, fall, spin);
            anim.setStartDelay(delay);
            anim.start();

            ObjectAnimator emojiFade = ObjectAnimator.ofFloat(emoji, "alpha", 1f, 0f)
                    .setDuration(400);
            // Fade-out starts at delay + 1900 ms, after the 1800 ms spin has ended.
            emojiFade.setStartDelay(delay + 1900);
            emojiFade.start();
        }

        // Centred banner that grows from half to full size while fading in after 300 ms.
        TextView congrats = new TextView(this);
        congrats.setText("🎉 Payment Successful! 🎉");
        congrats.setTextColor(Color.WHITE);
        congrats.setTextSize(22);
        congrats.setTypeface(null, android.graphics.Typeface.BOLD);
        congrats.setGravity(Gravity.CENTER);
        congrats.setAlpha(0f);
        congrats.setScaleX(0.5f);
        congrats.setScaleY(0.5f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        congrats.setLayoutParams(lp);
        flCelebration.addView(congrats);

        congrats.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(300)
                .setDuration(400)
                .start();

        // After 3000 ms the overlay is hidden and emptied whether or not every animation has
        // ended, then onComplete runs.
        flCelebration.postDelayed(() -> {
            flCelebration.setVisibility(View.GONE);
            flCelebration.removeAllViews();
            if (onComplete != null) {
                onComplete.run();
            }
        }, 3000);
    }

    /**
     * Fourteen 12 px dots in the given colour fly outward from the centre in a ring.
     */
    private void spawnFireworkBurst(float centerX, float centerY, int color, long startDelay) {
        int particles = 14;
        Random r = new Random();
        // One radius per burst, 130–199 px, shared by all its particles.
        float radius = 130f + r.nextInt(70);

        for (int p = 0; p < particles; p++) {
            final View spark = new View(this);
            int size = 12;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            spark.setLayoutParams(lp);

            android.graphics.drawable.GradientDrawable dot = new android.graphics.drawable.GradientDrawable();
            dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            dot.setColor(color);
            spark.setBackground(dot);

            spark.setX(centerX);
            spark.setY(centerY);
            spark.setAlpha(0f);
            flCelebration.addView(spark);

            // Angles are spaced 2π/14 apart, e.g. p = 7 gives π, so that dot moves radius pixels
            // to the left.
            double angle = (2.0 * Math.PI / particles) * p;
            float endX = (float) (radius * Math.cos(angle));
            float endY = (float) (radius * Math.sin(angle));

            ObjectAnimator moveX = ObjectAnimator.ofFloat(spark, "translationX", 0, endX);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(spark, "translationY", 0, endY);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(spark, "alpha", 0f, 1f).setDuration(80);

            AnimatorSet expand = new AnimatorSet();
            expand.playTogether(moveX, moveY, fadeIn);
            // Setting the set's duration applies 750 ms to every child, including fadeIn.
            expand.setDuration(750);
            expand.setStartDelay(startDelay);
            expand.setInterpolator(new DecelerateInterpolator());
            expand.start();

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(spark, "alpha", 1f, 0f)
                    .setDuration(400);
            // Fading starts 500 ms into the 750 ms expansion, so dots vanish as they slow.
            fadeOut.setStartDelay(startDelay + 500);
            fadeOut.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPolling();
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
