package VN.tellazo.tienthinh.Eman.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The servlet's job: a request names an Eman file (servlet path) and a target type (query);
 * doGet answers with the document transformed by the stylesheet findStylesheet picks.
 */
public class ServletTest {

    /** A stand-in of the container interface that answers the named methods from the map. */
    private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
                (p, m, a) -> answers.get(m.getName())));
    }

    @Test
    public void servesAnEmanDocumentAsHtml() throws Exception {
        File dir = File.createTempFile("site", "");
        dir.delete();
        dir.mkdir();
        dir.deleteOnExit();
        File f = new File(dir, "show.eman");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Eman xmlns=\"http://www.eman.example/dtd/eman\">"
                    + "<C-Group><Text ID=\"t1\" TextValue=\"Hello\"/></C-Group><A-Group/><T-Group/>"
                    + "<S-Group/><E-Group/><L-Group/></Eman>\n").getBytes("UTF-8"));
        }
        StringWriter page = new StringWriter();
        Servlet servlet = new Servlet();
        servlet.init(proxy(ServletConfig.class, Map.of("getServletContext",
                proxy(ServletContext.class, Map.of("getRealPath", f.getPath())))));
        servlet.doGet(proxy(HttpServletRequest.class, Map.of("getServletPath", "/show.eman",
                "getQueryString", "target=text/html")),
                proxy(HttpServletResponse.class, Map.of("getWriter", new PrintWriter(page))));
        assertTrue(page.toString(), page.toString().contains("<p>Hello</p>"));
    }

    /** Answers a request for the path the container maps the servlet path to (null: none). */
    private static String request(String realPath) throws Exception {
        StringWriter page = new StringWriter();
        Servlet servlet = new Servlet();
        Map<String, Object> context = new java.util.HashMap<>();
        context.put("getRealPath", realPath);
        servlet.init(proxy(ServletConfig.class, Map.of("getServletContext", proxy(ServletContext.class, context))));
        servlet.doGet(proxy(HttpServletRequest.class, Map.of("getServletPath", "/show.eman")),
                proxy(HttpServletResponse.class, Map.of("getWriter", new PrintWriter(page))));
        return page.toString();
    }

    /** An unmappable path and a malformed document end in the "File not found" report, with no dialog holding the request. */
    @Test(timeout = 30000)
    public void badRequestsAreReportedAsNotFound() throws Exception {
        assertEquals("", request(null));
        File f = File.createTempFile("bad", ".eman");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("<?xml version=\"1.0\"?>\n<Eman xmlns=\"http://www.eman.example/dtd/eman\"><C-Group>\n".getBytes("UTF-8"));
        }
        assertEquals("", request(f.getPath()));
    }
}
