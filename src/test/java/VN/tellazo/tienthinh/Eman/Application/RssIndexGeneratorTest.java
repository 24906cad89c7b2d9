/*
 * Calls the private generateIndex by reflection with an RSS path and an index path, then reads the
 * index back with DataInputStream. The layout read is an int that is skipped, the channel title
 * and link as UTF strings, an int item count, then each item's title and link in feed order. One
 * feed puts its items after the channel and has an empty title element; the other nests them in
 * the channel and leaves one title out. Both must give an empty string for the missing title.
 */
package VN.tellazo.tienthinh.Eman.Application;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The RSS index generator's job: the dialog's OK writes the chosen RSS file's channel and items
 * into the .ijm index (generateIndex, which OK calls with the two chosen paths).
 */
public class RssIndexGeneratorTest {

    @Test
    public void anItemWithAnEmptyTitleIsIndexedWithTheOthers() throws Exception {
        File rss = File.createTempFile("feed", ".rss");
        File index = File.createTempFile("feed", ".ijm");
        rss.deleteOnExit();
        index.deleteOnExit();
        Files.write(rss.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss><channel><title>News</title>"
                + "<link>http://a.example/</link></channel>"
                + "<item><title>First</title><link>http://a.example/1</link></item>"
                + "<item><title/><link>http://a.example/2</link></item></rss>").getBytes("UTF-8"));

        // getDeclaredMethod reaches the private method and setAccessible lets the test call it
        // without opening the dialog.
        Method generate = RssIndexGenerator.class.getDeclaredMethod("generateIndex", String.class, String.class);
        generate.setAccessible(true);
        generate.invoke(new RssIndexGenerator(), rss.getPath(), index.getPath());

        try (DataInputStream in = new DataInputStream(new FileInputStream(index))) {
            // The leading int is read only to step past it; its value is not checked.
            in.readInt();
            assertEquals("News", in.readUTF());
            assertEquals("http://a.example/", in.readUTF());
            // A count of 2 means the item with the empty title was neither dropped nor merged with
            // the other.
            assertEquals(2, in.readInt());
            assertEquals("First", in.readUTF());
            assertEquals("http://a.example/1", in.readUTF());
            // The self-closed title element comes back as an empty UTF string, stored as a length
            // of zero.
            assertEquals("", in.readUTF());
            assertEquals("http://a.example/2", in.readUTF());
        }
    }

    @Test
    public void aFeedWithItsItemsInTheChannelIsIndexedEvenWhereAnItemHasNoTitle() throws Exception {
        File rss = File.createTempFile("feed", ".rss");
        File index = File.createTempFile("feed", ".ijm");
        rss.deleteOnExit();
        index.deleteOnExit();
        Files.write(rss.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>News</title>"
                + "<link>http://a.example/</link>"
                + "<item><link>http://a.example/1</link></item>"
                + "<item><title>Second</title><link>http://a.example/2</link></item></channel></rss>").getBytes("UTF-8"));

        Method generate = RssIndexGenerator.class.getDeclaredMethod("generateIndex", String.class, String.class);
        generate.setAccessible(true);
        generate.invoke(new RssIndexGenerator(), rss.getPath(), index.getPath());

        try (DataInputStream in = new DataInputStream(new FileInputStream(index))) {
            in.readInt();
            assertEquals("News", in.readUTF());
            assertEquals("http://a.example/", in.readUTF());
            assertEquals(2, in.readInt());
            // Here the first item has no title element at all, and the index still holds an empty
            // title before its link.
            assertEquals("", in.readUTF());
            assertEquals("http://a.example/1", in.readUTF());
            assertEquals("Second", in.readUTF());
            assertEquals("http://a.example/2", in.readUTF());
        }
    }
}
