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
        // Methods absent from the map answer null. Proxy then throws NullPointerException for a
        // primitive return type, so those methods must be in the map.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
                (p, m, a) -> answers.get(m.getName())));
    }

    @Test
    public void servesAnEmanDocumentAsHtml() throws Exception {
        // A temporary file name is reused as a unique directory: the file is deleted, then created
        // as a directory.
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
        String answer = request(f.getPath(), "target=text/html");
        assertTrue(answer, answer.startsWith("200 ") && answer.contains("<p>Hello</p>"));
    }

    /** Answers a request for the path the container maps the servlet path to (null: none): the status, a space, the page. */
    private static String request(String realPath, String query) throws Exception {
        StringWriter page = new StringWriter();
        // Stays 200 unless sendError is called. setStatus is not recorded.
        int[] status = {200};
        Servlet servlet = new Servlet();
        Map<String, Object> context = new java.util.HashMap<>();
        context.put("getRealPath", realPath);
        Map<String, Object> request = new java.util.HashMap<>();
        request.put("getServletPath", "/show.eman");
        request.put("getQueryString", query);
        // The context answers only getRealPath. Every other call returns null.
        servlet.init(proxy(ServletConfig.class, Map.of("getServletContext", proxy(ServletContext.class, context))));
        servlet.doGet(proxy(HttpServletRequest.class, request), (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
                new Class[] {HttpServletResponse.class}, (p, m, a) -> {
                    if (m.getName().equals("sendError")) status[0] = (Integer) a[0];
                    // Each getWriter call wraps the same StringWriter, so all output ends up in
                    // page.
                    return m.getName().equals("getWriter") ? new PrintWriter(page) : null;
                }));
        // "404 " means sendError(404) was called and nothing was written.
        return status[0] + " " + page;
    }

    /** An unmappable path, a malformed document and a missing file are answered 404, with no dialog holding the request. */
    @Test(timeout = 30000)
    public void badRequestsAreAnsweredNotFound() throws Exception {
        // A null real path stands for a servlet path the container cannot map.
        assertEquals("404 ", request(null, null));
        File f = File.createTempFile("bad", ".eman");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A truncated document: C-Group and Eman are never closed.
            out.write("<?xml version=\"1.0\"?>\n<Eman xmlns=\"http://www.eman.example/dtd/eman\"><C-Group>\n".getBytes("UTF-8"));
        }
        assertEquals("404 ", request(f.getPath(), null));
        assertEquals("404 ", request(new File(f.getParent(), "missing.eman").getPath(), null));
    }
}
