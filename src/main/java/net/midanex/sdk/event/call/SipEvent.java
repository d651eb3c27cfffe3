package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

/**
 * This event carries a SIP identifier for a call.
 */
public class SipEvent extends CallEvent {
    private final String sipId;

    /**
     * Internal constructor.
     *
     * @param call  a {@link Call} object.
     * @param sipId a SIP identifier.
     */
    public SipEvent(final Call call, final String sipId) {
        super(call);
        // sipId is stored as given; if it is null, toString prints it as 'null' inside the quotes.
        this.sipId = sipId;
    }

    /**
     * SIP identifier.
     *
     * @return the SIP identifier of this event.
     */
    public String sipId() {
        return sipId;
    }

    @Override
    public String toString() {
        return "SipEvent{" +
                "call=" + call.id() +
                ", sipId='" + sipId + '\'' +
                '}';
    }
}
