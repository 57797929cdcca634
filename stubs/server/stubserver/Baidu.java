// Replacement of Baidu's web services for runs on this machine, served by the replacement of the app's backend
// (StubServer): LBS cloud search (geosearch v3 nearby/local) over the stored open posts (geotable 130717) and
// published resumes (130716), place search (place v2) over the places of data.json, and reverse geocoding.
// Answers are Baidu-shaped: numeric "status", 0 on success.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Baidu {

    private final Backend backend;

    Baidu(Backend backend) {
        this.backend = backend;
    }

    /** mode "nearby" (location=lng,lat, radius) or "local"; filter k:min,max|..., q keywords, sortby k:1|k:-1, paging. */
    JSONObject cloudSearch(String mode, Map<String, String> p) {
        List<JSONObject> rows;
        // No ak key is read or checked, whereas Baidu's cloud search rejects a request without a
        // valid ak.
        switch (Backend.s(p, "geotable_id")) {
            case "130717": rows = postRows(); break;
            case "130716": rows = resumeRows(); break;
            default: return failure(2, "geotable_id 无效");
        }
        double[] centre = null;
        if (mode.equals("nearby")) {
            centre = point(Backend.s(p, "location"), true);
            if (centre == null) {
                return failure(2, "location 无效");
            }
        } else if (!mode.equals("local")) {
            return null;
        }
        Double radius = Backend.num(Backend.s(p, "radius"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONArray location = row.getJSONArray("location");
            if (centre != null) {
                double d = Backend.distance(centre[0], centre[1], location.getDoubleValue(1), location.getDoubleValue(0));
                if (d > (radius == null ? 1000 : radius)) {
                    continue;
                }
                row.put("distance", (int) Math.round(d));
            }
            if (matches(row, Backend.s(p, "filter"), Backend.s(p, "q"))) {
                found.add(row);
            }
        }
        String sortby = Backend.s(p, "sortby");
        sort(found, sortby.isEmpty() && centre != null ? "distance:1" : sortby);
        int size = Math.max(1, intOr(Backend.s(p, "page_size"), 10));
        int from = Math.min(found.size(), intOr(Backend.s(p, "page_index"), 0) * size);
        List<JSONObject> page = found.subList(from, Math.min(found.size(), from + size));
        return new JSONObject(true).fluentPut("status", 0).fluentPut("total", found.size()).fluentPut("size", page.size())
                .fluentPut("contents", new JSONArray(new ArrayList<>(page)));
    }

    private List<JSONObject> postRows() {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject post : backend.posts.values()) {
            JSONObject store = backend.stores.get(post.getString("storeId"));
            JSONObject row = row(store, post.getString("post"));
            if (!Backend.open(post) || row == null) {
                continue;
            }
            String phone = Backend.str(store, "phone");
            put(row, "postId", post.getString("id"), true);
            put(row, "postDicValue", post.getString("post"), false);
            put(row, "storeName", Backend.storeName(store), false);
            put(row, "storeId", store.getString("id"), true);
            put(row, "postTypeDicValue", post.getString("postType"), false);
            put(row, "payTypeDicValue", post.getString("payRange"), false);
            put(row, "partTimePay", post.getString("partTimePay"), false);
            put(row, "partTimePayType", post.getString("partTimePayType"), false);
            put(row, "welfare", post.getString("welfare"), false);
            put(row, "storeImage", store.getString("shopImage"), false);
            put(row, "phone", phone.isEmpty() ? store.getString("contactsPhone") : phone, false);
            row.put("postCreateTime", (int) (post.getLongValue("postCreateTime") / 1000));
            put(row, "industryDicId", post.getString("industryId"), true);
            put(row, "postDicId", post.getString("postId"), true);
            put(row, "payTypeDicId", post.getString("payRangeId"), true);
            put(row, "postTypeDicId", post.getString("postTypeId"), true);
            rows.add(row);
        }
        return rows;
    }

    private List<JSONObject> resumeRows() {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject resume : backend.resumes.values()) {
            JSONObject row = row(resume, resume.getString("name"));
            if (!"true".equals(resume.getString("illumeSwitch")) || row == null) {
                continue;
            }
            put(row, "resumeId", resume.getString("id"), true);
            put(row, "sexDicId", resume.getString("sexId"), true);
            put(row, "birthday", resume.getString("birthday"), false);
            put(row, "postDicValue", resume.getString("post"), false);
            put(row, "postTypeDicValue", resume.getString("postType"), false);
            put(row, "phone", resume.getString("userPhone"), false);
            put(row, "industryDicId", resume.getString("industryId"), true);
            put(row, "postDicId", resume.getString("postId"), true);
            put(row, "postTypeDicId", resume.getString("postTypeId"), true);
            rows.add(row);
        }
        return rows;
    }

    /** The common columns of a row at the record's position (with its derived area and district), or null. */
    private JSONObject row(JSONObject placed, String title) {
        Double lat = Backend.num(Backend.str(placed, "latitude")), lng = Backend.num(Backend.str(placed, "longitude"));
        if (lat == null || lng == null) {
            return null;
        }
        JSONObject row = new JSONObject(true).fluentPut("title", title == null ? "" : title)
                .fluentPut("address", Backend.str(placed, "address")).fluentPut("location", new JSONArray().fluentAdd(lng).fluentAdd(lat));
        put(row, "cityAreaId", placed.getString("cityAreaId"), true);
        put(row, "cityAreaValue", placed.getString("area"), false);
        put(row, "districtValue", placed.getString("district"), false);
        return row;
    }

    /** Puts a column, as an int when numeric is set; leaves it out when empty (or not a number). */
    private static void put(JSONObject row, String key, String value, boolean numeric) {
        if (value == null || value.isEmpty()) {
            return;
        }
        if (!numeric) {
            row.put(key, value);
        } else if (value.matches("-?\\d{1,9}")) {
            row.put(key, Integer.valueOf(value));
        }
    }

    private static boolean matches(JSONObject row, String filter, String q) {
        for (String range : filter.split("\\|")) {
            int colon = range.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String[] bounds = range.substring(colon + 1).split(",");
            Double value = row.get(range.substring(0, colon)) instanceof Number ? row.getDouble(range.substring(0, colon)) : null;
            Double min = Backend.num(bounds[0].trim()), max = Backend.num(bounds[bounds.length - 1].trim());
            if (value == null || min != null && value < min || max != null && value > max) {
                return false;
            }
        }
        String text = String.join("\n", Backend.str(row, "title"), Backend.str(row, "address"), Backend.str(row, "welfare"),
                Backend.str(row, "cityAreaValue"), Backend.str(row, "districtValue"));
        for (String keyword : q.split(",")) {
            if (!keyword.trim().isEmpty() && !text.contains(keyword.trim())) {
                return false;
            }
        }
        return true;
    }

    private static void sort(List<JSONObject> rows, String sortby) {
        Comparator<JSONObject> order = (a, b) -> 0;
        for (String key : sortby.split("\\|")) {
            int colon = key.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String field = key.substring(0, colon);
            double direction = "-1".equals(key.substring(colon + 1).trim()) ? -1 : 1;
            order = order.thenComparingDouble(row -> row.get(field) instanceof Number
                    ? direction * row.getDoubleValue(field) : Double.MAX_VALUE);
        }
        rows.sort(order);
    }

    /** Places of data.json: q a substring of name, address or tag; near location (lat,lng) within radius, nearest first. */
    JSONObject placeSearch(Map<String, String> p) {
        // As in cloud search, no ak key is required here, unlike Baidu's place search, which
        // refuses a request without one.
        String q = Backend.s(p, "q").trim();
        double[] centre = point(Backend.s(p, "location"), false);
        Double radius = Backend.num(Backend.s(p, "radius"));
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> places = backend.list("places");
        for (int i = 0; i < places.size(); i++) {
            JSONObject place = places.get(i);
            double d = centre == null ? 0 : Backend.distance(centre[0], centre[1], place.getDoubleValue("lat"), place.getDoubleValue("lng"));
            if ((place.getString("name") + place.getString("address") + place.getString("tag")).contains(q)
                    && (radius == null || d <= radius)) {
                found.add(new JSONObject(true).fluentPut("name", place.getString("name")).fluentPut("address", place.getString("address"))
                        .fluentPut("location", new JSONObject(true).fluentPut("lat", place.get("lat")).fluentPut("lng", place.get("lng")))
                        .fluentPut("uid", "place" + (i + 1)).fluentPut("distance", (int) Math.round(d)));
            }
        }
        if (centre == null) {
            found.forEach(place -> place.remove("distance"));
        } else {
            found.sort(Comparator.comparingInt(place -> place.getIntValue("distance")));
        }
        int size = Math.max(1, intOr(Backend.s(p, "page_size"), 10));
        int from = Math.min(found.size(), intOr(Backend.s(p, "page_num"), 0) * size);
        return new JSONObject(true).fluentPut("status", 0).fluentPut("message", "ok").fluentPut("total", found.size())
                .fluentPut("results", new JSONArray(new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)))));
    }

    /** location=lat,lng: the address of the nearest place within 500 m, else the area's name. */
    JSONObject reverseGeocode(Map<String, String> p) {
        double[] at = point(Backend.s(p, "location"), false);
        if (at == null) {
            return failure(2, "location 无效");
        }
        JSONObject place = Backend.nearest(backend.list("places"), at[0], at[1], null);
        if (place != null && Backend.distance(at[0], at[1], place.getDoubleValue("lat"), place.getDoubleValue("lng")) <= 500) {
            // The address is returned as a top-level address field, unlike Baidu's reverse
            // geocoding, which puts it as formatted_address inside a result object.
            return new JSONObject(true).fluentPut("status", 0).fluentPut("address", place.getString("address"));
        }
        JSONObject area = Backend.nearest(backend.list("area"), at[0], at[1], null);
        if (area == null || Backend.distance(at[0], at[1], area.getDoubleValue("lat"), area.getDoubleValue("lng")) > 60000) {
            return failure(1, "无结果");
        }
        String city = backend.cityName(new JSONObject().fluentPut("cityAreaId", area.getString("id")));
        return new JSONObject(true).fluentPut("status", 0).fluentPut("address", city + "市" + area.getString("name") + "区");
    }

    /** {lat, lng} from "lat,lng", or from "lng,lat" when lngFirst. */
    private static double[] point(String text, boolean lngFirst) {
        String[] parts = text.split(",");
        Double a = parts.length == 2 ? Backend.num(parts[0].trim()) : null, b = parts.length == 2 ? Backend.num(parts[1].trim()) : null;
        if (a == null || b == null) {
            return null;
        }
        return lngFirst ? new double[]{b, a} : new double[]{a, b};
    }

    private static int intOr(String text, int fallback) {
        Double value = Backend.num(text);
        return value == null || value < 0 ? fallback : value.intValue();
    }

    private static JSONObject failure(int status, String message) {
        return new JSONObject(true).fluentPut("status", status).fluentPut("message", message);
    }
}
