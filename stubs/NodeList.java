// Stand-in for the game client's node list: nodes in order, each once, walked with first and next.
import java.util.ArrayList;
import java.util.List;

final class NodeList {
    private final List<Object> nodes = new ArrayList<>();
    private int cursor;

    // A node is in the list once: adding it again moves it to the end.
    void add(Object node, int check) {
        nodes.remove(node);
        nodes.add(node);
    }

    Object first(int check) {
        cursor = 0;
        return next(check);
    }

    Object get(int check) {
        return first(check);
    }

    Object next(int check) {
        return cursor < nodes.size() ? nodes.get(cursor++) : null;
    }
}
