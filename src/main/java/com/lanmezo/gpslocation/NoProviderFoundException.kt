package com.lanmezo.gpslocation

/** No location provider is enabled on the device. */
class NoProviderFoundException : Exception("No location provider enabled")
