package com.lanmezo.universal.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanmezo.universal.api.Transient;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import org.junit.Test;

/**
 * The one-resend rule of OTP temporary tokens rests on a flag that only the device keeps
 * (@Transient): the platform's answer can't set it and a request never carries it.
 */
public class TemporaryTokenWireTest {

    private final JsonAdapter<TemporaryToken> adapter =
            new Moshi.Builder().add(Transient.ADAPTER_FACTORY).build().adapter(TemporaryToken.class);

    @Test
    public void resentFlagIsNeitherReadNorSent() throws Exception {
        final TemporaryToken answer = adapter.fromJson("{\"id\":\"t1\",\"type\":\"temporary-tokens\","
                + "\"attributes\":{\"media\":\"sms\",\"recipient\":\"+33600000000\"},\"isResent\":true}");
        assertFalse(answer.isResent());

        answer.isResent = true;
        assertEquals("{\"attributes\":{\"action\":\"resend\"},\"id\":\"t1\",\"type\":\"temporary-tokens\"}",
                adapter.toJson(TemporaryToken.resend(answer)));
        assertEquals("{\"attributes\":{\"media\":\"sms\",\"recipient\":\"+33600000000\"},\"id\":\"t1\",\"type\":\"temporary-tokens\"}",
                adapter.toJson(answer));
    }
}
