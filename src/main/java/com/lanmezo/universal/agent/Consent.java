package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.util.Date;

/**
 * JSON:API included resource of type "agent-consents". Several accessors read attributes stored
 * under other JSON names.
 */
public class Consent implements JsonApi.Included
{

//region Class fields

    public static final String TYPE = "agent-consents";

    @Json( name = "id" )
    public final String id;

    /**
     * Serialized as a constant; type() returns the same value.
     */
    @Json( name = "type" )
    public final String type = TYPE;

    @Json( name = "attributes" )
    public final Attributes attributes;

//endregion Class fields

    /**
     * Default constructor.
     *
     * @param id         Consent id.
     * @param attributes Consent attributes.
     */
    public Consent( final String id, final Attributes attributes )
    {
        this.id = id;
        this.attributes = attributes;
    }

    /**
     * Consent copyright.
     *
     * @return The copyright.
     */
    @Nullable
    public String copyright()
    {
        return this.attributes.copyright;
    }

    /**
     * Consent description.
     *
     * @return The description.
     */
    @Nullable
    public String description()
    {
        return this.attributes.description;
    }

    /**
     * Consent ID.
     *
     * @return The consent ID.
     */
    @NonNull
    @Override
    public String id()
    {
        return this.id;
    }

    /**
     * Consent language.
     *
     * @return The language.
     */
    @Nullable
    public String language()
    {
        return this.attributes.language;
    }

    /**
     * Consent link label.
     *
     * @return The link label.
     */
    @SuppressWarnings( "unused" )
    @Nullable
    public String linkLabel()
    {
        return this.attributes.linkLabel;
    }

    /**
     * Consent link URL.
     *
     * @return The link URL.
     */
    @Nullable
    public String linkUrl()
    {
        // Reads "eula-link".
        return this.attributes.eulaLink;
    }

    /**
     * The negative button label.
     *
     * @return The label.
     */
    @Nullable
    public String negativeButton()
    {
        // Reads "decline-label".
        return this.attributes.declineLabel;
    }

    /**
     * The positive button label.
     *
     * @return The label.
     */
    @Nullable
    public String positiveButton()
    {
        // Reads "accept-label".
        return this.attributes.acceptLabel;
    }

    /**
     * Consent title.
     *
     * @return The title.
     */
    @Nullable
    public String title()
    {
        return this.attributes.title;
    }

    /**
     * The consent version.
     *
     * @return The version.
     */
    @Nullable
    public String version()
    {
        // Reads "eula-version".
        return this.attributes.eulaVersion;
    }

    /**
     * Consent type.
     *
     * @return The consent type.
     */
    @NonNull
    @Override
    public String type()
    {
        return TYPE;
    }

//region Inner classes

    public static class Attributes
    {

        @Json( name = "accept-label" )
        public String acceptLabel;

        @Json( name = "copyright" )
        public String copyright;

        @Json( name = "created-at" )
        public Date createdAt;

        @Json( name = "decline-label" )
        public String declineLabel;

        @Json( name = "description" )
        public String description;

        @Json( name = "eula-link" )
        public String eulaLink;

        @Json( name = "eula-version" )
        public String eulaVersion;

        @Json( name = "language" )
        public String language;

        @Json( name = "link-label" )
        public String linkLabel;

        @Json( name = "title" )
        public String title;

        @Json( name = "updated-at" )
        public Date updatedAt;
    }

//endregion Inner classes
}
