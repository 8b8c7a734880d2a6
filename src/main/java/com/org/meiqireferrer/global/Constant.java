/*
 * Shared constants: intent extra keys, the cache keys used by AccountInfoConfig, the success code,
 * list and grid width-height ratios, the page size, photo request codes, home module type codes,
 * string keys for designer, authorization, transport, collect, keyword, cart-count and shop-detail
 * events, and order form keys grouped under SpKeys.
 */
package com.org.meiqireferrer.global;

public class Constant {
    public final static String INTENT_SEARCHFROM = "goodslist";
    public final static String INTENT_ORDERID = "orderId";
    public final static String INTENT_GOODSID = "goodsId";
    public final static String INTENT_GOODSMAGES = "goodsimages";
    public final static String INTENT_GOODSDESC = "goodsdesc";
    public final static String INTENT_PRICE = "payprice";
    public final static String INTENT_ISLOGOUT = "logout";

    public final static String INTENT_ADDRESS = "address";
    public final static String INTENT_SOLDCOUNT = "soldcount";
    public final static String INTENT_INVITECODE = "invitecode";
    public final static String INTENT_CHOOSECUSTOM = "choosecustom";
    public final static String INTENT_PAYCOMMAND = "pay_command";
    public final static String INTENT_PAYINFO = "pay_info";
    public final static String INTENT_BANK = "bank";
    public final static String INTENT_ORDERLIST = "orderlist";
    public final static String INTENT_GOODS = "goods";
    public final static String INTENT_ORDERSTATUS = "order_status";
    public final static String INTENT_SUGGESTTYPE = "suggesttype";
    public final static String INTENT_SHOWLOOKORDER = "lookorder";

    //全局参数的配置 ，json参数
    public final static String REGION_ID = "regionId";

    public final static String ANONYMOUS_USER = "anonymous_user";
    //用户信息的json
    public final static String LOGIN_USER = "loginUser";
    /**
     * AccountInfoConfig stores and reads its string map under this key.
     */
    public final static String CACHE_MAP = "cacheMap";
    /**
     * A response code compared against 200.
     */
    public static int SUCCESS_CODE = 200;
    public static final float LIST_WIDTH_HEIGHT_RATE = 1.6f;
    public static final float GRID_WIDTH_HEIGHT_RATE = 1.25f;
    /**
     * TabHomeFragment treats a goods page of exactly 10 items as full and keeps load-more enabled;
     * any other size ends loading.
     */
    public final static int PAGESIZE = 10;

    /**
     * Three distinct codes, 1 to 3, for taking a photo, picking an image and finishing a crop.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int SELECT_PIC = 2;
    public static final int CUT_FINISHED = 3;

    public static String appName = "MeiQi";

    /**
     * Home module type codes 0 to 4, each used once.
     */
    public final static int BANNER = 0;
    public final static int SUBTYPE = 1;
    public final static int HOTTYPE = 2;
    public final static int BOTTOM_BANNER = 3;
    public final static int HOT_GOOD_LIST = 4;

    public static final String DESIGNER = "designer";//设计师名片
    public static final String AUTH = "authorization";//授权
    public static final String TRANSPORT = "transport";//穿透
    public static final String COLLECT_CHANGED = "collect_changed";//收藏
    public final static String SEARCH_KEYWORD = "keyword";//搜索关键词
    public static final String CART_COUNT_CHANGE = "cart_count_change";//购物车角标
    public final static String SHOP_DETAIL = "shop_detail";//店铺详情

    /**
     * Keys for the order name, phone, address, region and region ID.
     */
    public static final class SpKeys {
        public final static String KEY_ORDER_NAME = "key_order_name";
        public final static String KEY_ORDER_PHONE = "key_order_phone";
        public final static String KEY_ORDER_ADDR = "key_order_addr";
        public final static String KEY_ORDER_REGION = "key_order_region";
        public final static String KEY_ORDER_REGIONID = "key_order_regionid";
    }
}
