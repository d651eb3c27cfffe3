/*
 * Maps a JSON:API resource of type "ar-overlay-models" through Moshi field names. Its attributes
 * hold a name, a configuration string, a session timeout kept as a string, and a list of
 * MicroServiceObject entries, and each accessor reads straight from those attributes.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.util.List;

public class ArOverlayModel implements JsonApi.Included
{
    public static final String TYPE = "ar-overlay-models";

    @Json( name = "type" )
    private final String type = TYPE;

    @Json( name = "id" )
    private String id;

    /**
     * The constructor leaves this null, so name(), configuration(), sessionTimeout() and value()
     * throw NullPointerException on an instance built with only an id, until attributes are filled
     * in, for example by deserialization.
     */
    @Json( name = "attributes" )
    private Attributes attributes;

    public ArOverlayModel( @NonNull final String id )
    {
        this.id = id;
    }

    public static class Attributes
    {

        @Json( name = "name" )
        public String name;

        @Json( name = "configuration" )
        public String configuration;

        @Json( name = "session-timeout" )
        public String sessionTimeout;

        @Json( name = "objects" )
        public List<MicroServiceObject> objects;
    }

    @Override
    @NonNull
    public String id()
    {
        return this.id;
    }

    @NonNull
    @Override
    public String type()
    {
        // Returns the constant rather than the field, so the result is "ar-overlay-models"
        // whatever ended up in the type field.
        return TYPE;
    }

    @NonNull
    public String name()
    {
        return this.attributes.name;
    }

    public String configuration()
    {
        return this.attributes.configuration;
    }

    public String sessionTimeout()
    {
        return this.attributes.sessionTimeout;
    }

    public List<MicroServiceObject> value()
    {
        return this.attributes.objects;
    }
}
