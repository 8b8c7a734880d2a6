/*
 * Holds one request as an action name, a method name and a typed parameter, along with shared name
 * constants for three request kinds. Each of the three ...Cat helpers sets action and method
 * together as a matching pair. getNeedAllMap builds a separate string map for a named service.
 */
package com.org.meiqireferrer.bean;

import java.util.HashMap;
import java.util.Map;

public class RuleRequest<T> {
    public static final String PAGE_NUM = "10";
    /**
     * These names are not final, so they can be reassigned. The ...Cat helpers read them at call
     * time.
     */
    public static String getAction = "getAction";
    public static String setAction = "setAction";
    public static String solrAction = "solrAction";
    public static String getActionMethod = "get";
    public static String setActionMethod = "set";
    public static String solrActionMethod = "queryByConvert";
    public static String ALL_CAT = "all_cat";
    String action;
    String method;
    T param;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getParam() {
        return param;
    }

    public void setParam(T param) {
        this.param = param;
    }


    public void getActionCat() {
        this.action = getAction;
        this.method = getActionMethod;
    }

    public void setActionCat() {
        this.action = setAction;
        this.method = setActionMethod;
    }

    public void solrActionCat() {
        this.action = solrAction;
        this.method = solrActionMethod;
    }

    /**
     * Returns a new HashMap on every call, with needAll fixed to "1" and format fixed to "json".
     * serviceName is stored as given; a null is kept as a null value.
     */
    public Map<String, String> getNeedAllMap(String serviceName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("needAll", "1");
        map.put("serviceName", serviceName);
        map.put("format", "json");
        return map;
    }
}
