/*
 * Failure of a token read; TokenNotFound is its only case.
 */
package com.lanmezo.pushnotification.model

sealed class NotificationRepositoryError {
    object TokenNotFound : NotificationRepositoryError()
}
