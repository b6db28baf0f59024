/*
 * Feeds a RecyclerView with the user's subscribed packages as collapsible rows. onBindViewHolder
 * shows each package's name, its deactivation time as a day-month-year date and its validity in
 * days. It opens or closes the details section according to the expandedPositions list, which
 * SubscribedToggleListener edits before asking for a full redraw.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ttl.voiceport.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class SubscribedPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final class SubscribedPackageViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout nameContainer;
        ImageView arrowIcon;
        LinearLayout detailsLayout;
        TextView expireDateText;
        TextView periodText;
        public SubscribedPackageViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.packageName);
            nameContainer = itemView.findViewById(R.id.packageNameCont);
            arrowIcon = itemView.findViewById(R.id.downArrow);
            detailsLayout = itemView.findViewById(R.id.packageDetails);
            expireDateText = itemView.findViewById(R.id.expireDate);
            periodText = itemView.findViewById(R.id.packagePeriod);
        }
    }
    private Context context;
    private ArrayList<SubscribedPackage> subscriptions;
    private SimpleDateFormat dateFormat;
    /**
     * Positions of open rows, package-visible so SubscribedToggleListener can change it.
     */
    ArrayList<Integer> expandedPositions;
    public SubscribedPackageAdapter(Context context, ArrayList<SubscribedPackage> subscriptions) {
        this.context = context;
        this.subscriptions = subscriptions;
        expandedPositions = new ArrayList<>();
        // One formatter is made per adapter and reused for every row. The pattern gives a
        // two-digit day and month separated by dashes, followed by the four-digit year.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    }
    @Override
    public final int getItemCount() {
        // A null list counts as zero rows.
        if (subscriptions == null) return 0;
        return subscriptions.size();
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_list_items_subscribed,parent,false);
        RecyclerView.ViewHolder vh = new SubscribedPackageViewHolder(v);
        return vh;
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SubscribedPackageAdapter.SubscribedPackageViewHolder vh = (SubscribedPackageAdapter.SubscribedPackageViewHolder) holder;
        vh.nameText.setText(subscriptions.get(position).packageName);
        vh.expireDateText.setText(dateFormat.format(subscriptions.get(position).deActivationTime));
        // Validity is shown as a count followed by the word days, so 30 becomes "30 days".
        vh.periodText.setText(subscriptions.get(position).validity + " days");
        // Both outcomes set visibility and arrow because a recycled holder may still show another
        // row's state.
        if (expandedPositions.contains(position)) {
            vh.detailsLayout.setVisibility(View.VISIBLE);
            vh.arrowIcon.setImageResource(R.drawable.pack_up_arrow);
        }
        else {
            vh.detailsLayout.setVisibility(View.GONE);
            vh.arrowIcon.setImageResource(R.drawable.pack_drop_arrow);
        }
        // Every rebind creates a fresh toggle listener holding this row's current position.
        vh.nameContainer.setOnClickListener(new SubscribedToggleListener(this, position));
    }
}
