/*
 * Checks that Route.exChange swaps the from and to positions as the same objects and toggles the
 * direction between 0 and 1 on each call.
 */
package com.evtezo.car.bean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class RouteTest {

    @Test
    public void exChangeSwapsEndsAndFlipsDirectionBothWays() {
        Position school = new Position(39.1095, 117.1713), station = new Position(39.1180, 117.1810);
        Route route = new Route();
        route.setFrom(school);
        route.setTo(station);
        route.exChange();
        assertSame(station, route.getFrom());
        assertSame(school, route.getTo());
        // A new route starts at direction 0, so one exchange gives 1 and a second brings back 0.
        assertEquals(1, route.getDirection());
        route.exChange();
        assertSame(school, route.getFrom());
        assertEquals(0, route.getDirection());
    }
}
