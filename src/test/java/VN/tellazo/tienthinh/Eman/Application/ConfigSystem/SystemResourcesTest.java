/*
 * Checks SystemResources as a store of values in named sections: default User settings exist at
 * start, bundle keys shaped family.<Section>.<key> go to that section, and System values are
 * copied into JVM system properties.
 */
package VN.tellazo.tienthinh.Eman.Application.ConfigSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ListResourceBundle;

import org.junit.Test;

public class SystemResourcesTest {

    /**
     * Its key family.Audio.title must land as title under section Audio, while plain stays under
     * the section passed to loadBundle.
     */
    public static class Bundle extends ListResourceBundle {
        protected Object[][] getContents() {
            return new Object[][] {{"family.Audio.title", "Sound"}, {"plain", "value"}};
        }
    }

    @Test
    public void defaultUserSettingsAreLoadedAtStart() {
        assertEquals("en", SystemResources.getValue("User", "LANGUAGE"));
        assertEquals("US", SystemResources.getValue("User", "COUNTRY"));
    }

    @Test
    public void familyKeysGoToTheirOwnSectionAndOthersToTheGivenOne() {
        SystemResources.loadBundle("TestSection", Bundle.class.getName());
        assertEquals("Sound", SystemResources.getValue("Audio", "title"));
        assertEquals("value", SystemResources.getValue("TestSection", "plain"));
        // The family key is not also kept under its full name in the given section.
        assertNull(SystemResources.getValue("TestSection", "family.Audio.title"));
    }

    @Test
    public void systemSettingsAreMirroredIntoSystemProperties() {
        SystemResources.setValue("System", "eman.test.key", "on");
        assertEquals("on", System.getProperty("eman.test.key"));
        assertEquals("on", SystemResources.getValue("System", "eman.test.key"));
    }
}
