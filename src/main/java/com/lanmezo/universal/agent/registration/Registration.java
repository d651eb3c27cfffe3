package com.lanmezo.universal.agent.registration;

/**
 * What an agent registration gives back: the access token and, for the newer sessions, the
 * refresh token.
 */
public abstract class Registration {

    /**
     * The access token.
     */
    public abstract String value();

    /**
     * The refresh token, or null when the registration has none.
     */
    public abstract String refreshToken();
}
