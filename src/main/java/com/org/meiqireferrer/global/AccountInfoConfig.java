/*
 * Holds the logged-in user and a string map in one shared instance, created lazily, and stores
 * both in the application's cache service under Constant.LOGIN_USER and Constant.CACHE_MAP. Each
 * getter reads the cache only while its field is null and turns any read exception into null. Each
 * setter updates the field and writes through to the cache. logout deletes the user center through
 * ApiClient, clears the user and the in-memory map, then closes activities back to the main tabs.
 */
package com.org.meiqireferrer.global;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.CartBean;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.http.service.ApiClient;

import java.util.List;
import java.util.Map;

public class AccountInfoConfig {
  public Map<String, String> cacheMap;
  private Context context;

  private static AccountInfoConfig uniqueInstance = null;

  private AccountInfoConfig() {
  }

  public static AccountInfoConfig getInstance() {
    if (uniqueInstance == null) {
      uniqueInstance = new AccountInfoConfig();
    }
    return uniqueInstance;
  }

  public void logout() {
    ApiClient.getInstance().deleteUserCenter();
    clearUser();
    // Only the in-memory map is dropped; the cached copy under Constant.CACHE_MAP stays, so the
    // next getCacheMap call reloads it.
    cacheMap = null;
    MyApplication.getInstance().baseConfig.exitToMain();
  }

  public User getLoginUser() {
    if (loginUser == null) {
      try {
        // The TypeToken carries the generic type so the cached value comes back as a User.
        loginUser = MyApplication.getInstance().getCacheService().get(Constant.LOGIN_USER, new TypeToken<User>() {
        });
      } catch (Exception e) {
        loginUser = null;
      }
    }
    return loginUser;
  }

  private User loginUser;

  public void clearUser() {
    loginUser = null;
    // Both the field and the cached entry are cleared, so getLoginUser returns null until
    // setLoginUser runs again.
    MyApplication.getInstance().getCacheService().clear(Constant.LOGIN_USER);
  }

  public void setLoginUser(final User loginUser) {
    this.loginUser = loginUser;
    MyApplication.getInstance().getCacheService().set(Constant.LOGIN_USER, loginUser);
  }

  public void setCacheMap(Map<String, String> cacheMap) {
    this.cacheMap = cacheMap;
    // A null map is kept in memory only, and nothing is written to the cache.
    if (cacheMap != null) {
      MyApplication.getInstance().getCacheService().set(Constant.CACHE_MAP, cacheMap);
    }
  }

  public Map<String, String> getCacheMap() {
    if (cacheMap == null) {
      try {
        cacheMap = MyApplication.getInstance().getCacheService().get(Constant.CACHE_MAP, new TypeToken<Map<String, String>>() {
        });
      } catch (Exception e) {
        cacheMap = null;
      }
    }
    return cacheMap;
  }

  /** 总数量*/
  public int getTotalCount(List<CartBean> goods) {
    int total = 0;
    // Only selected items count. For example, selected amounts 2 and 3 with an unselected 5 give
    // 5. An empty list gives 0.
    for (CartBean cartBean : goods) {
      if (cartBean.isSelected()) {
        total += cartBean.getGoodsAmount();
      }
    }
    return total;
  }
}
