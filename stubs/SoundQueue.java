// Stand-in for the game client's sound queue; only what this project's files call.
import java.util.ArrayList;
import java.util.List;

final class SoundQueue {
    // The sounds submitted, in order, each as {sound, volume}.
    static final List<int[]> queued = new ArrayList<>();

    static void submit(int sound, byte check, int volume) {
        queued.add(new int[] {sound, volume});
    }
}
