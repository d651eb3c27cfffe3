/*
 * Sealed three-case outcome carrying a progress value, a success value or an error; as data
 * classes, cases compare equal by their single value.
 */
package com.lanmezo.pratik

sealed class ProgressResult<Progress, Success, Error> {
    data class Progress<Progress, Success, Error>(val progress: Progress) :
        ProgressResult<Progress, Success, Error>()

    data class Success<Progress, Success, Error>(val success: Success) :
        ProgressResult<Progress, Success, Error>()

    data class Error<Progress, Success, Error>(val error: Error) :
        ProgressResult<Progress, Success, Error>()
}
