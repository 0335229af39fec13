package com.lorsato.app;

import android.app.Dialog;
import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One submit of a bet screen. Each bet goes as its own request and the answers arrive in any
 * order, so the submit ends with the last answer to arrive, whichever bet it is for. When it
 * ends with a failure, the placed bets leave the list that was sent, so that the next submit
 * sends only the bets that were not placed.
 */
public final class BetBatch {
    private final List<BetModel> bets;
    private final List<BetModel> placed = new ArrayList<>();
    private final WalletManager wallet;
    private final ProgressDialog progress;
    private final Dialog confirm;
    private final Runnable refresh;
    private final int startBalance;
    private int pending;
    private int serverBalance = Integer.MAX_VALUE;
    private boolean failed;

    /**
     * bets: the bets sent, one request each. When the submit ends with a failure, the progress
     * dialog closes, the wallet and the confirm dialog follow the bets that were placed, and
     * refresh shows the screen's remaining bets.
     */
    BetBatch(List<BetModel> bets, WalletManager wallet, ProgressDialog progress, Dialog confirm, Runnable refresh) {
        this.bets = bets;
        this.wallet = wallet;
        this.progress = progress;
        this.confirm = confirm;
        this.refresh = refresh;
        this.startBalance = wallet.getWalletBalance();
        this.pending = bets.size();
    }

    /** The answer to one bet's request. */
    Bid bid(BetModel bet) {
        return new Bid(bet);
    }

    /**
     * The wallet after the placed bets: the lowest remaining_balance that the server answered, or
     * without one the balance at submit less the points placed.
     */
    int balance() {
        if (serverBalance != Integer.MAX_VALUE) return serverBalance;
        int placedPoints = 0;
        for (BetModel bet : placed) placedPoints = AppUtils.BidUtils.addPoints(bet, placedPoints);
        return startBalance - placedPoints;
    }

    private boolean answered() {
        if (--pending != 0) return false;
        if (failed) {
            progress.dismiss();
            bets.removeAll(placed);
            if (!placed.isEmpty()) {
                wallet.setBalance(balance());
                confirm.dismiss();
            }
            refresh.run();
        }
        return true;
    }

    public final class Bid {
        private final BetModel bet;

        private Bid(BetModel bet) {
            this.bet = bet;
        }

        /**
         * The server placed this bet. True when it was the last answer and every bet was placed:
         * the screen then ends the submit as a success.
         */
        boolean placed(JSONObject answer) {
            placed.add(bet);
            serverBalance = Math.min(serverBalance, answer.optInt("remaining_balance", serverBalance));
            return answered() && !failed;
        }

        /** This bet was not placed; the screen says why. */
        void failed() {
            failed = true;
            answered();
        }

        int balance() {
            return BetBatch.this.balance();
        }
    }
}
