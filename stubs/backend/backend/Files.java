// Stand-in for the shop backend: image upload and the files it serves (uploads, drawn product images, web pages).
package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.*;

import static backend.BackendServer.*;
import static java.nio.charset.StandardCharsets.*;

public class Files {
    private static final Map<String, byte[]> images = new HashMap<>();

    /** Keeps the file part of a multipart upload (or a raw body) and answers its URL. */
    static Object upload(BackendServer b, String type, byte[] body) {
        String t = new String(body, ISO_8859_1), ext = "jpg";
        int f = t.indexOf("filename=\""), a = f < 0 ? 0 : t.indexOf("\r\n\r\n", f) + 4;
        int e = f >= 0 && type != null && type.contains("boundary=") ? t.indexOf("\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), a) : t.length();
        if (f >= 0 && t.substring(f + 10, t.indexOf('"', f + 10)).contains(".")) ext = t.substring(f + 10, t.indexOf('"', f + 10)).replaceAll(".*\\.", "").toLowerCase().replaceAll("\\W", "");
        if (e <= a) return m("statusCode", 1, "message", "没有收到文件");
        synchronized (b.store) {
            String name = b.store.id() + "." + ext;
            b.store.uploads.put(name, t.substring(a, e).getBytes(ISO_8859_1));
            return m("statusCode", 0, "file", b.baseUrl() + "uploads/" + name);
        }
    }

    /** The type and bytes of a served file, or null. */
    static Object[] get(BackendServer b, String path) throws Exception {
        String[] p = path.split("/");
        if (p[0].equals("img")) return new Object[]{"image/png", image(p[p.length - 1])};
        synchronized (b.store) {
            if (p[0].equals("uploads") && p.length == 2 && b.store.uploads.containsKey(p[1]))
                return new Object[]{p[1].endsWith("png") ? "image/png" : "image/jpeg", b.store.uploads.get(p[1])};
            String html = p[0].equals("page") ? page(b.store, p) : null;
            return html == null ? null : new Object[]{"text/html; charset=utf-8",
                    ("<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'></head><body>" + html + "</body></html>").getBytes(UTF_8)};
        }
    }

    /** A page of the seed, or page/goods/{id}/desc|spec|pack of a goods. */
    private static String page(Store s, String[] p) {
        var pages = map(s.seed.get("pages"));
        if (p.length == 2) return (String) pages.get(p[1]);
        var g = p.length == 4 ? Store.find(s.t("goods"), "goodsId", p[2]) : null;
        if (g == null) return null;
        StringBuilder h = new StringBuilder("<h3>" + g.get("name") + "</h3>");
        if (p[3].equals("desc")) {
            h.append("<p>").append(g.get("desc")).append("</p>");
            for (Object i : (List<?>) g.get("images")) h.append("<img style='width:100%' src='").append(i).append("'/>");
        } else if (p[3].equals("spec")) {
            var rows = new LinkedHashMap<>(map(g.get("spec")));
            for (var a : s.t("attributes"))
                for (var v : list(a.get("values"))) if (((List<?>) g.get("attrs")).contains(v.get("id"))) rows.putIfAbsent(str(a.get("attrName")), v.get("value"));
            rows.put("商品编号", g.get("goodsSn"));
            rows.forEach((k, v) -> h.append("<p>").append(k).append("：").append(v).append("</p>"));
        } else h.append(pages.get("pack"));
        return h.toString();
    }

    /** A plain picture for an image name: a colour taken from the name, with two shapes. */
    private static synchronized byte[] image(String name) throws Exception {
        if (images.containsKey(name)) return images.get(name);
        System.setProperty("java.awt.headless", "true");
        int w = name.matches("(banner|case).*") ? 960 : 480, h = w == 960 ? 540 : 480, k = name.hashCode();
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        Color c = Color.getHSBColor((k & 0xff) / 255f, 0.3f, 0.92f);
        g.setColor(c); g.fillRect(0, 0, w, h);
        g.setColor(c.darker()); g.fillRoundRect(w / 5, h / 3, w * 3 / 5, h / 2, 40, 40);
        g.setColor(Color.getHSBColor((k >> 8 & 0xff) / 255f, 0.5f, 0.8f)); g.fillOval(w / 2 - h / 8, h / 10, h / 4, h / 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        images.put(name, out.toByteArray());
        return out.toByteArray();
    }
}
