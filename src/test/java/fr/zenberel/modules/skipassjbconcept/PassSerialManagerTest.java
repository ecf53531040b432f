/*
 * Stores keycard serials through PassSerialManager and reads them back, per contact id and for
 * guests, whose serials are added without an id.
 */
package fr.zenberel.modules.skipassjbconcept;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PassSerialManagerTest {

    @Test
    public void serialsAreKeptPerContactAndForGuests() {
        PassSerialManager_.getInstance_(RuntimeEnvironment.getApplication()).addSerial(1001, "12-1234-5678-9012-3456-7890-1");
        PassSerialManager_.getInstance_(RuntimeEnvironment.getApplication()).addSerial(1001, "12-9876-5432-1098-7654-3210-1");
        PassSerialManager_.getInstance_(RuntimeEnvironment.getApplication()).addSerial("12-1111-2222-3333-4444-5555-6");

        PassSerialManager serials = PassSerialManager_.getInstance_(RuntimeEnvironment.getApplication());
        // Sets are compared, so the order in which 1001's two serials were added does not matter.
        assertEquals(Set.of("12-1234-5678-9012-3456-7890-1", "12-9876-5432-1098-7654-3210-1"), serials.getSerialList(1001));
        assertEquals(Set.of("12-1111-2222-3333-4444-5555-6"), serials.getSerialList());
        // A contact with no serials gives an empty set, not null.
        assertEquals(Set.of(), serials.getSerialList(1002));
    }
}
