/*
 * Part of the server stand-in (see StubServer): its in-memory data. Tables are JSON arrays of
 * objects, seeded from data.json; what the app posts is stored here and read back by later calls.
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Store {
    private final JsonObject data;
    /** session string -> user id */
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** phone number -> last code "sent" by SMS or voice */
    public final Map<String, String> codes = new HashMap<String, String>();
    public final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private long nextId = 100000;
    private byte[] placeholder;

    Store(File seed) throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The named table, created empty when the seed has none. */
    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The seed's object of that name (settings, configs), or an empty one. */
    public synchronized JsonObject object(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    public synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    /** The first row of the table whose field equals value (compared as text), or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject o : rows(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** All rows of the table whose field equals value. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : rows(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    public List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public boolean remove(String table, String field, String value) {
        JsonArray t = table(table);
        for (int i = t.size() - 1; i >= 0; i--) {
            JsonObject o = t.get(i).getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                t.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The user an Authorization header names: SESSION <session>, Basic <user:password>, SINA <token:uid>, QQSPACE <token:openid>. */
    public synchronized JsonObject userFor(String scheme, String value) {
        if ("SESSION".equals(scheme)) {
            String id = sessions.get(value);
            return id == null ? null : find("users", "id", id);
        }
        int colon = value.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String a = value.substring(0, colon), b = value.substring(colon + 1);
        for (JsonObject u : rows("users")) {
            if ("Basic".equals(scheme) && a.equals(str(u, "username")) && b.equals(str(u, "password"))
                    || "SINA".equals(scheme) && a.equals(str(u, "sinatoken")) && b.equals(str(u, "sinauid"))
                    || "QQSPACE".equals(scheme) && a.equals(str(u, "qqtoken")) && b.equals(str(u, "qqopenid"))) {
                return u;
            }
        }
        return null;
    }

    public static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
    }

    /** "/web/<id>.jpg!anything" -> the uploaded image with that id, or the placeholder. */
    public synchronized byte[] image(String name) {
        String id = name.replaceAll("[.!].*$", "");
        byte[] b = images.get(id);
        return b != null ? b : placeholder();
    }

    private byte[] placeholder() {
        if (placeholder == null) {
            int w = 64;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < w; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(0xE0);
                    raw.write(0xC8);
                    raw.write(0xA0);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] z = new byte[65536];
            int n = d.deflate(z);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
            chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
            byte[] idat = new byte[n];
            System.arraycopy(z, 0, idat, 0, n);
            chunk(png, "IDAT", idat);
            chunk(png, "IEND", new byte[0]);
            placeholder = png.toByteArray();
        }
        return placeholder;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.write(t, 0, 4);
        out.write(body, 0, body.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
