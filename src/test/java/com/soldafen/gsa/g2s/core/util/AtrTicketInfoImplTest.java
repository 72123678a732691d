/*
 * Round-trips a ticket number through both AtrTicketInfoImpl constructors, and checks which
 * strings and values each constructor refuses.
 */
package com.soldafen.gsa.g2s.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Tests the EG ticket's encoding, decoding and refusals. */
class AtrTicketInfoImplTest {
    @Test
    void encodeThenDecodeGivesBackTheValues() throws Exception {
        final String ticket = new AtrTicketInfoImpl(42, 3, "1001", 250).getTicketNumber();
        // The 23 digits show 42, 3, 1001 and 250 zero-padded to 4, 2, 8 and 8 digits, followed by
        // one more digit.
        assertEquals("00420300001001000002504", ticket);
        final AtrTicketInfoImpl back = new AtrTicketInfoImpl(ticket);
        assertEquals(42, back.getSystemId());
        assertEquals(3, back.getLinkTypeId());
        assertEquals("1001", back.getIdNumber());
        assertEquals(250, back.getPoints());
        // The largest values that fit each width survive a round trip.
        final AtrTicketInfoImpl max = new AtrTicketInfoImpl(new AtrTicketInfoImpl(9999, 99, "99999999", 99999999).getTicketNumber());
        assertEquals("9999 99 99999999 99999999", max.getSystemId() + " " + max.getLinkTypeId() + " " + max.getIdNumber() + " " + max.getPoints());
    }

    @Test
    void badTicketsAndValuesThatDoNotFitAreRefused() {
        // A non-digit character and a 24-character string both fail isValidTicket.
        assertFalse(AtrTicketInfoImpl.isValidTicket("0042030000100100000250x"));
        assertFalse(AtrTicketInfoImpl.isValidTicket("004203000010010000025041"));
        // Refused in turn: 22 characters, a changed points digit, a changed final digit, then
        // values one past each width, non-digit ID text and negative points.
        for (final Executable bad : List.<Executable>of(() -> new AtrTicketInfoImpl("0042030000100100000250"),
                () -> new AtrTicketInfoImpl("00420300001001000002514"), () -> new AtrTicketInfoImpl("00420300001001000002505"),
                () -> new AtrTicketInfoImpl(10000, 3, "1001", 0), () -> new AtrTicketInfoImpl(42, 100, "1001", 0),
                () -> new AtrTicketInfoImpl(42, 3, "123456789", 0), () -> new AtrTicketInfoImpl(42, 3, "ab", 0),
                () -> new AtrTicketInfoImpl(42, 3, "1001", 100000000), () -> new AtrTicketInfoImpl(42, 3, "1001", -1))) {
            assertThrows(AtrTicketInfo.AtrTicketInfoException.class, bad);
        }
    }
}
