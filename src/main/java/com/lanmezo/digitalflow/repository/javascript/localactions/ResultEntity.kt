package com.lanmezo.digitalflow.repository.javascript.localactions

/**
 * A reply the page receives through its callback: toJavaScript serializes it.
 */
interface ResultEntity
