/*
 * Stand-in for the firm's tracking server (it also commands vehicles, so it is not rebuilt): a small HTTP
 * server on 127.0.0.1 that answers the /MobilJson/ calls of ForaMobil from a JSON data file and from each
 * request's own parameters. Tests reach it through the JVM's http.proxyHost and http.proxyPort, so the
 * app's host names stay as they are.
 */
package trackingserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackingServer {
    private static final String PREFIX = "/MobilJson/";

    private final JsonObject data;
    private final HttpServer server;
    /** The path and query of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** Starts on a free port of 127.0.0.1 with the named data file, or stubs' own when the path is null. */
    public TrackingServer(String dataPath) throws IOException {
        try (Reader reader = dataPath != null
                ? Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)
                : new InputStreamReader(TrackingServer.class.getResourceAsStream("/tracking-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(PREFIX.length());
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        try (InputStream body = exchange.getRequestBody()) {
            while (body.read() != -1) {
                // POST and GET are answered alike: the parameters come in the query.
            }
        }
        byte[] answer;
        int status = 200;
        try {
            answer = answer(path, parameters(query)).getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | ParseException e) {
            status = 400;
            answer = new Gson().toJson(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> parameters(String query) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                parameters.put(name, value);
            }
        }
        return parameters;
    }

    private synchronized String answer(String path, Map<String, String> p) throws ParseException {
        JsonObject firm = data.getAsJsonObject("firm");
        switch (path) {
            case "GetLogin.aspx":
                return login(firm, p);
            case "PasswordChange2.aspx":
                boolean known = firm.get("FirmCode").getAsString().equalsIgnoreCase(required(p, "FirmCode"))
                        && findBy(data.getAsJsonArray("users"), "Email", required(p, "MailAddres")) != null;
                return String.valueOf(known);
            case "GetVehicleInfoData.aspx":
                return isFirm(firm, p) ? data.getAsJsonArray("vehicles").toString() : "[]";
            case "GetAlarm.aspx":
                return isFirm(firm, p) ? data.getAsJsonArray("alarms").toString() : "[]";
            case "Report/KMReport.aspx":
                return isFirm(firm, p) ? kmReport(p) : "[]";
            case "Report/StatusReport.aspx":
                return isFirm(firm, p) ? statusReport() : "[]";
            case "Report/VehicleMotionReport.aspx":
                return motionReport(p);
            case "Report/TemperatureReport.aspx":
                return temperatureReport(p);
            case "EngineStop.aspx":
                return engineStop(p);
            case "Rota/GetWorkOrder.aspx":
                return filter(data.getAsJsonArray("workOrders"), "UserId", required(p, "UserId")).toString();
            case "Rota/GetWorkOrderDetail.aspx":
                JsonElement stops = data.getAsJsonObject("workOrderDetails").get(required(p, "RotaDefinationId"));
                return stops == null ? "[]" : stops.toString();
            case "Rota/SetWorkOrderStatus.aspx":
                return setWorkOrderStatus(p);
            default:
                throw new IllegalArgumentException("Unknown service: " + path);
        }
    }

    private String login(JsonObject firm, Map<String, String> p) {
        JsonObject result = new JsonObject();
        JsonObject user = findBy(data.getAsJsonArray("users"), "UserName", required(p, "UserName"));
        if (!firm.get("FirmCode").getAsString().equalsIgnoreCase(required(p, "FirmCode"))) {
            result.addProperty("Status", "0");
            result.addProperty("Warning", "Firma kodu bulunamadı.");
        } else if (user == null || !user.get("Password").getAsString().equals(required(p, "Password"))) {
            result.addProperty("Status", "0");
            result.addProperty("Warning", "Kullanıcı adı veya şifre hatalı.");
        } else {
            for (String key : new String[]{"FirmId", "FirmName", "DomainName"}) {
                result.add(key, firm.get(key));
            }
            for (String key : new String[]{"UserId", "UserName", "UserAccountTimeId", "PhoneNumber", "Latitude", "Longitude", "WorkStatus"}) {
                result.add(key, user.get(key));
            }
            result.addProperty("Status", "1");
        }
        return result.toString();
    }

    private String kmReport(Map<String, String> p) throws ParseException {
        Date first = day(date(required(p, "FirstDate")));
        Date last = day(date(required(p, "LastDate")));
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = element.getAsJsonObject();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject km : records("dailyKm", vehicle)) {
                if (within(dayOffset(km.get("Day").getAsInt()), first, last)) {
                    total = total.add(new BigDecimal(km.get("KM").getAsString()));
                }
            }
            JsonObject row = new JsonObject();
            row.add("PLAKA", vehicle.get("Plate"));
            row.add("SOFORADI", vehicle.get("DriverName"));
            row.add("ADRES", vehicle.get("Address"));
            row.addProperty("TOPLAMKM", total.toPlainString());
            rows.add(row);
        }
        return rows.toString();
    }

    private String statusReport() {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("BAGLANTI", vehicle.get("ImgUrl").getAsString().startsWith("B") ? "Yok" : "Var");
            row.add("GSMNO", vehicle.get("Phone"));
            row.add("CIHAZNO", vehicle.get("DeviceNo"));
            row.add("PLAKA", vehicle.get("Plate"));
            row.add("SOFORADI", vehicle.get("DriverName"));
            row.add("SONSINYAL", vehicle.get("GpsTime"));
            row.addProperty("HIZ", vehicle.get("Speed").getAsString());
            row.addProperty("ROLANTI", vehicle.get("Rolanti").getAsBoolean() ? "Var" : "Yok");
            row.addProperty("KONTAK", vehicle.get("Ignition").getAsBoolean() ? "Açık" : "Kapalı");
            row.add("ADRES", vehicle.get("Address"));
            row.add("TOPLAMKM", vehicle.get("TotalKM"));
            rows.add(row);
        }
        return rows.toString();
    }

    private String motionReport(Map<String, String> p) throws ParseException {
        JsonObject vehicle = vehicle(required(p, "VehicleId"));
        Date first = date(required(p, "FirstDate"));
        Date last = date(required(p, "LastDate"));
        JsonArray rows = new JsonArray();
        for (JsonObject position : records("positions", vehicle)) {
            Date time = timeOf(position);
            if (within(time, first, last)) {
                JsonObject row = new JsonObject();
                row.add("VehiclePlate", vehicle.get("Plate"));
                row.addProperty("GpsTime", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(time));
                for (String key : new String[]{"Latitude", "Longitude", "Speed", "Ignition", "Rolanti", "Address", "ImgUrl"}) {
                    row.addProperty(key, position.get(key).getAsString());
                }
                rows.add(row);
            }
        }
        return rows.toString();
    }

    private String temperatureReport(Map<String, String> p) throws ParseException {
        JsonObject vehicle = vehicle(required(p, "VehicleId"));
        Date first = date(required(p, "FirstDate") + " " + required(p, "FirstHour"));
        Date last = date(required(p, "LastDate") + " " + required(p, "LastHour"));
        JsonArray rows = new JsonArray();
        for (JsonObject reading : records("temperatures", vehicle)) {
            Date time = timeOf(reading);
            if (within(time, first, last)) {
                JsonObject row = new JsonObject();
                row.addProperty("Date", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(time));
                row.add("Plate", vehicle.get("Plate"));
                row.add("DriverName", vehicle.get("DriverName"));
                row.add("Value", reading.get("Value"));
                rows.add(row);
            }
        }
        return rows.toString();
    }

    private String engineStop(Map<String, String> p) {
        String type = required(p, "Type");
        JsonObject vehicle = vehicle(required(p, "VehicleId"));
        String message;
        if (vehicle == null) {
            message = "Araç bulunamadı.";
        } else if (!vehicle.get("EngineStop").getAsBoolean()) {
            message = "Bu aracın motoru uzaktan durdurulamaz.";
        } else if (type.equals("Kapat") || type.equals("Ac")) {
            boolean block = type.equals("Kapat");
            vehicle.addProperty("EngineIsactive", block);
            message = vehicle.get("Plate").getAsString() + (block ? " motoru kilitlendi." : " motor kilidi açıldı.");
        } else {
            throw new IllegalArgumentException("Unknown type: " + type);
        }
        return new Gson().toJson(message);
    }

    private String setWorkOrderStatus(Map<String, String> p) {
        JsonObject workOrder = findBy(data.getAsJsonArray("workOrders"), "WorkOrderId", required(p, "WorkOrderId"));
        if (workOrder == null) {
            return new Gson().toJson("Görev bulunamadı.");
        }
        String status = required(p, "Status");
        workOrder.addProperty("Status", status);
        String message = status.equals("1") ? "Göreve Başarı ile Başladı."
                : status.equals("2") ? "Görev Başarı ile Tamamlandı." : "Görev durumu güncellendi.";
        return new Gson().toJson(message);
    }

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Missing parameter: " + name);
        }
        return value;
    }

    private boolean isFirm(JsonObject firm, Map<String, String> p) {
        return firm.get("FirmId").getAsString().equals(required(p, "FirmId"));
    }

    private JsonObject vehicle(String id) {
        return findBy(data.getAsJsonArray("vehicles"), "VehicleId", id);
    }

    private Iterable<JsonObject> records(String table, JsonObject vehicle) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray array = vehicle == null ? null : data.getAsJsonObject(table).getAsJsonArray(vehicle.get("VehicleId").getAsString());
        if (array != null) {
            for (JsonElement element : array) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject findBy(JsonArray array, String key, String value) {
        JsonArray found = filter(array, key, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static JsonArray filter(JsonArray array, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                found.add(element);
            }
        }
        return found;
    }

    /** A range includes both of its ends. */
    private static boolean within(Date date, Date first, Date last) {
        return !date.before(first) && !date.after(last);
    }

    /** A record's time: its day, counted from today, at its "HH:mm" time. */
    private static Date timeOf(JsonObject record) {
        String[] time = record.get("Time").getAsString().split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dayOffset(record.get("Day").getAsInt()));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        return calendar.getTime();
    }

    private static Date dayOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return day(calendar.getTime());
    }

    private static Date day(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** "dd-MM-yyyy HH:mm" from the map screen, or "dd.MM.yyyy H:m" from the filter dialog. */
    private static Date date(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(text.contains("-") ? "dd-MM-yyyy HH:mm" : "dd.MM.yyyy H:m");
        format.setLenient(false);
        return format.parse(text.trim());
    }
}
