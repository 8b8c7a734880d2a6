package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.KJLoger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for KJFrame's KJHttp: GET and JSON POST requests with HttpURLConnection on a small
 * background pool, answers delivered on the main thread, and a disk cache of GET answers keyed by
 * the full URL (kept for HttpConfig.cacheTime minutes).
 */
public class KJHttp {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "KJHttp");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpConfig config;
    /** Bumped by destroy(); answers of requests made before it are dropped. */
    private volatile int generation;

    public KJHttp(HttpConfig config) {
        this.config = config;
    }

    public void setConfig(HttpConfig config) {
        this.config = config;
    }

    public void get(String url, HttpParams params, HttpCallBack callBack) {
        final String fullUrl = withQuery(url, params);
        final File cache = cacheFile(fullUrl);
        final long maxAge = config.cacheTime * 60L * 1000L;
        final Map<String, String> headers = params.getHeaders();
        start(callBack, new Request() {
            @Override
            public String run() throws Exception {
                if (maxAge > 0 && cache.exists() && System.currentTimeMillis() - cache.lastModified() < maxAge) {
                    return readFile(cache);
                }
                String body = send("GET", fullUrl, headers, null);
                if (maxAge > 0) {
                    writeFile(cache, body);
                }
                return body;
            }
        });
    }

    public void jsonPost(String url, HttpParams params, HttpCallBack callBack) {
        final String fullUrl = withQuery(url, params);
        final Map<String, String> headers = params.getHeaders();
        final String json = params.getJsonParams() == null ? "" : params.getJsonParams();
        start(callBack, new Request() {
            @Override
            public String run() throws Exception {
                return send("POST", fullUrl, headers, json);
            }
        });
    }

    /** The cached answer for this full URL, whatever its age; "" when there is none. */
    public String getStringCache(String url) {
        File f = cacheFile(url);
        try {
            return f.exists() ? readFile(f) : "";
        } catch (IOException e) {
            return "";
        }
    }

    public void removeCache(String url) {
        cacheFile(url).delete();
    }

    public void cleanCache() {
        File[] files = config.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Drops the answers of all requests made so far; the instance stays usable. */
    public void destroy() {
        generation++;
    }

    private interface Request {
        String run() throws Exception;
    }

    private void start(final HttpCallBack callBack, final Request request) {
        final int gen = generation;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                int errorNo = 0;
                String msg = null;
                try {
                    body = request.run();
                } catch (HttpError e) {
                    errorNo = e.code;
                    msg = e.getMessage();
                } catch (SocketTimeoutException e) {
                    errorNo = -1;
                    msg = "连接超时";
                } catch (Exception e) {
                    errorNo = -1;
                    msg = "网络连接失败";
                    KJLoger.debug("KJHttp: " + e);
                }
                final String fBody = body;
                final int fErrorNo = errorNo;
                final String fMsg = msg;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (fErrorNo == 0) {
                            callBack.onSuccess(fBody);
                        } else {
                            callBack.onFailure(fErrorNo, fMsg);
                        }
                    }
                });
            }
        });
    }

    private static class HttpError extends IOException {
        final int code;

        HttpError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static String send(String method, String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                return read(conn.getInputStream());
            }
            InputStream err = conn.getErrorStream();
            String text = err != null ? read(err) : "";
            throw new HttpError(code, text.length() > 0 ? text : conn.getResponseMessage());
        } finally {
            conn.disconnect();
        }
    }

    private static String withQuery(String url, HttpParams params) {
        String q = params.getUrlParams();
        if (q.length() > 0 && url.indexOf('?') >= 0) {
            q = "&" + q.substring(1);
        }
        return url + q;
    }

    private File cacheFile(String url) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(config.getCacheDir(), sb.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String readFile(File f) throws IOException {
        return read(new FileInputStream(f));
    }

    private static void writeFile(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        File tmp = new File(f.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        tmp.renameTo(f);
    }
}
