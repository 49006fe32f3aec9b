// Stand-in for the app's backend server, which can't be had: answers the requests of shared/API.md
// on 127.0.0.1 from in-memory state, started from stubs/seed/. Used by the tests and the start only.
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend extends Dispatcher {
    public static class User {
        public String id, username, password, email, phone, proPic = "";
    }

    public static class Post {
        public String id, userId, pic, description, createdAt, views = "0";
        public final Set<String> likes = new HashSet<>();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** Oldest first. */
    public final List<Post> posts = new ArrayList<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final MockWebServer server = new MockWebServer();

    /** Loads stubs/seed/ and listens on 127.0.0.1; the returned address ends with a slash. */
    public String start() throws IOException, JSONException {
        Path dir = Paths.get("stubs", "seed");
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(dir.resolve("seed.json")), "UTF-8"));
        JSONArray list = seed.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            addUser(o.getString("username"), o.getString("password"), o.getString("email"), o.getString("phone"));
        }
        list = seed.getJSONArray("posts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Post post = addPost(byName(o.getString("user")).id, o.getString("pic"), o.getString("description"));
            post.createdAt = o.getString("createdAt");
            post.views = o.getString("views");
            JSONArray likes = o.getJSONArray("likes");
            for (int j = 0; j < likes.length(); j++) {
                post.likes.add(byName(likes.getString(j)).id);
            }
            if (!files.containsKey(post.pic)) {
                files.put(post.pic, Files.readAllBytes(dir.resolve(post.pic)));
            }
        }
        server.setDispatcher(this);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return server.url("/").toString();
    }

    public User addUser(String username, String password, String email, String phone) {
        User user = new User();
        user.id = "u" + (users.size() + 1);
        user.username = username;
        user.password = password;
        user.email = email;
        user.phone = phone;
        users.put(user.id, user);
        return user;
    }

    public Post addPost(String userId, String pic, String description) {
        Post post = new Post();
        post.id = UUID.randomUUID().toString();
        post.userId = userId;
        post.pic = pic;
        post.description = description;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        post.createdAt = format.format(new Date());
        posts.add(post);
        return post;
    }

    public User byName(String username) {
        for (User user : users.values()) {
            if (user.username.equals(username)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            String path = request.getRequestUrl().encodedPath().substring(1);
            if (path.startsWith("file/get/")) {
                byte[] bytes = files.get(path.substring("file/get/".length()));
                return bytes == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(bytes));
            }
            return new MockResponse().setBody(answer(path, request).toString());
        } catch (Exception e) {
            return new MockResponse().setBody("{\"status\":false}");
        }
    }

    synchronized JSONObject answer(String path, RecordedRequest request) throws Exception {
        JSONObject reply = new JSONObject().put("status", false);
        User me = users.get(tokens.get(String.valueOf(request.getHeader("x-auth-token"))));
        String query = request.getRequestUrl().query();
        if (path.equals("user/login/")) {
            JSONObject in = new JSONObject(request.getBody().readUtf8());
            User user = byName(in.getString("username"));
            if (user != null && user.password.equals(in.getString("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.id);
                reply.put("status", true).put("data", new JSONObject().put("id", user.id).put("token", token)
                        .put("username", user.username).put("email", user.email).put("phone", user.phone));
            }
        } else if (path.equals("user/signup/")) {
            JSONObject in = new JSONObject(request.getBody().readUtf8());
            if (byName(in.getString("username")) == null) {
                addUser(in.getString("username"), in.getString("password"), in.getString("email"), in.getString("phone"));
                reply.put("status", true);
            }
        } else if (path.equals("user/forgot/")) {
            String email = new JSONObject(request.getBody().readUtf8()).getString("email");
            for (User user : users.values()) {
                if (user.email.equals(email)) {
                    reply.put("status", true);
                }
            }
        } else if (path.startsWith("troll/delete/")) {
            reply.put("status", posts.remove(post(path.substring("troll/delete/".length()))));
        } else if (path.equals("troll/all")) {
            page(reply, posts, query, null, false);
        } else if (me == null) {
            return reply;
        } else if (path.equals("user/me")) {
            reply.put("status", true).put("data", new JSONObject().put("username", me.username)
                    .put("proPic", me.proPic).put("email", me.email).put("phone", me.phone));
        } else if (path.equals("user/pro/image") || path.equals("troll/add/")) {
            Map<String, String> texts = new LinkedHashMap<>();
            String name = null;
            MultipartReader reader = new MultipartReader(request.getBody(),
                    MediaType.get(request.getHeader("Content-Type")).parameter("boundary"));
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                String field = disposition.replaceAll(".*?\\bname=\"([^\"]*)\".*", "$1");
                if (field.equals("photo")) {
                    name = UUID.randomUUID() + "-" + disposition.replaceAll(".*filename=\"([^\"]*)\".*", "$1");
                    files.put(name, part.body().readByteArray());
                } else {
                    texts.put(field, part.body().readUtf8());
                }
            }
            if (name != null) {
                if (path.equals("troll/add/")) {
                    addPost(me.id, name, texts.getOrDefault("description", ""));
                } else {
                    me.proPic = name;
                }
                reply.put("status", true);
            }
        } else if (path.equals("troll/all/logged/")) {
            page(reply, posts, query, me, false);
        } else if (path.startsWith("troll/like/")) {
            Post post = post(path.substring("troll/like/".length()));
            if (post != null) {
                post.likes.add(me.id);
                reply.put("status", true);
            }
        } else if (path.equals("troll/mine/")) {
            List<Post> mine = new ArrayList<>();
            for (Post post : posts) {
                if (post.userId.equals(me.id)) {
                    mine.add(post);
                }
            }
            if (query == null) {
                // ProfileActivity turns this list round to show the newest first, so it comes oldest first.
                JSONArray records = new JSONArray();
                for (Post post : mine) {
                    records.put(json(post, null, true));
                }
                reply.put("status", true).put("data", new JSONObject().put("records", records));
            } else {
                JSONObject data = new JSONObject();
                page(data, mine, query, null, true);
                reply.put("status", true).put("data", data);
            }
        }
        return reply;
    }

    Post post(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }

    /** One page of the list, newest first, as "data" (or "records" for the user's own posts). */
    void page(JSONObject reply, List<Post> list, String query, User me, boolean records) throws JSONException {
        int pageNo = Integer.parseInt(query.replaceAll(".*pageNo=(\\d+).*", "$1"));
        int size = Integer.parseInt(query.replaceAll(".*size=(\\d+).*", "$1"));
        JSONArray data = new JSONArray();
        for (int i = (pageNo - 1) * size; i < Math.min(pageNo * size, list.size()); i++) {
            data.put(json(list.get(list.size() - 1 - i), me, records));
        }
        reply.put("status", true).put("currentPage", pageNo).put("pages", Math.max(1, (list.size() + size - 1) / size))
                .put(records ? "records" : "data", data);
    }

    JSONObject json(Post post, User me, boolean record) throws JSONException {
        JSONObject o = new JSONObject().put("_id", post.id).put("pic", post.pic)
                .put("description", post.description).put("createdAt", post.createdAt);
        if (!record) {
            User user = users.get(post.userId);
            o.put("like_count", String.valueOf(post.likes.size())).put("comment_count", "0").put("view_count", post.views)
                    .put("user", new JSONObject().put("username", user.username).put("proPic", user.proPic));
            if (me != null) {
                o.put("isliked", String.valueOf(post.likes.contains(me.id)));
            }
        }
        return o;
    }
}
