/*
 * Backend stand-in (see StandIn): the guess-number game. Its fees come from the state's
 * "guess_fees"; a fee is paid from the wallet as a transaction (kept in "transactions") and the
 * guess drawn for it is then stored on that transaction.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GuessPaths {
    private GuessPaths() {
    }

    static void register() {
        StandIn.on("get_guess_fees.php", call -> StandIn.answer(true, "Guess fees")
                .put("fees", new JSONObject(StandIn.state().getJSONObject("guess_fees").toString())));
        StandIn.on("add_transaction.php", GuessPaths::addTransaction);
        StandIn.on("update_guess_result.php", GuessPaths::updateResult);
    }

    /** Debits the amount from the user's wallet and records the transaction with what was sent. */
    private static Object addTransaction(StandIn.Call call) throws Exception {
        JSONObject user = call.user();
        if (user == null) return StandIn.answer(false, "User not found");
        int amount = call.getInt("amount");
        if (amount <= 0) return StandIn.answer(false, "Invalid amount");
        int wallet = user.getInt("wallet");
        if (wallet < amount) return StandIn.answer(false, "Insufficient wallet balance");
        user.put("wallet", wallet - amount);
        JSONArray transactions = StandIn.state().getJSONArray("transactions");
        JSONObject txn = new JSONObject(call.params).put("id", transactions.length() + 1)
                .put("mobile", user.getString("mobile")).put("amount", amount).put("time", System.currentTimeMillis());
        transactions.put(txn);
        return StandIn.answer(true, "Transaction added").put("data",
                new JSONObject().put("wallet_balance", wallet - amount).put("txn_id", txn.getInt("id")));
    }

    /** Stores the drawn guess on its transaction as guess_result. */
    private static Object updateResult(StandIn.Call call) throws Exception {
        JSONArray transactions = StandIn.state().getJSONArray("transactions");
        int id = call.getInt("txn_id");
        if (id < 1 || id > transactions.length()) return StandIn.answer(false, "No such transaction");
        transactions.getJSONObject(id - 1).put("guess_result", call.get("result"));
        return StandIn.answer(true, "Result saved");
    }
}
