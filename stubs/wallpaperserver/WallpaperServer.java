// Stand-in for the wallpaper server (the manifest host named by R.string.config_wallpaper_manifest_url_xxhdpi):
// serves on localhost the JSON manifest that WallpaperCatalog parses and one solid-colour PNG per wallpaper and thumbnail.
package wallpaperserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class WallpaperServer {
    /** category, then name, author, RGB colour of each wallpaper */
    private static final String[][] WALLS = {
            {"Cool", "Ocean", "Ada", "1565C0", "Forest", "Ben", "2E7D32"},
            {"Warm", "Sunset", "Cleo", "EF6C00", "Berry", "Dan", "AD1457"}};
    private static ServerSocket socket;

    /** Serves at the manifest URL's port, e.g. start("http://localhost:8765/wallpapers.json"). */
    public static synchronized void start(String manifestUrl) throws IOException {
        if (socket != null) return;
        URI uri = URI.create(manifestUrl);
        String base = uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort() + "/";
        ServerSocket server = new ServerSocket(uri.getPort(), 50, InetAddress.getLoopbackAddress());
        socket = server;
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    serve(client, uri.getPath(), base);
                } catch (IOException | RuntimeException ignored) {
                }
            }
        }, "WallpaperServer");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized void stop() throws IOException {
        if (socket != null) socket.close();
        socket = null;
    }

    private static void serve(Socket client, String manifestPath, String base) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String line = in.readLine();
        String path = line == null ? "" : line.split(" ")[1];
        for (String header = line; header != null && !header.isEmpty(); ) header = in.readLine();
        byte[] body = null;
        String type = "image/png";
        if (path.equals(manifestPath)) {
            body = manifest(base).getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else {
            for (String[] cat : WALLS)
                for (int i = 1; i < cat.length; i += 3) {
                    int rgb = Integer.parseInt(cat[i + 2], 16);
                    if (path.equals("/" + cat[i] + ".png")) body = png(720, 1280, rgb);
                    if (path.equals("/" + cat[i] + "_thumb.png")) body = png(180, 320, rgb);
                }
        }
        OutputStream out = client.getOutputStream();
        String head = body == null ? "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n"
                : "HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n";
        out.write((head + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (body != null) out.write(body);
        out.flush();
    }

    private static String manifest(String base) {
        StringBuilder json = new StringBuilder("{\"wallpapers\":{\"category\":[");
        for (String[] cat : WALLS) {
            json.append(cat == WALLS[0] ? "" : ",").append("{\"name\":\"").append(cat[0]).append("\",\"wallpaper\":[");
            for (int i = 1; i < cat.length; i += 3) {
                json.append(i == 1 ? "" : ",").append("{\"name\":\"").append(cat[i]).append("\",\"author\":\"").append(cat[i + 1])
                        .append("\",\"thumbUrl\":\"").append(base).append(cat[i]).append("_thumb.png\",\"url\":\"")
                        .append(base).append(cat[i]).append(".png\"}");
            }
            json.append("]}");
        }
        return json.append("]}}").toString();
    }

    /** A w x h PNG of one RGB colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(ihdr);
        header.writeInt(w);
        header.writeInt(h);
        header.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
