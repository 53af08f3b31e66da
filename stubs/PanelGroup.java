// Stand-in for the game client's panel group: the components shown on one page of a frame.
import java.util.ArrayList;
import java.util.List;

final class PanelGroup {
    private final List<Component> children = new ArrayList<>();

    List<Component> children(int check) {
        return children;
    }
}
