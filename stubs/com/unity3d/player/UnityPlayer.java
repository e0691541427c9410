// Stand-in for Unity's UnityPlayer (com.unity3d.player.UnityPlayer). Unity is not rebuilt here, so
// UnitySendMessage does not reach a game: it records each message, in the order sent, and prints
// it to standard output. A runner or test reads the record with getMessages() and empties it with
// clearMessages().
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final List<Message> MESSAGES = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Message sent = new Message(gameObject, method, message);
        synchronized (MESSAGES) {
            MESSAGES.add(sent);
        }
        System.out.println(sent);
    }

    // A copy of the messages recorded since the last clearMessages(), oldest first.
    public static List<Message> getMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void clearMessages() {
        synchronized (MESSAGES) {
            MESSAGES.clear();
        }
    }

    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return "UnitySendMessage " + gameObject + " " + method + " " + message;
        }
    }
}
