// Stand-in host: the messages that reach players, printed as they arrive and kept for tests.
package host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class Messages {
    public enum Kind { CHAT, ACTION_BAR, FAILURE }

    public record Message(String player, Kind kind, Component component) {
        public String text() {
            return component.getString();
        }
    }

    private static final List<Message> RECEIVED = new ArrayList<>();

    private Messages() {
    }

    public static synchronized void send(String player, Kind kind, Component component) {
        Message message = new Message(player, kind, component);
        RECEIVED.add(message);
        System.out.println("[" + player + (kind == Kind.CHAT ? "" : " " + kind.name().toLowerCase().replace('_', ' ')) + "] " + message.text());
    }

    public static synchronized List<Message> all() {
        return new ArrayList<>(RECEIVED);
    }

    public static synchronized Message last() {
        return RECEIVED.isEmpty() ? null : RECEIVED.get(RECEIVED.size() - 1);
    }

    public static synchronized void clear() {
        RECEIVED.clear();
    }
}
