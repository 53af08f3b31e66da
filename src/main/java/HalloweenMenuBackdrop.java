/**
 * Tracks whether the front-end menus show the Halloween world.
 */
final class HalloweenMenuBackdrop {
    private static boolean menuWorld;

    static boolean enabled() {
        return HalloweenPitch.enabled() && Boolean.parseBoolean(System
                .getProperty("kickabout.halloweenMenus", "true"));
    }

    /**
     * Recomputes and stores the flag. The menu world applies when there is no match or a menu
     * screen is showing.
     */
    static boolean route() {
        menuWorld = enabled() && !Client.loading
                && (Client.match == null || Screens.current instanceof MenuScreen);
        return menuWorld;
    }

    static boolean active() {
        return enabled() && menuWorld && !Client.loading;
    }

    static boolean visual(boolean authoritativeHalloween) {
        return authoritativeHalloween || active();
    }

    /**
     * Match effects run only while the menu world is not active.
     */
    static boolean matchActive() {
        return !active() && Client.match != null && HalloweenPitch.active();
    }

    /** Returns null while the menu world is active. */
    static Match effectMatch(Match match) {
        return active() ? null : match;
    }

    /** Switches back to the menu world when it is enabled. */
    static void returnToMenu() {
        if (!enabled() || Client.loading) return;
        menuWorld = true;
        Navigator.open(0, -76, false, 0);
    }

    /**
     * Whether a menu request should go to the Halloween menu world; otherwise
     * the route is computed again.
     */
    static boolean routeMenuRequest() {
        // Once in the menu world, requests stay there without recomputing the route.
        if (enabled() && !Client.loading && menuWorld) return true;
        return route();
    }
}
