/*
 * Callbacks through which PackageDataProvider and its listeners report the results of fetch and
 * subscribe requests to the screen.
 */
package com.elvalio.itelmobiledialer.promotion;

import java.util.ArrayList;

public interface PackageView {
    void showError();

    void showMessage(String message);

    void showAvailablePackages(ArrayList<AvailablePackage> availablePackages);

    void showNoPackages();

    void showSubscribedPackages(ArrayList<SubscribedPackage> subscribedPackages);

    void onPackageActivated();

    void hideSubscribedPackages();
}
