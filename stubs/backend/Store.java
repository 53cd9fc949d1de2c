// Stand-in for the app's backend server: its state in memory (users, referral tree, wallets, clicks) and the rules each answer is computed by.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {
    static final int PAGE = 20;
    static final long DAY = 24L * 60 * 60 * 1000;

    static final class User {
        String id, email, name, uid, phone, gcm, sponsor, type, image, device;
        String age, gender, latitude, longitude, city, state, country, postalCode;
        int level;
    }

    static final class Txn {
        int id, fromLevel;
        String user, type, name, status;
        double amount;
        boolean credit;
        long time;
    }

    static final class Click {
        String id, user, offer, androidId;
        long time, cpiTime;
        boolean cpi, cpr;
    }

    private final JsonObject seed, settings;
    private final JsonArray levels;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final List<Txn> txns = new ArrayList<Txn>();
    private final Map<String, Click> clicks = new LinkedHashMap<String, Click>();
    private final Map<String, JsonObject> giftCodes = new LinkedHashMap<String, JsonObject>();
    private final List<JsonObject> recharges = new ArrayList<JsonObject>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10000;

    Store(JsonObject seed) {
        this.seed = seed;
        this.settings = seed.getAsJsonObject("settings");
        this.levels = seed.getAsJsonArray("levels");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            User u = new User();
            u.id = str(s, "user_id");
            u.name = str(s, "name");
            u.email = str(s, "email");
            u.phone = str(s, "phone");
            u.type = str(s, "user_type");
            u.image = str(s, "image_url");
            u.gcm = str(s, "gcm_id");
            u.sponsor = str(s, "sponsor");
            u.level = s.has("level") ? s.get("level").getAsInt() : 0;
            users.put(u.id, u);
            for (JsonElement c : s.has("credits") ? s.getAsJsonArray("credits") : new JsonArray()) {
                JsonObject t = c.getAsJsonObject();
                add(u, true, str(t, "type"), str(t, "name"), t.get("amount").getAsDouble(), "success", 0);
            }
        }
    }

    // ---- the app's API: /freerechargeapi/apiv1/index.php/<route> ----

    synchronized JsonObject api(String route, JsonObject req) {
        switch (route.toLowerCase(Locale.ROOT)) {
            case "userprocess/checkanddologin": return login(req);
            case "userprocess/register": return register(req);
            case "userprocess/referrerdetails": return referrerDetails(req);
            case "userprocess/updateprofile": return updateProfile(req);
            case "userprocess/ididmychallenge": return challengeDone(req);
            case "refer/childdetailswithearning": return levelEarnings(req);
            case "refer/childperlevel": return childrenPerLevel(req);
            case "claim/getpendingclaims": return pendingClaims(req);
            case "recharge/getoperators": return operators();
            case "recharge/requestrecharge": return recharge(req);
            case "wallet/generategiftcode": return giftCode(req);
            case "user/usercredits": return transactions(req, true);
            case "user/userdebits": return transactions(req, false);
            case "user/ggcredits": return videoCredit(req);
            default: return null;
        }
    }

    private JsonObject login(JsonObject req) {
        JsonObject in = obj(req, "users");
        User u = byEmail(dec(str(in, "email")));
        if (u == null) {
            JsonObject r = reply("100", "This account is not registered yet");
            r.add("app_settings", appSettings());
            r.addProperty("servertime", String.valueOf(System.currentTimeMillis()));
            return r;
        }
        u.gcm = or(str(in, "gcm_id"), u.gcm);
        return envelope(u, "Welcome back " + nameOf(u));
    }

    private JsonObject register(JsonObject req) {
        JsonObject in = obj(req, "users");
        String email = dec(str(in, "email"));
        String sponsorId = dec(str(in, "refer_id"));
        User sponsor = byId(sponsorId);
        if (empty(email)) return reply("1", "An email address is needed to register");
        if (byEmail(email) != null) return reply("1", "This account is already registered");
        if (empty(sponsorId)) return reply("1", "Please enter a sponsor id");
        if (sponsor == null) return reply("1", "Sponsor id " + sponsorId.trim() + " does not exist");
        User u = new User();
        do {
            u.id = settings.get("user_id_prefix").getAsString() + (nextId++);
        } while (users.containsKey(u.id));
        u.email = email.trim();
        u.name = dec(str(in, "name"));
        u.uid = dec(str(in, "uid"));
        u.phone = dec(str(in, "phone_number"));
        u.gcm = str(in, "gcm_id");
        u.image = str(obj(req, "users_profile"), "image_url");
        u.sponsor = sponsor.id;
        u.level = sponsor.level + 1;
        u.type = "new_born";
        users.put(u.id, u);
        // The welcome bonus waits ("pending") until the new user has done the challenge wall.
        add(u, true, "WB", "Welcome Bonus", settings.get("welcome_bonus").getAsDouble(), "pending", 0);
        User up = sponsor;
        for (int d = 1; up != null && d <= levels.size(); d++, up = users.get(up.sponsor)) {
            double c = levels.get(d - 1).getAsJsonObject().get("referral_commission").getAsDouble();
            if (c > 0) add(up, true, "referral_commission", "Referral " + nameOf(u) + " (level " + d + ")", c, "success", d);
        }
        return envelope(u, "Registered under " + nameOf(sponsor) + ": welcome bonus added");
    }

    private JsonObject referrerDetails(JsonObject req) {
        JsonObject in = obj(req, "users");
        String id = dec(or(str(in, "refer_id"), str(in, "referrer_id")));
        User s = byId(id);
        if (empty(id)) return reply("1", "Please enter a sponsor id");
        if (s == null) return reply("1", "Sponsor id " + id.trim() + " does not exist");
        JsonObject r = reply("0", "Sponsor found");
        r.add("referrer", referrer(s));
        return r;
    }

    private JsonObject updateProfile(JsonObject req) {
        User u = userOf(req);
        if (u == null) return notRegistered();
        JsonObject in = obj(req, "users");
        String email = dec(str(in, "email"));
        User other = byEmail(email);
        if (other != null && other != u) return reply("1", "The email " + email + " belongs to another account");
        u.email = email != null ? email.trim() : u.email;
        u.gcm = or(str(in, "gcm_id"), u.gcm);
        u.name = or(dec(str(in, "name")), u.name);
        u.phone = or(dec(or(str(in, "number"), str(in, "phone_number"))), u.phone);
        JsonObject p = obj(req, "users_personal"), g = obj(req, "users_geo");
        u.age = or(str(p, "age"), u.age);
        u.gender = or(str(p, "gender"), u.gender);
        u.latitude = or(str(g, "latitude"), u.latitude);
        u.longitude = or(str(g, "longitude"), u.longitude);
        u.city = or(str(g, "city"), u.city);
        u.state = or(str(g, "state"), u.state);
        u.country = or(str(g, "country"), u.country);
        u.postalCode = or(str(g, "postal_code"), u.postalCode);
        return envelope(u, "Profile updated");
    }

    private JsonObject challengeDone(JsonObject req) {
        User u = userOf(req);
        if (u == null) return notRegistered();
        if (!"new_born".equals(u.type)) return reply("1", "The challenge is already completed");
        u.type = "free";
        u.device = str(req, "device_code");
        for (Txn t : txns) {
            if (t.user.equals(u.id) && "WB".equals(t.type)) t.status = "success";
        }
        return reply("0", "Challenge completed: your welcome bonus is in your wallet");
    }

    private JsonObject levelEarnings(JsonObject req) {
        User u = userOf(req);
        if (u == null) return notRegistered();
        JsonArray rows = new JsonArray();
        for (int d = 1; d <= levels.size(); d++) {
            double referral = 0, task = 0;
            for (Txn t : txns) {
                if (t.user.equals(u.id) && t.credit && t.fromLevel == d) {
                    if ("referral_commission".equals(t.type)) referral += t.amount; else task += t.amount;
                }
            }
            String count = String.valueOf(membersAt(u, d).size());
            rows.add(object("level", "Level " + d, "user", count, "referral_count", count,
                    "referral_commission", num(referral), "task_commission", num(task)));
        }
        JsonObject r = reply("0", "Earnings per level");
        r.add("levels", rows);
        return r;
    }

    private JsonObject childrenPerLevel(JsonObject req) {
        User u = userOf(req);
        if (u == null) return notRegistered();
        String level = or(str(req, "level"), "");
        int d = level.matches("l\\d{1,3}") ? Integer.parseInt(level.substring(1)) : 0;
        if (d < 1 || d > levels.size()) return reply("1", "Unknown level " + level);
        JsonArray childs = new JsonArray();
        for (User c : page(membersAt(u, d), str(req, "page"))) {
            String phone = or(c.phone, "");
            childs.add(object("user_id", enc(c.id), "name", c.name, "email", c.email, "mobile", phone,
                    "number", phone, "phone_number", phone, "user_type", c.type));
        }
        JsonObject r = reply("0", "Level " + d + " members");
        r.add("childs", childs);
        return r;
    }

    private JsonObject pendingClaims(JsonObject req) {
        User u = userOf(req);
        Map<String, Click> latest = new LinkedHashMap<String, Click>();
        for (Click c : clicks.values()) {
            if (u != null && c.user.equals(u.id) && creditedClick(u.id, c.offer) == null) latest.put(c.offer, c);
        }
        JsonArray list = new JsonArray();
        for (Click c : latest.values()) {
            JsonObject o = offer(c.offer);
            list.add(object("package_name", pkg(o), "app_name", name(o), "points", num(payout(o, false)),
                    "icon_url", icon(o), "icon", icon(o), "timestamp", time(c.time)));
        }
        JsonObject r = u == null ? notRegistered() : reply("0", list.size() + " pending claims");
        r.add("Pendingclaims", list);
        return r;
    }

    private JsonObject operators() {
        JsonObject ops = seed.getAsJsonObject("operators");
        JsonObject r = reply("0", "Operators");
        r.add("Mobileoperators", named(ops.getAsJsonArray("mobile")));
        r.add("datacardoperators", named(ops.getAsJsonArray("datacard")));
        r.add("dthoperators", named(ops.getAsJsonArray("dth")));
        return r;
    }

    private JsonObject recharge(JsonObject req) {
        User u = userOf(req);
        if (u == null) return notRegistered();
        JsonObject in = obj(req, "mobile_recharge");
        String number = dec(str(in, "mobile_number")), operator = dec(str(in, "operator"));
        String service = or(dec(str(in, "service_type")), "M");
        String kind = "R".equals(service) ? "datacard" : "D".equals(service) ? "dth" : "mobile";
        double amount = amount(dec(str(in, "amount")));
        boolean known = false;
        for (JsonElement e : seed.getAsJsonObject("operators").getAsJsonArray(kind)) {
            known |= e.getAsString().equalsIgnoreCase(operator);
        }
        if (empty(number)) return reply("1", "Please enter the number to recharge");
        if (!known) return reply("1", "Unknown " + kind + " operator " + operator);
        if (amount <= 0) return reply("1", "Please enter a valid amount");
        if (amount > available(u)) return insufficient(u);
        add(u, false, kind + "_recharge", "Recharge " + number + " (" + operator + ")", amount, "success", 0);
        recharges.add(object("user_id", u.id, "number", number, "operator", operator, "amount", num(amount),
                "prepaid", dec(str(in, "prepaid")), "service_type", service, "time", time(System.currentTimeMillis())));
        return envelope(u, "Recharge of " + num(amount) + " to " + number + " is done");
    }

    private JsonObject giftCode(JsonObject req) {
        User u = userOf(req);
        if (u == null) return notRegistered();
        double amount = amount(dec(str(req, "amount")));
        if (amount <= 0) return reply("1", "Please choose a valid amount");
        if (amount > available(u)) return insufficient(u);
        String code;
        do {
            code = "GC" + Long.toString(Math.abs(random.nextLong()), 36).toUpperCase(Locale.ROOT);
        } while (giftCodes.containsKey(code));
        add(u, false, "gift_code", "Gift code " + code, amount, "success", 0);
        giftCodes.put(code, object("user_id", u.id, "amount", num(amount)));
        JsonObject r = envelope(u, "Gift code generated");
        r.add("Coupon", object("code", code, "amount", num(amount)));
        return r;
    }

    private JsonObject transactions(JsonObject req, boolean credits) {
        User u = userOf(req);
        if (u == null) return notRegistered();
        List<Txn> mine = new ArrayList<Txn>();
        for (Txn t : txns) {
            if (t.user.equals(u.id) && t.credit == credits) mine.add(0, t);
        }
        JsonArray rows = new JsonArray();
        for (Txn t : page(mine, str(req, "page"))) {
            rows.add(object("id", String.valueOf(t.id), "type", t.type, "name", t.name, "title", t.name,
                    "amount", num(t.amount), "timestamp", time(t.time), "date", time(t.time), "status", t.status));
        }
        JsonObject r = reply("0", rows.size() + (credits ? " credits" : " debits"));
        r.add(credits ? "credits" : "debits", rows);
        return r;
    }

    private JsonObject videoCredit(JsonObject req) {
        User u = userOf(req);
        if (u == null) return notRegistered();
        double points = amount(dec(str(req, "pts")));
        String network = dec(str(req, "name"));
        if (points <= 0) return reply("1", "No points to credit");
        earn(u, points, "Video reward" + (empty(network) ? "" : " (" + network + ")"));
        return reply("0", "Credited " + num(points) + " points");
    }

    // ---- the offer wall: /api/main.php?tag=... ----

    synchronized JsonObject offerWall(String tag, Map<String, String> p, JsonObject json) {
        String t = tag == null ? "" : tag.toLowerCase(Locale.ROOT);
        User u = byId(dec(p.get("ui")));
        if (t.equals("getclickid")) {
            if (u == null) return object("id", "", "message", "Unknown user");
            if (offer(p.get("oid")) == null) return object("id", "", "message", "Unknown offer " + p.get("oid"));
            return object("id", click(u, p.get("oid"), p.get("android_id")).id);
        }
        if (t.equals("arpb")) return postback(json != null ? json : new JsonObject());
        if (t.equals("rboffers") || t.equals("surveys")) {
            JsonArray list = seed.getAsJsonArray(t.equals("surveys") ? "surveys" : "rb_offers").deepCopy();
            JsonObject r = object("message", list.size() + " " + t, "tag", t, "cv", settings.get("currency").getAsString());
            r.add(t.equals("surveys") ? "su" : "offers", list);
            r.addProperty("status", 0);
            r.addProperty("size", list.size());
            if (t.equals("rboffers")) {
                r.addProperty("cv_rate", settings.get("cv_rate").getAsString());
                r.addProperty("arpb", settings.get("arpb").getAsString());
                r.addProperty("arpb_key", settings.get("arpb_key").getAsString());
            }
            return r;
        }
        if (t.equals("aroffers")) {
            JsonArray cpi = new JsonArray(), cpr = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("ar_offers")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                Click done = u == null ? null : creditedClick(u.id, str(o, "offer_id"));
                o.addProperty("is_cpi_done", done != null);
                o.addProperty("is_cpr_done", done != null && done.cpr);
                if (done == null) {
                    cpi.add(o);
                } else if (!done.cpr && payout(o, true) > 0) {
                    o.addProperty("cpi_timestamp", time(done.cpiTime));
                    cpr.add(o);
                }
            }
            JsonObject r = object("message", (cpi.size() + cpr.size()) + " offers");
            r.add("cpioffers", cpi);
            r.add("cproffers", cpr);
            r.addProperty("success", 1);
            r.addProperty("error", 0);
            return r;
        }
        if (t.equals("games")) return seed.getAsJsonObject("games").deepCopy();
        return null;
    }

    /** A tracking link: records the click of a known user and sends the browser to the store page. */
    synchronized String track(Map<String, String> p) {
        JsonObject offer = offer(p.get("oi"));
        User u = byId(dec(p.get("ui")));
        if (offer == null) return null;
        if (u != null) click(u, p.get("oi"), p.get("android_id"));
        return "https://play.google.com/store/apps/details?id=" + or(pkg(offer), "");
    }

    /** The install credit postback (UpdateCreditsService): "success" "0" credited, "1" refused, "2" already credited. */
    private JsonObject postback(JsonObject in) {
        Click c = clicks.get(str(in, "id"));
        if (c == null) return object("success", "1", "message", "Unknown click id");
        User u = users.get(c.user);
        JsonObject offer = offer(c.offer);
        Click done = creditedClick(u.id, c.offer);
        if ("cpr".equalsIgnoreCase(str(in, "offer_type"))) {
            int days = offer.has("cpr_days") ? offer.get("cpr_days").getAsInt() : 0;
            if (done == null) return object("success", "1", "message", "The install is not credited yet");
            if (done.cpr) return object("success", "2", "message", "Already credited");
            if (System.currentTimeMillis() - done.cpiTime < days * DAY) {
                return object("success", "1", "message", "Reopen after " + days + " days from the install");
            }
            done.cpr = true;
            earn(u, payout(offer, true), "Reopened " + name(offer));
            return object("success", "0", "message", "Credited " + num(payout(offer, true)) + " points");
        }
        if (done != null) return object("success", "2", "message", "Already credited");
        c.cpi = true;
        c.cpiTime = System.currentTimeMillis();
        earn(u, payout(offer, false), "Installed " + name(offer));
        return object("success", "0", "message", "Credited " + num(payout(offer, false)) + " points");
    }

    // ---- rules shared by the calls ----

    /** A user's own earning (task income) and the commission it pays up the sponsor chain. */
    private void earn(User u, double amount, String name) {
        add(u, true, "task_income", name, amount, "success", 0);
        User up = users.get(u.sponsor);
        for (int d = 1; up != null && d <= levels.size(); d++, up = users.get(up.sponsor)) {
            double c = round(amount * levels.get(d - 1).getAsJsonObject().get("task_commission_percent").getAsDouble() / 100);
            if (c > 0) add(up, true, "offer_commission", "Commission from " + nameOf(u) + " (level " + d + ")", c, "success", d);
        }
    }

    private void add(User u, boolean credit, String type, String name, double amount, String status, int fromLevel) {
        Txn t = new Txn();
        t.id = txns.size() + 1;
        t.user = u.id;
        t.credit = credit;
        t.type = type;
        t.name = name;
        t.amount = round(amount);
        t.status = status;
        t.fromLevel = fromLevel;
        t.time = System.currentTimeMillis();
        txns.add(t);
    }

    /** Sums of a user's wallet by field; total_balance = credited (pending credits not yet), pending_balance = debited. */
    private Map<String, Double> sums(User u) {
        Calendar month = Calendar.getInstance();
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        month.set(Calendar.MILLISECOND, 0);
        Map<String, Double> s = new LinkedHashMap<String, Double>();
        for (String k : new String[]{"total_balance", "pending_balance", "referral_income", "offer_income", "welcome_bonus",
                "gift_income", "coupon_code_income", "task_income", "monthly_task_income", "current_month_share_revenue"}) {
            s.put(k, 0d);
        }
        for (Txn t : txns) {
            if (!t.user.equals(u.id)) continue;
            if (!t.credit) {
                s.put("pending_balance", s.get("pending_balance") + t.amount);
                continue;
            }
            if (!"pending".equals(t.status)) s.put("total_balance", s.get("total_balance") + t.amount);
            String key = t.type.equals("referral_commission") || t.type.equals("shared_by_friend") ? "referral_income"
                    : t.type.equals("offer_commission") ? "offer_income" : t.type.equals("WB") ? "welcome_bonus"
                    : t.type.equals("gift_money") ? "gift_income" : t.type.equals("coupon_code_earning") ? "coupon_code_income"
                    : t.type.equals("task_income") ? "task_income" : null;
            if (key != null) s.put(key, s.get(key) + t.amount);
            boolean thisMonth = t.time >= month.getTimeInMillis();
            String monthly = !thisMonth ? null : "task_income".equals(key) ? "monthly_task_income"
                    : "referral_income".equals(key) || "offer_income".equals(key) ? "current_month_share_revenue" : null;
            if (monthly != null) s.put(monthly, s.get(monthly) + t.amount);
        }
        return s;
    }

    private double available(User u) {
        Map<String, Double> s = sums(u);
        return round(s.get("total_balance") - s.get("pending_balance"));
    }

    private JsonObject insufficient(User u) {
        return reply("1", "Insufficient balance: " + num(available(u)) + " points available");
    }

    /** The user-data envelope the app stores as its profile (UserDataResponse). */
    private JsonObject envelope(User u, String message) {
        JsonObject r = reply("0", message);
        String level = enc(String.valueOf(u.level));
        r.add("users", object("user_id", enc(u.id), "name", enc(u.name), "email", enc(u.email), "uid", enc(u.uid),
                "phone_number", enc(u.phone), "number", enc(u.phone), "gcm_id", enc(u.gcm),
                "referrer_id", enc(u.sponsor), "level", level));
        r.add("users_profile", object("user_id", enc(u.id), "user_type", u.type, "image_url", u.image, "level", level));
        JsonObject wallet = new JsonObject();
        for (Map.Entry<String, Double> e : sums(u).entrySet()) {
            wallet.addProperty(e.getKey(), enc(num(e.getValue())));
        }
        r.add("users_wallet", wallet);
        if (users.get(u.sponsor) != null) r.add("referrer", referrer(users.get(u.sponsor)));
        String[] names = empty(u.name) ? new String[0] : u.name.trim().split("\\s+", 2);
        r.add("users_personal", object("age", u.age, "gender", u.gender, "first_name", names.length > 0 ? names[0] : null,
                "last_name", names.length > 1 ? names[1] : null));
        r.add("users_geo", object("latitude", u.latitude, "longitude", u.longitude, "city", u.city, "state", u.state,
                "country", u.country, "postal_code", u.postalCode, "line1", line(u.city, u.postalCode),
                "line2", line(u.state, u.country)));
        r.add("app_settings", appSettings());
        r.addProperty("servertime", String.valueOf(System.currentTimeMillis()));
        r.add("offerwall_settings", seed.getAsJsonArray("offerwall_settings").deepCopy());
        return r;
    }

    private JsonArray appSettings() {
        JsonObject s = settings.getAsJsonObject("app_setting").deepCopy();
        s.addProperty("api_url", enc(str(s, "api_url")));
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
    }

    private JsonObject referrer(User s) {
        return object("user_id", enc(s.id), "name", enc(s.name), "email", enc(s.email), "phone", enc(s.phone));
    }

    private List<User> membersAt(User root, int depth) {
        List<User> out = new ArrayList<User>();
        for (User v : users.values()) {
            User up = v;
            for (int i = 0; i < depth && up != null; i++) {
                up = users.get(up.sponsor);
            }
            if (up == root) out.add(v);
        }
        return out;
    }

    private Click click(User u, String offerId, String androidId) {
        Click c = new Click();
        c.id = "CLK" + (clicks.size() + 1) + Long.toString(Math.abs(random.nextLong()) % 1000000, 36);
        c.user = u.id;
        c.offer = offerId;
        c.androidId = androidId;
        c.time = System.currentTimeMillis();
        clicks.put(c.id, c);
        return c;
    }

    private Click creditedClick(String user, String offer) {
        for (Click c : clicks.values()) {
            if (c.cpi && c.user.equals(user) && c.offer.equals(offer)) return c;
        }
        return null;
    }

    /** An AR offer (keys offer_id, name, packagename, image, cpi_amount) or an RB offer (oi, na, pn, ic, pt). */
    private JsonObject offer(String id) {
        for (String list : new String[]{"ar_offers", "rb_offers"}) {
            for (JsonElement e : seed.getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                if (id != null && id.equals(str(o, ar(o) ? "offer_id" : "oi"))) return o;
            }
        }
        return null;
    }

    private static boolean ar(JsonObject o) {
        return o.has("offer_id");
    }

    private static String name(JsonObject o) {
        return str(o, ar(o) ? "name" : "na");
    }

    private static String pkg(JsonObject o) {
        return str(o, ar(o) ? "packagename" : "pn");
    }

    private static String icon(JsonObject o) {
        return str(o, ar(o) ? "image" : "ic");
    }

    private static double payout(JsonObject o, boolean reopen) {
        String key = ar(o) ? (reopen ? "cpr_amount" : "cpi_amount") : "pt";
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    private User userOf(JsonObject req) {
        return users.get(dec(str(obj(req, "users"), "user_id")));
    }

    private User byId(String id) {
        for (User u : users.values()) {
            if (id != null && u.id.equalsIgnoreCase(id.trim())) return u;
        }
        return null;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (email != null && email.trim().equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    private static String nameOf(User u) {
        return empty(u.name) ? u.id : u.name;
    }

    private static JsonArray named(JsonArray names) {
        JsonArray out = new JsonArray();
        for (JsonElement e : names) {
            out.add(object("name", e.getAsString()));
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, String page) {
        int p = page != null && page.trim().matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(page.trim())) : 1;
        int from = Math.min(all.size(), (p - 1) * PAGE);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    // ---- encodings and JSON helpers ----

    /** The app's AppConfig.encode: Base64 of the UTF-8 bytes. */
    static String enc(String s) {
        return s == null ? null : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's AppConfig.decode; a value that is not such an encoding is taken as it is. */
    static String dec(String s) {
        if (s == null || s.isEmpty() || s.length() % 4 != 0) return s;
        try {
            String text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(Base64.getDecoder().decode(s))).toString();
            return s.equals(enc(text)) && !text.matches("(?s).*[\\x00-\\x08\\x0b-\\x1f].*") ? text : s;
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return s;
        }
    }

    static JsonObject reply(String status, String message) {
        return object("status", status, "message", message);
    }

    private static JsonObject notRegistered() {
        return reply("100", "This account is not registered");
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject object(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String or(String s, String other) {
        return s != null ? s : other;
    }

    /** An address line of the two parts as the user sent them; null until either is sent. */
    private static String line(String first, String second) {
        String joined = ((empty(first) ? "" : first.trim()) + " " + (empty(second) ? "" : second.trim())).trim();
        return joined.isEmpty() ? null : joined;
    }

    private static double amount(String s) {
        return s != null && s.trim().matches("\\d{1,9}(\\.\\d{1,2})?") ? Double.parseDouble(s.trim()) : -1;
    }

    private static double round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String num(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
