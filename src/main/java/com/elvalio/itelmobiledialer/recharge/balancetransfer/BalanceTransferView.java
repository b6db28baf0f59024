/*
 * Callbacks through which the transfer requests report their final result.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

public interface BalanceTransferView {
    void onTransferSuccess();
    void onTransferError(String message);
}
