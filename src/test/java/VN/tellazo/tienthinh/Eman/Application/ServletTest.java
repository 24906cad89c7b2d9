package VN.tellazo.tienthinh.Eman.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        String answer = request(f.getPath(), "target=text/html");
        assertTrue(answer, answer.startsWith("200 ") && answer.contains("<p>Hello</p>"));
    }

    /** Answers a request for the path the container maps the servlet path to (null: none): the status, a space, the page. */
    private static String request(String realPath, String query) throws Exception {
        return request(realPath, query, () -> {});
    }

    /** As above, running onWriter when the servlet asks for the response's writer. */
    private static String request(String realPath, String query, Runnable onWriter) throws Exception {
        StringWriter page = new StringWriter();
        int[] status = {200};
        Servlet servlet = new Servlet();
        Map<String, Object> context = new java.util.HashMap<>();
        context.put("getRealPath", realPath);
        Map<String, Object> request = new java.util.HashMap<>();
        request.put("getServletPath", "/show.eman");
        request.put("getQueryString", query);
        servlet.init(proxy(ServletConfig.class, Map.of("getServletContext", proxy(ServletContext.class, context))));
        servlet.doGet(proxy(HttpServletRequest.class, request), (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
                new Class[] {HttpServletResponse.class}, (p, m, a) -> {
                    if (m.getName().equals("sendError")) status[0] = (Integer) a[0];
                    if (m.getName().equals("getWriter")) onWriter.run();
                    return m.getName().equals("getWriter") ? new PrintWriter(page) : null;
                }));
        return status[0] + " " + page;
    }

    /**
     * A request for SMIL that comes while an HTML request is under way (after it read its target)
     * does not change the HTML request's target: each gets its own.
     */
    @Test(timeout = 30000)
    public void twoRequestsAtOnceEachGetTheirOwnTarget() throws Exception {
        File f = File.createTempFile("show", ".eman");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Eman xmlns=\"http://www.eman.example/dtd/eman\">"
                    + "<C-Group><Text ID=\"t1\" TextValue=\"Hello\"/></C-Group><A-Group/><T-Group/>"
                    + "<S-Group/><E-Group/><L-Group/></Eman>\n").getBytes("UTF-8"));
        }
        CountDownLatch smilWriting = new CountDownLatch(1);
        String[] smil = new String[1];
        Thread other = new Thread(() -> {
            try {
                smil[0] = request(f.getPath(), "target=text/smil20", smilWriting::countDown);
            } catch (Exception e) {
                smil[0] = e.toString();
            }
        });
        String html = request(f.getPath(), "target=text/html", () -> {
            other.start();
            try {
                smilWriting.await(2, TimeUnit.SECONDS); // the SMIL request's turn, if it can take it now
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        other.join();
        assertTrue(html, html.startsWith("200 <html>") && html.contains("<p>Hello</p>"));
        assertTrue(smil[0], smil[0].startsWith("200 ") && smil[0].contains("<smil "));
    }

    /** An unmappable path, a malformed document and a missing file are answered 404, with no dialog holding the request. */
    @Test(timeout = 30000)
    public void badRequestsAreAnsweredNotFound() throws Exception {
        assertEquals("404 ", request(null, null));
        File f = File.createTempFile("bad", ".eman");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("<?xml version=\"1.0\"?>\n<Eman xmlns=\"http://www.eman.example/dtd/eman\"><C-Group>\n".getBytes("UTF-8"));
        }
        assertEquals("404 ", request(f.getPath(), null));
        assertEquals("404 ", request(new File(f.getParent(), "missing.eman").getPath(), null));
    }

    /** A target the servlet has no stylesheet for is answered 404, not with an empty page. */
    @Test(timeout = 30000)
    public void aTargetWithNoStylesheetIsAnsweredNotFound() throws Exception {
        File f = File.createTempFile("show", ".eman");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Eman xmlns=\"http://www.eman.example/dtd/eman\">"
                    + "<C-Group/><A-Group/><T-Group/><S-Group/><E-Group/><L-Group/></Eman>\n").getBytes("UTF-8"));
        }
        assertEquals("404 ", request(f.getPath(), "target=text/smilbasic"));
    }
}
