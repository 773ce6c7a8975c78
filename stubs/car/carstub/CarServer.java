// Stand-in for the car's head unit (a device these machines lack): its HTTP service on a loopback
// port, over a folder of media files. Settings (system properties): car.port (0: any free port),
// car.media (the folder; its sub-folders video, image, panorama and illegal give the type),
// car.code (the verification code the car shows) and car.id. A file's lock state and time are the
// service's own data, kept while it runs. Every answer is the envelope {code, msg, data}. A file's
// path is /media/<id>-<base name> and its thumbnail's /thumb/<id>-<base name>, the form the app reads
// the name from; a video's thumbnail is the .jpg of the same base name beside it, if there is one.
package carstub;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CarServer {
   static final String[] FOLDERS = {"video", "image", "panorama", "illegal"};

   /** One recording the car holds. */
   static final class Item {
      final File file;
      final int type;
      final long time;
      volatile boolean locked;

      Item(File file, int type, long time) {
         this.file = file;
         this.type = type;
         this.time = time;
      }

      String id() {
         return type + "-" + time;
      }

      String baseName() {
         String name = file.getName();
         return name.substring(0, name.lastIndexOf('.'));
      }

      File thumb() {
         File thumb = new File(file.getParentFile(), baseName() + ".jpg");
         return thumb.exists() ? thumb : file;
      }
   }

   private final Gson gson = new Gson();
   private final String code;
   private final String carId;
   private final Map<String, Item> items = new ConcurrentHashMap<>();
   private final Set<String> tokens = ConcurrentHashMap.newKeySet();
   private final HttpServer server;
   private volatile long dropAfterBytes = -1;
   private volatile long dropAfterMillis;

   public CarServer(File root, String code, String carId, int port) throws IOException {
      this.code = code;
      this.carId = carId;
      index(root);
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", this::handle);
      server.start();
   }

   /** A server with the settings, or their defaults: any free port, the sample folder, code 1234. */
   public static CarServer start() throws IOException {
      return new CarServer(new File(System.getProperty("car.media", "stubs/car/media")),
            System.getProperty("car.code", "1234"), System.getProperty("car.id", "CAR-01"),
            Integer.getInteger("car.port", 0));
   }

   public int port() {
      return server.getAddress().getPort();
   }

   public String code() {
      return code;
   }

   public String carId() {
      return carId;
   }

   /**
    * From now on, a file is cut off after this many bytes and this many milliseconds, as when the
    * car's Wi-Fi drops.
    */
   public void dropFilesAfter(long bytes, long millis) {
      dropAfterBytes = bytes;
      dropAfterMillis = millis;
   }

   public void stop() {
      server.stop(0);
   }

   private void index(File root) {
      for (int i = 0; i < FOLDERS.length; i++) {
         File[] files = new File(root, FOLDERS[i]).listFiles();
         if (files == null) continue;
         for (File file : files) {
            if (!file.getName().endsWith(i == 1 ? ".jpg" : ".mp4")) continue;
            long time = file.lastModified() / 1000 * 1000;
            while (items.containsKey((i + 1) + "-" + time)) time -= 1000;
            Item item = new Item(file, i + 1, time);
            items.put(item.id(), item);
         }
      }
   }

   private void handle(HttpExchange exchange) throws IOException {
      try {
         String path = exchange.getRequestURI().getPath();
         Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
         if (path.startsWith("/media/") || path.startsWith("/thumb/")) {
            String name = path.substring(path.indexOf('/', 1) + 1);
            int end = name.indexOf('-', name.indexOf('-') + 1);
            Item item = end < 0 ? null : items.get(name.substring(0, end));
            file(exchange, item == null ? null : path.startsWith("/thumb/") ? item.thumb() : item.file);
            return;
         }
         if (path.equals("/escort/app/login")) {
            String given = JsonParser.parseString(body(exchange)).getAsJsonObject().get("code").getAsString();
            if (!code.equals(given)) {
               answer(exchange, -1, "验证码错误", null);
               return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("carId", carId);
            data.put("token", token);
            answer(exchange, 0, "", data);
            return;
         }
         String token = exchange.getRequestHeaders().getFirst("token");
         if (token == null || !tokens.contains(token)) {
            answer(exchange, 101, "未登录", null);
            return;
         }
         switch (path) {
            case "/escort/app/logout":
               tokens.remove(token);
               answer(exchange, 0, "", null);
               break;
            case "/escort/media/list":
               answer(exchange, 0, "", list(Integer.parseInt(query.get("type")), query.getOrDefault("lastId", ""),
                     Integer.parseInt(query.get("size")), Integer.parseInt(query.getOrDefault("lockState", "-1"))));
               break;
            case "/escort/media/list/quantity": {
               int type = Integer.parseInt(query.get("type"));
               Map<String, Object> data = new LinkedHashMap<>();
               data.put("type", type);
               data.put("count", matching(type, Integer.parseInt(query.getOrDefault("lockState", "-1"))).size());
               answer(exchange, 0, "", data);
               break;
            }
            case "/escort/media/delete/v2":
               answer(exchange, 0, "", operate(ids(exchange), null));
               break;
            case "/escort/media/state":
               answer(exchange, 0, "", operate(ids(exchange), "1".equals(query.get("lock"))));
               break;
            default:
               exchange.sendResponseHeaders(404, -1);
         }
      } catch (RuntimeException e) {
         answer(exchange, -1, String.valueOf(e.getMessage()), null);
      } finally {
         exchange.close();
      }
   }

   private List<Item> matching(int type, int lockState) {
      List<Item> result = new ArrayList<>();
      for (Item item : items.values()) {
         if (item.type == type && (lockState != 1 || item.locked)) result.add(item);
      }
      result.sort((a, b) -> Long.compare(b.time, a.time));
      return result;
   }

   private List<Map<String, Object>> list(int type, String lastId, int size, int lockState) {
      long before = lastId.isEmpty() ? Long.MAX_VALUE : Long.parseLong(lastId.substring(lastId.indexOf('-') + 1));
      List<Map<String, Object>> page = new ArrayList<>();
      for (Item item : matching(type, lockState)) {
         if (item.time >= before) continue;
         if (page.size() == size) break;
         Map<String, Object> entity = new LinkedHashMap<>();
         entity.put("id", item.id());
         entity.put("timestamp", item.time);
         entity.put("length", item.file.length());
         entity.put("type", item.type);
         entity.put("duration", item.type == 2 ? 0 : 10000);
         entity.put("width", 1920);
         entity.put("height", 1080);
         entity.put("thumbPath", "/thumb/" + item.id() + "-" + item.baseName());
         entity.put("filePath", "/media/" + item.id() + "-" + item.baseName());
         entity.put("isLocked", item.locked);
         entity.put("road", "未知");
         page.add(entity);
      }
      return page;
   }

   /** Deletes (lock null) or locks the items; a locked item is not deleted. */
   private Map<String, List<String>> operate(List<String> ids, Boolean lock) {
      Map<String, List<String>> result = new HashMap<>();
      result.put("success", new ArrayList<>());
      result.put("failure", new ArrayList<>());
      for (String id : ids) {
         Item item = items.get(id);
         boolean done = item != null && (lock != null || (!item.locked && item.file.delete()));
         if (done && lock != null) item.locked = lock;
         if (done && lock == null) items.remove(id);
         result.get(done ? "success" : "failure").add(id);
      }
      return result;
   }

   private void file(HttpExchange exchange, File file) throws IOException {
      if (file == null || !file.isFile()) {
         exchange.sendResponseHeaders(404, -1);
         return;
      }
      byte[] bytes = Files.readAllBytes(file.toPath());
      exchange.sendResponseHeaders(200, bytes.length);
      long drop = dropAfterBytes;
      OutputStream out = exchange.getResponseBody();
      if (drop < 0) {
         out.write(bytes);
         out.close();
         return;
      }
      out.write(bytes, 0, (int) Math.min(drop, bytes.length));
      out.flush();
      try {
         Thread.sleep(dropAfterMillis);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
      // a handler that fails makes the server close the connection mid-body
      throw new IOException("the car's Wi-Fi dropped");
   }

   private List<String> ids(HttpExchange exchange) throws IOException {
      return gson.fromJson(body(exchange), new TypeToken<List<String>>() {}.getType());
   }

   private static String body(HttpExchange exchange) throws IOException {
      try (InputStream in = exchange.getRequestBody()) {
         return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
   }

   private static Map<String, String> query(String raw) {
      Map<String, String> result = new HashMap<>();
      if (raw == null) return result;
      for (String pair : raw.split("&")) {
         int eq = pair.indexOf('=');
         if (eq > 0) result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
      return result;
   }

   private void answer(HttpExchange exchange, int code, String msg, Object data) throws IOException {
      Map<String, Object> envelope = new LinkedHashMap<>();
      envelope.put("code", code);
      envelope.put("msg", msg);
      envelope.put("data", data);
      byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
      exchange.sendResponseHeaders(200, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(bytes);
      }
   }
}
