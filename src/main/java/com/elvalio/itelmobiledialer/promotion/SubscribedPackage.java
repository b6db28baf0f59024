package com.elvalio.itelmobiledialer.promotion;

/** A package the user has subscribed to, as SubscribedResponseListener reads it. */
public final class SubscribedPackage {
    /**
     * Minute counts and values are kept as text, not parsed numbers.
     */
    String thumbnail, groupId, packageId, unUsedMins, availableMins, packageType, packageMins, packageValue;
    String subtitle, packageName, validity, unUsedBalance;
    long activationTime, deActivationTime;
}
