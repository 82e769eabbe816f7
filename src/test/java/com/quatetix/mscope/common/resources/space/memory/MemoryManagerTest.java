/*
 * Checks that MemoryManager refuses a reservation over its budget and that a reservation released
 * twice frees its bytes only once.
 */
package com.quatetix.mscope.common.resources.space.memory;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.quatetix.mscope.common.resources.space.SpaceReservation;

import org.junit.jupiter.api.Test;

class MemoryManagerTest {

    /** Reservations share the budget; a released one gives its bytes back once. */
    @Test
    void reservationsStayWithinTheBudget() {
        MemoryManager memory = new MemoryManager(100);
        SpaceReservation first = memory.reserve(60);
        assertNotNull(first);
        // This fails because 60 + 41 = 101, which exceeds 100.
        assertNull(memory.reserve(41));
        memory.release(first);
        memory.release(first);
        SpaceReservation second = memory.reserve(100);
        assertNotNull(second);
        // Had the second release freed 60 bytes again, this 1 byte would still fit.
        assertNull(memory.reserve(1));
    }
}
