// Stand-in for the shop backend: image upload and the files it serves (uploads, drawn product images, web pages).
package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Files {
    private static final Map<String, byte[]> images = new HashMap<>();

    /** Keeps the file part of a multipart upload (or a raw body) and answers its URL. */
    static Object upload(BackendServer server, String type, byte[] body) {
        String text = new String(body, ISO_8859_1);
        String extension = "jpg";
        int fileName = text.indexOf("filename=\"");
        int start = fileName < 0 ? 0 : text.indexOf("\r\n\r\n", fileName) + 4;
        int end = text.length();
        if (fileName >= 0 && type != null && type.contains("boundary=")) {
            end = text.indexOf("\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), start);
        }
        if (fileName >= 0) {
            String name = text.substring(fileName + 10, text.indexOf('"', fileName + 10));
            if (name.contains(".")) {
                extension = name.replaceAll(".*\\.", "").toLowerCase().replaceAll("\\W", "");
            }
        }
        if (end <= start) {
            return mapOf("statusCode", 1, "message", "没有收到文件");
        }
        synchronized (server.store) {
            String name = server.store.id() + "." + extension;
            server.store.uploads.put(name, text.substring(start, end).getBytes(ISO_8859_1));
            return mapOf("statusCode", 0, "file", server.baseUrl() + "uploads/" + name);
        }
    }

    /** The type and bytes of a served file, or null. */
    static Object[] get(BackendServer server, String path) throws Exception {
        String[] parts = path.split("/");
        if (parts[0].equals("img")) {
            return new Object[]{"image/png", image(parts[parts.length - 1])};
        }
        synchronized (server.store) {
            if (parts[0].equals("uploads") && parts.length == 2 && server.store.uploads.containsKey(parts[1])) {
                return new Object[]{parts[1].endsWith("png") ? "image/png" : "image/jpeg", server.store.uploads.get(parts[1])};
            }
            String html = parts[0].equals("page") ? page(server.store, parts) : null;
            if (html == null) {
                return null;
            }
            String document = "<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'></head><body>"
                    + html + "</body></html>";
            return new Object[]{"text/html; charset=utf-8", document.getBytes(UTF_8)};
        }
    }

    /** A page of the seed, or page/goods/{id}/desc|spec|pack of a goods. */
    private static String page(Store store, String[] parts) {
        Map<String, Object> pages = map(store.seed.get("pages"));
        if (parts.length == 2) {
            return (String) pages.get(parts[1]);
        }
        Map<String, Object> goods = parts.length == 4 ? Store.find(store.table("goods"), "goodsId", parts[2]) : null;
        if (goods == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<h3>" + goods.get("name") + "</h3>");
        if (parts[3].equals("desc")) {
            html.append("<p>").append(goods.get("desc")).append("</p>");
            for (Object image : (List<?>) goods.get("images")) {
                html.append("<img style='width:100%' src='").append(image).append("'/>");
            }
        } else if (parts[3].equals("spec")) {
            Map<String, Object> rows = new LinkedHashMap<>(map(goods.get("spec")));
            for (Map<String, Object> attribute : store.table("attributes")) {
                for (Map<String, Object> value : list(attribute.get("values"))) {
                    if (((List<?>) goods.get("attrs")).contains(value.get("id"))) {
                        rows.putIfAbsent(str(attribute.get("attrName")), value.get("value"));
                    }
                }
            }
            rows.put("商品编号", goods.get("goodsSn"));
            for (Map.Entry<String, Object> row : rows.entrySet()) {
                html.append("<p>").append(row.getKey()).append("：").append(row.getValue()).append("</p>");
            }
        } else {
            html.append(pages.get("pack"));
        }
        return html.toString();
    }

    /** A plain picture for an image name: a colour taken from the name, with two shapes. */
    private static synchronized byte[] image(String name) throws Exception {
        if (images.containsKey(name)) {
            return images.get(name);
        }
        System.setProperty("java.awt.headless", "true");
        int width = name.matches("(banner|case).*") ? 960 : 480;
        int height = width == 960 ? 540 : 480;
        int hash = name.hashCode();
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        Color color = Color.getHSBColor((hash & 0xff) / 255f, 0.3f, 0.92f);
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(color.darker());
        graphics.fillRoundRect(width / 5, height / 3, width * 3 / 5, height / 2, 40, 40);
        graphics.setColor(Color.getHSBColor((hash >> 8 & 0xff) / 255f, 0.5f, 0.8f));
        graphics.fillOval(width / 2 - height / 8, height / 10, height / 4, height / 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        images.put(name, out.toByteArray());
        return out.toByteArray();
    }
}
