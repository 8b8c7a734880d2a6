/*
 * Groups integer and string codes by topic in nested static classes: user roles, dialog button
 * sides, gesture password states, SMS purposes, navigation names, commission filters and goods
 * rating filters. Values are unique only within one class; for example, CommissionStatus.ALL is 0
 * while GoodsRate.ALL is 2.
 */
package com.org.meiqireferrer.global;

public class SharedType {
    /**
     * Declares no members.
     */
    public static class User{

    }

    public static class Role{
        /** 匿名用户(前台)*/
        public final static int ANONYMOUS = 1;

        /** 设计师*/
        public final static int DESIGNER = 2;

        /**销售员*/
        public final static int SALER = 3;
    }

    public static class CancelDialogType{
        /**
         * Codes 0 and 1 for the two dialog sides.
         */
        public final static int LEFT = 0;

        public final static int RIGHT = 1;
    }

    public static class GestureStatus{
        /**已设置*/
        public final static int SETTED = 0;

        /**未设置*/
        public final static int NOTSETTED = 1;

        /**手势密码错误*/
        public final static int ERROR = 2;

        /**手势密码验证正确*/
        public final static int SUCCESS = 3;
    }

    /**
     * The codes are not declared in order, but each value from 0 to 8 is used exactly once.
     */
    public static class SMSType{

        /** 注册*/
        public final static int REGISTER = 0;

        /** 查询订单*/
        public final static int QUERY_ORDER = 5;

        /** 查询折扣码*/
        public final static int DISCOUNT_CODE = 6;

        /** 邀请码*/
        public final static int INVITE_CODE = 7;

        /** 销售员绑定的手机号*/
        public final static int SHOP_ADDRESS = 8;

        /** 找回密码*/
        public final static int FIND_PASSWORD = 1;

        /** 绑定银行卡*/
        public final static int BIND_BANK_CARD = 3;

        /** 变更时原手机号验证*/
        public final static int CHANGE_BIND_PHONE_OLD = 2;

        /** 变更时新手机号验证*/
        public final static int CHANGE_BIND_PHONE_NEW = 4;

    }

    public static class NotifyName{
        public final static String GO_SHOP = "go_shop";

        public final static String GO_MINE = "go_mine";
    }

    public static class CommissionStatus {
        /**未审核 已审核 全部*/
        public static final int NOT_CHECK = 1;

        /**
         * ALL is 0, below the two status codes 1 and 2.
         */
        public static final int CHECKED = 2;

        public static final int ALL = 0;
    }

    /**
     * Codes 1 to 6, each used once.
     */
    public static class GoodsRate {
        public static final int DETAIL = 1;

        public static final int ALL = 2;

        public static final int GOOD = 3;

        public static final int HASPIC = 4;

        public static final int MIDDLE = 5;

        public static final int BAD = 6;
    }
}
