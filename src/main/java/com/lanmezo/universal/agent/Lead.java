/*
 * Builds a "prospects" JSON resource describing a person and their company. Callers set names,
 * email, company name and region on Builder, and build() copies them into an Attributes object
 * held by a Lead with a null id. The accessors read back through attributes, and the Moshi
 * annotations set the wire keys, such as "first-name" and "company-region".
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.squareup.moshi.Json;

public class Lead {

    /**
     * Serialised as lowercase codes, so AMERICAS is written as "amer", not as its constant name.
     */
    public enum Region {
        @Json(name = "apac")
        APAC,
        @Json(name = "emea")
        EMEA,
        @Json(name = "amer")
        AMERICAS
    }

    public static class Attributes {
        @Json(name = "first-name")
        public final String firstName;
        @Json(name = "last-name")
        public final String lastName;
        @Json(name = "email-address")
        public final String emailAddress;
        @Json(name = "company-name")
        public final String companyName;
        @Json(name = "company-region")
        public final Region companyRegion;

        /**
         * Copies each builder value through the Builder's private static getters; any builder
         * field left unset stays null here.
         */
        public Attributes(Builder builder) {
            super();
            this.firstName = Builder.getFirstName(builder);
            this.lastName = Builder.getLastName(builder);
            this.emailAddress = Builder.getEmailAddress(builder);
            this.companyName = Builder.getCompanyName(builder);
            this.companyRegion = Builder.getCompanyRegion(builder);
        }
    }

    /**
     * No field is required and nothing is validated, so build() on an empty Builder gives all-null
     * attributes.
     */
    public static class Builder {
        private String firstName;
        private String lastName;
        private String emailAddress;
        private String companyName;
        private Region companyRegion;
        public Builder() {
            super();
        }
        public Lead build() {
            return new Lead(this);
        }
        public Builder firstName(String firstName) {
            this.firstName = firstName;
            return this;
        }
        public Builder lastName(String lastName) {
            this.lastName = lastName;
            return this;
        }
        public Builder emailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        public   Builder companyName(String companyName) {
            this.companyName = companyName;
            return this;
        }

        public  Builder companyRegion(Region companyRegion) {
            this.companyRegion = companyRegion;
            return this;
        }

        private static String getFirstName(Builder builder) {
            return builder.firstName;
        }
        private static String getLastName(Builder builder) {
            return builder.lastName;
        }
        private static String getEmailAddress(Builder builder) {
            return builder.emailAddress;
        }
        private static String getCompanyName(Builder builder) {
            return builder.companyName;
        }
        private static Region getCompanyRegion(Builder builder) {
            return builder.companyRegion;
        }
    }

    /**
     * Never null, because the only constructor always creates it.
     */
    @NonNull
    @Json(name = "attributes")
    public final Attributes attributes;
    @Json(name = "type")
    public final String type;
    @Json(name = "id")
    public final String id;

    public String companyName() {
        return attributes.companyName;
    }
    public Region companyRegion() {
        return attributes.companyRegion;
    }

    public String emailAddress() {
        return attributes.emailAddress;
    }

    public String id() {
        return id;
    }

    public String firstName() {
        return attributes.firstName;
    }

    public String lastName() {
        return attributes.lastName;
    }

    /**
     * The type is fixed to "prospects" and the id is always null. The attributes are a copy, so
     * later Builder changes do not affect a Lead that is already built.
     */
    private Lead(Builder builder) {
        super();
        this.type = "prospects";
        this.id = null;
        this.attributes = new Attributes(builder);
    }

}
