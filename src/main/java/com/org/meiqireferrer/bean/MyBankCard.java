/*
 * Serializable record of a bound bank card with its id, number, holder name and the Bank it
 * belongs to; the id is read-only, while number, name and bank can be replaced.
 */
package com.org.meiqireferrer.bean;

import java.io.Serializable;

/**
 * The user's bound bank card.
 */
public class MyBankCard implements Serializable {
    private int myBankId;
    private String cardNumber;
    private String userRealName;
    /**
     * Nested bank of this card; null until it is set or filled in.
     */
    private Bank bank;

    public int getMyBankId() {
        return myBankId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public Bank getBank() {
        return bank;
    }

    public void setBank(Bank bank) {
        this.bank = bank;
    }

    /**
     * A bank that cards can be bound to.
     */
    public static class Bank implements Serializable {
        /**
         * Bank is Serializable too, which a serialized MyBankCard needs for its bank field; its
         * id, name and logo have getters only.
         */
        private int bankId;
        private String bankName;
        private String bankLogo;

        public int getBankId() {
            return bankId;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankLogo() {
            return bankLogo;
        }
    }
}
