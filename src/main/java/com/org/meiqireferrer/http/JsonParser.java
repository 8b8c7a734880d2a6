/*
 * Builds JSON request bodies for login, registration, verification codes, goods queries and the
 * cart, sends them through ConnectUtils, and reads the JSON replies into beans, lists or single
 * strings. Every method is static and the class holds no fields, so calls share no state and can
 * run in any order. The caller supplies the full uri and, for the two cart calls, the
 * authorization value. An empty reply gives null rather than an empty list or object. Each
 * JSONException is caught and printed, so a method returns whatever its result variable held when
 * parsing stopped, which for lists can be a partly filled list.
 */
package com.org.meiqireferrer.http;

import android.util.Log;

import com.org.meiqireferrer.bean.AdHome;
import com.org.meiqireferrer.bean.Cart;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.bean.SubCategory;
import com.org.meiqireferrer.bean.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /**
     * Sends phone and password through generalResult and builds a User from userId, phone,
     * realName, an empty fourth field and accessToken. A reply missing any of these keys throws
     * JSONException, so the method returns null.
     */
    public static User loginAdd(String uri, String userName, String userPwd) {
        User user = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("phone", userName);
            obj.put("password", userPwd);
            String result = ConnectUtils.generalResult(uri, obj);
            if (result.equals("") || result == null) {
                user = null;
            } else {
                JSONObject jo = new JSONObject(result);
                // The User is assigned only after all four getString calls succeed, so a partial
                // reply never yields a half-filled User.
                user = new User(
                        jo.getString("userId"),
                        jo.getString("phone"),
                        jo.getString("realName"),
                        "",
                        jo.getString("accessToken")
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Returns the new userId on success and null on an empty reply. If the reply is not valid
     * JSON, the raw reply text is returned, because result already holds it when the parse fails.
     */
    public static String registerAdd(String uri, String userName, String userPwd, String code) {
        String result = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("phone", userName);
            obj.put("password", userPwd);
            obj.put("code", code);
            // The profile fields from here down are fixed in code and are sent with every
            // registration, whatever the caller passes.
            obj.put("realName", "张三");
            obj.put("sex", 1);
            obj.put("regionId", 322);
            obj.put("companyId", 1);
            obj.put("avatar", "http://v1.qzone.cc/avatar/201503/17/19/41/55081301da49c029.jpg%21200x200.jpg");

            // An empty authorization string is passed because the user has no token before
            // registering.
            result = ConnectUtils.putResult(uri, obj, "");
            if (result.equals("") || result == null) {
                result = null;
            } else {
                JSONObject jo = new JSONObject(result);
                Log.d("geek", "单个json对象：" + jo.toString());

                result = jo.getString("userId");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Sends the phone with type "0" through generalResult and returns the server's "message"
     * field. On an unparsable reply it returns the raw reply, as registerAdd does.
     */
    public static String getCode(String uri, String phone) {
        String result = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("phone", phone);
            obj.put("type", "0");

            result = ConnectUtils.generalResult(uri, obj);
            if (result.equals("") || result == null) {
                result = null;
            } else {
                JSONObject jo = new JSONObject(result);
                Log.d("geek", "单个json对象：" + jo.toString());

                result = jo.getString("message");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    //获取热销商品
    public static List<Goods> getHotGoods(String uri) {
        // Fetches with getResult and expects the whole reply to be a JSON array; an empty reply
        // turns the list into null.
        List<Goods> list = new ArrayList<Goods>();
        try {
            String result = ConnectUtils.getResult(uri);
            if (result.equals("") || result == null) {
                list = null;
            } else {
                // A reply that is a JSON object rather than an array throws here, and the
                // still-empty list is returned.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


    //获取商品细节
    public static Goods getGoodsDetail(String uri) {
        Goods goods = null;
        try {
            String result = ConnectUtils.getResult(uri);
            Log.d("geek", result);
            if (result.equals("") || result == null) {
                goods = null;
            } else {
                // The reply must be an object whose "images" value is an array of objects, each
                // carrying an "imageURL".
                JSONObject jo = new JSONObject(result);
                Log.d("geek", "单个json对象：" + jo.toString());

                // "images" is read as a string and parsed again into an array, and imgUrl is sized
                // to that array, so index i of imgUrl matches element i of the array.
                JSONArray array = new JSONArray(jo.getString("images"));
                String[] imgUrl = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject imgobj = (JSONObject) array.get(i);
                    imgUrl[i] = imgobj.getString("imageURL");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return goods;
    }

    //获取首页广告
    public static AdHome getAdHome(String uri) {
        // Each of the three ad keys is parsed the same way. The key's array of objects gives a
        // String array of the same length, holding each object's "imageURL" at the same index; for
        // example, two banner entries give bannerUrl of length 2.
        AdHome ads = null;
        try {
            String result = ConnectUtils.getResult(uri);
            Log.d("geek", result);
            if (result.equals("") || result == null) {
                ads = null;
            } else {
                // A missing key or a missing "imageURL" in any of the three arrays throws before
                // ads is set, so the whole call returns null.
                JSONObject jo = new JSONObject(result);
                Log.d("geek", "单个json对象：" + jo.toString());

                //本图广告位
                JSONArray bannerarray = new JSONArray(jo.getString("bannerAdvertisement"));
                String[] bannerUrl = new String[bannerarray.length()];
                for (int i = 0; i < bannerarray.length(); i++) {
                    JSONObject imgobj = (JSONObject) bannerarray.get(i);
                    bannerUrl[i] = imgobj.getString("imageURL");
                }

                //头部广告位
                JSONArray headerarray = new JSONArray(jo.getString("headerAdvertisement"));
                String[] headerUrl = new String[headerarray.length()];
                for (int i = 0; i < headerarray.length(); i++) {
                    JSONObject imgobj = (JSONObject) headerarray.get(i);
                    headerUrl[i] = imgobj.getString("imageURL");
                }

                //混合广告位
                JSONArray mixarray = new JSONArray(jo.getString("mixAdvertisement"));

                String[] mixUrl = new String[mixarray.length()];
                for (int i = 0; i < mixarray.length(); i++) {
                    JSONObject imgobj = (JSONObject) mixarray.get(i);
                    mixUrl[i] = imgobj.getString("imageURL");
                }
                //显示广告
                ads = new AdHome(bannerUrl, headerUrl, mixUrl, mixUrl, mixUrl);

            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return ads;
    }

    //根据商品大类获取子类商品
    public static List<SubCategory> getSubType(String uri) {
        // The reply is an object with a "subCategates" array, and each entry holds its own nested
        // "subCategates" array. The two loops walk both levels in order.
        List<SubCategory> list = new ArrayList<SubCategory>();
        try {
            String result = ConnectUtils.getResult(uri);
            Log.d("geek", result);
            if (result.equals("") || result == null) {
                list = null;
            } else {
                JSONObject jo = new JSONObject(result);
                Log.d("geek", "单个json对象：" + jo.toString());
                JSONArray array = new JSONArray(jo.getString("subCategates"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject typejo = (JSONObject) array.get(i);
                    // The inner array is read from the entry's own string value, so an entry
                    // without the key throws and ends the walk.
                    JSONArray typearray = new JSONArray(typejo.getString("subCategates"));
                    for (int j = 0; j < typearray.length(); j++) {
                        JSONObject object = (JSONObject) typearray.get(j);

                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    //获取大类下的商品
    public static List<Goods> getTypeGoods(String uri, String sort, String type, String[] filterItems) {
        List<Goods> list = new ArrayList<Goods>();
        try {
            //要传的参数
            JSONObject obj = new JSONObject();
            obj.put("sort", sort);
            obj.put("type", type);
            // With org.json, putting a null value removes the key, so a null filterItems leaves
            // "filterItems" out of the body. Otherwise the strings are sent as a JSON array in the
            // caller's order.
            obj.put("filterItems", filterItems == null ? null : new JSONArray(Arrays.asList(filterItems)));

            String result = ConnectUtils.generalResult(uri, obj);
            if (result.equals("") || result == null) {
                list = null;
            } else {
                // Unlike most calls here, the goods reply is expected as a top-level array rather
                // than an object.
                JSONArray array = new JSONArray(result);
                Log.d("geek", "数据条数：" + array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = (JSONObject) array.get(i);
                    Log.d("geek", "单个json对象：" + jo.toString());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


    //购物车---------------------查询购物车详情
    public static List<Cart> getCartList(String uri, String authorization) {
        // The authorization value goes to getCartResult with the uri. The reply must be an object
        // whose "carts" array holds entries with a nested "goods" object.
        List<Cart> list = new ArrayList<Cart>();
        try {
            //传入请求头
            String result = ConnectUtils.getCartResult(uri, authorization);
            Log.d("geek#", result);
            if (result.equals("") || result == null) {
                list = null;
            } else {
                JSONObject jo = new JSONObject(result);
                Log.d("geek", "单个json对象：" + jo.toString());

                JSONArray array = new JSONArray(jo.getString("carts"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jocarts = (JSONObject) array.get(i);
                    // "goods" is read as a string and parsed again into its own object, from which
                    // name, cover and price are taken.
                    JSONObject jocart = new JSONObject(jocarts.getString("goods"));
                    //创建购物车对象
                    Cart carts = new Cart(jocart.getString("name"), true, jocart.getString("cover"), jocart.getString("price"), "");
                    // Entries are added as they parse, so a bad entry at index 2 leaves entries 0
                    // and 1 in the returned list.
                    list.add(carts);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


    //购物车---------------------添加商品到购物车
    public static String addCart(String uri, String cartId, String goodsAmount, String authorization) {

        // The value passed as cartId is sent under the key "goodsId". The authorization is handed
        // on to putResult, and the server's "message" is returned.
        String result = "";
        try {
            //要传的参数
            JSONObject obj = new JSONObject();
            obj.put("goodsId", cartId);
            obj.put("goodsAmount", goodsAmount);
            result = ConnectUtils.putResult(uri, obj, authorization);
            Log.d("geek", result);
            if (result.equals("") || result == null) {
                result = null;
            } else {
                JSONObject jo = new JSONObject(result);
                Log.d("geek", "单个json对象：" + jo.toString());

                // An unparsable reply leaves result holding the raw text from putResult, so
                // callers can receive either the message or the whole body.
                result = jo.getString("message");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    //获取导航栏布局（meiQiReferrer → sections）
    public static List<JSONObject> getLayout(String uri) {
        // Each section object is returned as it stands, in server order, and left to the caller to
        // read.
        List<JSONObject> list = new ArrayList<JSONObject>();
        try {
            String result = ConnectUtils.getResult(uri);
            if (result.equals("") || result == null) {
                list = null;
            } else {
                Log.d("geek", "单个json88888888对象：" + result.toString());
                JSONObject jo = new JSONObject(result);
                // "meiQiReferrer" and "sections" are read as strings and parsed again, so both
                // must be present or the call returns the empty list.
                JSONObject sections = new JSONObject(jo.getString("meiQiReferrer"));
                JSONArray array = new JSONArray(sections.getString("sections"));
                for (int i = 0; i < array.length(); i++) {
                    // If an element is not a JSON object, the cast throws ClassCastException,
                    // which the JSONException handler does not catch.
                    list.add((JSONObject) array.get(i));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


}
