// A stand-in for the download service of the lexicon and skin pages, written from their callers
// (app.lexicon.CommonLexiconActivity / CityListActivity, app.skin.SkinHomeActivity, ime.DrawableFactory);
// the code names no host, so they use http://ime-download.example/download/. StandInServer's Router
// hands it /download/...: the lexicon lists (common, city) and their files, "word<TAB>code" lines
// the DBSystem stand-in reads as a cell dictionary, with the Wubi codes of Debian's rime-data-wubi;
// the skin list and each skin's image, a solid-colour PNG made here.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** The lexicon and skin download endpoints of the stand-in server. */
class DownloadService {

    static final String BASE = "http://ime-download.example/download";
    /** Debian's rime-data-wubi table: text, code, weight. */
    static final String WUBI_TABLE = "/usr/share/rime-data/wubi86.dict.yaml";

    /** Lexicons: list, file id, name, words. */
    private static final String[][] LEXICONS = {
            {"common", "chengyu", "成语词库", "画蛇添足 一帆风顺 守株待兔 亡羊补牢"},
            {"common", "jisuanji", "计算机词库", "操作系统 数据库 服务器 计算机"},
            {"city", "beijing", "北京词库", "王府井 中关村 天安门 颐和园"},
            {"city", "shanghai", "上海词库", "外滩 浦东 虹桥"},
            {"city", "hangzhou", "杭州词库", "西湖 断桥"},
    };
    /** Skins: id, title, colour (RRGGBB), version, download count; all of type 1 "纯色". */
    private static final Object[][] SKINS = {
            {1, "天蓝", 0x4A90D9, 1, 1200},
            {2, "草绿", 0x5CB85C, 1, 860},
            {3, "橙黄", 0xF0A030, 2, 415},
    };
    private static final int SKIN_WIDTH = 240;
    private static final int SKIN_HEIGHT = 160;

    private static Map<String, String> codes;

    /** Answers /download/... requests: lexicon/{common,city}, lexicon/file/ID.scel, skin/list, skin/image/ID.png. */
    static void handle(HttpExchange exchange, String path) throws IOException {
        path = path.substring("/download".length());
        if (path.equals("/lexicon/common") || path.equals("/lexicon/city")) {
            String list = path.substring("/lexicon/".length());
            StringBuilder json = new StringBuilder("[");
            for (String[] lexicon : LEXICONS) {
                if (!lexicon[0].equals(list)) {
                    continue;
                }
                String[] words = lexicon[3].split(" ");
                json.append(json.length() > 1 ? "," : "").append("{\"name\":\"").append(lexicon[2])
                        .append("\",\"number\":\"").append(words.length)
                        .append("\",\"example\":\"").append(words[0]).append(' ').append(words[1])
                        .append("\",\"url\":\"").append(BASE).append("/lexicon/file/")
                        .append(lexicon[1]).append(".scel\"}");
            }
            send(exchange, "application/json; charset=utf-8", json.append(']').toString().getBytes("UTF-8"));
            return;
        }
        if (path.startsWith("/lexicon/file/")) {
            String id = path.substring("/lexicon/file/".length()).replace(".scel", "");
            for (String[] lexicon : LEXICONS) {
                if (lexicon[1].equals(id)) {
                    StringBuilder file = new StringBuilder();
                    for (String word : lexicon[3].split(" ")) {
                        String code = codes().get(word);
                        if (code != null) {
                            file.append(word).append('\t').append(code).append('\n');
                        }
                    }
                    send(exchange, "text/plain; charset=utf-8", file.toString().getBytes("UTF-8"));
                    return;
                }
            }
        }
        if (path.equals("/skin/list")) {
            StringBuilder json = new StringBuilder("[");
            for (Object[] skin : SKINS) {
                json.append(json.length() > 1 ? "," : "").append("{\"typeId\":1,\"typeTitle\":\"纯色\"")
                        .append(",\"skinId\":").append(skin[0])
                        .append(",\"skinTitle\":\"").append(skin[1])
                        .append("\",\"imageUrl\":\"").append(BASE).append("/skin/image/").append(skin[0])
                        .append(".png\",\"version\":").append(skin[3])
                        .append(",\"downloadNumber\":").append(skin[4])
                        .append(",\"size\":").append(png((Integer) skin[2]).length).append('}');
            }
            send(exchange, "application/json; charset=utf-8", json.append(']').toString().getBytes("UTF-8"));
            return;
        }
        if (path.startsWith("/skin/image/")) {
            String id = path.substring("/skin/image/".length()).replace(".png", "");
            for (Object[] skin : SKINS) {
                if (String.valueOf(skin[0]).equals(id)) {
                    send(exchange, "image/png", png((Integer) skin[2]));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
    }

    /** The Wubi code of each catalogue word, from the rime table (its heaviest entry). */
    private static synchronized Map<String, String> codes() throws IOException {
        if (codes == null) {
            Map<String, String> found = new HashMap<String, String>();
            Map<String, Long> weights = new HashMap<String, Long>();
            for (String[] lexicon : LEXICONS) {
                for (String word : lexicon[3].split(" ")) {
                    weights.put(word, -1L);
                }
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(WUBI_TABLE), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split("\t");
                    Long best = parts.length > 1 ? weights.get(parts[0]) : null;
                    if (best == null) {
                        continue;
                    }
                    long weight = parts.length > 2 ? Long.parseLong(parts[2].trim()) : 0;
                    if (weight > best) {
                        found.put(parts[0], parts[1]);
                        weights.put(parts[0], weight);
                    }
                }
            } finally {
                reader.close();
            }
            codes = found;
        }
        return codes;
    }

    /** A SKIN_WIDTH x SKIN_HEIGHT PNG of one colour (8-bit RGB, no filter). */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < SKIN_HEIGHT; y++) {
            deflater.write(0);
            for (int x = 0; x < SKIN_WIDTH; x++) {
                deflater.write(rgb >> 16);
                deflater.write(rgb >> 8);
                deflater.write(rgb);
            }
        }
        deflater.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream fields = new DataOutputStream(header);
        fields.writeInt(SKIN_WIDTH);
        fields.writeInt(SKIN_HEIGHT);
        fields.write(new byte[] {8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream chunk = new DataOutputStream(out);
        byte[] name = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        chunk.writeInt(data.length);
        chunk.write(name);
        chunk.write(data);
        chunk.writeInt((int) crc.getValue());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
