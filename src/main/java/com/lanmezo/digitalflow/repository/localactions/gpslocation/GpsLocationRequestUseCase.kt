package com.lanmezo.digitalflow.repository.localactions.gpslocation

private const val fineAccuracy = 20f
