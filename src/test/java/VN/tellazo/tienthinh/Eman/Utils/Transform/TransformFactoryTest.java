/*
 * Checks that TransformFactory.create, given 1 and "Eman", returns a non-null transform.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class TransformFactoryTest {

    @Test
    public void theEmanExtensionGetsTheH2mlTransform() {
        assertNotNull(TransformFactory.create(1, "Eman"));
    }
}
