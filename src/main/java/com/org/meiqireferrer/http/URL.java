/*
 * Holds the app's host bases and relative endpoint paths as static constants, fixed once when the
 * class loads. One optional system property switches both host bases to a single backend, and
 * every host-derived address follows from that choice.
 */
package com.org.meiqireferrer.http;

/**
 * URL地址类
 */
public class URL {
    public static final String domain = "";

    /**
     * The system property meiqi.backend (e.g. "http://127.0.0.1:8089/") points the app's hosts at
     * another backend; without it the given hosts stay.
     */
    private static final String backend = System.getProperty("meiqi.backend");

    /**
     * The property is read once at class load, so setting it afterwards changes nothing. When it
     * is set, httpDomain and imageHost become the same base.
     */
    public static final String httpDomain = backend != null ? backend : "https://api.example/";

    public static final String imageHost = backend != null ? backend : "https://images.example/";
    /**
     * ruleHost, appService and uploadAvatar are formed by plain concatenation, so the base must
     * end with a slash for the path to join correctly.
     */
    public static final String ruleHost = httpDomain + "openService.do";

    public static final String appService = httpDomain + "service/app.do";

    public static final String uploadAvatar = imageHost + "api/upload.php";


    //****************************接口*******************************//

    public static final String search = "search/";
    //用户信息
    public static final String user = "user";
    //收货人信息
    public static final String consignee = "Consignee";
    public static final String cart = "cart";
    public static final String cartSelected = "cart/selected";
    public static final String buyAgain = "cart/order/";
    public static final String getCity = "region/all";

    //获取匿名用户
    public static final String getAnonymousUser = user + "/anonymous";
    public static final String category = "category/all";
    public static final String categoryHome = "category/home";
    public static final String companyTotal = "companyTotal";
    public static final String company = "company/all";
    public static final String subCategory = "category/subCategory/";
    public static final String companyByCityId = "company";
    public static final String ads = "ad/home";

    //本图广告位
    public static final String banner = "ad/banner";

    public static final String header = "ad/header";
    // 混合广告
    public static final String mix = "ad/mix";
    public static final String favorite = "favorite";
    //获得支付方式
    public static final String payWay = "order/payWay/";
    public static final String schemaHome = "mallHome";
    //获取商品详细
    public static final String goodsDesc = "goods/graphicDetail";
    //添加商品到购物车
    public static final String addToCart = "goods/cart";
    //获得验证码
    public static final String code = "user/code";
    //更新密码
    public static final String updatePassword = "user/password";

}
