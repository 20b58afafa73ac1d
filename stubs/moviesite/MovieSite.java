// Stand-in for the movie web site that the scraper tester fetches pages from: this machine
// cannot reach the real one. It serves the movies of movies.tsv on 127.0.0.1 only.
//   java stubs/moviesite/MovieSite.java [port] [data file]     (defaults: 8080, stubs/moviesite/movies.tsv)
//   /search?q=TEXT  list of the movies whose titles contain TEXT (case ignored), each linked to its page
//   /movie/ID       the fields of one movie; an unknown id is 404
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MovieSite {

    /** One line of the data file: id, title, year, director, genres (comma separated), plot. */
    record Movie(String id, String title, String year, String director, String genre, String plot) { }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/moviesite/movies.tsv");
        List<Movie> movies = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 6 && !line.startsWith("#")) {
                movies.add(new Movie(f[0], f[1], f[2], f[3], f[4], f[5]));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            String q = query != null && query.startsWith("q=")
                    ? URLDecoder.decode(query.substring(2), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT) : "";
            StringBuilder list = new StringBuilder();
            for (Movie m : movies) {
                if (m.title().toLowerCase(Locale.ROOT).contains(q)) {
                    list.append("<li><a href=\"http://").append(ex.getRequestHeaders().getFirst("Host"))
                        .append("/movie/").append(m.id()).append("\">").append(esc(m.title()))
                        .append("</a> (").append(m.year()).append(")</li>\n");
                }
            }
            send(ex, 200, "Search: " + esc(q), "<ul class=\"results\">\n" + list + "</ul>");
        });
        server.createContext("/movie/", ex -> {
            String id = ex.getRequestURI().getPath().substring("/movie/".length());
            for (Movie m : movies) {
                if (m.id().equals(id)) {
                    StringBuilder genres = new StringBuilder();
                    for (String g : m.genre().split(",")) {
                        genres.append("<span class=\"genre\">").append(esc(g.trim())).append("</span> ");
                    }
                    send(ex, 200, esc(m.title()), "<h1 class=\"title\">" + esc(m.title()) + "</h1>\n"
                        + "<p>Year: <span class=\"year\">" + m.year() + "</span></p>\n"
                        + "<p>Director: <span class=\"director\">" + esc(m.director()) + "</span></p>\n"
                        + "<p>Genre: " + genres + "</p>\n"
                        + "<p class=\"plot\">" + esc(m.plot()) + "</p>");
                    return;
                }
            }
            send(ex, 404, "Not found", "<p>No movie " + esc(id) + "</p>");
        });
        server.start();
        System.out.println("Movie site on http://127.0.0.1:" + port + "/ with " + movies.size() + " movies");
    }

    private static void send(HttpExchange ex, int status, String title, String body) throws IOException {
        byte[] page = ("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
                + "<title>" + title + "</title></head>\n<body>\n" + body + "\n</body></html>\n")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(status, page.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(page);
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
