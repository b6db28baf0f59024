/*
 * Click handler for one row of PackageListAdapter. It flips whether that row's position is in the
 * adapter's expanded list, then redraws every row so onBindViewHolder shows or hides the details.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.view.View;

final class ExpandToggleListener implements View.OnClickListener {
    final PackageListAdapter adapter;
    final int position;

    ExpandToggleListener(PackageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.expandedPositions.contains(position)) {
            // Removes by the index that indexOf returns, because remove(position) with an int
            // would drop the element at that index instead: with the list [5], remove(5) would
            // fail, while indexOf gives 0.
            adapter.expandedPositions.remove(adapter.expandedPositions.indexOf(position));
        } else {
            adapter.expandedPositions.add(position);
        }
        adapter.notifyDataSetChanged();
    }
}
