/*
 * Feeds a RecyclerView with available packages, one collapsible row each, and starts the purchase
 * flow from a row. onBindViewHolder fills a row and uses the shared expandedPositions list to show
 * or hide its details. It attaches an ExpandToggleListener that edits that list and a
 * SubscribeClickListener that calls showPurchaseConfirmation. That dialog hands the package id to
 * PurchaseConfirmListener, which asks the hosting PackageActivity to buy it.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.ttl.voiceport.R;

import java.util.ArrayList;

public final class PackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final class AvailablePackageViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout nameContainer;
        TextView valueText;
        ImageView arrowIcon;
        LinearLayout detailsLayout;
        TextView periodText;
        ImageButton subscribeButton;
        public AvailablePackageViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.packageName);
            nameContainer = itemView.findViewById(R.id.packageNameCont);
            valueText = itemView.findViewById(R.id.packageValue);
            arrowIcon = itemView.findViewById(R.id.downArrow);
            detailsLayout = itemView.findViewById(R.id.packageDetails);
            periodText = itemView.findViewById(R.id.packagePeriod);
            subscribeButton = itemView.findViewById(R.id.subscribe);
        }
    }
    Context context;
    ArrayList<AvailablePackage> packages;
    /**
     * Positions of rows whose details are open, shared with ExpandToggleListener, which adds and
     * removes entries. It holds positions rather than package ids, so it follows the current list
     * order.
     */
    ArrayList<Integer> expandedPositions;
    public PackageListAdapter(Context context, ArrayList<AvailablePackage> packages) {
        this.context = context;
        this.packages = packages;
        expandedPositions = new ArrayList<>();
    }
    @Override
    public final int getItemCount() {
        // A null list shows as an empty RecyclerView instead of failing.
        if (packages == null) return 0;
        return packages.size();
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_list_items_available,parent,false);
        RecyclerView.ViewHolder vh = new AvailablePackageViewHolder(v);
        return vh;
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AvailablePackageViewHolder vh = (AvailablePackageViewHolder) holder;
        vh.nameText.setText(packages.get(position).packageName);
        // The shown price is the package value plus the provider currency, falling back to EUR
        // when none is set, so a value of 10 gives "10 EUR". The same text later appears in the
        // confirmation dialog.
        String pValue = packages.get(position).packageValueInClientCurrency + " " + (SIPProvider.currency == null ? "EUR": SIPProvider.currency);
        vh.valueText.setText(pValue);
        vh.periodText.setText(packages.get(position).validityPeriod);
        // Both branches set visibility and icon because a recycled holder keeps whatever state the
        // row it last showed had.
        if (expandedPositions.contains(position)) {
            vh.detailsLayout.setVisibility(View.VISIBLE);
            vh.arrowIcon.setImageResource(R.drawable.pack_up_arrow);
        }
        else {
            vh.detailsLayout.setVisibility(View.GONE);
            vh.arrowIcon.setImageResource(R.drawable.pack_drop_arrow);
        }
        // New listeners on every bind capture this row's position and replace those left from the
        // holder's previous row.
        vh.nameContainer.setOnClickListener(new ExpandToggleListener(this, position));
        vh.subscribeButton.setOnClickListener(new SubscribeClickListener(this, pValue, position));
    }

    // Asks the user to confirm the purchase of the given package
    static void showPurchaseConfirmation(PackageListAdapter adapter, String packageValue, String packageId) {
        Dialog dialog = new Dialog(adapter.context);
        // A transparent background and no dimming leave only the inflated layout visible over the
        // list.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        LayoutInflater inflater = LayoutInflater.from(adapter.context);
        View view = inflater.inflate(R.layout.package_purchase_confirmation_dialog, null);
        dialog.setContentView(view);
        TextView pValueTxt = view.findViewById(R.id.packageValue);
        pValueTxt.setText(packageValue);
        ImageButton confirm = view.findViewById(R.id.confirm_button);
        // The confirm listener gets the package id, not the shown price text. The dialog is passed
        // along so it can be closed after confirming.
        confirm.setOnClickListener(new PurchaseConfirmListener(adapter, packageId, dialog));
        dialog.show();
    }
}
