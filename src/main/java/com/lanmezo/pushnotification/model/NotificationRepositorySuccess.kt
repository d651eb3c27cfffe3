/*
 * Successful token read, carrying the stored push token string.
 */
package com.lanmezo.pushnotification.model

data class NotificationRepositorySuccess(val token: String)
