/*
 * Drives the campaign map through Campaign.atMap. It checks the costs that refuse a city's
 * mini-games, the pause menu's way back to the map, and the lose ending when nothing is
 * affordable. It also checks the party centre's graphs. State is read from GameCanvas statics, and
 * the graph overlay from the canvas's private showingGraph field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CampaignMapTest {

    private static boolean showingGraph(Phone phone) {
        return (Boolean) Phone.get(phone.canvas, "showingGraph");
    }

    /** Fire on a mini-game the player can't pay for: the popup opens, and fire closes it. */
    private static void refused(Phone phone) {
        phone.press(-5);
        assertEquals(5, GameCanvas.screen);
        assertTrue(GameCanvas.popupShown);
        phone.paint(20);
        phone.press(-5);
        assertFalse(GameCanvas.popupShown);
    }

    @Test
    public void aCityOpensTheMiniGamesWhichRefuseWhatThePlayerCannotPayAndTheSameCityAgainShowsThePopup() throws Exception {
        Phone phone = Campaign.atMap();
        // Down to the next city, then fire opens its list of mini-games on screen 5.
        phone.press(-2);
        phone.press(-5);
        assertEquals(5, GameCanvas.screen);

        // The list opens on the Funds game, which costs 200 influence (see the end of this test),
        // so 199 is one short.
        GameCanvas.influence = 199;
        refused(phone);
        // 19999 funds is refused by both the Popularity game and the Influence game, reached by
        // stepping down.
        GameCanvas.funds = 19999;
        phone.press(-2);
        refused(phone);
        phone.press(-2);
        refused(phone);

        // With 30000, fire on the Influence game opens it and takes 20000, leaving 10000.
        GameCanvas.funds = 30000;
        phone.press(-5);
        assertEquals(18, GameCanvas.screen);
        assertEquals(10000, GameCanvas.funds);

        // The pause menu's last item, Campaign Map, leads back to the map.
        phone.press(-7);
        assertEquals(25, GameCanvas.screen);
        // Up from Resume wraps to the last item, Campaign Map.
        phone.press(-1);
        phone.press(-5);
        assertEquals(15, GameCanvas.screen);
        // Fire on the same city again shows the graph overlay instead of reopening the city; a
        // second fire hides it.
        phone.press(-5);
        assertTrue(showingGraph(phone));
        assertEquals(15, GameCanvas.screen);
        phone.press(-5);
        assertFalse(showingGraph(phone));

        // Down and fire open the next city's list on the Funds game; paying its 200 influence
        // leaves exactly 0.
        GameCanvas.influence = 200;
        phone.press(-2);
        phone.press(-5);
        phone.press(-5);
        assertEquals(16, GameCanvas.screen);
        assertEquals(0, GameCanvas.influence);
    }

    @Test
    public void withNothingAffordableTheMapOffersOnlyTheLoseEnding() {
        Phone phone = Campaign.atMap();
        // Each value is one short of its game's cost, so fire gets only the popup, and after it
        // the map leads to 24 and then the main menu.
        GameCanvas.funds = 19999;
        GameCanvas.influence = 199;
        phone.press(-5);
        assertTrue(GameCanvas.popupShown);
        phone.paint(20);
        phone.press(-5);
        assertEquals(24, GameCanvas.screen);
        phone.press(-5);
        assertEquals(4, GameCanvas.screen);
    }

    @Test
    public void starOpensThePartyCentreAndItsGraphsAndFireReturnsToTheMap() {
        Phone phone = Campaign.atMap();
        // Key code 42 is '*'.
        phone.press(42);
        assertEquals(20, GameCanvas.screen);
        phone.press(-3);
        assertEquals(1, phone.canvas.graphType);
        phone.press(-4);
        phone.press(-4);
        assertEquals(2, phone.canvas.graphType);
        // The graph needs 45 frames before fire opens screen 21.
        phone.paint(45);
        phone.press(-5);
        assertEquals(21, GameCanvas.screen);
        phone.press(-7);
        assertEquals(20, GameCanvas.screen);
        phone.press(-5);
        phone.press(-5);
        assertEquals(15, GameCanvas.screen);

        // In a mini-game '*' opens its graph, and fire goes back to the same game.
        GameCanvas.funds = 20000;
        phone.press(-5);
        phone.press(-1);
        phone.press(-5);
        assertEquals(18, GameCanvas.screen);
        // Inside a mini-game, '*' opens screen 27 on graph type 0, and fire returns to the same
        // game.
        phone.press(42);
        assertEquals(27, GameCanvas.screen);
        assertEquals(0, phone.canvas.graphType);
        phone.press(-5);
        assertEquals(18, GameCanvas.screen);
    }
}
