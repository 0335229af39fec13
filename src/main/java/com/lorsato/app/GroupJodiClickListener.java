/*
 * Forwards a view click to a static GroupJodiActivity handler picked by action, passing the stored
 * activity and the clicked view: 0 calls onBackClick, 1 calls onAddMoreClick, and any other value
 * calls onSubmitClick.
 */
package com.lorsato.app;

import android.view.View;

public final class GroupJodiClickListener implements View.OnClickListener {

    public final int action;
    public final GroupJodiActivity activity;

    public GroupJodiClickListener(GroupJodiActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                GroupJodiActivity.onBackClick(activity, v);
                break;
            case 1:
                GroupJodiActivity.onAddMoreClick(activity, v);
                break;
            default:
                GroupJodiActivity.onSubmitClick(activity, v);
                break;
        }
    }
}
