/*
 * Kinds of network connection, with mobile split by generation, or unknown.
 */
package com.lanmezo.pratik.extensions

enum class NetworkType { UNKNOWN, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G }
