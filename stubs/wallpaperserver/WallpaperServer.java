// Stand-in for the wallpaper server (the manifest host named by R.string.config_wallpaper_manifest_url_xxhdpi):
// serves the files of a folder on localhost, its wallpapers.json at the manifest's path. The sample folder
// beside this file holds a manifest in the format WallpaperCatalog parses and its images.
package wallpaperserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class WallpaperServer {
    private static ServerSocket socket;
    private static Thread thread;

    /**
     * Serves the folder at the manifest URL's port, e.g.
     * start("http://localhost:8765/wallpapers.json", new File("stubs/wallpaperserver/sample")).
     */
    public static synchronized void start(String manifestUrl, File folder) throws IOException {
        if (socket != null) return;
        URI uri = URI.create(manifestUrl);
        ServerSocket server = new ServerSocket(uri.getPort(), 50, InetAddress.getLoopbackAddress());
        socket = server;
        thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    serve(client, uri.getPath(), folder.getCanonicalFile());
                } catch (IOException | RuntimeException ignored) {
                }
            }
        }, "WallpaperServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the port and waits for the serving thread, so that a new start can take the port again. */
    public static synchronized void stop() throws IOException, InterruptedException {
        if (socket != null) {
            socket.close();
            thread.join();
        }
        socket = null;
    }

    /** Answers a GET with the file of that name in the folder, or 404 when there is none. */
    private static void serve(Socket client, String manifestPath, File folder) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String line = in.readLine();
        String path = line == null ? "" : URI.create(line.split(" ")[1]).getPath();
        for (String header = line; header != null && !header.isEmpty(); ) header = in.readLine();
        File file = new File(folder, path.equals(manifestPath) ? "wallpapers.json" : path).getCanonicalFile();
        boolean found = file.isFile() && folder.equals(file.getParentFile());
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        String type = URLConnection.guessContentTypeFromName(file.getName());
        OutputStream out = client.getOutputStream();
        String head = !found ? "HTTP/1.0 404 Not Found\r\n"
                : "HTTP/1.0 200 OK\r\n" + (type == null ? "" : "Content-Type: " + type + "\r\n");
        out.write((head + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
