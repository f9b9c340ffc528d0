/** Takes a started game from the main menu through a new campaign to the campaign map. */
final class Campaign {

    private Campaign() {
    }

    /** Start, Campaign, Welcome, the first character: on the wheel of fortune. */
    static Phone atWheel() {
        Phone phone = Phone.atMenu();
        phone.press(-5);
        phone.press(-5);
        phone.press(-5);
        phone.press(-5);
        return phone;
    }

    /** Spins the wheel, waits for it to stop and its summary to open, which unlocks the keys. */
    static void spin(Phone phone) {
        phone.press(-5);
        // A popupTimer of 85 marks the summary as open. The loop stops there, or after 3000
        // frames.
        for (int i = 0; i < 3000 && GameCanvas.popupTimer < 85; i++) {
            phone.paint(1);
        }
        // One more frame, so that the open summary is painted before the next key press.
        phone.paint(1);
    }

    /** On the campaign map, past its two intro pages. */
    static Phone atMap() {
        Phone phone = atWheel();
        spin(phone);
        phone.press(-5);
        phone.press(-5);
        phone.press(-5);
        return phone;
    }

    /** Time up with every target beaten: fire on the popup opens the election. */
    static Phone atElection() {
        Phone phone = atMap();
        // Every stat is above its target. Popularity 2600 passes here, while the 2500 in
        // CampaignEndTest misses.
        GameCanvas.funds = 70000;
        GameCanvas.influence = 2200;
        GameCanvas.popularity = 2600;
        // With one hour left, the next hourly tick runs the clock out.
        GameCanvas.timeLeft = 1;
        // This waits up to 30 x 100 ms, which covers the two seconds of one game hour.
        for (int i = 0; i < 30 && !GameCanvas.popupShown; i++) {
            Phone.pause(100);
            phone.paint(1);
        }
        phone.press(-5);
        return phone;
    }

    /** On the map, a new city, then the given mini-game (0 Funds, 1 Popularity, 2 Influence). */
    static Phone atMiniGame(int game) {
        Phone phone = atMap();
        // These cover either price the map tests show, 200 influence or 20000 funds.
        GameCanvas.funds = 50000;
        GameCanvas.influence = 1000;
        phone.press(-5);
        for (int i = 0; i < game; i++) {
            // Each down press moves one item along the city's mini-game list.
            phone.press(-2);
        }
        phone.press(-5);
        return phone;
    }
}
