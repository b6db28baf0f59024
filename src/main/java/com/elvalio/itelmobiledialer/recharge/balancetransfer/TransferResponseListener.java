/*
 * Parses the reply to the signed transfer and tells the view whether the transfer succeeded.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import com.android.volley.Response;

final class TransferResponseListener implements Response.Listener<String> {
    final BalanceTransferApi api;

    TransferResponseListener(BalanceTransferApi api) {
        this.api = api;
    }

    @Override
    public final void onResponse(String response) {
        try{
            if(response != null && response.trim().length() != 0) {
                String resultResponse = response.trim();
                // A reply such as "status=118<br>..." splits so that the first segment, with its
                // status= prefix removed, is the code compared below.
                String[] statusArray = resultResponse.split("<br>");

                //status
                String statusCode = statusArray[0].replace("status=", "");

                // responsecode 118 is success
                if(statusCode.equalsIgnoreCase("118")){
                    api.view.onTransferSuccess();

                }else {
                    if(resultResponse.contains(("failureReason")) && statusArray.length > 1){
                        // Takes the text between the first and second equals sign of the second
                        // segment, so "failureReason=Low balance" reports "Low balance". A segment
                        // with no equals sign throws, and the catch then reports the generic
                        // message.
                        String reason = statusArray[1].split("=")[1];
                        api.view.onTransferError(reason);
                    }else {
                        api.view.onTransferError("Balance transfer Failed.");
                    }
                }
            }else {
                api.view.onTransferError("Balance transfer Failed.");
            }
        }catch (Exception ex){
            ex.printStackTrace();
            api.view.onTransferError("Balance transfer Failed.");
        }
    }
}
