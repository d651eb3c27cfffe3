/*
 * Turns an Identity response wrapper into usable objects by resolving the identity's relationship
 * linkages against the wrapper's included array. extract is the only entry point. It unwraps the
 * identity, and when both relationships and included are present it runs each extractor over the
 * same included array; otherwise it keeps only the identity and included. extractUsecases also
 * writes a computed hash value into the matching Usecase objects, so those included objects are
 * changed in place.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;

import java.util.ArrayList;
import java.util.List;

class IdentityExtractor {

    @NonNull
    public final Identity identity;
    @Nullable
    public final Consent consent;
    @Nullable
    public final Code code;
    @Nullable
    public final List<Usecase> usecases;
    @Nullable
    public final List<ProviderCustomization> providerCustomizations;
    @Nullable
    public final List<OfflineMediaUsecase> offlineMediaUsecases;
    @Nullable
    public final List<ArOverlayModel> arOverlayModels;
    /**
     * Holds the same objects the lists are built from, so hash values written by extractUsecases
     * also show here; it is null when the response had no included array.
     */
    @Nullable
    public final JsonApi.Included[] included;
    @Nullable
    public final List<IntegrationScope> integrationScopes;
    private IdentityExtractor(@NonNull Identity identity,
                              @Nullable JsonApi.Included[] included,
                              @Nullable Consent consent,
                              @Nullable List<Usecase> usecases,
                              @Nullable Code code,
                              @Nullable List<ProviderCustomization> providerCustomizations,
                              @Nullable List<ArOverlayModel> arOverlayModels,
                              @Nullable List<OfflineMediaUsecase> offlineMediaUsecases,
                              @Nullable List<IntegrationScope> integrationScopes) {
        super();
        this.identity = identity;
        this.included = included;
        this.consent = consent;
        this.usecases = usecases;
        this.code = code;
        this.providerCustomizations = providerCustomizations;
        this.offlineMediaUsecases = offlineMediaUsecases;
        this.arOverlayModels = arOverlayModels;
        this.integrationScopes = integrationScopes;
    }

    /**
     * Returns null only when the wrapper or its unwrapped identity is null. If relationships or
     * included is missing, every derived field is null, whereas the full path gives non-null,
     * possibly empty lists for provider customizations, AR overlay models and integration scopes.
     */
    @Nullable
    public static IdentityExtractor extract(@Nullable JsonApi.Wrapper<Identity> wrapper) {
        Identity identity = JsonApi.Wrapper.unwrap(wrapper);
        if (wrapper == null || identity == null) {
            return null;
        }
        Identity.Relationships relationships = identity.relationships;
        JsonApi.Included[] included = wrapper.included();
        if (relationships != null && included != null) {
            Consent consent = extractConsent(relationships, included);
            List<Usecase> usecases = extractUsecases(relationships, included);
            Code code = extractCode(relationships, included);
            List<ProviderCustomization> providerCustomizations =  extractProviderCustomizations(relationships, included);
            List<OfflineMediaUsecase> offlineMediaUsecases = extractOfflineMediaUsecases(relationships, included);
            List<ArOverlayModel> arOverlayModels = extractArOverlayModels(relationships, included);
            List<IntegrationScope> integrationScopes = extractIntegrationScopes(relationships, included);
            return new IdentityExtractor(identity, included, consent, usecases, code, providerCustomizations, arOverlayModels, offlineMediaUsecases, integrationScopes);
        } else {
            return new IdentityExtractor(identity, included, null, null, null, null, null, null, null);
        }
    }

    /**
     * Returns the first included resource that the consent linkage matches, or null when there is
     * no linkage or no match. The match is cast to Consent, so a matching resource of another
     * class throws ClassCastException.
     */
    @Nullable
    private static Consent extractConsent(@NonNull Identity.Relationships relationships,
                                                            @NonNull JsonApi.Included[] included) {
        JsonApi.Linkage linkage = JsonApi.Wrapper.unwrap(relationships.consent);
        if (linkage == null) {
            return null;
        }
        for (JsonApi.Included i : included) {
            if (linkage.matches(i)) {
                return (Consent) i;
            }
        }
        return null;
    }

    /**
     * Collects use case ids from the identity's usecases linkages plus the guest product's own
     * usecase, then returns the included Usecase objects with those ids, filtered by call
     * distribution. Returns null only when the identity has no usecases linkage array; otherwise
     * it returns a possibly empty list in included order.
     */
    @Nullable
    private static List<Usecase> extractUsecases(@NonNull Identity.Relationships relationships,
                                                 @NonNull JsonApi.Included[] included) {
        JsonApi.Linkage[] linkages = JsonApi.Wrapper.unwrap(relationships.usecases);
        if (linkages == null) {
            return null;
        }
        List<String> usecaseIds = new ArrayList<>();
        // Only linkages typed "usecases" count; ids of any other type are skipped.
        for (JsonApi.Linkage linkage : linkages) {
            if (linkage.is("usecases")) {
                usecaseIds.add(linkage.id());
            }
        }
        JsonApi.Linkage guestProductLinkage = JsonApi.Wrapper.unwrap(relationships.guestProduct);
        JsonApi.Linkage guestLanguageLinkage = JsonApi.Wrapper.unwrap(relationships.guestLanguage);
        JsonApi.Linkage guestLocationLinkage = JsonApi.Wrapper.unwrap(relationships.guestLocation);
        Product guestProduct = null;
        Language guestLanguage = null;
        Location guestLocation = null;
        {
            for (JsonApi.Included i : included) {
                if (i instanceof Product) {
                    if (guestProductLinkage != null && guestProduct == null) {
                        Product product = (Product) i;
                        if (guestProductLinkage.matches(product)) {
                            guestProduct = product;
                        }
                    }
                } else if (i instanceof Language) {
                    if (guestLanguageLinkage != null && guestLanguage == null) {
                        Language language = (Language) i;
                        if (guestLanguageLinkage.matches(language)) {
                            guestLanguage = language;
                        }
                    }
                } else if (i instanceof Location) {
                    if (guestLocationLinkage != null && guestLocation == null) {
                        Location location = (Location) i;
                        if (guestLocationLinkage.matches(location)) {
                            guestLocation = location;
                        }
                    }
                }
            }
        }
        // The product's own usecase id joins the id list even when the identity's usecases
        // linkages leave it out.
        Product.Relationships productRelationships = guestProduct != null ? guestProduct.relationships : null;
        JsonApi.Linkage productUsecaseLinkage = (productRelationships != null) ? JsonApi.Wrapper.unwrap(productRelationships.usecase) : null;
        if (productUsecaseLinkage != null) {
            usecaseIds.add(productUsecaseLinkage.id());
        }
        List<Usecase> result = new ArrayList<>();
        for (JsonApi.Included i : included) {
            if (i instanceof Usecase) {
                Usecase usecase = (Usecase) i;
                // A list membership test, so duplicate ids add nothing and each Usecase in
                // included is judged once.
                if (usecaseIds.contains(usecase.id)) {
                    // A Usecase whose call distribution is null is dropped, as is any value other
                    // than ACD and CODE.
                    Usecase.CallDistribution callDistribution = usecase.callDistribution();
                    if (callDistribution != null) {
                        switch (callDistribution) {
                            case ACD: {
                                // An ACD use case is kept only if it is the guest product's
                                // usecase; guestProduct is non-null here because
                                // productUsecaseLinkage came from it.
                                if (productUsecaseLinkage != null && productUsecaseLinkage.matches(usecase)) {
                                    String hashValue = guestProduct.attributes.hashValue;
                                    // Language and location are appended together, each falling
                                    // back to "-1": product hash "abc" with language code "en" and
                                    // no location gives "abc,en,-1", and with neither the hash
                                    // stays "abc".
                                    if (guestLanguage != null || guestLocation != null) {
                                        hashValue += "," + (guestLanguage != null ? guestLanguage.attributes.code : "-1");
                                        hashValue += "," + (guestLocation != null ? guestLocation.id : "-1");
                                    }
                                    // Writes onto the included object itself, so the change is
                                    // visible through the stored included array.
                                    usecase.attributes.hashValue = hashValue;
                                    result.add(usecase);
                                }
                                break;
                            }
                            case CODE: {
                                // CODE use cases are kept whenever their id is listed, and their
                                // hash is left unchanged.
                                result.add(usecase);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Wraps the first included resource that the pincode linkage matches in a new Code. Returns
     * null when there is no linkage or no match; a match that is not a Pincode throws
     * ClassCastException.
     */
    @Nullable
    private static Code extractCode(@NonNull Identity.Relationships relationships, @NonNull JsonApi.Included[] included) {
        JsonApi.Linkage linkage = JsonApi.Wrapper.unwrap(relationships.pincode);
        if (linkage == null) {
            return null;
        }
        for (JsonApi.Included i : included) {
            if (linkage.matches(i)) {
                return new Code((Pincode) i);
            }
        }
        return null;
    }

    /**
     * Ignores relationships and returns every ProviderCustomization in included, in order; the
     * result is never null, only empty when there are none.
     */
    @Nullable
    private static List<ProviderCustomization> extractProviderCustomizations(@NonNull Identity.Relationships relationships,
                                                                             @NonNull JsonApi.Included[] included) {
        List<ProviderCustomization> result = new ArrayList<>();
        for (JsonApi.Included i : included) {
            if (i instanceof ProviderCustomization) {
                result.add((ProviderCustomization) i);
            }
        }
        return result;
    }

    /**
     * Filters by linkage, unlike provider customizations. Returns null without an
     * offline-media-usecases linkage array, and otherwise the included OfflineMediaUsecase objects
     * whose ids appear among the linkages typed "offline-media-usecases".
     */
    @Nullable
    private static List<OfflineMediaUsecase> extractOfflineMediaUsecases(@NonNull Identity.Relationships relationships,
                                                                         @NonNull JsonApi.Included[] included) {
        JsonApi.Linkage[] linkages = JsonApi.Wrapper.unwrap(relationships.offlineMediaUsecases);
        if (linkages == null) {
            return null;
        }
        List<String> offlineMediaUsecaseIds = new ArrayList<>();
        for (JsonApi.Linkage linkage : linkages) {
            if (linkage.is("offline-media-usecases")) {
                offlineMediaUsecaseIds.add(linkage.id());
            }
        }
        List<OfflineMediaUsecase> result = new ArrayList<>();
        for (JsonApi.Included i : included) {
            if (i instanceof OfflineMediaUsecase) {
                OfflineMediaUsecase offlineMediaUsecase = (OfflineMediaUsecase) i;
                if (offlineMediaUsecaseIds.contains(offlineMediaUsecase.id)) {
                    result.add(offlineMediaUsecase);
                }
            }
        }
        return result;
    }

    /**
     * Collects every ArOverlayModel in included without consulting relationships, and returns an
     * empty list when there are none.
     */
    private static List<ArOverlayModel> extractArOverlayModels(@NonNull Identity.Relationships relationships, @NonNull JsonApi.Included[] included) {
        final List<ArOverlayModel> result = new ArrayList<>();
        for (JsonApi.Included i : included) {
            if (i instanceof ArOverlayModel) {
                result.add((ArOverlayModel) i);
            }
        }
        return result;
    }

    /**
     * Follows the same pattern as the AR overlay models: it returns all IntegrationScope resources
     * in included, in order, and never null.
     */
    private static List<IntegrationScope> extractIntegrationScopes(Identity.Relationships relationships, JsonApi.Included[] included) {
        final List<IntegrationScope> result = new ArrayList<>();
        for (JsonApi.Included i : included) {
            if (i instanceof IntegrationScope) {
                result.add((IntegrationScope) i);
            }
        }
        return result;
    }
}
