package com.lorsato.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Test helper for the starline and gali tests: list rows, option tiles, the bet confirm and the bids stored. */
final class PlayScreens {
    private PlayScreens() {
    }

    /** Signs in, opens Home, taps one of its buttons and opens the screen that it starts. */
    static Activity fromHome(int button) throws Exception {
        Backend.signIn("9876543210");
        Activity home = Backend.open(Home.class);
        Backend.click(home, button);
        return Backend.open(Backend.next(home));
    }

    /** The row of a list, scrolled into view, once the stand-in's answer has filled it. */
    static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        Backend.until(() -> rv.getAdapter().getItemCount() > position);
        rv.scrollToPosition(position);
        Backend.until(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps an option tile of a play screen and opens the bet screen that it starts. */
    static Activity option(Activity play, int position) throws Exception {
        row(play, R.id.rvOptions, position).performClick();
        return Backend.open(Backend.next(play));
    }

    /** A bid that the stand-in stored for the second market of its list (id 2), the one running. */
    static void assertBid(JSONObject bid, String gameType, String gameName, String betType, String number, int amount)
            throws Exception {
        assertEquals(gameType, bid.getString("game_type"));
        assertEquals(2, bid.getInt("game_id"));
        assertEquals(gameName, bid.getString("game_name"));
        assertEquals(betType, bid.getString("bet_type"));
        assertEquals(number, bid.getString("bet_number"));
        assertEquals(amount, bid.getInt("bet_amount"));
    }

    /** Submits the bets of a bet screen, confirms them and waits until the screen closes. */
    static void submit(Activity bets) {
        Backend.click(bets, R.id.btnSubmit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnConfirmSubmit).performClick();
        Backend.until(bets::isFinishing);
    }
}
