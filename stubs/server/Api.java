// Stands in for the app's servers: the resort API under /api/v1/ (tokens, users, resort days, leaderboard, groups, memberships, locations, wait times).
package server;

import java.io.IOException;
import java.util.*;

import static server.LocalServer.*;

final class Api {
    /**
     * Status of an invitation not yet accepted; a PATCH may set only this or ACTIVE.
     */
    static final String PENDING = "PENDING_USER_ACCEPTANCE";
    /**
     * Order matters: stats fills its array by these indices, and index 5 (speed_average) is
     * derived from indices 3 and 6 after the loop.
     */
    static final String[] STATS = {"total_days_skied", "total_tracks", "total_distance_vertical", "total_distance_surface", "speed_max", "speed_average", "total_duration"};
    private final LocalServer server;
    /**
     * Token record of the current request, set by check and read by handle for the caller's
     * external id; on an optional route called without a header it is a map whose user is null.
     */
    private Map<String, Object> token;

    Api(LocalServer server) { this.server = server; }

    Res handle(Req req) throws IOException {
        if (!req.path.startsWith("/api/v1/")) return error(404, "Not found: " + req.path);
        // Eight characters is the length of the /api/v1/ prefix, so p[0] is the first resource
        // segment.
        String path = req.path.substring(8);
        String[] p = path.split("/");
        if (path.equals("auth") && req.method.equals("POST")) return auth(req);
        if (path.equals("addresses") && req.method.equals("POST")) {
            if (blank((String) req.json().get("address"))) return error(422, "Address can't be blank");
            server.list("addresses").add(map("address", req.json().get("address"), "created_at", iso(System.currentTimeMillis())));
            return json(201, map());
        }
        String shape = req.method + " " + path.replaceAll("^(users|resorts)/(?!check_)[^/]+", "$1/*").replaceAll("(user_groups|user_group_memberships)/[^/]+", "$1/*");
        // A user token is needed for group routes, for a user_group_id filter, for nested user
        // paths other than profile_image and for any non-GET under users/; POST users has no slash
        // after users and so takes an app token.
        boolean userToken = path.contains("user_group") || req.params.containsKey("user_group_id") || path.matches("users/.+/.+") && !path.endsWith("profile_image")
                || path.startsWith("users/") && !req.method.equals("GET");
        // Lift lists and the wait-time feed may be called with no token at all, but a token that
        // is sent must still be valid.
        Res denied = check(req, userToken, path.endsWith("/lifts") || path.equals("wait_times/feed"));
        if (denied != null) return denied;
        // Null for an app token or for a tokenless optional route.
        String me = (String) token.get("user");
        Map<String, Object> users = server.table("users"), groups = server.table("groups"), members = server.table("memberships");
        // Anything under users/X other than the check_ queries and the public profile image must
        // name the caller, so an app token (me null) is refused here too.
        if (p[0].equals("users") && p.length > 1 && !p[1].startsWith("check_") && !shape.equals("GET users/*/profile_image") && !p[1].equals(me))
            return error(403, "You are trying to mutate a resource that belongs to another user");
        switch (shape) {
            case "GET wait_times/feed_status": return json(200, map("disable_wait_times", false));
            case "POST wait_times": {
                Map<String, Object> w = map(req.json().get("wait_time"));
                if (w == null || w.get("lift_id") == null || !(w.get("duration") instanceof Number)) return error(422, "lift_id and duration are required");
                w.put("received", System.currentTimeMillis());
                // Reports older than 24 hours are dropped on every post; the feed itself only
                // averages the last hour.
                server.list("wait_times").removeIf(o -> ((Number) map(o).get("received")).longValue() < System.currentTimeMillis() - 86400000L);
                server.list("wait_times").add(w);
                return json(201, map("wait_time", w));
            }
            case "GET wait_times/feed": return waitTimes(req);
            case "GET leaderboard": return leaderboard(req, me);
            case "POST users": return saveUser(req, null);
            case "PATCH users/*": return saveUser(req, p[1]);
            case "DELETE users/*": {
                // Uses me rather than p[1]; the ownership test above makes them equal.
                users.remove(me);
                server.table("locations").remove(me);
                server.table("resort_days").values().removeIf(d -> me.equals(map(d).get("user")));
                // Iterates a copy because leave removes entries from the memberships table, and an
                // owner leaving removes the group's other memberships as well.
                for (Object m : new ArrayList<>(members.values())) if (me.equals(map(m).get("user"))) leave(map(m));
                server.table("tokens").values().removeIf(t -> me.equals(map(t).get("user")));
                return json(200, map());
            }
            // No exclusion id is passed, so the caller's own current name also counts as taken.
            case "GET users/check_display_name": return json(200, map("display_name_exists", taken(users, "display_name", req.params.get("display_name"), null)));
            case "GET users/check_user_attributes":
                return json(200, map("display_name_exists", taken(users, "display_name", req.params.get("display_name"), null),
                        "email_address_exists", taken(users, "email_address", req.params.get("email_address"), null)));
            case "GET users/*/profile_image": {
                // Matched by either urr_id or external_id and open to any valid token; a user
                // without an image gets an empty string.
                for (Object u : users.values())
                    if (p[1].equals(map(u).get("urr_id")) || p[1].equals(map(u).get("external_id")))
                        return json(200, map("profile_image", map(u).getOrDefault("profile_image", "")));
                return error(404, "No UserResortRegistration found with that external_id");
            }
            case "POST users/*/resort_days": return resortDay(req, me);
            case "GET users/*/user_group_memberships": {
                List<Object> list = new ArrayList<>();
                // mine also counts unbound invitations sent to the caller's e-mail address, so
                // pending invitations are listed too.
                for (Object m : members.values()) if (mine(map(m), me)) list.add(membershipView(map(m)));
                return json(200, map("user_group_memberships", list));
            }
            case "GET resorts/*/resort_notification_tags": return feed("notification_tags.json", req);
            // The season picks the file, e.g. season=summer serves lifts-summer.json; winter when
            // the parameter is absent.
            case "GET resorts/*/lifts": return feed("lifts-" + req.params.getOrDefault("season", "winter") + ".json", req);
            case "GET resorts/*/leaderboard_milestones": return achievements(req, p[1], false);
            case "GET resorts/*/leaderboard_campaigns": return achievements(req, p[1], true);
            case "POST resorts/*/user_groups": {
                Map<String, Object> g = map(req.json().get("user_group"));
                String name = g == null ? null : (String) g.get("name");
                if (blank(name)) return error(422, "Name can't be blank");
                // Names are unique per resort, trimmed and compared case-insensitively: " Crew "
                // clashes with an existing "crew".
                for (Object o : groups.values())
                    if (p[1].equals(map(o).get("resort_identifier")) && name.trim().equalsIgnoreCase((String) map(o).get("name"))) return error(422, "Name has already been taken");
                String gid = String.valueOf(server.next());
                groups.put(gid, g = map("id", Long.valueOf(gid), "name", name.trim(), "resort_identifier", p[1], "owner", me));
                // The creator joins at once as the ACTIVE owner, with the e-mail address of their
                // user record.
                Map<String, Object> m = addMember(gid, me, (String) map(users.get(me)).get("email_address"), "ACTIVE", true);
                return json(201, map("user_group", groupView(g), "user_group_membership", membershipView(m)));
            }
        }
        // Everything below concerns one group: p = resorts/R/user_groups/G[/...]
        boolean inGroup = p.length > 3 && p[0].equals("resorts") && p[2].equals("user_groups");
        // groups is keyed by the id string, which is p[3].
        Map<String, Object> g = inGroup ? map(groups.get(p[3])) : null;
        if (inGroup && g == null) return error(404, "Could not find UserGroup with id " + p[3]);
        Map<String, Object> mine = g == null ? null : member(p[3], me);
        // A non-member gets the same kind of 404 as for a missing group; PATCH passes through and
        // is held to the membership's own ownership test below.
        if (g != null && mine == null && !req.method.equals("PATCH")) return error(404, "No user group found with that id " + p[3]);
        // Only ACTIVE members may invite or read and post locations; a pending invitee can still
        // view the group and answer the invitation.
        boolean active = mine != null && "ACTIVE".equals(mine.get("status"));
        switch (shape) {
            case "GET resorts/*/user_groups/*": return json(200, map("user_group", groupView(g)));
            case "DELETE resorts/*/user_groups/*":
                // Only the owner recorded when the group was created may delete it.
                if (!me.equals(g.get("owner"))) return error(403, "You are trying to mutate a resource that belongs to another user");
                members.values().removeIf(m -> p[3].equals(String.valueOf(map(m).get("group_id"))));
                groups.remove(p[3]);
                return json(200, map());
            case "POST resorts/*/user_groups/*/user_group_memberships": {
                if (!active) return error(403, "You are trying to mutate a resource of a group you have not joined");
                Map<String, Object> body = req.json();
                // Invitees come from email_addresses, from a single
                // user_group_membership.email_address, or from both; the list is a new ArrayList,
                // so adding to it leaves the request body as it was.
                List<Object> emails = new ArrayList<>(body.get("email_addresses") instanceof List ? (List<?>) body.get("email_addresses") : List.of());
                if (body.get("user_group_membership") != null) emails.add(map(body.get("user_group_membership")).get("email_address"));
                List<Object> added = new ArrayList<>();
                for (Object e : emails) {
                    if (blank((String) e)) return error(422, "Email address can't be blank");
                    String ext = null;
                    // An address matching a registered user's e-mail (case-insensitive) binds the
                    // invitation to that user's external id; otherwise it stays an address-only
                    // invitation.
                    for (Object u : users.values()) if (((String) e).equalsIgnoreCase((String) map(u).get("email_address"))) ext = (String) map(u).get("external_id");
                    boolean dup = false;
                    // Present already means the same user in this group or, for an unregistered
                    // address, the same e-mail; such entries are skipped without error and left
                    // out of the response.
                    for (Object m : members.values())
                        dup |= p[3].equals(String.valueOf(map(m).get("group_id"))) && (ext != null ? ext.equals(map(m).get("user")) : ((String) e).equalsIgnoreCase((String) map(m).get("email_address")));
                    if (!dup) added.add(membershipView(addMember(p[3], ext, (String) e, PENDING, false)));
                }
                return json(201, map("user_group_memberships", added));
            }
            case "PATCH resorts/*/user_groups/*/user_group_memberships/*":
            case "DELETE resorts/*/user_groups/*/user_group_memberships/*": {
                Map<String, Object> m = map(members.get(p[5]));
                // The membership must belong to the group named in the path, so an id from another
                // group gives 404.
                if (m == null || !p[3].equals(String.valueOf(m.get("group_id")))) return error(404, "Could not find user group membership with id " + p[5]);
                boolean own = mine(m, me);
                if (req.method.equals("DELETE")) {
                    // A member may remove their own membership and the group owner may remove
                    // anyone's; leave deletes the whole group when the removed membership is the
                    // owner's.
                    if (!own && !me.equals(g.get("owner"))) return error(403, "You are trying to mutate a resource that belongs to another user");
                    leave(m);
                    return json(200, map());
                }
                if (!own) return error(403, "You are trying to mutate a resource that belongs to another user");
                Map<String, Object> change = map(req.json().get("user_group_membership"));
                if (change == null) return error(422, "user_group_membership is required");
                if (change.get("status") != null) {
                    if (!List.of("ACTIVE", PENDING).contains(change.get("status"))) return error(422, "Status is invalid");
                    m.put("status", change.get("status"));
                    // Setting user to me turns an e-mail invitation into the caller's own
                    // membership, so later checks match it by external id.
                    m.put("user", me);
                }
                // Values that are not Boolean are ignored rather than rejected.
                if (change.get("is_sharing_location") instanceof Boolean) m.put("is_sharing_location", change.get("is_sharing_location"));
                return json(200, map("user_group_membership", membershipView(m)));
            }
            case "GET resorts/*/user_groups/*/locations": {
                if (!active) return error(403, "You are trying to read a resource of a group you have not joined");
                List<Object> list = new ArrayList<>();
                for (Object o : members.values()) {
                    // Locations are stored once per user, not per group, so a posted position
                    // shows in every group where that user shares location.
                    Map<String, Object> m = map(o), loc = map(server.table("locations").get((String) m.get("user")));
                    // The caller is left out, as are pending members and members not sharing their
                    // location.
                    if (loc != null && !me.equals(m.get("user")) && p[3].equals(String.valueOf(m.get("group_id")))
                            && "ACTIVE".equals(m.get("status")) && Boolean.TRUE.equals(m.get("is_sharing_location"))) {
                        Map<String, Object> v = new LinkedHashMap<>(loc);
                        v.put("name", map(users.get((String) m.get("user"))).get("display_name"));
                        list.add(v);
                    }
                }
                return json(200, map("locations", list));
            }
            case "POST resorts/*/user_groups/*/locations": {
                if (!active) return error(403, "You are trying to mutate a resource of a group you have not joined");
                // Accepts either {"location": {...}} or the coordinates at the top level of the
                // body.
                Map<String, Object> body = req.json(), loc = map(body.getOrDefault("location", body));
                if (!(loc.get("latitude") instanceof Number) || !(loc.get("longitude") instanceof Number)) return error(422, "latitude and longitude are required");
                // Only latitude, longitude and altitude are kept, plus the server's own timestamp;
                // altitude may be null.
                loc = map("latitude", loc.get("latitude"), "longitude", loc.get("longitude"), "altitude", loc.get("altitude"), "updated_at", iso(System.currentTimeMillis()));
                server.table("locations").put(me, loc);
                return json(201, map("location", loc));
            }
        }
        return error(404, "No route for " + shape);
    }

    /** Sets token for a valid Bearer token (a user token where needed); the optional ones are checked only when sent. */
    private Res check(Req req, boolean user, boolean optional) {
        String auth = req.header("Authorization");
        // Reset first, so a request that fails or skips authentication never sees the previous
        // request's token.
        token = map("user", null);
        if (optional && auth == null) return null;
        // The literal "Bearer null" also counts as a missing token.
        if (auth == null || !auth.startsWith("Bearer ") || blank(auth.substring(7)) || auth.equals("Bearer null")) return error(401, "MISSING_TOKEN");
        token = map(server.table("tokens").get(auth.substring(7)));
        if (token == null) return error(401, "INVALID_TOKEN: unknown token");
        if (((Number) token.get("expires")).longValue() < System.currentTimeMillis()) return error(401, "EXPIRED_TOKEN");
        // App tokens, whose user is null, are refused where a user token is needed.
        if (user && token.get("user") == null) return error(401, "INVALID_TOKEN: a user token is required");
        return null;
    }

    private Res auth(Req req) {
        String app = req.params.get("app_id"), ext = req.params.get("user_external_id");
        // auth_id must be present, but its value is not checked.
        if (blank(app) || blank(req.params.get("auth_id"))) return error(400, "app_id and auth_id are required");
        // Without user_external_id the new token is an app token.
        Map<String, Object> u = ext == null ? null : map(server.table("users").get(ext));
        if (ext != null && u == null) return error(404, "No UserResortRegistration found with that external_id");
        // Tokens last 24 hours; expired ones are pruned here, on each token request, while check
        // refuses them on lookup.
        long expires = System.currentTimeMillis() + 86400000L;
        server.table("tokens").values().removeIf(t -> ((Number) map(t).get("expires")).longValue() < System.currentTimeMillis());
        String t = LocalServer.newId();
        server.table("tokens").put(t, map("app_id", app, "user", ext, "expires", expires));
        Map<String, Object> r = map("token", t, "expiration", iso(expires));
        if (u != null) r.put("user", userView(u));
        return json(200, r);
    }

    private Res saveUser(Req req, String ext) {
        Map<String, Object> b = map(req.json().get("user")), users = server.table("users");
        if (b == null) return error(422, "user is required");
        if (ext == null) {
            ext = (String) b.get("external_id");
            // Creation takes the id from the body and needs at least 8 characters.
            if (ext == null || ext.length() < 8) return error(422, "Invalid external id");
            // An existing id is refused unless the request path contains allow_overwrite, in which
            // case the body is merged into the existing record.
            if (users.containsKey(ext) && !req.path.contains("allow_overwrite")) return error(422, "External id already exists");
        }
        // The caller's own record is excluded, so a PATCH may resend its current name and e-mail
        // address.
        if (taken(users, "display_name", (String) b.get("display_name"), ext)) return error(422, "Display name has already been taken");
        if (taken(users, "email_address", (String) b.get("email_address"), ext)) return error(422, "Email address has already been taken");
        // New users get an urr_id from the server's counter; existing ones keep theirs.
        Map<String, Object> u = map(users.computeIfAbsent(ext, k -> map("external_id", k, "urr_id", String.valueOf(server.next()))));
        // Removing external_id stops the body from overwriting the key field, and putAll merges,
        // so fields not sent keep their old values.
        b.remove("external_id");
        u.putAll(b);
        return json(req.method.equals("POST") ? 201 : 200, map("user", userView(u)));
    }

    @SuppressWarnings("unchecked")
    private Res resortDay(Req req, String me) {
        Map<String, Object> body = req.json(), d = map(body.get("resort_day")), days = server.table("resort_days");
        if (d == null || blank((String) d.get("log_date")) || !(d.get("tracks") instanceof List)) return error(422, "log_date and tracks are required");
        // One record per user, calendar day and resort; day drops any time part of log_date.
        String key = me + "|" + day(d.get("log_date")) + "|" + d.get("resort_identifier");
        Map<String, Object> old = map(days.get(key));
        Object force = body.get("force_replace_data");
        // force_replace_data true or any non-zero number replaces the stored day outright.
        if (old != null && !(Boolean.TRUE.equals(force) || force instanceof Number && ((Number) force).intValue() != 0)) {
            // Otherwise tracks are merged by start_time compared as text: stored A,B plus sent A,C
            // gives A,B,C, and the stored day replaces the rest of the sent one.
            List<Object> tracks = (List<Object>) old.get("tracks");
            for (Object t : (List<?>) d.get("tracks")) {
                boolean known = false;
                for (Object o : tracks) known |= String.valueOf(map(o).get("start_time")).equals(String.valueOf(map(t).get("start_time")));
                if (!known) tracks.add(t);
            }
            d = old;
        }
        d.put("user", me);
        days.put(key, d);
        return json(201, map("resort_day", d));
    }

    private Res waitTimes(Req req) {
        Map<String, List<Double>> byLift = new LinkedHashMap<>();
        // Only reports received in the last hour count.
        for (Object o : server.list("wait_times"))
            if (((Number) map(o).get("received")).longValue() > System.currentTimeMillis() - 3600000L)
                byLift.computeIfAbsent(String.valueOf(map(o).get("lift_id")), k -> new ArrayList<>()).add(((Number) map(o).get("duration")).doubleValue());
        Map<String, Object> times = new LinkedHashMap<>(), sizes = new LinkedHashMap<>();
        byLift.forEach((lift, d) -> {
            // The average is divided by 60 and rounded: durations 90 and 150 average 120, shown as
            // "2 min".
            times.put(lift, Math.round(d.stream().mapToDouble(Double::doubleValue).average().orElse(0) / 60) + " min");
            // Sample sizes are sent as strings.
            sizes.put(lift, String.valueOf(d.size()));
        });
        Map<String, Object> r = map("wait_times", times);
        // Sample sizes are included unless include_sample_size is exactly "false".
        if (!"false".equals(req.params.get("include_sample_size"))) r.put("sample_sizes", sizes);
        return json(200, r);
    }

    private Res leaderboard(Req req, String me) {
        String order = req.params.getOrDefault("order_by", "total_distance_vertical"), gid = req.params.get("user_group_id"), rid = req.params.get("resort_identifier");
        // additional_properties is a JSON array of stat names, each added to every row.
        List<?> extra = req.params.get("additional_properties") == null ? List.of() : (List<?>) Json.parse(req.params.get("additional_properties"));
        Collection<String> who = server.table("users").keySet();
        // With a group filter the caller must be a member or invitee, and only ACTIVE members are
        // ranked.
        if (gid != null) {
            if (server.table("groups").get(gid) == null) return error(404, "Could not find UserGroup with id " + gid);
            if (member(gid, me) == null) return error(404, "No user group found with that id " + gid);
            who = new ArrayList<>();
            for (Object m : server.table("memberships").values())
                if (gid.equals(String.valueOf(map(m).get("group_id"))) && "ACTIVE".equals(map(m).get("status"))) who.add((String) map(m).get("user"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> mine = null;
        for (String ext : who) {
            Map<String, Double> st = stats(ext, rid, day(req.params.get("start_date")), day(req.params.get("end_date")));
            Map<String, Object> u = map(server.table("users").get(ext));
            // Users with no days in the range are left off the board.
            if (st.get("total_days_skied") == 0 || u == null) continue;
            Map<String, Object> row = map("display_name", u.get("display_name"), "is_private", Boolean.TRUE.equals(u.get("is_private")),
                    "force_hide_display_name", false, "total", out(order, st.getOrDefault(order, 0.0)), "total_days_skied", out("total_days_skied", st.get("total_days_skied")),
                    "total_tracks", out("total_tracks", st.get("total_tracks")), "has_profile_image", !blank((String) u.get("profile_image")), "urr_id", u.get("urr_id"));
            for (Object k : extra) row.put((String) k, out((String) k, st.getOrDefault(k, 0.0)));
            rows.add(row);
            // The caller's row is kept even when the limit later cuts it from the list; it is the
            // same map, so it still gets its rank below.
            if (ext.equals(req.params.get("user_external_id"))) mine = row;
        }
        // Sorted by total, highest first; ranks are 1-based and sent as strings.
        rows.sort((a, b) -> Double.compare(((Number) b.get("total")).doubleValue(), ((Number) a.get("total")).doubleValue()));
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("rank", String.valueOf(i + 1));
        // limit defaults to 50 and applies after ranking.
        Map<String, Object> r = map("leaderboard", rows.subList(0, Math.min(rows.size(), Integer.parseInt(req.params.getOrDefault("limit", "50")))));
        if (mine != null) r.put("user", mine);
        return json(200, r);
    }

    /** Milestones (all time) or campaigns (since start_date) from the feed file, each measured against one stat of the user. */
    private Res achievements(Req req, String rid, boolean campaigns) throws IOException {
        String ext = req.params.get("user_external_id");
        if (ext == null || server.table("users").get(ext) == null) return error(404, "No UserResortRegistration found with that external_id");
        // Campaigns count from start_date on; milestones use the user's whole history at this
        // resort.
        Map<String, Double> st = stats(ext, rid, campaigns ? day(req.params.get("start_date")) : null, null);
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) Json.parse(server.file(campaigns ? "campaigns.json" : "milestones.json"))) {
            Map<String, Object> a = new LinkedHashMap<>(map(o));
            if (a.get("target") == null) { // a heading ("subgroup") of the campaigns that follow it
                out.add(a);
                continue;
            }
            // stat is removed from the entry, so it is not sent back.
            double target = ((Number) a.get("target")).doubleValue(), value = st.getOrDefault((String) a.remove("stat"), 0.0);
            // The shown value is capped at the target: 7.6 against 5 gives "5 / 5", 3.4 against 10
            // gives "3 / 10".
            a.put("displayValue", Math.round(Math.min(value, target)) + " / " + Math.round(target));
            a.put(campaigns ? "rewardAllowed" : "milestoneReached", value >= target);
            out.add(a);
        }
        return json(200, map(campaigns ? "leaderboard_campaigns" : "leaderboard_milestones", out));
    }

    private Map<String, Double> stats(String ext, String rid, String from, String to) {
        double[] v = new double[STATS.length];
        for (Object o : server.table("resort_days").values()) {
            Map<String, Object> d = map(o);
            // Dates are compared as YYYY-MM-DD text, which sorts in calendar order; both bounds
            // are inclusive.
            String date = day(d.get("log_date"));
            // A null resort or bound applies no filter on it.
            if (!ext.equals(d.get("user")) || rid != null && !rid.equals(String.valueOf(d.get("resort_identifier")))
                    || from != null && date.compareTo(from) < 0 || to != null && date.compareTo(to) > 0) continue;
            v[0]++;
            for (Object t : (List<?>) d.get("tracks")) {
                v[1]++;
                v[2] += num(map(t).get("distance_vertical"));
                v[3] += num(map(t).get("distance_surface"));
                // speed_max is the highest value over all tracks, not a sum.
                v[4] = Math.max(v[4], num(map(t).get("speed_max")));
                v[6] += num(map(t).get("duration"));
            }
        }
        // Average speed is total surface distance over total duration: 3000 over 600 gives 5.0,
        // and 0 when no duration was logged.
        v[5] = v[6] > 0 ? v[3] / v[6] : 0;
        Map<String, Double> r = new LinkedHashMap<>();
        for (int i = 0; i < STATS.length; i++) r.put(STATS[i], v[i]);
        return r;
    }

    private Map<String, Object> addMember(String gid, String ext, String email, String status, boolean owner) {
        String id = String.valueOf(server.next());
        // group_id is stored as a Long, which is why lookups compare its String.valueOf with ids
        // taken from the path.
        Map<String, Object> m = map("id", id, "group_id", Long.valueOf(gid), "user", ext, "email_address", email, "status", status,
                "is_owner", owner, "is_sharing_location", false,
                "invitation_link", "https://api.service.example/join?user_group_id=" + gid + "&user_group_membership_id=" + id);
        server.table("memberships").put(id, m);
        return m;
    }

    /** Removes a membership; an owner leaving takes the group and its memberships with it. */
    private void leave(Map<String, Object> m) {
        String gid = String.valueOf(m.get("group_id"));
        server.table("memberships").remove((String) m.get("id"));
        if (Boolean.TRUE.equals(m.get("is_owner"))) {
            // The removed membership's is_owner flag decides; the group and every remaining
            // membership of it go too.
            server.table("groups").remove(gid);
            server.table("memberships").values().removeIf(o -> gid.equals(String.valueOf(map(o).get("group_id"))));
        }
    }

    /** The user's own membership of the group, or an invitation sent to the user's e-mail address. */
    private Map<String, Object> member(String gid, String me) {
        // Returns the first match, whether own membership or invitation.
        for (Object m : server.table("memberships").values()) if (gid.equals(String.valueOf(map(m).get("group_id"))) && mine(map(m), me)) return map(m);
        return null;
    }

    private boolean mine(Map<String, Object> m, String me) {
        Map<String, Object> u = map(server.table("users").get(me));
        // An e-mail match counts only for invitations not yet bound to a user; a null caller
        // matches nothing.
        return me != null && (me.equals(m.get("user")) || m.get("user") == null && u != null && u.get("email_address") != null
                && ((String) u.get("email_address")).equalsIgnoreCase((String) m.get("email_address")));
    }

    private Map<String, Object> membershipView(Map<String, Object> m) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        v.put("group_name", map(server.table("groups").get(String.valueOf(m.get("group_id")))).get("name"));
        // The member's external id is never returned, and group_name is added from the groups
        // table.
        v.remove("user");
        return v;
    }

    private Map<String, Object> groupView(Map<String, Object> g) {
        List<Object> list = new ArrayList<>();
        for (Object o : server.table("memberships").values()) {
            Map<String, Object> m = map(o), u = map(server.table("users").get(String.valueOf(m.get("user"))));
            // Invitees without an account are shown with their e-mail address in place of a
            // display name.
            if (String.valueOf(g.get("id")).equals(String.valueOf(m.get("group_id"))))
                list.add(map("id", m.get("id"), "display_name", u != null ? u.get("display_name") : m.get("email_address"), "email_address", m.get("email_address"),
                        "is_owner", m.get("is_owner"), "status", m.get("status"), "is_sharing_location", m.get("is_sharing_location")));
        }
        return map("id", g.get("id"), "name", g.get("name"), "resort_identifier", g.get("resort_identifier"), "user_group_memberships", list);
    }

    private static Map<String, Object> userView(Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>(u);
        // Works on a copy, so the stored profile_image stays and only a has_profile_image flag is
        // returned.
        v.put("has_profile_image", !blank((String) v.remove("profile_image")));
        return v;
    }

    private static boolean taken(Map<String, Object> users, String key, String value, String except) {
        // A blank value is never taken; others match trimmed and case-insensitively, skipping the
        // record whose external_id equals except.
        for (Object u : users.values())
            if (!blank(value) && value.trim().equalsIgnoreCase((String) map(u).get(key)) && !map(u).get("external_id").equals(except)) return true;
        return false;
    }

    private Res feed(String name, Req req) throws IOException { return server.feed(name, req); }

    /**
     * Keeps the first ten characters, the YYYY-MM-DD part of an ISO timestamp; shorter values pass
     * whole and null stays null.
     */
    private static String day(Object date) { return date == null ? null : String.valueOf(date).substring(0, Math.min(10, String.valueOf(date).length())); }

    /** Days and tracks are counts, shown by the app as whole numbers. */
    private static Object out(String key, Double v) { return key.equals("total_days_skied") || key.equals("total_tracks") ? (Object) Math.round(v) : v; }

    /**
     * Null counts as 0 and strings are parsed, so a non-numeric string throws
     * NumberFormatException.
     */
    private static double num(Object o) { return o instanceof Number ? ((Number) o).doubleValue() : o == null ? 0 : Double.parseDouble(o.toString()); }
}
