package com.elvalio.itelmobiledialer.promotion;

/** A package offered by the billing server, as PackagesResponseListener reads it. */
public final class AvailablePackage {
    /**
     * Package-private fields, set directly by code in this package.
     */
    String packageId, packageName, totalPackageValue, validityPeriod, thumbnail, groupId, groupName, subtitle;
    String packageType, packageMins, packageValueInClientCurrency, destinationCodes, currencySymbol;
    int autoRenew;
    long activationDate, deActivationDate;
}
