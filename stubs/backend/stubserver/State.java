// Backend stand-in written for this project: it replaces the app's real server, which can't be had
// here. This class holds the server's in-memory state (tables of string records, seeded from the
// class path resource /seed.json, else the file -Dbackend.seed or stubs/backend/seed.json) and
// answers each /api call.
package stubserver;

import com.google.gson.Gson;

import java.io.*;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

class State {
    // fields of the app's models (com.aldatro.lawyer.models)
    static final String USER = "address city district fp_status mobile profile province realname token company_name lawyer_tag resume",
            CLIENT = "client_id mobile profile id_number client_type realname",
            CASE = "client_realname content create_time law_case_id verify_status_text verify_status_color law_case_type_title",
            DETAIL = "client_id client_profile client_realname content create_time law_case_id law_case_type_title total_fee risk_text pay_status verify_status_text verify_status_color pay_status_text",
            LITIGANT = "litigant_id litigant_name litigant_type_id litigant_type_title name_type name_type_text",
            LOG = "content create_time law_case_log_id step_id step_title",
            FILE = "create_time file_path file_size file_title file_type",
            ANSWER = "questions_id profile content create_time type",
            QUESTION = "client_id client_profile client_realname content create_time image_path questions_id questions_type_title client_realname_text",
            SEAL = "create_time law_case_type_title remarks seal_id verify_status verify_status_color verify_status_text",
            REVIEW = "admin_nickname admin_note admin_verify_status admin_verify_status_color admin_verify_status_text admin_verify_time";
    static final String[] DICTS = {"lawcase/litigant_nature litigant_natures litigant_nature_id litigant_nature_title",
            "lawcase/litigant_type litigant_types litigant_type_id litigant_type_title", "lawcase/step_list steps step_id step_title",
            "lawcase/law_case_type case_types law_case_type_id law_case_type_title", "seal/type seal_types seal_type_id title",
            "index/tool tools image_path mark title web_url"}; // path, table, fields
    static final String KNOWN = " user/login user/user_info user/update_user_info user/forget_pwd common/send_code"
            + " common/version_info common/upload lawcase/litigant_nature lawcase/litigant_type lawcase/law_case_type"
            + " lawcase/step_list lawcase/client lawcase/create_case lawcase/index lawcase/info lawcase/chat lawcase/send"
            + " lawcase/litigant lawcase/edit_litigant lawcase/log lawcase/edit_log lawcase/file lawcase/create_file"
            + " index/tool questions/index questions/answers questions/send seal/type seal/create seal/index seal/info"
            + " pay/alipay pay/wx_pay ",
            OPEN = " user/login common/send_code user/forget_pwd common/version_info ";

    final Path dir;
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private final Random random = new Random();
    private String msg;

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    @SuppressWarnings("unchecked")
    State(Path dir) {
        this.dir = dir;
        String f = System.getProperty("backend.seed");
        InputStream res = f == null ? State.class.getResourceAsStream("/seed.json") : null;
        try (InputStream in = res != null ? res : new FileInputStream(f != null ? f : "stubs/backend/seed.json")) {
            Map<String, Object> seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
            for (Map.Entry<String, Object> e : seed.entrySet())
                if (e.getValue() instanceof List) // tables; "_comment" is skipped
                    for (Object r : (List<Object>) e.getValue()) rows(e.getKey()).add(new LinkedHashMap<>((Map<String, Object>) r));
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot read seed.json", e);
        }
    }

    synchronized List<Map<String, Object>> rows(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    synchronized void setVersion(String version, String force, String note) {
        Map<String, Object> v = rows("settings").get(0);
        v.put("version", version);
        v.put("force", force);
        v.put("version_note", note);
    }

    synchronized String lastCode(String phone) { return sent.get(phone); }

    synchronized Map<String, Object> tool(String id) { return find("tools", "tool_id", id); }

    // ---- helpers ----

    static Map<String, Object> reply(int code, String msg, List<?> data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    static Map<String, Object> err(int code, String msg) { return reply(code, msg, new ArrayList<>()); }

    static String text(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    private static Fail fail(String msg) { return new Fail(400, msg); }

    private static String need(Map<String, String> p, String k, String msg) {
        String v = opt(p, k);
        if (v == null) throw fail(msg);
        return v;
    }

    private static String opt(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private Map<String, Object> find(String table, String key, String val) {
        for (Map<String, Object> r : rows(table)) if (text(r, key).equals(val)) return r;
        return null;
    }

    /** The field of the record in table whose key equals r's key (a dictionary title). */
    private String title(String table, String key, Map<String, Object> r, String field) { return text(find(table, key, text(r, key)), field); }

    private Map<String, Object> get(String table, String key, String val, String msg) {
        Map<String, Object> r = find(table, key, val);
        if (r == null) throw fail(msg);
        return r;
    }

    /** Records whose key equals val (all when val is null), oldest first or newest first. */
    private List<Map<String, Object>> where(String table, String key, String val, boolean newest) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : rows(table)) if (val == null || val.equals(text(r, key))) l.add(r);
        if (newest) Collections.reverse(l);
        return l;
    }

    private Map<String, Object> add(String table, String idKey, Object... kv) {
        int max = 0;
        for (Map<String, Object> r : rows(table)) max = Math.max(max, Integer.parseInt(text(r, idKey)));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put(idKey, String.valueOf(max + 1));
        r.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) r.put((String) kv[i], kv[i + 1]);
        rows(table).add(r);
        return r;
    }

    /** The record reduced to a model's fields (strings, or a list); extra name/value pairs override. */
    private static Map<String, Object> pick(Map<String, Object> r, String fields, Object... extra) {
        Map<String, Object> all = new HashMap<>(r);
        for (int i = 0; i < extra.length; i += 2) all.put((String) extra[i], extra[i + 1]);
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : fields.split(" ")) m.put(f, all.get(f) instanceof List ? all.get(f) : text(all, f));
        return m;
    }

    private static List<Object> each(List<Map<String, Object>> l, Function<Map<String, Object>, Object> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> l, Map<String, String> p) {
        if (p.get("page_index") == null) return l;
        int size = Math.max(1, p.get("page_size") == null ? 10 : Integer.parseInt(p.get("page_size").trim()));
        int from = (Math.max(1, Integer.parseInt(p.get("page_index").trim())) - 1) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private List<Object> done(String m) {
        msg = m;
        return new ArrayList<>();
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(Integer.toHexString(random.nextInt(16)));
        return b.toString();
    }

    /** Status text and colour of a case (1 in progress, 5 completed) or a seal application or review (0, 1 passed, 2 rejected). */
    private static String[] status(boolean isCase, String v) {
        if (isCase) return "5".equals(v) ? new String[]{"已完成", "4CAF50"} : "1".equals(v) ? new String[]{"进行中", "2E88ED"} : new String[]{"待处理", "FF9800"};
        return "1".equals(v) ? new String[]{"审核通过", "4CAF50"} : "2".equals(v) ? new String[]{"审核驳回", "F44336"} : new String[]{"待审核", "FF9800"};
    }

    private Map<String, Object> caseView(Map<String, Object> c, String fields) {
        Map<String, Object> cl = find("clients", "client_id", text(c, "client_id"));
        String[] st = status(true, text(c, "law_case_status"));
        boolean paid = "1".equals(text(c, "pay_status"));
        return pick(c, fields, "client_realname", text(cl, "realname"), "client_profile", text(cl, "profile"),
                "law_case_type_title", title("case_types", "law_case_type_id", c, "law_case_type_title"),
                "verify_status_text", st[0], "verify_status_color", st[1], "risk_text", text(c, "risk"),
                "pay_status", paid ? "1" : "0", "pay_status_text", paid ? "已支付" : "未支付");
    }

    private Map<String, Object> sealView(Map<String, Object> r, String fields, Object list) {
        String[] st = status(false, text(r, "verify_status"));
        return pick(r, fields, "verify_status_text", st[0], "verify_status_color", st[1], "list", list,
                "law_case_type_title", title("seal_types", "seal_type_id", r, "title"));
    }

    private void addFile(String caseId, Map<String, ?> f) {
        String path = text(f, "file_path"), n = path.toLowerCase(Locale.ROOT), size = text(f, "file_size");
        String type = n.matches(".*\\.(png|jpe?g|gif|bmp|webp)") ? "1" : n.endsWith(".pdf") || text(f, "file_type").isEmpty() ? "2" : text(f, "file_type");
        add("files", "file_id", "law_case_id", caseId, "file_path", path, "file_title", text(f, "file_title"),
                "file_size", size.isEmpty() ? "0" : size, "file_type", type);
    }

    private String caseId(Map<String, String> p) {
        return text(get("cases", "law_case_id", need(p, "law_case_id", "请选择案件"), "案件不存在"), "law_case_id");
    }

    private String questionId(Map<String, String> p) {
        return text(get("questions", "questions_id", need(p, "questions_id", "请选择问题"), "问题不存在"), "questions_id");
    }

    /** Turns site-relative paths ("/files/..", "/tools/..") into full URLs of this server. */
    @SuppressWarnings("unchecked")
    private static Object abs(Object o, String base) {
        if (o instanceof String && ((String) o).matches("/(files|tools)/.*")) return base + o;
        if (o instanceof List) return ((List<Object>) o).stream().map(x -> abs(x, base)).collect(Collectors.toList());
        if (!(o instanceof Map)) return o;
        Map<String, Object> m = new LinkedHashMap<>();
        ((Map<String, Object>) o).forEach((k, v) -> m.put(k, abs(v, base)));
        return m;
    }

    // ---- the API ----

    synchronized Map<String, Object> call(String path, Map<String, String> p, BackendServer.Part up, String base) {
        if (!KNOWN.contains(" " + path + " ")) return err(404, "接口不存在");
        try {
            String time = p.get("request_time"), sign = p.get("sign");
            if (time == null || sign == null || !md5(time + "lawyer_kj").equalsIgnoreCase(sign)) throw fail("签名错误");
            Map<String, Object> user = tokens.get(p.get("token"));
            if (user == null && !OPEN.contains(" " + path + " ")) throw new Fail(401, "请先登录");
            msg = "获取成功";
            List<?> data = run(path, p, up, base, user);
            return reply(200, msg, (List<?>) abs(data, base));
        } catch (Fail f) {
            return err(f.code, f.getMessage());
        } catch (RuntimeException | IOException e) {
            return err(400, "请求参数错误");
        }
    }

    @SuppressWarnings("unchecked")
    private List<?> run(String path, Map<String, String> p, BackendServer.Part up, String base, Map<String, Object> user) throws IOException {
        for (String d : DICTS) if (d.startsWith(path + " ")) return each(rows(d.split(" ")[1]), r -> pick(r, d.split(" ", 3)[2]));
        switch (path) {
        case "user/login": {
            Map<String, Object> u = find("users", "mobile", need(p, "mobile", "请输入手机号"));
            if (u == null || !text(u, "pwd").equals(need(p, "pwd", "请输入密码"))) throw fail("账号或密码错误");
            u.put("token", hex(32));
            tokens.put(text(u, "token"), u);
            msg = "登录成功";
            return Arrays.asList(pick(u, USER));
        }
        case "user/user_info":
            return Arrays.asList(pick(user, USER));
        case "user/update_user_info":
            for (String[] k : new String[][]{{"profile", "profile"}, {"tag", "lawyer_tag"}, {"resume", "resume"}})
                if (p.get(k[0]) != null) user.put(k[1], p.get(k[0]).trim());
            return done("修改成功");
        case "common/send_code": {
            String phone = need(p, "phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(phone, code);
            sent.put(phone, code);
            System.out.println("code for " + phone + ": " + code);
            return done("验证码已发送");
        }
        case "user/forget_pwd": {
            String mobile = need(p, "mobile", "请输入手机号");
            Map<String, Object> u = get("users", "mobile", mobile, "该手机号未注册");
            if (!need(p, "verify_code", "请输入验证码").equals(codes.get(mobile))) throw fail("验证码错误");
            String pwd = need(p, "pwd", "请输入密码");
            if (!pwd.equals(text(p, "pwd_c").trim())) throw fail("两次输入的密码不一致");
            u.put("pwd", pwd);
            codes.remove(mobile);
            return done("密码修改成功");
        }
        case "common/version_info":
            return each(rows("settings"), r -> pick(r, "force version version_note apk_path", "apk_path", "/files/apk/lawyer-" + text(r, "version") + ".apk"));
        case "common/upload": {
            if (up == null || up.data.length == 0) throw fail("请选择上传文件");
            String folder = text(p, "other_path").replaceAll("[^A-Za-z0-9_-]", "");
            folder = folder.isEmpty() ? "other" : folder;
            String name = rows("uploads").size() + 1 + "_" + up.name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
            Files.createDirectories(dir.resolve(folder));
            Files.write(dir.resolve(folder).resolve(name), up.data);
            String url = base + "/files/" + folder + "/" + name;
            add("uploads", "upload_id", "path", url, "other_path", folder, "name", name, "size", String.valueOf(up.data.length));
            msg = "上传成功";
            return Arrays.asList(Collections.singletonMap("path", url));
        }
        case "lawcase/client": {
            String kw = text(p, "keyword").trim();
            List<Map<String, Object>> l = where("clients", "", null, false);
            l.removeIf(c -> !text(c, "realname").contains(kw) && !text(c, "mobile").contains(kw));
            return each(page(l, p), r -> pick(r, CLIENT));
        }
        case "lawcase/create_case": {
            get("clients", "client_id", need(p, "client_id", "请选择委托人"), "委托人不存在");
            need(p, "client_type", "请选择委托人类型");
            get("case_types", "law_case_type_id", need(p, "law_case_type_id", "请选择案件类型"), "请选择案件类型");
            need(p, "plaintiff_realname", "请输入原告名称");
            need(p, "defendant_realname", "请输入被告名称");
            need(p, "court", "请输入法院名称");
            Map<String, Object> c = add("cases", "law_case_id", "law_case_status", "1", "pay_status", "0",
                    "total_fee", p.get("money") == null ? "0.00" : p.get("money").trim());
            for (String k : ("client_id client_type law_case_type_id content money risk plaintiff_no plaintiff_realname"
                    + " plaintiff_type defendant_no defendant_realname defendant_type court").split(" "))
                if (p.get(k) != null) c.put(k, p.get(k).trim());
            if (opt(p, "files") != null) // optional: a JSON list of ProcessFileBean
                for (Object o : new Gson().fromJson(p.get("files"), List.class)) addFile(text(c, "law_case_id"), (Map<String, ?>) o);
            return done("提交成功");
        }
        case "lawcase/index":
            return each(page(where("cases", "law_case_status", opt(p, "law_case_status"), true), p), r -> caseView(r, CASE));
        case "lawcase/info":
            return Arrays.asList(caseView(find("cases", "law_case_id", caseId(p)), DETAIL));
        case "lawcase/chat": {
            String id = caseId(p);
            return each(where("chats", "law_case_id", id, false), r -> pick(r, ANSWER, "questions_id", id));
        }
        case "lawcase/send":
            add("chats", "chat_id", "law_case_id", caseId(p), "type", "2", "profile", text(user, "profile"), "content", need(p, "content", "请输入内容"));
            return done("发送成功");
        case "lawcase/litigant":
            return each(where("litigants", "law_case_id", caseId(p), false), r -> pick(r, LITIGANT,
                    "litigant_type_title", title("litigant_types", "litigant_type_id", r, "litigant_type_title"),
                    "name_type_text", "2".equals(text(r, "name_type")) ? "企业" : "个人"));
        case "lawcase/edit_litigant": {
            String name = need(p, "litigant_name", "请输入姓名"), type = opt(p, "litigant_type_id");
            if (type != null) get("litigant_types", "litigant_type_id", type, "请选择角色类型");
            Map<String, Object> r;
            if (opt(p, "litigant_id") != null) r = get("litigants", "litigant_id", opt(p, "litigant_id"), "当事人不存在");
            else if (type == null) throw fail("请选择角色类型");
            else r = add("litigants", "litigant_id", "law_case_id", caseId(p), "name_type", "1");
            r.put("litigant_name", name);
            if (type != null) r.put("litigant_type_id", type);
            if (opt(p, "name_type") != null) r.put("name_type", opt(p, "name_type"));
            return done("提交成功");
        }
        case "lawcase/log":
            return each(where("logs", "law_case_id", caseId(p), true),
                    r -> pick(r, LOG, "step_title", title("steps", "step_id", r, "step_title")));
        case "lawcase/edit_log": {
            String step = text(get("steps", "step_id", need(p, "step_id", "请选择步骤"), "请选择步骤"), "step_id");
            Map<String, Object> r = opt(p, "law_case_log_id") != null ? get("logs", "law_case_log_id", opt(p, "law_case_log_id"), "记录不存在")
                    : add("logs", "law_case_log_id", "law_case_id", caseId(p));
            r.put("step_id", step);
            r.put("content", text(p, "content").trim());
            return done("提交成功");
        }
        case "lawcase/file": {
            String kw = text(p, "keyword").trim();
            List<Map<String, Object>> l = where("files", "law_case_id", opt(p, "law_case_id"), true);
            l.removeIf(r -> !text(r, "file_title").contains(kw));
            return each(page(l, p), r -> pick(r, FILE));
        }
        case "lawcase/create_file": {
            need(p, "file_path", "请上传文件");
            need(p, "file_title", "请输入文件名称");
            addFile(caseId(p), p);
            return done("提交成功");
        }
        case "questions/index":
            return each(page(where("questions", "", null, true), p), q -> {
                Map<String, Object> c = find("clients", "client_id", text(q, "client_id"));
                String n = text(c, "realname");
                return pick(q, QUESTION, "client_profile", text(c, "profile"), "client_realname", n,
                        "client_realname_text", n.isEmpty() ? "匿名用户" : n.charAt(0) + "**");
            });
        case "questions/answers":
            return each(where("answers", "questions_id", questionId(p), false), r -> pick(r, ANSWER));
        case "questions/send":
            add("answers", "answer_id", "questions_id", questionId(p), "type", "2", "profile", text(user, "profile"),
                    "content", need(p, "content", "请输入内容"));
            return done("发送成功");
        case "seal/create":
            add("seals", "seal_id", "seal_type_id", text(get("seal_types", "seal_type_id", need(p, "seal_type_id", "请选择印章类型"), "请选择印章类型"), "seal_type_id"),
                    "remarks", need(p, "remarks", "请输入备注信息"), "verify_status", "0");
            return done("提交成功，请等待审核");
        case "seal/index":
            return each(page(where("seals", "", null, true), p), r -> sealView(r, SEAL, null));
        case "seal/info": {
            Map<String, Object> r = get("seals", "seal_id", need(p, "seal_id", "请选择申请记录"), "申请记录不存在");
            List<Object> list = each(where("reviews", "seal_id", text(r, "seal_id"), false), v -> {
                String[] st = status(false, text(v, "admin_verify_status"));
                return pick(v, REVIEW, "admin_verify_status_text", st[0], "admin_verify_status_color", st[1]);
            });
            return Arrays.asList(sealView(r, SEAL + " list", list));
        }
        case "pay/alipay":
        case "pay/wx_pay": {
            BigDecimal amount;
            try {
                amount = new BigDecimal(text(p, "pay_amount").replaceAll("[^0-9.]", ""));
            } catch (NumberFormatException e) {
                throw fail("支付金额错误");
            }
            if (amount.signum() <= 0) throw fail("支付金额错误");
            String no = "LW" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + random.nextInt(9000));
            boolean ali = path.equals("pay/alipay");
            add("orders", "order_id", "order_no", no, "pay_type", ali ? "alipay" : "wx", "pay_amount", amount.toPlainString(),
                    "pay_status", "0");
            Map<String, Object> o = new LinkedHashMap<>();
            if (ali) {
                o.put("order_no", no);
                o.put("orderstr", "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount="
                        + amount.toPlainString() + "&subject=" + URLEncoder.encode("律师服务费", "UTF-8") + "&sign=" + hex(32));
            } else {
                o.put("partnerid", "1900000109");
                o.put("prepayid", "wx" + hex(30));
                o.put("package", "Sign=WXPay");
                o.put("noncestr", hex(32));
                o.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                o.put("sign", md5(o.toString()).toUpperCase(Locale.ROOT));
                o.put("order_no", no);
            }
            msg = "下单成功";
            return Arrays.asList(o);
        }
        default:
            throw fail("接口不存在");
        }
    }
}
