/*
 * Backend stand-in (see StandIn): funds. Payment settings come from the data's "payment"
 * section; an auto payment is an order whose QR text is a UPI payment link. The stand-in is no
 * payment gateway: an order stays pending (unpaid) until a test's own call (pay) marks it paid
 * or failed. Manual deposits and withdrawals are stored as records, with bank details per mobile.
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

public final class FundPaths {
    private static final String[] BANK_FIELDS = {"account_holder_name", "bank_name", "account_number", "ifsc_code",
            "upi_id", "upi_number"};

    private FundPaths() {
    }

    static void register() {
        StandIn.on("get_payment_info.php", FundPaths::paymentInfo);
        StandIn.on("payment_qr.png", call -> new StandIn.Raw(qrPng(upiLink(0, "")), "image/png"));
        StandIn.on("check-deposit-status.php", FundPaths::depositStatus);
        StandIn.on("add_fund.php", FundPaths::addFund);
        StandIn.on("get_deposit_history.php", call -> history(call, "deposits"));
        StandIn.on("get_user_details.php", FundPaths::userDetails);
        StandIn.on("save_bank_details.php", FundPaths::saveBankDetails);
        StandIn.on("withdraw_fund.php", FundPaths::withdraw);
        StandIn.on("get_withdrawal_history.php", call -> history(call, "withdrawals"));
    }

    private static JSONObject payment() throws Exception {
        return StandIn.state().getJSONObject("payment");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).format(new Date());
    }

    /** A UPI payment link to the payee of the settings; amount 0 leaves the amount to the payer. */
    private static String upiLink(int amount, String note) throws Exception {
        JSONObject p = payment();
        String link = "upi://pay?pa=" + p.getString("upi_id") + "&pn="
                + URLEncoder.encode(p.getString("payee_name"), StandardCharsets.UTF_8) + "&cu=INR";
        if (amount > 0) link += "&am=" + amount + ".00";
        return note.isEmpty() ? link : link + "&tn=" + note;
    }

    private static byte[] qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Withdrawals are open from the open time to the close time, both minutes included, on this machine's clock. */
    private static boolean withdrawalOpen() throws Exception {
        JSONObject p = payment();
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minutes(p.getString("withdrawal_open_time")) <= minute && minute <= minutes(p.getString("withdrawal_close_time"));
    }

    private static int minutes(String time) throws Exception {
        Calendar t = Calendar.getInstance();
        t.setTime(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time));
        return t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE);
    }

    private static Object paymentInfo(StandIn.Call call) throws Exception {
        JSONObject p = payment();
        if (call.method.equals("POST")) return createOrder(call, p);
        JSONObject data = new JSONObject()
                .put("min_deposit", p.getInt("min_deposit"))
                .put("max_deposit", p.getInt("max_deposit"))
                .put("upi_id", p.getString("upi_id"))
                .put("qr_image", "https://" + call.host + "/api/payment_qr.png")
                .put("whatsapp", p.getString("whatsapp"))
                .put("deposit_note", p.getString("deposit_note"))
                .put("min_withdrawal", p.getInt("min_withdrawal"))
                .put("withdrawal_is_open", withdrawalOpen())
                .put("withdrawal_open_time_display", p.getString("withdrawal_open_time"))
                .put("withdrawal_close_time_display", p.getString("withdrawal_close_time"));
        return StandIn.answer(true, "Payment info").put("data", data);
    }

    private static Object createOrder(StandIn.Call call, JSONObject p) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found");
        int amount = call.getInt("amount");
        if (amount < p.getInt("min_deposit") || amount > p.getInt("max_deposit")) {
            return StandIn.answer(false, "Amount must be from " + p.getInt("min_deposit") + " to " + p.getInt("max_deposit"));
        }
        JSONArray orders = StandIn.state().getJSONArray("orders");
        String orderId = "ORD" + System.currentTimeMillis() + (orders.length() + 1);
        String qr = upiLink(amount, orderId);
        orders.put(new JSONObject().put("order_id", orderId).put("mobile", user.getString("mobile"))
                .put("amount", amount).put("qr_image", qr).put("status", "pending").put("created_at", now()));
        return StandIn.answer(true, "Order created").put("data", new JSONObject().put("order_id", orderId)
                .put("qr_image", qr).put("amount", amount));
    }

    private static JSONObject order(String orderId) throws Exception {
        JSONArray orders = StandIn.state().getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("order_id").equals(orderId)) return orders.getJSONObject(i);
        }
        return null;
    }

    private static Object depositStatus(StandIn.Call call) throws Exception {
        JSONObject order = order(call.get("order_id"));
        JSONObject user = call.user();
        if (order == null || user == null || !order.getString("mobile").equals(user.getString("mobile"))) {
            return StandIn.answer(false, "Order not found");
        }
        return StandIn.answer(true, "Order " + order.getString("status")).put("result", new JSONObject()
                .put("status", order.getString("status")).put("wallet", user.getInt("wallet")));
    }

    /**
     * The gateway's word on an order, which only a test gives: paid credits the wallet once and
     * records the deposit; failed records it failed. A settled order stays as it is.
     */
    public static void pay(String orderId, boolean paid) throws Exception {
        synchronized (StandIn.class) {
            JSONObject order = order(orderId);
            if (!order.getString("status").equals("pending")) return;
            order.put("status", paid ? "success" : "failed");
            JSONObject user = StandIn.user(order.getString("mobile"));
            if (paid) user.put("wallet", user.getInt("wallet") + order.getInt("amount"));
            deposit(user, order.getInt("amount"), orderId, "AUTO", paid ? "SUCCESS" : "FAILED");
        }
    }

    private static void deposit(JSONObject user, int amount, String txnId, String method, String status) throws Exception {
        JSONArray deposits = StandIn.state().getJSONArray("deposits");
        deposits.put(new JSONObject().put("id", deposits.length() + 1).put("mobile", user.getString("mobile"))
                .put("transaction_id", txnId).put("amount", amount).put("method", method)
                .put("status", status).put("created_at", now()));
    }

    private static Object addFund(StandIn.Call call) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found");
        int amount = call.getInt("amount");
        String utr = call.get("utr").trim();
        if (amount <= 0) return StandIn.answer(false, "Invalid amount");
        if (utr.length() < 6) return StandIn.answer(false, "Invalid UTR");
        deposit(user, amount, utr, call.get("type").toUpperCase(Locale.ENGLISH), "PENDING");
        return StandIn.answer(true, "Deposit request submitted");
    }

    /** The user's records of one kind, newest first, with the fields both history screens read. */
    private static Object history(StandIn.Call call, String kind) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found");
        JSONArray all = StandIn.state().getJSONArray(kind);
        JSONArray data = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject r = all.getJSONObject(i);
            if (!r.getString("mobile").equals(user.getString("mobile"))) continue;
            JSONObject row = new JSONObject(r.toString()).put("full_date", r.getString("created_at"))
                    .put("display_status", r.getString("status"));
            row.remove("mobile");
            data.put(row);
        }
        return StandIn.answer(true, data.length() == 0 ? "No records" : "History").put("data", data);
    }

    private static Object userDetails(StandIn.Call call) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found");
        JSONObject saved = StandIn.state().getJSONObject("bank_details").optJSONObject(user.getString("mobile"));
        JSONObject data = new JSONObject().put("name", user.getString("name")).put("mobile", user.getString("mobile"));
        for (String f : BANK_FIELDS) data.put(f, saved == null ? "" : saved.optString(f));
        return StandIn.answer(true, "User details").put("data", data);
    }

    private static Object saveBankDetails(StandIn.Call call) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found");
        JSONObject saved = new JSONObject();
        for (String f : BANK_FIELDS) saved.put(f, call.get(f).trim());
        boolean hasBank = !saved.getString("account_number").isEmpty() && !saved.getString("ifsc_code").isEmpty();
        if (!hasBank && saved.getString("upi_id").isEmpty() && saved.getString("upi_number").isEmpty()) {
            return StandIn.answer(false, "Give bank or UPI details");
        }
        StandIn.state().getJSONObject("bank_details").put(user.getString("mobile"), saved);
        return StandIn.answer(true, "Bank details saved");
    }

    private static Object withdraw(StandIn.Call call) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found");
        int amount = call.getInt("amount");
        int wallet = user.getInt("wallet");
        String method = call.get("payment_method");
        if (!withdrawalOpen()) return StandIn.answer(false, "Withdrawals are closed now");
        if (amount < payment().getInt("min_withdrawal")) return StandIn.answer(false, "Amount is below the minimum");
        if (amount > wallet) return StandIn.answer(false, "Insufficient wallet balance");
        String remark = method.equals("upi") ? "UPI " + call.get("upi_id")
                : "A/C " + call.get("account_number") + " IFSC " + call.get("ifsc_code");
        user.put("wallet", wallet - amount);
        JSONArray withdrawals = StandIn.state().getJSONArray("withdrawals");
        withdrawals.put(new JSONObject().put("id", withdrawals.length() + 1).put("mobile", user.getString("mobile"))
                .put("amount", amount).put("payment_method", method.toUpperCase(Locale.ENGLISH)).put("remark", remark)
                .put("status", "PENDING").put("created_at", now()));
        return StandIn.answer(true, "Withdrawal request submitted")
                .put("data", new JSONObject().put("wallet_balance", wallet - amount));
    }
}
