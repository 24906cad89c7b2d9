/*
 * Checks the name and index mapping of registered views in ViewManager. It then walks the RegViews
 * bundle from index 0 until getViewName returns null. For each entry it checks that the named
 * class loads, extends BasicView and has a public constructor taking a ViewManager.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Modifier;

import org.junit.Test;

/**
 * The rules ViewManager.createView rests on: the "RegViews" bundle (RegisterViews.properties) maps a
 * view name to its index and class, and every class it names can be built from a ViewManager.
 */
public class ViewRegistryTest {

    @Test
    public void namesAndIndexesMapBothWays() {
        int index = ViewManager.indexOfView("attribute_view");
        assertTrue(index >= 0);
        assertEquals("attribute_view", ViewManager.getViewName(index));
        assertEquals("TemporalElement", ViewManager.getRootNodeName(ViewManager.indexOfView("timeline_view")));
        // The attribute view has no root node name, while the timeline view is rooted at
        // TemporalElement.
        assertNull(ViewManager.getRootNodeName(index));
    }

    @Test
    public void viewTypesTestedByNumberHaveTheirFixedIndex() {
        assertEquals(3, ViewManager.indexOfView("execution_view"));
        assertEquals(7, ViewManager.indexOfView("vs_summary_timeline_view"));
        assertEquals(8, ViewManager.indexOfView("vs_timeline_view"));
    }

    @Test
    public void unknownNameHasNoIndex() {
        assertEquals(-1, ViewManager.indexOfView("no_such_view"));
    }

    @Test
    public void everyRegisteredClassIsAViewBuiltFromAManager() throws Exception {
        int index = 0;
        // Indexes are read in sequence, so the walk stops at the first index with no name.
        for (String name; (name = ViewManager.getViewName(index)) != null; index++) {
            String className = VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources
                    .getValue("RegViews", "view" + index + ".class");
            assertNotNull(name, className);
            Class<?> viewClass = Class.forName(className);
            assertTrue(name, BasicView.class.isAssignableFrom(viewClass));
            assertTrue(name, Modifier.isPublic(viewClass.getConstructor(ViewManager.class).getModifiers()));
        }
        // More than ten views must have been walked, so a truncated bundle fails.
        assertTrue(index > 10);
    }
}
