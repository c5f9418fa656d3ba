/*
 * Checks ActivityCoupon date display: yyyy-MM-dd input shows as year.month.day without leading
 * zeros, and end and closing dates show the day before.
 */
package com.app.qixin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ActivityCouponTest {

    @Test
    public void datesShowWithoutZerosAndTheEndIsTheDayBefore() {
        ActivityCoupon coupon = new ActivityCoupon();
        coupon.setStartdate("2026-03-05");
        coupon.setEnddate("2026-03-01");
        coupon.setClosingdate("2027-01-01");
        assertEquals("2026.3.5", coupon.getStartdate());
        // Stepping back from 2026-03-01 crosses into February, giving 2026.2.28.
        assertEquals("2026.2.28", coupon.getEnddate());
        assertEquals("2026.12.31", coupon.getClosingdate());
        coupon.setEnddate("soon");
        // Text that is not a date passes through unchanged, and null stays null.
        assertEquals("soon", coupon.getEnddate());
        coupon.setClosingdate(null);
        assertNull(coupon.getClosingdate());
    }
}
