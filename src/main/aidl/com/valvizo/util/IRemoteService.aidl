package com.valvizo.util;

/** The notification daemon's interface, bound through the action com.valvizo.util.DAEMON_SERVICE. */
interface IRemoteService {
    /** Posts the play (1) or coin (2) notification after delay seconds; false for another type. */
    boolean sendNotification(int notificationType, int delay);

    /** Keeps the coin type's notification interval and the count that triggers it. */
    boolean setCoinSettings(int coinType, int notificationIntervalsInHours, int minAmountToReport);

    /** Takes the coin type's remaining count; at its minimum a coin notification follows after its interval. */
    boolean setCoinReamins(int coinType, int coinCount);
}
