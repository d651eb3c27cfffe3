/*
 * Describes a request to create a code sent by email, SMS or URL for a Usecase. Static factories
 * pick the media and return a Builder, or an SmsBuilder for SMS. The builder collects an optional
 * reference and country code, and build() copies its fields into a CreateCode whose fields are all
 * final.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CreateCode
{

    @Nullable
    public final String recipient;
    @Nullable
    public final String reference;
    @NonNull
    public final Media media;
    @NonNull
    public final Usecase usecase;

    /**
     * SmsBuilder is the only builder with a countryCode setter, so email and URL requests get null
     * here unless the public builder field is assigned directly.
     */
    @Nullable
    public final String countryCode;

    /**
     * The argument order differs from the field order: reference comes before recipient, and
     * build() passes them in that order.
     */
    private CreateCode( @NonNull final Media media, @NonNull final Usecase usecase, @Nullable final String reference, @Nullable final String recipient
            , @Nullable final String countryCode )
    {
        this.media = media;
        this.usecase = usecase;
        this.recipient = recipient;
        this.countryCode = countryCode;
        this.reference = reference;
    }

    public static Builder email( @NonNull final Usecase usecase, @NonNull final String recipient )
    {
        return new Builder( Media.EMAIL, usecase, recipient );
    }

    public static SmsBuilder sms( @NonNull final Usecase usecase, @NonNull final String recipient )
    {
        return new SmsBuilder( usecase, recipient );
    }

    /**
     * URL codes have no recipient, so the builder is created with null.
     */
    public static Builder url( @NonNull final Usecase usecase )
    {
        return new Builder( Media.URL, usecase, null );
    }

    public Media media()
    {
        return media;
    }

    public String recipient()
    {
        return recipient;
    }

    public String reference()
    {
        return reference;
    }

    public Usecase usecase()
    {
        return usecase;
    }

    /**
     * Kept separate from Code.Media, which uses the same three names with JSON mappings for
     * response data.
     */
    public enum Media
    {
        SMS,
        EMAIL,
        URL
    }

    public static class SmsBuilder
            extends Builder
    {
        public SmsBuilder( @NonNull final Usecase usecase, @NonNull final String recipient )
        {
            super( Media.SMS, usecase, recipient );
        }

        /**
         * Overridden only to narrow the return type, so a chain such as sms(u,
         * r).reference(x).countryCode(y).build() compiles.
         */
        @Override
        public SmsBuilder reference( @Nullable final String reference )
        {
            super.reference( reference );
            return this;
        }

        public SmsBuilder countryCode( @Nullable final String countryCode )
        {
            this.countryCode = countryCode;
            return this;
        }
    }

    public static class Builder
    {
        @NonNull
        public final Media media;
        @NonNull
        public final Usecase usecase;
        @Nullable
        public final String recipient;
        @Nullable
        public String countryCode;
        @Nullable
        public String reference;

        public Builder( @NonNull final Media media, @NonNull final Usecase usecase, @Nullable final String recipient )
        {
            this.media = media;
            this.usecase = usecase;
            this.recipient = recipient;
        }

        public CreateCode build()
        {
            return new CreateCode( media, usecase, reference, recipient, countryCode );
        }

        /**
         * Can be called repeatedly; the last value wins, and null resets the reference.
         */
        public Builder reference( final String reference )
        {
            this.reference = reference;
            return this;
        }
    }
}
