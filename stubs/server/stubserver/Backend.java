// Replacement of the app's backend server for runs on this machine (Baidu's web services are in Baidu.java): the
// calls under /service/ (accounts with SMS codes, stores, posts, applications, favourites, resumes, evaluations,
// call records, feedback, dictionaries), in memory, written from the app's callers (shared/api.md). Answers are
// {"status":"1",...} or {"status":"0","message":...}; keys with no value are left out, except those the app reads
// unconditionally, which come as "".
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Backend {

    private static final String[] STORE_FIELDS = {"userPhone", "name", "branchName", "companyName", "contacts",
            "shopImage", "aptitudteImage", "industryId", "industry", "latitude", "longitude", "address", "subIndustryId",
            "subIndustry", "phone", "contactsPhone", "remark", "dataSource"};
    private static final String[] POST_FIELDS = {"postTypeId", "postType", "industryId", "industry", "postId", "post",
            "peopleNum", "payRangeId", "payRange", "partTimePayId", "partTimePayType", "partTimePay", "welfare",
            "valideStatus"};
    private static final String[] RESUME_FIELDS = {"userPhone", "name", "sexId", "sex", "birthday", "industryId",
            "industry", "postTypeId", "postType", "postId", "post", "address", "latitude", "longitude", "educationId",
            "education", "entryTimeId", "entryTime", "remark", "wantPayId", "wantPay", "illumeSwitch"};
    private static final String[] RESUME_IDS = {"sexId", "industryId", "postTypeId", "postId", "educationId", "entryTimeId"};
    private static final String[] ID_PATHS = {"store/detail", "post/delete", "post/detail", "favorite/post/delete",
            "favorite/resume/delete", "resume/detail"};
    private static final long CODE_LIFETIME = 10 * 60 * 1000;

    final JSONObject data;
    final Map<String, JSONObject> stores = new LinkedHashMap<>();
    final Map<String, JSONObject> posts = new LinkedHashMap<>();
    final Map<String, JSONObject> resumes = new LinkedHashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> applications = new LinkedHashMap<>();
    private final Map<String, JSONObject> postFavorites = new LinkedHashMap<>();
    private final Map<String, JSONObject> resumeFavorites = new LinkedHashMap<>();
    private final List<JSONObject> evaluations = new ArrayList<>();
    private final List<JSONObject> records = new ArrayList<>();
    private final Map<String, JSONObject> codes = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();
    private final Random random = new Random();

    Backend(JSONObject data) {
        this.data = data;
    }

    JSONObject call(String action, Map<String, String> p) {
        for (String prefix : ID_PATHS) {
            if (action.startsWith(prefix + "/")) {
                p.put("id", action.substring(prefix.length() + 1));
                action = prefix;
            }
        }
        switch (action) {
            case "user/authentication": return login(p);
            case "user/authenticationPhone": return s(p, "phone").isEmpty() ? fail("手机号码不能为空")
                    : ok().fluentPut("registerStatus", userByPhone(s(p, "phone")) == null ? "0" : "1");
            case "authcode/send": return sendCode(s(p, "phone"));
            case "user/create": return register(p);
            case "user/forgetPassword": return forgetPassword(p);
            case "user/modifyPassword": return modifyPassword(p);
            case "user/modifyUserPhoneWithAuthCode": return modifyPhone(p);
            case "store/list": return storeList(s(p, "userId"));
            case "store/detail": return storeDetail(s(p, "id"));
            case "store/create": return saveStore(p, false);
            case "store/update": return saveStore(p, true);
            case "store/authentication": return authenticateStore(p);
            case "about": return ok().fluentPut("servicePhone", StubServer.SERVICE_PHONE);
            case "post/create": return savePost(p, false);
            case "post/update": return savePost(p, true);
            case "post/delete": return deletePost(s(p, "id"));
            case "post/detail": return postDetail(s(p, "id"), s(p, "employUserId"));
            case "post/sum": return postSum();
            case "applicant/apply": return apply(s(p, "employUserId"), s(p, "postId"));
            case "applicant/looked": return decide(s(p, "id"), null);
            case "applicant/employ": return decide(s(p, "id"), "1");
            case "applicant/refuse": return decide(s(p, "id"), "2");
            case "applicant/listByApplicant": return applicantList(s(p, "employUserId"));
            case "applicant/listByRecruiter": return recruiterList(s(p, "recuritUserId"), s(p, "industryPostId"));
            case "favorite/post/create": return collect(postFavorites, s(p, "userId"), "postId", s(p, "postId"));
            case "favorite/resume/create": return collect(resumeFavorites, s(p, "userId"), "resumeId", s(p, "resumeId"));
            case "favorite/post/delete": return uncollect(postFavorites, s(p, "id"));
            case "favorite/resume/delete": return uncollect(resumeFavorites, s(p, "id"));
            case "favorite/post/list": return collectedPosts(s(p, "userId"));
            case "favorite/resume/list": return collectedResumes(s(p, "userId"));
            case "resume/create": return saveResume(p, false);
            case "resume/update": return saveResume(p, true);
            case "resume/detail": return resumeDetail(s(p, "id"), s(p, "recruitUserId"), s(p, "postId"));
            case "evaluate/create": return evaluate(p);
            case "callrecord/jobseeker/create":
            case "callrecord/recruiter/create":
            case "feedback/create": return record(action, p);
            default:
                if (action.startsWith("dic/") && action.endsWith("/list")) {
                    return dictionary(action.substring(4, action.length() - 5), p);
                }
                return null;
        }
    }

    // ---- accounts and the SMS gateway

    String lastCode(String phone) {
        JSONObject code = codes.get(phone);
        return code == null ? null : code.getString("code");
    }

    private JSONObject sendCode(String phone) {
        if (phone.isEmpty()) {
            return fail("手机号码不能为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new JSONObject().fluentPut("code", code).fluentPut("time", System.currentTimeMillis()));
        // The code is only printed to standard output here, not sent by SMS; lastCode reads it
        // back.
        System.out.println("[sms] to " + phone + ": 验证码 " + code);
        return ok();
    }

    /** True once for the last code sent to phone within its lifetime. */
    private boolean useCode(String phone, String code) {
        JSONObject sent = codes.get(phone);
        if (sent == null || sent.containsKey("used") || !sent.getString("code").equals(code)
                || System.currentTimeMillis() - sent.getLongValue("time") > CODE_LIFETIME) {
            return false;
        }
        sent.put("used", true);
        return true;
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject user : users.values()) {
            if (!phone.isEmpty() && phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject login(Map<String, String> p) {
        JSONObject user = userByPhone(s(p, "phone"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!user.getString("password").equals(s(p, "password"))) {
            return fail("密码错误");
        }
        JSONObject resume = first(resumes, "userId", user.getString("id"));
        return ok().fluentPut("id", user.getString("id")).fluentPut("resumeId", resume == null ? "" : resume.getString("id"));
    }

    private JSONObject register(Map<String, String> p) {
        String phone = s(p, "phone");
        if (phone.isEmpty() || s(p, "password").isEmpty()) {
            return fail("手机号码和密码不能为空");
        }
        if (userByPhone(phone) != null) {
            return fail("手机号已注册");
        }
        if (!useCode(phone, s(p, "authCode"))) {
            return fail("验证码错误或已过期");
        }
        String id = next("user");
        users.put(id, new JSONObject().fluentPut("id", id).fluentPut("phone", phone).fluentPut("password", s(p, "password"))
                .fluentPut("dataSource", s(p, "dataSource")).fluentPut("createTime", now()));
        return ok().fluentPut("id", id);
    }

    private JSONObject forgetPassword(Map<String, String> p) {
        JSONObject user = userByPhone(s(p, "phone"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        return setPassword(user, s(p, "password"), s(p, "authCode"));
    }

    private JSONObject modifyPassword(Map<String, String> p) {
        JSONObject user = users.get(s(p, "id"));
        if (user == null) {
            return fail("用户不存在");
        }
        if (!s(p, "phone").isEmpty() && !s(p, "phone").equals(user.getString("phone"))) {
            return fail("手机号与账号不符");
        }
        return setPassword(user, s(p, "password"), s(p, "authCode"));
    }

    private JSONObject setPassword(JSONObject user, String password, String code) {
        if (password.isEmpty()) {
            return fail("密码不能为空");
        }
        if (!useCode(user.getString("phone"), code)) {
            return fail("验证码错误或已过期");
        }
        user.put("password", password);
        return ok();
    }

    private JSONObject modifyPhone(Map<String, String> p) {
        JSONObject user = users.get(s(p, "id"));
        String phone = s(p, "phone");
        if (user == null) {
            return fail("用户不存在");
        }
        if (phone.isEmpty()) {
            return fail("手机号码不能为空");
        }
        if (userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (!useCode(phone, s(p, "authCode"))) {
            return fail("验证码错误或已过期");
        }
        user.put("phone", phone);
        return ok();
    }

    // ---- stores

    private JSONObject saveStore(Map<String, String> p, boolean update) {
        String userId = s(p, "userId");
        JSONObject store = update ? stores.get(s(p, "id")) : null;
        if (!users.containsKey(userId)) {
            return fail("请先登录");
        }
        if (update && (store == null || !userId.equals(store.getString("userId")))) {
            return fail("店铺不存在");
        }
        if (s(p, "name").isEmpty()) {
            return fail("店铺名称不能为空");
        }
        if (num(s(p, "latitude")) == null || num(s(p, "longitude")) == null) {
            return fail("请选择店铺位置");
        }
        if (store == null) {
            String parentId = s(p, "parentId");
            JSONObject parent = stores.get(parentId);
            if (!parentId.isEmpty() && (parent == null || !userId.equals(parent.getString("userId"))
                    || !parent.getString("parentId").isEmpty())) {
                return fail("主店不存在");
            }
            String id = next("store");
            store = new JSONObject().fluentPut("id", id).fluentPut("userId", userId).fluentPut("parentId", parentId)
                    .fluentPut("authStatus", "false");
            stores.put(id, store);
        }
        for (String field : STORE_FIELDS) {
            store.put(field, s(p, field));
        }
        locate(store);
        return ok().fluentPut("id", store.getString("id"));
    }

    private JSONObject storeList(String userId) {
        JSONArray contents = new JSONArray();
        String flagship = "";
        for (int branches = 0; branches < 2; branches++) {
            for (JSONObject store : stores.values()) {
                if (!store.getString("userId").equals(userId) || store.getString("parentId").isEmpty() == (branches == 1)) {
                    continue;
                }
                if (flagship.isEmpty() && branches == 0) {
                    flagship = JSON.toJSONString(pick(store, true, "id", "companyName", "industryId", "industry", "name"));
                }
                JSONObject item = pick(store, true, "id", "name", "branchName", "authStatus", "shopImage");
                item.put("postNum", String.valueOf(storePosts(store.getString("id")).size()));
                contents.add(item);
            }
        }
        return ok().fluentPut("total", contents.size()).fluentPut("flagshipDetail", flagship).fluentPut("contents", contents);
    }

    private JSONObject storeDetail(String id) {
        JSONObject store = stores.get(id);
        if (store == null) {
            return fail("店铺不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject post : storePosts(id)) {
            list.add(postJson(post));
        }
        return ok().fluentPut("store", storeJson(store).fluentPut("posts", list));
    }

    private JSONObject storeJson(JSONObject store) {
        JSONObject o = pick(store, true, "id", "parentId", "name", "branchName", "companyName", "industryId", "industry",
                "shopImage", "aptitudteImage", "contacts", "phone", "contactsPhone", "latitude", "longitude", "address",
                "remark", "area", "authStatus");
        o.put("city", cityName(store));
        if (!str(store, "subIndustryId").isEmpty()) {
            o.putAll(pick(store, true, "subIndustryId", "subIndustry"));
        }
        o.put("authTime", store.get("authTime"));
        return o;
    }

    private JSONObject authenticateStore(Map<String, String> p) {
        JSONObject store = stores.get(s(p, "id"));
        if (store == null) {
            return fail("店铺不存在");
        }
        if (!StubServer.STORE_AUTH_CODE.equals(s(p, "authCode"))) {
            return fail("认证码错误,请联系客服获取");
        }
        if (!"true".equals(store.getString("authStatus"))) {
            store.put("authStatus", "true");
            store.put("authTime", System.currentTimeMillis());
        }
        return ok();
    }

    static String storeName(JSONObject store) {
        String branch = str(store, "branchName");
        return branch.isEmpty() ? str(store, "name") : store.getString("name") + " " + branch;
    }

    // ---- posts

    List<JSONObject> storePosts(String storeId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject post : posts.values()) {
            if (post.getString("storeId").equals(storeId) && !post.containsKey("deleted")) {
                list.add(post);
            }
        }
        return list;
    }

    static boolean open(JSONObject post) {
        return "true".equals(post.getString("valideStatus")) && !post.containsKey("deleted");
    }

    private JSONObject savePost(Map<String, String> p, boolean update) {
        JSONObject post = update ? posts.get(s(p, "id")) : null;
        if (update && (post == null || post.containsKey("deleted"))) {
            return fail("岗位不存在");
        }
        if (!update && !stores.containsKey(s(p, "shopId"))) {
            return fail("店铺不存在");
        }
        if (s(p, "post").isEmpty()) {
            return fail("请选择岗位");
        }
        if (!update) {
            post = new JSONObject().fluentPut("id", next("post")).fluentPut("storeId", s(p, "shopId"))
                    .fluentPut("postCreateTime", System.currentTimeMillis()).fluentPut("createTime", now());
        }
        for (String field : POST_FIELDS) {
            post.put(field, s(p, field));
        }
        posts.put(post.getString("id"), post);
        return ok().fluentPut("id", post.getString("id"));
    }

    private JSONObject deletePost(String id) {
        JSONObject post = posts.get(id);
        if (post == null || post.containsKey("deleted")) {
            return fail("岗位不存在");
        }
        post.put("deleted", true);
        for (JSONObject application : applications.values()) {
            if (application.getString("postId").equals(id) && !application.containsKey("overTime")) {
                application.put("result", "2");
                application.put("overTime", now());
            }
        }
        postFavorites.values().removeIf(favorite -> favorite.getString("postId").equals(id));
        return ok();
    }

    private JSONObject postJson(JSONObject post) {
        JSONObject o = pick(post, true, "id", "postId", "post", "postTypeId", "postType", "industryId", "industry",
                "peopleNum", "welfare", "valideStatus");
        if ("全职".equals(post.getString("postType"))) {
            return o.fluentPutAll(pick(post, true, "payRangeId", "payRange"));
        }
        return o.fluentPutAll(pick(post, true, "partTimePayId", "partTimePayType", "partTimePay"));
    }

    private JSONObject postDetail(String id, String userId) {
        JSONObject post = posts.get(id);
        if (post == null) {
            return fail("岗位不存在");
        }
        JSONObject o = ok().fluentPut("post", postJson(post)).fluentPut("store", storeJson(stores.get(post.getString("storeId"))));
        if (!userId.isEmpty()) {
            JSONObject favorite = first(postFavorites, "userId", userId, "postId", id);
            o.put("favoriteResult", favorite == null ? "0" : "1");
            o.put("favoriteId", favorite == null ? "" : favorite.getString("id"));
            o.put("employResult", first(applications, "employUserId", userId, "postId", id) == null ? "0" : "1");
            boolean rated = false;
            for (JSONObject evaluation : evaluations) {
                rated |= evaluation.getString("userId").equals(userId) && evaluation.getString("postId").equals(id);
            }
            o.put("evaluateResult", rated ? "1" : "0");
        }
        return o;
    }

    /** Open posts per city area, at the area's centre. */
    private JSONObject postSum() {
        JSONArray sum = new JSONArray();
        for (JSONObject area : list("area")) {
            int count = 0;
            for (JSONObject post : posts.values()) {
                JSONObject store = stores.get(post.getString("storeId"));
                count += open(post) && area.getString("id").equals(str(store, "cityAreaId")) ? 1 : 0;
            }
            sum.add(new JSONObject(true).fluentPut("cityArea", area.getString("name")).fluentPut("businessArea", "")
                    .fluentPut("lat", area.get("lat")).fluentPut("longtitude", area.get("lng")).fluentPut("sum", String.valueOf(count)));
        }
        return ok().fluentPut("sum", sum);
    }

    // ---- applications

    private JSONObject apply(String userId, String postId) {
        JSONObject post = posts.get(postId);
        JSONObject resume = first(resumes, "userId", userId);
        if (!users.containsKey(userId)) {
            return fail("请先登录");
        }
        if (post == null || !open(post)) {
            return fail("该岗位已停止招聘");
        }
        if (resume == null) {
            return fail("请先填写微简历");
        }
        if (first(applications, "employUserId", userId, "postId", postId) != null) {
            return fail("您已应聘过该岗位");
        }
        String id = next("application");
        applications.put(id, new JSONObject().fluentPut("id", id).fluentPut("postId", postId)
                .fluentPut("storeId", post.getString("storeId")).fluentPut("employUserId", userId)
                .fluentPut("resumeId", resume.getString("id")).fluentPut("createTime", now()).fluentPut("result", "0"));
        return ok();
    }

    /** result null: looked; "1" employed; "2" refused. */
    private JSONObject decide(String id, String result) {
        JSONObject application = applications.get(id);
        if (application == null) {
            return fail("应聘记录不存在");
        }
        if (application.containsKey("overTime")) {
            return result == null ? ok() : fail("该应聘已处理");
        }
        if (!application.containsKey("lookTime")) {
            application.put("lookTime", now());
        }
        if (result != null) {
            application.put("result", result);
            application.put("overTime", now());
        }
        return ok();
    }

    private JSONObject applicantList(String userId) {
        JSONArray employed = new JSONArray(), looked = new JSONArray(), over = new JSONArray();
        for (JSONObject application : newestFirst(applications)) {
            if (!application.getString("employUserId").equals(userId)) {
                continue;
            }
            JSONObject post = posts.get(application.getString("postId"));
            JSONObject store = stores.get(post.getString("storeId"));
            JSONObject item = pick(application, false, "id", "postId", "createTime", "lookTime", "overTime")
                    .fluentPut("storeName", storeName(store)).fluentPut("postName", str(post, "post"))
                    .fluentPut("storeImage", str(store, "shopImage")).fluentPutAll(pick(store, true, "latitude", "longitude"));
            (application.containsKey("overTime") ? over : application.containsKey("lookTime") ? looked : employed).add(item);
        }
        return ok().fluentPut("employed", employed).fluentPut("looked", looked).fluentPut("over", over);
    }

    private JSONObject recruiterList(String userId, String postDicId) {
        JSONArray contents = new JSONArray();
        for (JSONObject application : newestFirst(applications)) {
            JSONObject post = posts.get(application.getString("postId"));
            JSONObject resume = resumes.get(application.getString("resumeId"));
            if (!userId.equals(stores.get(post.getString("storeId")).getString("userId"))
                    || !postDicId.isEmpty() && !postDicId.equals(post.getString("postId"))) {
                continue;
            }
            contents.add(pick(application, false, "id", "createTime", "lookTime", "overTime")
                    .fluentPut("name", str(resume, "name")).fluentPut("employResumeId", resume.getString("id"))
                    .fluentPut("employUserPhone", str(resume, "userPhone")).fluentPut("sex", str(resume, "sex"))
                    .fluentPut("postType", str(post, "postType")).fluentPut("industryPost", str(post, "post"))
                    .fluentPut("industryPostId", str(post, "postId"))
                    .fluentPutAll(pick(resume, false, "birthday", "latitude", "longitude")));
        }
        return ok().fluentPut("contents", contents);
    }

    // ---- favourites

    private JSONObject collect(Map<String, JSONObject> favorites, String userId, String key, String targetId) {
        if (!users.containsKey(userId)) {
            return fail("请先登录");
        }
        JSONObject target = key.equals("postId") ? posts.get(targetId) : resumes.get(targetId);
        if (target == null || target.containsKey("deleted")) {
            return fail(key.equals("postId") ? "岗位不存在" : "简历不存在");
        }
        if (first(favorites, "userId", userId, key, targetId) != null) {
            return fail("已经收藏过了");
        }
        String id = next(key + "Favorite");
        favorites.put(id, new JSONObject().fluentPut("id", id).fluentPut("userId", userId).fluentPut(key, targetId)
                .fluentPut("createTime", now()));
        return ok().fluentPut("id", id);
    }

    private JSONObject uncollect(Map<String, JSONObject> favorites, String id) {
        return favorites.remove(id) == null ? fail("收藏不存在") : ok();
    }

    private JSONObject collectedPosts(String userId) {
        JSONArray contents = new JSONArray();
        for (JSONObject favorite : newestFirst(postFavorites)) {
            if (!favorite.getString("userId").equals(userId)) {
                continue;
            }
            JSONObject post = posts.get(favorite.getString("postId"));
            JSONObject store = stores.get(post.getString("storeId"));
            contents.add(postJson(post).fluentPut("id", favorite.getString("id")).fluentPut("postId", post.getString("id"))
                    .fluentPut("industryPost", str(post, "post")).fluentPut("name", storeName(store))
                    .fluentPut("storeImage", str(store, "shopImage")).fluentPutAll(pick(store, true, "latitude", "longitude")));
        }
        return ok().fluentPut("contents", contents);
    }

    private JSONObject collectedResumes(String userId) {
        JSONArray contents = new JSONArray();
        for (JSONObject favorite : newestFirst(resumeFavorites)) {
            if (favorite.getString("userId").equals(userId)) {
                JSONObject resume = resumes.get(favorite.getString("resumeId"));
                contents.add(pick(resume, true, "name", "sex", "postType", "area").fluentPut("id", favorite.getString("id"))
                        .fluentPut("resumeId", resume.getString("id")).fluentPut("industryPost", str(resume, "post"))
                        .fluentPut("phone", str(resume, "userPhone")).fluentPutAll(pick(resume, false, "birthday")));
            }
        }
        return ok().fluentPut("contents", contents);
    }

    // ---- resumes

    private JSONObject saveResume(Map<String, String> p, boolean update) {
        String userId = s(p, "userId");
        JSONObject resume = update ? resumes.get(s(p, "id")) : null;
        if (!users.containsKey(userId)) {
            return fail("请先登录");
        }
        if (update && (resume == null || !userId.equals(resume.getString("userId")))) {
            return fail("简历不存在");
        }
        if (!update && first(resumes, "userId", userId) != null) {
            return fail("您已经有微简历了");
        }
        if ((p.containsKey("name") ? s(p, "name") : str(resume, "name")).trim().isEmpty()) {
            return fail("姓名不能为空");
        }
        if (!update) {
            resume = new JSONObject().fluentPut("id", next("resume")).fluentPut("userId", userId).fluentPut("createTime", now());
        }
        for (String field : RESUME_FIELDS) {
            if (p.containsKey(field)) {
                resume.put(field, s(p, field));
            }
        }
        resumes.put(resume.getString("id"), resume);
        locate(resume);
        return ok().fluentPut("id", resume.getString("id"));
    }

    private JSONObject resumeDetail(String id, String recruiterId, String postDicId) {
        JSONObject resume = resumes.get(id);
        if (resume == null) {
            return fail("简历不存在");
        }
        JSONObject o = pick(resume, true, "id", "name", "sex", "birthday", "industry", "postType", "post", "education",
                "entryTime", "address", "remark", "userPhone", "area");
        for (String key : RESUME_IDS) {
            o.put(key, str(resume, key).isEmpty() ? "0" : resume.getString(key));
        }
        o.put("illumeSwitch", "true".equals(resume.getString("illumeSwitch")) ? "true" : "false");
        o.putAll(pick(resume, false, "latitude", "longitude"));
        if (!str(resume, "wantPayId").isEmpty()) {
            o.putAll(pick(resume, true, "wantPayId", "wantPay"));
        }
        JSONObject answer = ok().fluentPut("resume", o);
        if (!recruiterId.isEmpty()) {
            JSONObject favorite = first(resumeFavorites, "userId", recruiterId, "resumeId", id);
            answer.put("favoriteResult", favorite == null ? "0" : "1");
            answer.put("favoriteId", favorite == null ? null : favorite.getString("id"));
            for (JSONObject application : newestFirst(applications)) {
                JSONObject post = posts.get(application.getString("postId"));
                if (!postDicId.isEmpty() && application.getString("resumeId").equals(id) && postDicId.equals(post.getString("postId"))
                        && recruiterId.equals(stores.get(post.getString("storeId")).getString("userId"))) {
                    answer.put("employResult", application.getString("result"));
                    break;
                }
            }
        }
        return answer;
    }

    // ---- evaluations, call records, feedback

    private JSONObject evaluate(Map<String, String> p) {
        String userId = s(p, "userId"), postId = s(p, "postId");
        if (!users.containsKey(userId)) {
            return fail("请先登录");
        }
        if (!posts.containsKey(postId)) {
            return fail("岗位不存在");
        }
        for (JSONObject evaluation : evaluations) {
            if (evaluation.getString("userId").equals(userId) && evaluation.getString("postId").equals(postId)) {
                return fail("只能评价一次");
            }
        }
        evaluations.add(new JSONObject(new HashMap<>(p)).fluentPut("createTime", now()));
        return ok();
    }

    private JSONObject record(String kind, Map<String, String> p) {
        if (kind.startsWith("feedback") && s(p, "feed").trim().isEmpty()) {
            return fail("反馈内容不能为空");
        }
        records.add(new JSONObject(new HashMap<>(p)).fluentPut("kind", kind).fluentPut("createTime", now()));
        return ok();
    }

    List<JSONObject> records(String kind) {
        List<JSONObject> found = new ArrayList<>();
        records.stream().filter(record -> record.getString("kind").equals(kind)).forEach(found::add);
        return found;
    }

    // ---- dictionaries and places

    List<JSONObject> list(String name) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = data.getJSONArray(name);
        for (int i = 0; array != null && i < array.size(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    /** {id,name} of a dictionary, filtered by the parent ids given (industryId, cityId, cityAreaId). */
    private JSONObject dictionary(String name, Map<String, String> p) {
        if (name.equals("places") || !(data.get(name) instanceof JSONArray)) {
            return null;
        }
        JSONArray contents = new JSONArray();
        for (JSONObject item : list(name)) {
            boolean match = true;
            for (Map.Entry<String, String> filter : p.entrySet()) {
                match &= !item.containsKey(filter.getKey()) || item.getString(filter.getKey()).equals(filter.getValue());
            }
            if (match) {
                contents.add(new JSONObject(true).fluentPut("id", item.get("id")).fluentPut("name", item.get("name")));
            }
        }
        return ok().fluentPut("contents", contents);
    }

    /**
     * Derives cityAreaId/area (the area of the nearest district when that is nearer than every area centre, else the
     * nearest area centre) and district (nearest district of that area) from the coordinates.
     */
    private void locate(JSONObject record) {
        Double lat = num(str(record, "latitude")), lng = num(str(record, "longitude"));
        record.remove("cityAreaId");
        record.remove("area");
        record.remove("district");
        if (lat == null || lng == null) {
            return;
        }
        JSONObject area = nearest(list("area"), lat, lng, null);
        JSONObject near = nearest(list("district"), lat, lng, null);
        if (near != null && distance(lat, lng, near.getDoubleValue("lat"), near.getDoubleValue("lng"))
                < distance(lat, lng, area.getDoubleValue("lat"), area.getDoubleValue("lng"))) {
            area = first(list("area"), "id", near.getString("cityAreaId"));
        }
        record.put("cityAreaId", area.getString("id"));
        record.put("area", area.getString("name"));
        JSONObject district = nearest(list("district"), lat, lng, area.getString("id"));
        if (district != null) {
            record.put("district", district.getString("name"));
        }
    }

    /** The item nearest to (lat,lng), among those of cityAreaId when it is given. */
    static JSONObject nearest(List<JSONObject> items, double lat, double lng, String cityAreaId) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject item : items) {
            double d = distance(lat, lng, item.getDoubleValue("lat"), item.getDoubleValue("lng"));
            if ((cityAreaId == null || cityAreaId.equals(item.getString("cityAreaId"))) && d < bestDistance) {
                best = item;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    String cityName(JSONObject record) {
        if (str(record, "cityAreaId").isEmpty()) {
            return "";
        }
        JSONObject area = first(list("area"), "id", record.getString("cityAreaId"));
        JSONObject city = first(list("city"), "id", area.getString("cityId"));
        return city == null ? "" : city.getString("name");
    }

    // ---- helpers

    static JSONObject ok() {
        return new JSONObject(true).fluentPut("status", "1");
    }

    static JSONObject fail(String message) {
        return new JSONObject(true).fluentPut("status", "0").fluentPut("message", message);
    }

    /** A parameter: "" when missing or "null". */
    static String s(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.equals("null") ? "" : value;
    }

    static String str(JSONObject record, String key) {
        String value = record == null ? null : record.getString(key);
        return value == null ? "" : value;
    }

    static Double num(String value) {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The keys of record; empty ones as "" when required, else left out. */
    private static JSONObject pick(JSONObject record, boolean required, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String key : keys) {
            String value = str(record, key);
            if (required || !value.isEmpty()) {
                o.put(key, value);
            }
        }
        return o;
    }

    /** The first record whose keys equal the values given as key, value, key, value... */
    private static JSONObject first(Iterable<JSONObject> records, String... keyValues) {
        for (JSONObject record : records) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= keyValues[i + 1].equals(record.getString(keyValues[i]));
            }
            if (match) {
                return record;
            }
        }
        return null;
    }

    private static JSONObject first(Map<String, JSONObject> records, String... keyValues) {
        return first(records.values(), keyValues);
    }

    private static List<JSONObject> newestFirst(Map<String, JSONObject> records) {
        List<JSONObject> list = new ArrayList<>(records.values());
        Collections.reverse(list);
        return list;
    }

    private String next(String table) {
        return String.valueOf(sequences.merge(table, 1, Integer::sum));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
