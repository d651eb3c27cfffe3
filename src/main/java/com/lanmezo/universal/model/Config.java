/*
 * Collects the values a scenario starts with in one mutable holder: link parameters read by
 * uri(Uri), values set by callers and, for a host session, those Session copies from the agent and
 * the guest-ready message. Setters return this so calls chain. role defaults to GUEST, environment
 * to PROD and ignoreConsent to false, and every other field starts null or 0. environment() cannot
 * become null because its setter ignores null, so callers of the other getters must be ready for
 * null.
 */
package com.lanmezo.universal.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.httpclient.AuthorizationToken;
import com.lanmezo.pratik.extensions.UriExtensionsKt;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.fcm.messages.GuestReady;

/**
 * What a scenario starts from: the deep link's values, then those the reference adds. Each
 * setter returns this config so calls chain; each getter returns the value or null.
 */
public class Config {
    /**
     * Public and written directly by the guest Session constructor from the reference, not through
     * a chaining setter.
     */
    public AuthorizationToken authorizationToken;
    private Session.Role role = Session.Role.GUEST;
    private Environment environment = Environment.PROD;
    private Uri uri;
    private String hash;
    private String reference;
    private String calleeId;
    private String callNotStartedUrl;
    private String uid;
    private String invitation;
    private String pin;
    private String suffix;
    private String displayName;
    private String displayNameMode;
    private Boolean ignoreConsent = false;
    private Long acdMask;
    private Long acdValue;
    private String appId;
    private String hap;
    private Boolean reportChatContent;
    private int deadPartyTimeout;
    private String caseReportId;
    private Code code;
    private GuestReady guestReady;

    @NonNull
    public Session.Role role() { return role; }

    public Config role(@NonNull Session.Role role) { this.role = role; return this; }

    @NonNull
    public Environment environment() { return environment; }

    /**
     * A null argument keeps the current value, so chaining a null agent.environment() leaves PROD
     * or whatever was set before.
     */
    public Config environment(@Nullable Environment environment) {
        if (environment != null) {
            this.environment = environment;
        }
        return this;
    }

    public Uri uri() { return uri; }

    /**
     * Also takes the hash, uid, invitation and pin that the link carries.
     */
    public Config uri(@NonNull Uri uri) {
        // uid, invitation and pin have no setters, so this is the only way they get values. A
        // later hash(String) call overrides the hash taken here, and calling uri again overwrites
        // all four.
        this.uri = uri;
        this.hash = UriExtensionsKt.getHash(uri);
        this.uid = UriExtensionsKt.getUid(uri);
        this.invitation = UriExtensionsKt.getInvitation(uri);
        this.pin = UriExtensionsKt.getPinCode(uri);
        return this;
    }

    public String hash() { return hash; }

    public Config hash(String hash) { this.hash = hash; return this; }

    public String reference() { return reference; }

    public Config reference(String reference) { this.reference = reference; return this; }

    public String calleeId() { return calleeId; }

    public Config calleeId(String calleeId) { this.calleeId = calleeId; return this; }

    public String callNotStartedUrl() { return callNotStartedUrl; }

    public Config callNotStartedUrl(String url) { this.callNotStartedUrl = url; return this; }

    public String uid() { return uid; }

    public String invitation() { return invitation; }

    public String pin() { return pin; }

    public String suffix() { return suffix; }

    public Config suffix(String suffix) { this.suffix = suffix; return this; }

    public String displayName() { return displayName; }

    public Config displayName(String displayName) { this.displayName = displayName; return this; }

    public String displayNameMode() { return displayNameMode; }

    public Config displayNameMode(String mode) { this.displayNameMode = mode; return this; }

    public Boolean ignoreConsent() { return ignoreConsent; }

    public Config ignoreConsent(Boolean ignoreConsent) { this.ignoreConsent = ignoreConsent; return this; }

    /**
     * An unset mask reads as 0, so a caller cannot tell it apart from an explicit 0. The stored
     * Long stays null.
     */
    public long acdMask() { return acdMask != null ? acdMask : 0L; }

    public Config acdMask(Long acdMask) { this.acdMask = acdMask; return this; }

    /**
     * Same rule as acdMask: a null value reads as 0.
     */
    public long acdValue() { return acdValue != null ? acdValue : 0L; }

    public Config acdValue(Long acdValue) { this.acdValue = acdValue; return this; }

    public String appId() { return appId; }

    public Config appId(String appId) { this.appId = appId; return this; }

    public String hap() { return hap; }

    public Config hap(String hap) { this.hap = hap; return this; }

    public Boolean reportChatContent() { return reportChatContent; }

    public Config reportChatContent(Boolean report) { this.reportChatContent = report; return this; }

    /**
     * Reads 0 when never set; the host Session copies it from the agent.
     */
    public int deadPartyTimeout() { return deadPartyTimeout; }

    public Config deadPartyTimeout(int seconds) { this.deadPartyTimeout = seconds; return this; }

    public String caseReportId() { return caseReportId; }

    public Config caseReportId(String caseReportId) { this.caseReportId = caseReportId; return this; }

    public Code code() { return code; }

    public Config code(Code code) { this.code = code; return this; }

    public GuestReady guestReady() { return guestReady; }

    public Config guestReady(GuestReady guestReady) { this.guestReady = guestReady; return this; }

    @NonNull
    @Override
    public String toString() {
        // Prints only role, environment, hash and uri, which keeps the token, pin and other values
        // out of this string.
        return "Config{role=" + role + ", environment=" + environment + ", hash='" + hash + "', uri=" + uri + '}';
    }
}
