/*
 * Screen that lists packages the user can buy and the packages already subscribed, acting as the
 * PackageView that PackageDataProvider reports to. onCreate wires up the two RecyclerViews, starts
 * both fetches and shows a non-cancelable progress dialog. The callbacks then hide the dialog and
 * either install new adapters or show the empty state. purchasePackage shows progress and asks the
 * provider to subscribe; on success both lists are fetched again. Pending requests are cancelled
 * in onDestroy.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ttl.voiceport.R;

import java.util.ArrayList;

public class PackageActivity extends Activity implements PackageView {

    RecyclerView availablePackageList;
    /**
     * After the first successful response these fields refer to the provider's own lists, which
     * the provider clears and refills on each refresh.
     */
    ArrayList<AvailablePackage> availablePackages;
    PackageListAdapter availableAdapter;
    ArrayList<SubscribedPackage> subscribedPackages;
    private TextView noPackageText;
    private LinearLayout subscribedContainer;
    private RecyclerView subscribedPackageList;
    private PackageDataProvider dataProvider;
    private SubscribedPackageAdapter subscribedAdapter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);

        availablePackageList = findViewById(R.id.availablePackageList);
        noPackageText = findViewById(R.id.noPackageFound);

        subscribedContainer = findViewById(R.id.subscribedPackageCont);
        subscribedPackageList = findViewById(R.id.subscribedPackageList);

        LinearLayoutManager availableLayoutManager = new LinearLayoutManager(this);
        availablePackageList.setLayoutManager(availableLayoutManager);
        LinearLayoutManager subscribedLayoutManager = new LinearLayoutManager(this);
        subscribedPackageList.setLayoutManager(subscribedLayoutManager);

        ImageButton backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new FinishClickListener(this));

        // The activity is passed both as the PackageView that receives results and as the Context
        // for Volley and the shared preferences.
        dataProvider = new PackageDataProvider(this, this);

        availablePackages = new ArrayList<>();
        subscribedPackages = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        // Volley delivers responses on the main thread, which onCreate is still occupying. So the
        // progress dialog is shown before any of these callbacks can run.
        dataProvider.fetchSubscribedPackages();
        dataProvider.fetchAvailablePackages();

        // Only the available-package callbacks and showMessage dismiss this dialog;
        // subscribed-list results leave it up.
        showProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged "DATA", so Volley drops late replies instead of delivering
        // them to this destroyed screen.
        dataProvider.cancelAll();
    }

    @Override
    public final void showError() {
        hideProgress();
        availablePackageList.setVisibility(View.GONE);
        noPackageText.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Error Occured. Please try later!", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showNoPackages() {
        hideProgress();
        availablePackageList.setVisibility(View.GONE);
        noPackageText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showAvailablePackages(ArrayList<AvailablePackage> availablePackages) {
        hideProgress();
        // A null list and an empty list both fall back to the no-packages state.
        if (availablePackages == null || availablePackages.size() <= 0) {
            showNoPackages();
        }

        else {
            // the provider hands over the same list on every refresh
            if (this.availablePackages != availablePackages) {
                this.availablePackages.clear();
            }
            this.availablePackages = availablePackages;
            // A new adapter is built on every call instead of notifying the existing one of
            // changes.
            availableAdapter = new PackageListAdapter(this, availablePackages);
            availablePackageList.setAdapter(availableAdapter);
        }
    }

    @Override
    public final void onPackageActivated() {
        // The refetches below do not show the progress dialog again, so the lists update silently
        // behind the success dialog.
        showSuccessDialog("Your package has been activated");
        hideProgress();
        dataProvider.fetchSubscribedPackages();
        dataProvider.fetchAvailablePackages();
    }

    @Override
    public final void showMessage(String message) {
        hideProgress();
        showSuccessDialog(message);
    }

    @Override
    public final void hideSubscribedPackages() {
        subscribedContainer.setVisibility(View.GONE);
    }

    @Override
    public final void showSubscribedPackages(ArrayList<SubscribedPackage> subscribedPackages) {
        // An empty or null list returns without hiding the container, so a section that is already
        // visible keeps showing its previous list.
        if (subscribedPackages == null || subscribedPackages.size() <= 0) return;
        else {
            // the provider hands over the same list on every refresh
            if (this.subscribedPackages != subscribedPackages) {
                this.subscribedPackages.clear();
            }
            subscribedContainer.setVisibility(View.VISIBLE);
            this.subscribedPackages = subscribedPackages;
            subscribedAdapter = new SubscribedPackageAdapter(this, this.subscribedPackages);
            subscribedPackageList.setAdapter(subscribedAdapter);
        }
    }

    private void showProgress() {
        // isFinishing avoids showing a window on an activity that is closing, and isShowing
        // prevents a second show() call.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final void purchasePackage(String packageId) {
        showProgress();
        dataProvider.subscribePackage(packageId);
    }

    /**
     * Used for both success and error messages, because showMessage routes every message here.
     */
    private void showSuccessDialog(String message) {
        Dialog successDialog = new Dialog(PackageActivity.this);
        // A transparent background and no dimming leave only the inflated layout visible over the
        // screen.
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        successDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        View view = LayoutInflater.from(PackageActivity.this).inflate(R.layout.package_purchase_successful_dialog, null);
        successDialog.setContentView(view);

        TextView successText = view.findViewById(R.id.message);
        successText.setText(message);

        ImageButton confirmBtn = view.findViewById(R.id.confirm_button);
        confirmBtn.setOnClickListener(new DismissClickListener(this, successDialog));

        successDialog.show();
    }
}
