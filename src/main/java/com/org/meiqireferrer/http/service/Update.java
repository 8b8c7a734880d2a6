/*
 * Holds app update details (version code and name, download URL and change log) and builds them
 * from an XML stream. parse walks the document with a pull parser. An APKUpdate start tag creates
 * a new instance, and the four child tags, matched case-insensitively, fill it only after one
 * exists. Any parse error is rethrown as an IOException, the stream is closed in every case, and
 * the result is null when no APKUpdate element appears.
 */
package com.org.meiqireferrer.http.service;

import android.util.Xml;

import com.zenvetia.framework.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

public class Update implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Charset name passed to the pull parser's setInput.
     */
    public static final String UTF8 = "UTF-8";
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateLog;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }


    public static Update parse(InputStream inputStream) throws IOException {
        XmlPullParser xmlParser = Xml.newPullParser();
        Update update = null;
        try {
            xmlParser.setInput(inputStream, Update.UTF8);
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                // The name is only used under START_TAG, where it is the element's tag name.
                String tag = xmlParser.getName();
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        // A later APKUpdate tag replaces the instance built so far with a fresh
                        // one.
                        if (tag.equalsIgnoreCase("APKUpdate")) {
                            update = new Update();
                            break;
                        }

                        if (update != null) {
                            if (tag.equalsIgnoreCase("versionCode")) {
                                // A version code that is not a number becomes 0, the default given
                                // to toInt.
                                update.setVersionCode(StringUtil.toInt(xmlParser.nextText().trim(),0));
                            } else if (tag.equalsIgnoreCase("versionName")) {
                                update.setVersionName(xmlParser.nextText().trim());
                            } else if (tag.equalsIgnoreCase("downloadUrl")) {
                                update.setDownloadUrl(xmlParser.nextText().trim());
                            } else if (tag.equalsIgnoreCase("updateLog")) {
                                update.setUpdateLog(xmlParser.nextText().trim());
                            }
                        }
                        break;
                }
                // nextText leaves the parser on the element's end tag, so next() moves past it.
                evtType = xmlParser.next();
            }

        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            inputStream.close();
        }
        return update;
    }
}
