package com.lanmezo.universal.agent;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

/**
 * Code built from a Pincode. Its identity is the pair of value and use case ID.
 */
public class Code
{

//region Class fields

    @Nullable
    @Json( name = "mpi" )
    public final String mpi;
    @Nullable
    @Json( name = "reference" )
    public final String reference;
    @Nullable
    @Json( name = "recipient" )
    public final String recipient;
    @Json( name = "value" )
    public final String value;
    @Json( name = "url" )
    public final String url;
    @Json( name = "usecase" )
    public final String usecaseId;
    /**
     * deleted and resent are mutable so that applyState() can copy them from a matching code.
     */
    @Json( name = "deleted" )
    public boolean deleted;
    @Nullable
    @Json( name = "media" )
    public Media media;
    @Json( name = "resent" )
    public boolean resent;
    @Nullable
    @Json( name = "caseReportId" )
    public String caseReportId;

//endregion Class fields

    public Code( @NonNull final Pincode pincode )
    {
        this.value = pincode.id;
        this.mpi = pincode.attributes.mpi;
        this.reference = pincode.attributes.reference;
        this.recipient = pincode.attributes.recipient;
        this.url = pincode.attributes.url;

        // A null pincode media makes this switch throw NullPointerException. The default branch
        // leaves media null, and canBeResent() then returns false.
        switch ( pincode.attributes.media )
        {
            case SMS:
                this.media = Media.SMS;
                break;
            case EMAIL:
                this.media = Media.EMAIL;
                break;
            case URL:
                this.media = Media.URL;
                break;
            default:
                break;
        }

        // A missing linkage leaves the use case ID null.
        final JsonApi.Linkage usecase = JsonApi.Wrapper.unwrap( pincode.relationships.usecase );
        this.usecaseId = usecase != null ? usecase.id() : null;

        final JsonApi.Linkage caseReport = JsonApi.Wrapper.unwrap( pincode.relationships.caseReport );
        this.caseReportId = caseReport != null ? caseReport.id() : null;
    }

//region Public API

    /**
     * Determines if this object correspond to another code generation object.
     *
     * @param other The other code generation object.
     * @return {@code true} if the current object is the same code generation that the other, else {@code false}
     */
    public boolean correspondsTo( @Nullable final Code other )
    {
        if ( other == null )
        {
            return false;
        }
        // TextUtils.equals treats two nulls as equal. So codes with the same value and both use
        // case IDs null correspond.
        return TextUtils.equals( other.value(), value() ) //
                && TextUtils.equals( other.usecaseId(), usecaseId() );
    }

    /**
     * Apply the other code state to this code.
     *
     * @param other The other code.
     */
    public void applyState( @Nullable final Code other )
    {
        // Only the resent and deleted flags are copied, and only from the same code.
        if ( other != null && correspondsTo( other ) )
        {
            this.resent = other.resent;
            this.deleted = other.deleted;
        }
    }

    /**
     * Determines if the code can be resent.
     *
     * @return {@code true} if code can be resent, else {@code false}.
     */
    public boolean canBeResent()
    {
        // Only SMS and EMAIL codes can be resent, and only once. An SMS code with resent false
        // gives true; after resent becomes true it gives false.
        if ( this.media == null )
        {
            return false;
        }
        switch ( this.media )
        {
            case SMS:
            case EMAIL:
                return !isResent();
            default:
                return false;
        }
    }

    /**
     * Determines if the code has been deleted.
     *
     * @return {@code true} if code has been deleted, else {@code false}
     */
    public boolean isDeleted()
    {
        return this.deleted;
    }

    /**
     * @return {@code true} if code has been resent at least one, else {@code false}
     */
    public boolean isResent()
    {
        return this.resent;
    }

//endregion Public API

    //region Getters

    /**
     * The assigned {@linkplain #media} method.
     *
     * @return The media.
     */
    @Nullable
    public Media media()
    {
        return this.media;
    }

    /**
     * The {@linkplain #mpi} identifier.
     *
     * @return The identifier.
     */
    @Nullable
    public String mpi()
    {
        return this.mpi;
    }

    /**
     * The {@linkplain #recipient} to be reached.
     *
     * @return The phone number or the email address.
     */
    @SuppressWarnings( "unused" )
    @Nullable
    public String recipient()
    {
        return this.recipient;
    }

    /**
     * The {@linkplain #reference} reference.
     *
     * @return The reference.
     */
    @SuppressWarnings( "unused" )
    @Nullable
    public String reference()
    {
        return this.reference;
    }

    /**
     * The {@linkplain #url} code URL.
     *
     * @return The code URL.
     */
    public String url()
    {
        return this.url;
    }

    /**
     * The assigned {@linkplain #usecaseId} use case ID.
     *
     * @return The identifier.
     */
    public String usecaseId()
    {
        return this.usecaseId;
    }

    /**
     * The {@linkplain #caseReportId} case report ID.
     *
     * @return The identifier.
     */
    @Nullable
    public String caseReportId()
    {
        return this.caseReportId;
    }

    /**
     * The {@linkplain #value} value.
     *
     * @return The value.
     */
    public String value()
    {
        return this.value;
    }

    //endregion Getters

//region Inner classes

    public enum Media
    {

        /**
         * SMS code media.
         */
        @Json( name = "sms" )
        SMS,
        /**
         * EMAIL code media.
         */
        @Json( name = "email" )
        EMAIL,
        /**
         * URL code media.
         */
        @Json( name = "url" )
        URL

    }

//endregion Inner classes
}
