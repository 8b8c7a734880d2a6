/*
 * Wraps the bank-card endpoints of the server API for one Activity: listing the banks on offer,
 * reading the user's card, and adding, deleting or changing it. Each method builds its request and
 * hands it to the shared ApiClient singleton together with the stored Activity. Whatever result
 * reaches the InvokeListener's onComplete is passed straight to the caller's CustomListener, with
 * no null check and no caching. Add and change serialise an AddBank to JSON with Gson and send it
 * as the request body. The other calls pass an empty Params set.
 */
package com.org.meiqireferrer.webmodel;

import android.app.Activity;

import com.google.gson.Gson;
import com.org.meiqireferrer.bean.MyBankCard;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.zenvetia.framework.http.Params;

import java.util.ArrayList;

public class BankWebModel {
    /**
     * The Activity passed to every ApiClient call; it is held for the whole lifetime of the model.
     */
    private Activity context;

    public BankWebModel(Activity act) {
        super();
        context = act;
    }

    /**
     * Sends GET to "allBank" with no parameters; the listener receives the deserialised list as it
     * arrives, without a null check.
     */
    public void getAllBank(final CustomListener<ArrayList<MyBankCard.Bank>> listener) {
        Params params = new Params();
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "allBank", params,
                new InvokeListener<ArrayList<MyBankCard.Bank>>() {

                    @Override
                    public void onComplete(ArrayList<MyBankCard.Bank> result) {
                        listener.onSuccess(result);
                    }
                });
    }

    /**
     * Reads the user's card from "bank" with GET; addMyBankCard uses the same path with PUT.
     */
    public void getMyBankCard(final CustomListener<MyBankCard> listener) {

        Params params = new Params();
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "bank", params,
                new InvokeListener<MyBankCard>() {

                    @Override
                    public void onComplete(MyBankCard result) {
                        listener.onSuccess(result);
                    }
                });
    }

    /**
     * Copies the four arguments into the body unchecked and sends it with PUT to "bank"; a null
     * string is passed through to Gson as it is.
     */
    public void addMyBankCard(String userRealName, String code, int bankId, String cardNumber,
                              final CustomListener<Result1> listener) {
        AddBank entity = new AddBank();
        entity.setUserRealName(userRealName);
        entity.setCode(code);
        entity.setBankId(bankId);
        entity.setCardNumber(cardNumber);
        ApiClient.getInstance().requestByEntity(context, true, ApiClient.RequestType.PUT, "bank",
                new Gson().toJson(entity), new InvokeListener<Result1>() {

                    @Override
                    public void onComplete(Result1 result) {
                        listener.onSuccess(result);
                    }
                });
    }

    /**
     * The card id goes into the path, so myBankId 7 gives DELETE "bank/7", with an empty Params
     * set.
     */
    public void delMyBankCard(int myBankId, final CustomListener<Result1> listener) {

        Params params = new Params();
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.DELETE, "bank/" + myBankId, params,
                new InvokeListener<Result1>() {

                    @Override
                    public void onComplete(Result1 result) {
                        listener.onSuccess(result);
                    }
                });
    }

    /**
     * Sends the same body as addMyBankCard, but with PATCH to "bank/<myBankId>". myBankId selects
     * the stored card and appears only in the path, while bankId travels in the body.
     */
    public void changeMyBankCard(String userRealName, String code, int myBankId, int bankId,
                                 String cardNumber, final CustomListener<Result1> listener) {

        AddBank entity = new AddBank();
        entity.setUserRealName(userRealName);
        entity.setCode(code);
        entity.setBankId(bankId);
        entity.setCardNumber(cardNumber);
        ApiClient.getInstance().requestByEntity(context, true, ApiClient.RequestType.PATCH,
                "bank/" + myBankId, new Gson().toJson(entity), new InvokeListener<Result1>() {

                    @Override
                    public void onComplete(Result1 result) {
                        listener.onSuccess(result);
                    }
                });
    }

    /**
     * The JSON body for add and change. Gson writes its four fields under their field names, so
     * renaming a field changes the key that is sent.
     */
    class AddBank {
        String userRealName;
        String code;
        int bankId;
        String cardNumber;

        public String getUserRealName() {
            return userRealName;
        }

        public void setUserRealName(String userRealName) {
            this.userRealName = userRealName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getBankId() {
            return bankId;
        }

        public void setBankId(int bankId) {
            this.bankId = bankId;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }
    }

}
