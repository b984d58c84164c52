package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (its classes.jar ships only with the Unity editor).
 * Only the member the ads SDK's bridge calls: UnitySendMessage, which in a game delivers a call to a
 * method of a named game object. Here each message is recorded as {gameObject, method, argument},
 * so that a host or a test can read what the game would have received.
 */
public class UnityPlayer {

    /** The messages sent so far, oldest first. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        synchronized (messages) {
            messages.add(new String[] {gameObject, methodName, message});
        }
    }
}
