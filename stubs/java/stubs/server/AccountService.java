// A stand-in for the sign-in service, written from its callers (app.request.LoginRequester and the
// account screens' callbacks): log-in, registration by phone with an SMS activation code behind an
// image captcha, password reset with a verification code, and the user's lexicon sync. Answers are
// JSON: status, login_id on a log-in, words on a sync, err_code on a failure (1 no such account,
// 2 wrong password, 3 wrong captcha, 4 account exists, 5 wrong code). Accounts, codes and synced
// words are kept in memory for the run. Codes are "sent" by keeping them: getCode(account).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class AccountService {

    /** Segments a..g of each digit as seven-segment bits. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    /** account -> {password, login id} */
    private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private static final Map<String, String> captchas = new HashMap<String, String>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Map<String, Set<String>> lexicons = new HashMap<String, Set<String>>();
    private static final SecureRandom random = new SecureRandom();

    /** The text the captcha image for key shows (made on first use, by the image or by this). */
    public static synchronized String getCaptcha(String key) {
        String text = captchas.get(key);
        if (text == null) {
            text = digits(4);
            captchas.put(key, text);
        }
        return text;
    }

    /** The last activation or verification code sent to account, or null. */
    public static synchronized String getCode(String account) {
        return codes.get(account);
    }

    static void handle(HttpExchange exchange, String path) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        StandInServer.parseForm(exchange.getRequestURI().getRawQuery(), form);
        StandInServer.parseForm(new String(StandInServer.readAll(exchange.getRequestBody()), "UTF-8"), form);
        if (path.equals("/User/captcha")) {
            byte[] png = captchaImage(getCaptcha(form.get("key")));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            OutputStream out = exchange.getResponseBody();
            out.write(png);
            out.close();
            return;
        }
        String answer;
        synchronized (AccountService.class) {
            answer = answer(path, form);
        }
        if (answer == null) {
            send(exchange, 404, "not found");
        } else {
            send(exchange, 200, answer);
        }
    }

    private static String answer(String path, Map<String, String> form) {
        String account = form.containsKey("phone") ? form.get("phone") : form.get("account");
        String[] known = account == null ? null : accounts.get(account);
        if (path.equals("/User/login")) {
            if (known == null) {
                return failure(1);
            }
            return known[0].equals(form.get("password"))
                    ? "{\"status\":true,\"login_id\":\"" + known[1] + "\"}" : failure(2);
        } else if (path.equals("/User/activationCode") || path.equals("/User/findPassword")) {
            if (form.get("captcha") == null || !form.get("captcha").equals(captchas.get(form.get("captchaKey")))) {
                return failure(3);
            }
            boolean register = path.equals("/User/activationCode");
            if (register != (known == null)) {
                return failure(register ? 4 : 1);
            }
            codes.put(account, digits(6));
            return "{\"status\":true}";
        } else if (path.equals("/User/register") || path.equals("/User/resetPassword")) {
            boolean register = path.equals("/User/register");
            if (register != (known == null)) {
                return failure(register ? 4 : 1);
            }
            if (form.get("code") == null || !form.get("code").equals(codes.get(account))) {
                return failure(5);
            }
            codes.remove(account);
            accounts.put(account, new String[] {form.get("password"),
                    register ? "U" + (accounts.size() + 1) : known[1]});
            return "{\"status\":true}";
        } else if (path.equals("/Lexicon/sync")) {
            Set<String> words = lexicons.get(form.get("login_id"));
            if (words == null) {
                if (!isLoginId(form.get("login_id"))) {
                    return failure(1);
                }
                words = new LinkedHashSet<String>();
                lexicons.put(form.get("login_id"), words);
            }
            String upload = form.get("words");
            for (String row : upload == null ? new String[0] : upload.split("\n")) {
                if (row.indexOf('=') > 0) {
                    words.add(row);
                }
            }
            StringBuilder answer = new StringBuilder("{\"status\":true,\"words\":[");
            for (String row : words) {
                answer.append(answer.charAt(answer.length() - 1) == '[' ? "" : ",")
                        .append('"').append(row.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            return answer.append("]}").toString();
        }
        return null;
    }

    private static boolean isLoginId(String loginId) {
        for (String[] known : accounts.values()) {
            if (known[1].equals(loginId)) {
                return true;
            }
        }
        return false;
    }

    private static String failure(int errCode) {
        return "{\"status\":false,\"err_code\":" + errCode + "}";
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    /** The digits drawn as seven-segment figures, dark on light. */
    private static byte[] captchaImage(String text) throws IOException {
        BufferedImage image = new BufferedImage(20 * text.length() + 8, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1F3A93));
        for (int i = 0; i < text.length(); i++) {
            int bits = SEGMENTS[text.charAt(i) - '0'];
            int x = 6 + 20 * i;
            int[][] rects = {{x, 4, 12, 3}, {x + 11, 4, 3, 14}, {x + 11, 17, 3, 14}, {x, 29, 12, 3},
                    {x - 1, 17, 3, 14}, {x - 1, 4, 3, 14}, {x, 16, 12, 3}};
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    g.fillRect(rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
