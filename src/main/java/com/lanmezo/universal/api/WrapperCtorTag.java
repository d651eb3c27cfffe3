package com.lanmezo.universal.api;

// Marker parameter type for the JsonApi.Wrapper constructor used by JsonApi.wrap.
@SuppressWarnings("unused") public final class WrapperCtorTag {
}
