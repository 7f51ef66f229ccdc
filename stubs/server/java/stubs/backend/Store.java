// Stand-in for the app's HTTP back end: the state (accounts, SMS codes, sessions, questions,
// answers, files) and what each endpoint does with it. Seeded from stubs/server/seed.json.
package stubs.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

class Store {

    static class Node {
        String id, name, text;
        List<Node> children = new ArrayList<>();
    }

    static class Lawyer {
        String id, username, password, nickname, name, photo, sex, idcard, telephone, cityId, countryId,
                practiceno, lawfirm, unionId, description, certPhoto, certCheckPhoto, state;
        List<String> categoryIds = new ArrayList<>();
        int serviceCount, adoptCount;
        boolean deleted;
    }

    static class Followup {
        String lawyerId, content, createTime;
    }

    static class Answer {
        String lawyerId, content, createTime, adopted;
        List<Followup> children = new ArrayList<>();
    }

    static class Issue {
        String id, title, description, categoryId, username, userPhoto, createTime;
        List<Answer> answers = new ArrayList<>();
    }

    static class Duty {
        String lawyerId, dutyDate, dutyTime, place;
    }

    static class Help {
        String id, appType, question, answer;
    }

    static class Seed {
        Map<String, String> appVersion, share;
        List<String> agreement, privacy;
        List<Node> areas, categories, unions;
        List<Help> help;
        List<Map<String, String>> banners;
        Map<String, String> images;
        List<Lawyer> lawyers;
        List<Issue> issues;
        List<Duty> roster;
    }

    static class StoredFile {
        final String name, type;
        final byte[] bytes;

        StoredFile(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Thrown by a handler to answer {"success": code, "message": message}. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final long CODE_LIFE = 5 * 60 * 1000L, VERIFIED_LIFE = 10 * 60 * 1000L;

    final Seed seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsTokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private int nextLawyer = 2001, nextFile = 1;

    Store(Seed seed) throws Exception {
        this.seed = seed;
        int y = Year.now().getValue();
        for (Duty d : seed.roster) {
            d.dutyDate = d.dutyDate.replace("{Y}", "" + y).replace("{Y-1}", "" + (y - 1)).replace("{Y-2}", "" + (y - 2));
        }
        for (Map.Entry<String, String> e : seed.images.entrySet()) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(e.getValue()));
            g.fillRect(0, 0, 96, 96);
            g.setColor(Color.WHITE);
            g.fillOval(28, 16, 40, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            files.put(e.getKey(), new StoredFile(e.getKey() + ".png", "image/png", out.toByteArray()));
        }
    }

    // ---- helpers ----

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static String need(Map<String, String> p, String key, String message) {
        String v = p.get(key);
        if (blank(v)) {
            throw new Fail("1", message);
        }
        return v.trim();
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static String phone(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || !v.trim().matches("1\\d{10}")) {
            throw new Fail("1", "请输入正确的手机号");
        }
        return v.trim();
    }

    private static void checkPassword(String pwd) {
        int kinds = (pwd.matches(".*[A-Za-z].*") ? 1 : 0) + (pwd.matches(".*\\d.*") ? 1 : 0)
                + (pwd.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
        if (pwd.length() < 6 || pwd.length() > 20 || kinds < 2) {
            throw new Fail("1", "密码由6-20位大小写字母、数字或符号组成，至少包含2种字符");
        }
    }

    private Lawyer byPhone(String phone) {
        for (Lawyer l : seed.lawyers) {
            if (!l.deleted && phone.equals(l.username)) {
                return l;
            }
        }
        return null;
    }

    private Lawyer byId(String id) {
        for (Lawyer l : seed.lawyers) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    private Issue issue(String id) {
        for (Issue i : seed.issues) {
            if (i.id.equals(id)) {
                return i;
            }
        }
        throw new Fail("1", "问题不存在");
    }

    private static Node find(List<Node> tree, String id, boolean child) {
        for (Node n : tree) {
            if (!child && n.id.equals(id)) {
                return n;
            }
            for (Node c : n.children) {
                if (child && c.id.equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    private static String label(List<Node> tree, String id, boolean child) {
        Node n = id == null ? null : find(tree, id, child);
        return n == null ? "" : (n.name != null ? n.name : n.text);
    }

    private String displayName(Lawyer l) {
        if (l == null) {
            return "";
        }
        if (!blank(l.name)) {
            return l.name;
        }
        return blank(l.nickname) ? l.username.substring(0, 3) + "****" + l.username.substring(7) : l.nickname;
    }

    /** The lawyer the Authorization header belongs to, or a "401" failure. */
    Lawyer user(String auth) {
        String id = auth == null ? null : sessions.get(auth.trim());
        Lawyer l = id == null ? null : byId(id);
        if (l == null || l.deleted) {
            throw new Fail("401", "登录已失效，请重新登录");
        }
        return l;
    }

    private void useCode(String mobile, String code) {
        String[] c = smsCodes.get(mobile);
        if (blank(code) || c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code.trim())) {
            throw new Fail("1", "验证码错误或已过期");
        }
        smsCodes.remove(mobile);
    }

    static Map<String, Object> page(List<?> all, int pageNumber, int pageSize) {
        pageNumber = Math.max(pageNumber, 1);
        pageSize = pageSize < 1 ? 10 : pageSize;
        int from = Math.min((pageNumber - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        int pages = (all.size() + pageSize - 1) / pageSize;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("records", new ArrayList<>(all.subList(from, to)));
        m.put("total", all.size());
        m.put("pages", pages);
        m.put("current", pageNumber);
        m.put("size", pageSize);
        m.put("lastPage", pageNumber >= pages);
        return m;
    }

    Map<String, Object> userJson(Lawyer l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", l.id);
        m.put("username", l.username);
        m.put("name", l.name);
        m.put("nickname", l.nickname);
        m.put("photo", l.photo);
        m.put("telephone", l.telephone);
        m.put("state", l.state);
        return m;
    }

    private Map<String, Object> infoJson(Lawyer l) {
        Map<String, Object> m = userJson(l);
        m.put("sex", l.sex);
        m.put("idcard", l.idcard);
        m.put("cityId", l.cityId);
        m.put("cityName", label(seed.areas, l.cityId, false));
        m.put("countryId", l.countryId);
        m.put("countryName", label(seed.areas, l.countryId, true));
        m.put("practiceno", l.practiceno);
        m.put("lawfirm", l.lawfirm);
        m.put("unionId", l.unionId);
        m.put("unionName", label(seed.unions, l.unionId, true));
        m.put("description", l.description);
        m.put("certPhoto", l.certPhoto);
        m.put("certCheckPhoto", l.certCheckPhoto);
        List<Map<String, String>> cats = new ArrayList<>();
        for (String id : l.categoryIds) {
            cats.add(Map.of("id", id, "name", label(seed.categories, id, true)));
        }
        m.put("categorys", cats);
        return m;
    }

    private Map<String, Object> issueJson(Issue i) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", i.id);
        m.put("title", i.title);
        m.put("description", i.description);
        m.put("categoryId", i.categoryId);
        m.put("categoryName", label(seed.categories, i.categoryId, true));
        m.put("username", i.username);
        m.put("userPhoto", i.userPhoto);
        m.put("createTime", i.createTime);
        m.put("replies", i.answers.size());
        return m;
    }

    private Map<String, Object> answerJson(String lawyerId, String content, String time) {
        Lawyer l = byId(lawyerId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lawyerId", lawyerId);
        m.put("lawyerName", displayName(l));
        m.put("lawyerPhoto", l == null ? "" : l.photo);
        m.put("content", content);
        m.put("createTime", time);
        return m;
    }

    // ---- accounts and SMS ----

    Object createToken(Map<String, String> p) {
        String mobile = phone(p, "mobile");
        StringBuilder token = new StringBuilder();
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        for (int i = 0; i < 4; i++) {
            token.append(chars.charAt(random.nextInt(chars.length())));
        }
        smsTokens.put(mobile, token.toString());
        return Map.of("token", token.toString());
    }

    Object sendCode(Map<String, String> p) {
        String mobile = phone(p, "mobile");
        String token = p.get("token");
        if (blank(token) || !token.equals(smsTokens.get(mobile))) {
            throw new Fail("1", "随机码错误，请重新获取");
        }
        smsTokens.remove(mobile);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, "" + (System.currentTimeMillis() + CODE_LIFE)});
        System.out.println("SMS to " + mobile + ": " + code);
        System.out.flush();
        return null;
    }

    Object checkCode(Map<String, String> p) {
        String mobile = phone(p, "mobile");
        useCode(mobile, p.get("verifyCode"));
        verified.put(mobile, System.currentTimeMillis() + VERIFIED_LIFE);
        return null;
    }

    Object register(Map<String, String> p) {
        String mobile = phone(p, "username");
        String pwd = need(p, "password", "设置密码不能为空");
        checkPassword(pwd);
        if (byPhone(mobile) != null) {
            throw new Fail("1", "该手机号已注册");
        }
        useCode(mobile, p.get("verifyCode"));
        Lawyer l = new Lawyer();
        l.id = "L" + nextLawyer++;
        l.username = mobile;
        l.telephone = mobile;
        l.password = pwd;
        l.nickname = "新用户" + mobile.substring(7);
        l.name = l.photo = l.sex = l.idcard = l.cityId = l.countryId = l.practiceno = l.lawfirm = l.unionId = "";
        l.description = l.certPhoto = l.certCheckPhoto = "";
        l.state = "0";
        seed.lawyers.add(l);
        return null;
    }

    /** Returns {session, data}; the session goes into the Authorization header. */
    Object[] login(Map<String, String> p) {
        String mobile = need(p, "username", "请输入手机号");
        Lawyer l = byPhone(mobile);
        if (l == null || !l.password.equals(p.get("password"))) {
            throw new Fail("1", "账号或密码错误");
        }
        String session = new java.math.BigInteger(128, random).toString(16);
        sessions.put(session, l.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", userJson(l));
        data.put("TOKEN", new java.math.BigInteger(64, random).toString(16));
        return new Object[]{session, data};
    }

    Object findByPhone(Map<String, String> p) {
        Lawyer l = byPhone(phone(p, "phone"));
        if (l == null) {
            throw new Fail("1", "该手机号未注册");
        }
        return Map.of("id", l.id, "username", l.username);
    }

    Object findPwd(Map<String, String> p) {
        String mobile = phone(p, "phone");
        Lawyer l = byPhone(mobile);
        if (l == null) {
            throw new Fail("1", "该手机号未注册");
        }
        Long until = verified.get(mobile);
        if (until == null || until < System.currentTimeMillis()) {
            throw new Fail("1", "请先验证手机号");
        }
        String pwd = need(p, "password", "设置密码不能为空");
        if (!pwd.equals(p.get("confirmPassword"))) {
            throw new Fail("1", "两次输入密码不一致");
        }
        checkPassword(pwd);
        verified.remove(mobile);
        l.password = pwd;
        return null;
    }

    Object resetPwd(Lawyer l, Map<String, String> p) {
        if (!blank(p.get("username")) && !l.username.equals(p.get("username").trim())) {
            throw new Fail("1", "账号不一致");
        }
        if (!l.password.equals(p.get("oldPassword"))) {
            throw new Fail("1", "原密码错误");
        }
        String pwd = need(p, "newPassword", "密码不能为空");
        checkPassword(pwd);
        l.password = pwd;
        return null;
    }

    Object modifyPhone(Lawyer l, Map<String, String> p) {
        String mobile = phone(p, "newPhone");
        Lawyer other = byPhone(mobile);
        if (other != null && other != l) {
            throw new Fail("1", "该手机号已注册");
        }
        useCode(mobile, p.get("verifyCode"));
        l.username = mobile;
        l.telephone = mobile;
        return null;
    }

    Object deleteAccount(Lawyer l) {
        l.deleted = true;
        sessions.values().removeIf(id -> id.equals(l.id));
        return null;
    }

    // ---- profile ----

    Object auth(Lawyer l, Map<String, String> p) {
        String photo = need(p, "photo", "头像不能为空");
        String name = need(p, "name", "姓名不能为空");
        String telephone = phone(p, "telephone");
        String idcard = need(p, "idcard", "请输入身份证号");
        String cityId = need(p, "cityId", "所在地区不能为空");
        String countryId = need(p, "countryId", "所在地区不能为空");
        if (find(seed.areas, cityId, false) == null || find(seed.areas, countryId, true) == null) {
            throw new Fail("1", "所在地区不存在");
        }
        String practiceno = need(p, "practiceno", "执业证号不能为空");
        String lawfirm = need(p, "lawfirm", "所在律所不能为空");
        String unionId = need(p, "unionId", "所在工会不能为空");
        if (find(seed.unions, unionId, true) == null) {
            throw new Fail("1", "所在工会不存在");
        }
        List<String> cats = new ArrayList<>();
        for (String c : (p.get("categoryIds") == null ? "" : p.get("categoryIds")).split(",")) {
            if (find(seed.categories, c.trim(), true) != null) {
                cats.add(c.trim());
            }
        }
        l.photo = photo;
        l.name = name;
        l.telephone = telephone;
        l.idcard = idcard;
        l.cityId = cityId;
        l.countryId = countryId;
        l.practiceno = practiceno;
        l.lawfirm = lawfirm;
        l.unionId = unionId;
        l.categoryIds = cats;
        l.sex = p.getOrDefault("sex", l.sex);
        l.certPhoto = p.getOrDefault("certPhoto", l.certPhoto);
        l.certCheckPhoto = p.getOrDefault("certCheckPhoto", l.certCheckPhoto);
        if (p.containsKey("description")) {
            l.description = p.get("description");
        }
        l.state = "1";
        return null;
    }

    Object info(Lawyer l) {
        return infoJson(l);
    }

    Object roster(Lawyer l, Map<String, String> p) {
        String year = p.getOrDefault("year", "" + Year.now().getValue()).trim();
        List<Map<String, String>> list = new ArrayList<>();
        for (Duty d : seed.roster) {
            if (d.lawyerId.equals(l.id) && d.dutyDate.startsWith(year + "-")) {
                list.add(Map.of("dutyDate", d.dutyDate, "dutyTime", d.dutyTime, "place", d.place));
            }
        }
        list.sort(Comparator.comparing(m -> m.get("dutyDate")));
        Map<String, Object> m = page(list, num(p, "pageNumber", 1), num(p, "pageSize", 10));
        m.put("list", m.remove("records"));
        return m;
    }

    Object feedback(Lawyer l, Map<String, String> p) {
        String content = need(p, "content", "请填写反馈内容");
        Map<String, String> f = new LinkedHashMap<>();
        f.put("lawyerId", l.id);
        f.put("content", content);
        f.put("photos", p.getOrDefault("photos", ""));
        f.put("createTime", now());
        feedback.add(f);
        System.out.println("Feedback from " + l.username + ": " + f);
        return null;
    }

    // ---- questions and answers ----

    Object squareList(Map<String, String> p) {
        String categoryId = p.get("categoryId");
        List<Issue> list = new ArrayList<>();
        for (Issue i : seed.issues) {
            if (blank(categoryId) || categoryId.equals(i.categoryId)
                    || find(seed.categories, categoryId, false) != null
                    && find(seed.categories, categoryId, false).children.stream().anyMatch(c -> c.id.equals(i.categoryId))) {
                list.add(i);
            }
        }
        Comparator<Issue> byTime = Comparator.comparing(i -> i.createTime);
        if ("2".equals(p.get("sortType"))) {
            list.sort(Comparator.<Issue>comparingInt(i -> i.answers.size()).thenComparing(byTime).reversed());
        } else {
            list.sort(byTime.reversed());
        }
        return issuePage(list, num(p, "pageNumber", 1), num(p, "pageSize", 10));
    }

    Object indexList(Map<String, String> p) {
        List<Issue> list = new ArrayList<>(seed.issues);
        list.sort(Comparator.comparing((Issue i) -> i.createTime).reversed());
        return issuePage(list, num(p, "pageNumber", num(p, "pageNo", 1)), num(p, "pageSize", 10));
    }

    Object mineList(Lawyer l, Map<String, String> p) {
        List<Issue> list = new ArrayList<>();
        Map<Issue, String> last = new HashMap<>();
        for (Issue i : seed.issues) {
            for (Answer a : i.answers) {
                if (a.lawyerId.equals(l.id) && a.createTime.compareTo(last.getOrDefault(i, "")) > 0) {
                    last.put(i, a.createTime);
                }
            }
        }
        list.addAll(last.keySet());
        list.sort(Comparator.comparing((Issue i) -> last.get(i)).reversed());
        return issuePage(list, num(p, "pageNo", num(p, "pageNumber", 1)), num(p, "pageSize", 10));
    }

    private Object issuePage(List<Issue> list, int pageNumber, int pageSize) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Issue i : list) {
            out.add(issueJson(i));
        }
        return page(out, pageNumber, pageSize);
    }

    Object answers(Map<String, String> p) {
        Issue issue = issue(need(p, "issueId", "问题不存在"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Answer a : issue.answers) {
            Map<String, Object> m = answerJson(a.lawyerId, a.content, a.createTime);
            m.put("adopted", a.adopted);
            List<Map<String, Object>> children = new ArrayList<>();
            for (Followup f : a.children) {
                children.add(answerJson(f.lawyerId, f.content, f.createTime));
            }
            m.put("children", children);
            out.add(m);
        }
        return page(out, num(p, "pageNumber", 1), num(p, "pageSize", 10));
    }

    Object answer(Lawyer l, Map<String, String> p) {
        if (!"1".equals(l.state)) {
            throw new Fail("1", "律师未认证，请先填写资料");
        }
        Issue issue = issue(need(p, "issueId", "问题不存在"));
        Answer a = new Answer();
        a.lawyerId = l.id;
        a.content = need(p, "content", "请输入您的答复");
        a.createTime = now();
        a.adopted = "0";
        issue.answers.add(a);
        return null;
    }

    Object rank(Map<String, String> p) {
        boolean byRate = "2".equals(p.get("type"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Lawyer l : seed.lawyers) {
            if (l.deleted || !"1".equals(l.state)) {
                continue;
            }
            int served = l.serviceCount, adopted = l.adoptCount;
            for (Issue i : seed.issues) {
                for (Answer a : i.answers) {
                    if (a.lawyerId.equals(l.id)) {
                        served++;
                        adopted += "1".equals(a.adopted) ? 1 : 0;
                    }
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lawyerId", l.id);
            m.put("name", displayName(l));
            m.put("photo", l.photo);
            m.put("lawfirm", l.lawfirm);
            m.put("serviceCount", served);
            m.put("rate", served == 0 ? 0 : adopted * 100 / served);
            m.put("adoptRate", (served == 0 ? 0 : adopted * 100 / served) + "%");
            list.add(m);
        }
        Comparator<Map<String, Object>> c = Comparator.comparingInt(m -> (int) m.get(byRate ? "rate" : "serviceCount"));
        list.sort(c.thenComparingInt(m -> (int) m.get(byRate ? "serviceCount" : "rate")).reversed());
        for (int i = 0; i < list.size(); i++) {
            list.get(i).remove("rate");
            list.get(i).put("rank", i + 1);
        }
        return page(list, num(p, "pageNumber", 1), num(p, "pageSize", 20));
    }

    // ---- files ----

    String saveFile(String name, String type, byte[] bytes) {
        String id = "f" + (nextFile++);
        files.put(id, new StoredFile(name, type, bytes));
        return id;
    }

    // ---- lists and pages ----

    Object help(Map<String, String> p) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Help h : seed.help) {
            if (blank(p.get("appType")) || h.appType.equals(p.get("appType"))) {
                out.add(Map.of("id", h.id, "question", h.question, "appType", h.appType));
            }
        }
        return out;
    }

    Help helpEntry(String id) {
        for (Help h : seed.help) {
            if (h.id.equals(id)) {
                return h;
            }
        }
        return null;
    }

    Object appVersion() {
        Map<String, String> v = new LinkedHashMap<>(seed.appVersion);
        v.put("versionNum", System.getProperty("backend.versionNum", v.get("versionNum")));
        v.put("force", System.getProperty("backend.force", v.get("force")));
        return v;
    }
}
