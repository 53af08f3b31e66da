/**
 * Public entry point for the local host.
 */
public final class LocalAppletHost {
    /**
     * Each method here forwards its arguments unchanged to the same-named AppletHostCore method
     * and returns its result, adding no state or checks of its own.
     */
    public static void main(String[] args) {
        AppletHostCore.start(args);
    }

    public static void restartAndExit() {
        AppletHostCore.restartAndExit();
    }

    /**
     * Package-private, so only code in the same package can use this pass-through.
     */
    static String resolveTransportHost(String configuredHost, boolean useLegacyFallback) {
        return AppletHostCore.resolveTransportHost(configuredHost, useLegacyFallback);
    }

    static void launchHost(String hostLabel, boolean dedicatedServerMode) {
        AppletHostCore.launchHost(hostLabel, dedicatedServerMode);
    }
}
