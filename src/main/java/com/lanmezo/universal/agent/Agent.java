package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.utils.Utils;
import com.lanmezo.universal.agent.registration.Registration;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.util.Date;

public class Agent
{

//region Class fields

    @Json( name = "annotations-url" )
    @Nullable
    private String annotationsUrl;
    @SuppressWarnings( { "MismatchedQueryAndUpdateOfCollection", "unused" } )
    @Json( name = "appId" )
    @Nullable
    private String appId;

    @SuppressWarnings( "unused" )
    @Json( name = "chatTranscript" )
    private boolean chatTranscript;
    @Json( name = "deadPartyTimeout" )
    private int deadPartyTimeout;
    @Json( name = "email" )
    @Nullable
    private String email;
    @Json( name = "env" )
    @Nullable
    private Environment env;
    @Json( name = "fcmToken" )
    @Nullable
    private String fcmToken;
    @Json( name = "hap" )
    @Nullable
    private String hap;
    @Json( name = "language" )
    @Nullable
    private String language;
    @Json( name = "connection" )
    @Nullable
    private Date lastConnectionDate;
    @Nullable
    @Json( name = "login" )
    private String login;
    @Json( name = "name" )
    @Nullable
    private String name;
    @Json( name = "phone" )
    @Nullable
    private String phone;
    @SuppressWarnings( "unused" )
    @Json( name = "recording" )
    private boolean recording;
    @Json( name = "refreshToken" )
    @Nullable
    private String refreshToken;
    @Json( name = "registration" )
    @Nullable
    private Date registrationDate;
    @Json( name = "requireConsent" )
    private boolean requireConsent;
    @Json( name = "token" )
    @Nullable
    private String token;

//endregion Class fields

//region Public API

    /**
     * Creates a new agent.
     *
     * @param registration Agent registration.
     * @param env          Environment.
     * @return The agent.
     */
    @NonNull
    public static Agent create( @NonNull final Registration registration, @NonNull final Environment env )
    {
        // Only the environment and tokens are set. All other fields keep their defaults (null,
        // false or 0) until an update runs.
        final Agent agent = new Agent();
        agent.env = env;
        agent.token = registration.value();
        agent.refreshToken = registration.refreshToken();
        return agent;
    }

    /**
     * The {@link #annotationsUrl} URL.
     *
     * @return The URL.
     */
    @SuppressWarnings( "unused" )
    @Nullable
    public String annotationsUrl()
    {
        return this.annotationsUrl;
    }

    /**
     * The {@link #appId} ID.
     *
     * @return The ID.
     */
    @Nullable
    public String appId()
    {
        return this.appId;
    }

    /**
     * The {@link #chatTranscript} mode.
     *
     * @return The mode.
     */
    @SuppressWarnings( "unused" )
    public boolean chatTranscript()
    {
        return this.chatTranscript;
    }

    /**
     * The {@link #deadPartyTimeout} delay.
     *
     * @return The delay.
     */
    public int deadPartyTimeout()
    {
        return this.deadPartyTimeout;
    }

    /**
     * The {@link #email} adress.
     *
     * @return The address.
     */
    @Nullable
    @SuppressWarnings( "unused" )
    public String email()
    {
        return this.email;
    }

    /**
     * The {@link #env} environment.
     *
     * @return The environment.
     */
    @NonNull
    public Environment environment()
    {
        // A missing environment, e.g. an agent deserialized without "env", falls back to PROD.
        return this.env == null //
                ? Environment.PROD //
                : this.env;
    }

    /**
     * The {@link #fcmToken} FCM token.
     *
     * @return The token.
     */
    @Nullable
    public String fcmToken()
    {
        return this.fcmToken;
    }

    /**
     * The {@link #hap} hap.
     *
     * @return The hap.
     */
    @Nullable
    public String hap()
    {
        return this.hap;
    }

    /**
     * The {@link #language} language.
     *
     * @return The language
     */
    @Nullable
    @SuppressWarnings( "unused" )
    public String language()
    {
        return this.language;
    }

    /**
     * The {@link #lastConnectionDate} date.
     *
     * @return The date.
     */
    @Nullable
    public Date lastConnectionDate()
    {
        return this.lastConnectionDate;
    }

    /**
     * The {@link #login} name.
     *
     * @return The name.
     */
    @SuppressWarnings( "unused" )
    @Nullable
    public String login()
    {
        return this.login;
    }

    /**
     * The {@link #name} display name.
     *
     * @return The name.
     */
    @Nullable
    public String name()
    {
        return this.name;
    }

    /**
     * The {@link #phone} number.
     *
     * @return The number.
     */
    @SuppressWarnings( "unused" )
    @Nullable
    public String phone()
    {
        return this.phone;
    }

    /**
     * The {@link #recording} state.
     *
     * @return {@code true} if recording, else {@code false}
     */
    @SuppressWarnings( "unused" )
    public boolean recording()
    {
        return this.recording;
    }

    /**
     * The {@link #refreshToken} token.
     *
     * @return The token.
     */
    @Nullable
    public String refreshToken()
    {
        return this.refreshToken;
    }

    /**
     * The {@link #registrationDate registration date}.
     *
     * @return The date.
     */
    @Nullable
    public Date registrationDate()
    {
        return this.registrationDate;
    }

    /**
     * The {@link #requireConsent} state.
     *
     * @return {@code true} if consent required, else {@code false}
     */
    public boolean requireConsent()
    {
        return this.requireConsent;
    }

    /**
     * The {@link #token} token.
     *
     * @return The token.
     */
    @Nullable
    public String token()
    {
        return this.token;
    }

//endregion Public API

//region Update and extraction helpers

    /**
     * Updates the agent with its identity.
     *
     * @param identity Aent identity.
     * @return himself.
     */
    public Agent update( @NonNull final Identity identity )
    {
        // Every identity field is overwritten, including with null values. Tokens and provider
        // settings are left untouched.
        this.login = identity.attributes.login;
        this.name = identity.attributes.displayName;
        this.language = identity.attributes.language;
        this.email = identity.attributes.email;
        this.phone = identity.attributes.phoneNumber;
        this.fcmToken = identity.attributes.fcmToken;
        this.registrationDate = identity.attributes.registeredAt;
        this.lastConnectionDate = identity.attributes.connectedAt;
        // Boxed flags: null and false both yield false.
        this.requireConsent = Boolean.TRUE.equals( identity.attributes.requireConsent );
        this.recording = Boolean.TRUE.equals( identity.attributes.recording );
        return this;
    }

    /**
     * Updates the agent with its tokens.
     *
     * @param registration Agent registration.
     * @return himself.
     */
    public Agent updateTokens( @NonNull final Registration registration )
    {
        // Both tokens are replaced together; a null refresh token overwrites the stored one.
        this.token = registration.value();
        this.refreshToken = registration.refreshToken();
        return this;
    }

    /**
     * Updates the agent with its FCM token.
     *
     * @param token The FCM token.
     */
    public void fcmToken( @Nullable final String token )
    {
        this.fcmToken = token;
    }

    /**
     * Updates the agent with its consent state.
     *
     * @param requireConsent {@code true} if an agent session should wait for a consent, {@code false} otherwise.
     */
    public void requireConsent( final @Nullable Boolean requireConsent )
    {
        // Null is treated as false.
        this.requireConsent = Boolean.TRUE.equals( requireConsent );
    }

    /**
     * Updates the agent with its provider settings.
     *
     * @param included JsonApi included reponse.
     * @return himself.
     */
    public Agent update( @Nullable final JsonApi.Included[] included )
    {
        //noinspection StatementWithEmptyBody
        if ( included == null )
        {
            // NOP
        }
        else
            for ( final JsonApi.Included it : included )
            {
                // Only the first provider is applied
                if ( it instanceof Provider )
                {
                    update( (Provider) it );
                    break;
                }
            }
        // A null array, or one with no Provider, leaves the provider settings unchanged. This
        // instance is returned for chaining either way.
        return this;
    }

    /**
     * Updates the agent with its provider settings.
     *
     * @param provider JsonApi provider.
     */
    private void update( @NonNull final Provider provider )
    {
        this.annotationsUrl = provider.attributes.annotationsUrl;
        this.appId = provider.attributes.appId;
        // hap is derived from both rtccEnv and hapPath, not copied from a single attribute.
        this.hap = Utils.Companion.extractHap( provider.attributes.rtccEnv, provider.attributes.hapPath );
        this.chatTranscript = provider.attributes.chatTranscript;
        // Stays 0 until a provider has been applied.
        this.deadPartyTimeout = provider.attributes.deadpartyTimeout;
    }

//endregion Update and extraction helpers
}
