package com.org.meiqireferrer.bean;

import com.org.meiqireferrer.http.service.ApiClient;

/**
 * The envelope of an app.do call: REST verb, path, data, and the cached data version.
 */
public class RequestMethod {
    private ApiClient.RequestType type;
    private String url;
    private Object data;
    private String dataVersion;

    public static RequestMethod configRequestMethod(ApiClient.RequestType type, String url,
                                                    Object data) {
        RequestMethod method = new RequestMethod();
        method.type = type;
        method.url = url;
        method.data = data;
        return method;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }
}
