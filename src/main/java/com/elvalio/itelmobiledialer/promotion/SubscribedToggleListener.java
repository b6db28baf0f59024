/*
 * Row-title handler for SubscribedPackageAdapter that adds or removes its position in the expanded
 * list and then redraws all rows.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.view.View;

final class SubscribedToggleListener implements View.OnClickListener {
    final SubscribedPackageAdapter adapter;
    final int position;

    SubscribedToggleListener(SubscribedPackageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.expandedPositions.contains(position)) {
            // indexOf is used so that remove receives a list index rather than treating the
            // position itself as one.
            adapter.expandedPositions.remove(adapter.expandedPositions.indexOf(position));
        } else {
            adapter.expandedPositions.add(position);
        }
        adapter.notifyDataSetChanged();
    }
}
